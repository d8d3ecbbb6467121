#!/usr/bin/env python3
"""Writes a placeholder PNG: one solid shape (a filled circle, or a rounded square with 'square')
in the given colour on a transparent ground. Usage: placeholder.py OUT.png RRGGBB [SIZE] [square]"""
import struct, sys, zlib

out, colour = sys.argv[1], sys.argv[2]
size = int(sys.argv[3]) if len(sys.argv) > 3 else 48
square = len(sys.argv) > 4 and sys.argv[4] == "square"
r, g, b = (int(colour[i:i + 2], 16) for i in (0, 2, 4))
rows = bytearray()
c = (size - 1) / 2
for y in range(size):
    rows.append(0)
    for x in range(size):
        inside = (abs(x - c) <= c - 2 and abs(y - c) <= c - 2) if square else (x - c) ** 2 + (y - c) ** 2 <= (c - 1) ** 2
        rows += bytes((r, g, b, 255 if inside else 0))


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)


with open(out, "wb") as f:
    f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(rows), 9)) + chunk(b"IEND", b""))

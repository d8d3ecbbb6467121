package com.albevex.libs.resolvenumbers;

import com.albevex.libs.crypto.AesCipher;
import com.albevex.libs.storage.Config;
import com.albevex.libs.storage.StoreCache;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes small record stores in the file format that IntStore and StringStore read (60-byte padded
 * header, bit-packed line numbers, fixed-length Base64 AES records), with the test's own keys.
 */
public final class TestStores {
    private static final byte[] KEY1 = "test-key-one".getBytes();
    private static final byte[] IV1 = "0123456789abcdef".getBytes();
    private static final byte[] KEY2 = "test-key-two".getBytes();
    private static final byte[] IV2 = "fedcba9876543210".getBytes();

    /** Gives AesCipher the test's keys the way MainApplication does: pair two encrypted with pair one. */
    public static void installKeys() throws Exception {
        AesCipher.getInstance().setKeys(KEY1, IV1, encryptWith(KEY1, IV1, KEY2), encryptWith(KEY1, IV1, IV2));
    }

    private static byte[] encryptWith(byte[] key, byte[] iv, byte[] plain) throws Exception {
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        java.util.Arrays.fill(padded, (byte) '|');
        System.arraycopy(plain, 0, padded, 0, plain.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(key);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(String.format("%032x", new java.math.BigInteger(1, md5)).getBytes(), "AES"), new IvParameterSpec(iv));
        return java.util.Base64.getEncoder().encode(cipher.doFinal(padded));
    }

    /** Writes the data and string store of one country and level, mapping prefixes to texts. */
    public static void write(String countryCode, StoreCache.Level level, Map<Long, String> values) throws IOException {
        TreeMap<String, Integer> lines = new TreeMap<>();
        for (String text : values.values()) {
            lines.putIfAbsent(text, 0);
        }
        int n = 0;
        for (Map.Entry<String, Integer> e : lines.entrySet()) {
            e.setValue(++n);
        }
        long maxIndex = StoreCache.stores.get(countryCode).maxRecords;
        int stride = 32 - Integer.numberOfLeadingZeros(n);
        byte[] bits = new byte[(int) ((maxIndex * stride) / 8 + 1)];
        for (Map.Entry<Long, String> e : values.entrySet()) {
            int line = lines.get(e.getValue());
            long bit = (e.getKey() - 1) * stride;
            for (int i = 0; i < stride; i++, bit++) {
                if ((line >> (stride - i - 1) & 1) == 1) {
                    bits[(int) (bit / 8)] |= 1 << (bit % 8);
                }
            }
        }
        try (DataOutputStream out = open(countryCode, level, "data")) {
            header(out, maxIndex, stride);
            out.write(bits);
        }
        int recordLength = 64;
        try (DataOutputStream out = open(countryCode, level, "string")) {
            header(out, n, recordLength);
            for (String text : lines.keySet()) {
                byte[] record = new byte[recordLength];
                byte[] encrypted = AesCipher.getInstance().encryptString(text).getBytes();
                System.arraycopy(encrypted, 0, record, 0, encrypted.length);
                out.write(record);
            }
        }
    }

    private static DataOutputStream open(String countryCode, StoreCache.Level level, String type) throws IOException {
        File file = new File(Config.basePath + StoreCache.hashedKey(countryCode, level.label, type));
        return new DataOutputStream(new FileOutputStream(file));
    }

    private static void header(DataOutputStream out, long size, int value) throws IOException {
        out.writeLong(7);
        out.writeLong(7);
        out.writeLong(size);
        out.writeLong(7);
        out.writeLong(7);
        out.writeInt(7);
        out.writeInt(7);
        out.writeInt(value);
        out.writeInt(7);
        out.writeInt(7);
    }

    private TestStores() {
    }
}

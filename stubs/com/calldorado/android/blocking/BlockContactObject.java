// Stand-in for the caller-ID SDK's missing class BlockContactObject: one contact row of the
// block-from-contacts list (name, number, its dial prefix, whether it is blocked already).
package com.calldorado.android.blocking;

public class BlockContactObject {
    public String name, number, prefix;
    public boolean blocked;

    public BlockContactObject(String name, String number, String prefix, boolean blocked) {
        this.name = name;
        this.number = number;
        this.prefix = prefix;
        this.blocked = blocked;
    }
}

// Stand-in for the caller-ID SDK's missing class com.calldorado.android.contact.Contact: a
// phonebook contact (its id).
package com.calldorado.android.contact;

public class Contact {
    public final long id;
    public String name;

    public Contact(long id) { this.id = id; }
}

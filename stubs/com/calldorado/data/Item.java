// Stand-in for the caller-ID SDK's missing class com.calldorado.data.Item: one contact of a search
// result (name, type, source, photo flag, its phones and addresses).
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

public class Item {
    public static class Address {
        public String city, countryIso, country;
    }

    public String type, name, source = "";
    public boolean hasImage;
    public final List<Phone> phones = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();

    public boolean hasAddress() { return !addresses.isEmpty(); }
}

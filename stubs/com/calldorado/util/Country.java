// Stand-in for the caller-ID SDK's missing class com.calldorado.util.Country: a country's name,
// ISO code and dial code (code/prefix: the same as the server's country reply names them),
// ordered by name.
package com.calldorado.util;

public class Country implements Comparable<Country> {
    public String code, prefix;
    public String name, isoCode, dialCode;

    @Override
    public int compareTo(Country o) { return name.compareToIgnoreCase(o.name); }
}

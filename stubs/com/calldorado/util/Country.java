// Stand-in for the caller-ID SDK's missing class com.calldorado.util.Country: a country's ISO code
// and dial prefix.
package com.calldorado.util;

public class Country {
    public String code, prefix;
}

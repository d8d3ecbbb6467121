// Stand-in for the caller-ID SDK's missing class CountryCodes: ISO region to calling code
// (libphonenumber's table).
package com.calldorado.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;
import java.util.Map;

public class CountryCodes {
    public final Map<String, Integer> codes = new HashMap<>();

    public CountryCodes() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        for (String region : util.getSupportedRegions()) codes.put(region, util.getCountryCodeForRegion(region));
    }
}

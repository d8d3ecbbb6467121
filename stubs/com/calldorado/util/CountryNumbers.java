// Stand-in for the caller-ID SDK's missing class com.calldorado.util.CountryNumbers: the SDK's
// table of service numbers by key. The table's contents are not part of this copy, so it is empty.
package com.calldorado.util;

import java.util.HashMap;
import java.util.Map;

public class CountryNumbers {
    public static final Map<String, String[]> numbersByCountry = new HashMap<>();
}

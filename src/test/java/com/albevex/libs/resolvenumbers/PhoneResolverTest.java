package com.albevex.libs.resolvenumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.albevex.core.util.AppUtils;
import com.albevex.libs.storage.Config;
import com.albevex.libs.storage.StoreCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The number lookup through PhoneResolver: the numbering rules of each country, and the record
 * stores (India and +1 have stores here, the UK and China none).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneResolverTest {
    private static boolean storesWritten;

    @Before
    public void writeStores() throws Exception {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        if (storesWritten) {
            return;
        }
        File dir = Files.createTempDirectory("stores").toFile();
        Config.basePath = dir.getPath() + "/";
        TestStores.installKeys();
        TestStores.write("91", StoreCache.Level.STATE, map(98123L, "Maharashtra", 11L, "Delhi"));
        TestStores.write("91", StoreCache.Level.CITY, map(98123L, "Mumbai,Mumbai Suburban"));
        TestStores.write("91", StoreCache.Level.OPERATOR, map(98123L, "Vodafone"));
        TestStores.write("91", StoreCache.Level.ML, map(98123L, "mobile", 11L, "landline"));
        TestStores.write("1", StoreCache.Level.STATE, map(212L, "New York", 416L, "Ontario"));
        TestStores.write("1", StoreCache.Level.COUNTRY, map(212L, "United States", 416L, "Canada"));
        storesWritten = true;
    }

    private static Map<Long, String> map(Object... pairs) {
        Map<Long, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((Long) pairs[i], (String) pairs[i + 1]);
        }
        return m;
    }

    private static ResolvedNumber resolve(String home, String number) {
        CountryRegistry.getInstance().setHomeIso2(home);
        return PhoneResolver.getInstance().resolve(number, false);
    }

    private static void assertForms(String home, String goodFormat, String iso2, String... forms) {
        for (String form : forms) {
            ResolvedNumber r = resolve(home, form);
            assertEquals(form, goodFormat, r.numberGoodFormat);
            assertEquals(form, iso2, r.extraInfo);
            assertEquals(form, form, r.number);
            assertEquals("RESOLVED", r.status);
        }
    }

    @Test
    public void indianMobileResolvesFromTheStoresInEveryForm() {
        assertForms("in", "+919812345678", "in", "+91 98123 45678", "09812345678", "9812345678", "00919812345678");
        ResolvedNumber r = resolve("in", "9812345678");
        assertEquals("India", r.country);
        assertEquals("Maharashtra", r.state);
        assertEquals("Mumbai", r.city);
        assertEquals("Mumbai Suburban", r.district);
        assertEquals("Vodafone", r.operator);
        assertEquals("Mobile", r.getNumberType());
        assertEquals("Mumbai, Mumbai Suburban, Maharashtra", r.getLocation());
    }

    @Test
    public void indianLandlineOperatorFollowsTheDigitAfterTheCode() {
        ResolvedNumber delhi = resolve("in", "+911123456789");
        assertEquals("Delhi", delhi.state);
        assertEquals("Mtnl", delhi.operator);
        // the second call is served from the cache, with the operator recomputed
        assertEquals("Reliance", resolve("in", "+911133456789").operator);
        assertEquals("", resolve("in", "+911193456789").operator);
        // a '5' in Delhi keeps the looked-up operator, not the first call's
        assertEquals("", resolve("in", "+911153456789").operator);
    }

    @Test
    public void northAmericanNumbersTakeTheirCountryFromTheAreaCode() {
        assertForms("us", "+12125551234", "us", "+1 (212) 555-1234", "2125551234", "12125551234", "01112125551234");
        ResolvedNumber ny = resolve("us", "2125551234");
        assertEquals("New York", ny.state);
        assertEquals("USA", ny.country);
        assertEquals("Ontario", resolve("ca", "+14165551234").state);
        assertEquals("Canada", resolve("ca", "4165551234").country);
        // Canada shares dial code 1 with the USA and is still a known home country
        assertEquals("ca", CountryRegistry.pickValidIso("ca", "ca"));
        assertEquals("New York", resolve("gb", "+12125551234").getLocation().split(",")[0]);
    }

    @Test
    public void countriesWithoutStoresGiveTheCountryOnlyForInternationalNumbers() {
        assertForms("gb", "+442079460000", "gb", "+44 20 7946 0000", "02079460000", "00442079460000");
        assertEquals("UK", resolve("gb", "+442079460000").country);
        assertEquals("Unknown", resolve("gb", "02079460000").country);
        assertEquals("Unknown", resolve("gb", "02079460000").state);
        assertForms("cn", "+8613812345678", "cn", "+86 138 1234 5678", "013812345678", "008613812345678");
        assertEquals("China", resolve("in", "+8613812345678").country);
    }

    @Test
    public void lengthsOutsideTheRulesAreInvalidUnlessStrict() {
        ResolvedNumber shortNumber = resolve("in", "+91981");
        assertEquals("INVALID INPUT", shortNumber.state);
        assertEquals("India", shortNumber.country);
        CountryRegistry.getInstance().setHomeIso2("in");
        assertEquals("Maharashtra", PhoneResolver.getInstance().resolve("+9198123", true).state);
    }

    @Test
    public void lettersEmptyAndUnknownNumbers() {
        ResolvedNumber letters = resolve("us", "+1 800 FLOWERS");
        assertEquals("INVALID INPUT", letters.city);
        assertEquals("USA", letters.country);
        assertEquals("System", letters.getNumberType());
        ResolvedNumber empty = resolve("in", "");
        assertEquals("INVALID INPUT", empty.state);
        assertEquals("Unknown", empty.country);
        ResolvedNumber unknown = resolve("ot", "unknown");
        assertEquals("Unknown", unknown.country);
        assertEquals("", unknown.numberGoodFormat);
        assertTrue(PhoneResolver.isUnknown("unknown"));
        assertEquals("System", unknown.getNumberType());
    }
}

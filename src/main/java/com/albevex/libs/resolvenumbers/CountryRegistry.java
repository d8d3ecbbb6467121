/*
 * Keeps small lookup tables linking country names, two- and three-letter ISO codes and dial codes,
 * along with the user's home country. The private constructor fills four parallel maps from fixed
 * arrays. The home ISO code set through setHomeIso2 drives the cached home dial code, conversion
 * to international format and home-country checks; country details come from NumberResolver.
 * Name-keyed lookups expect the table's spellings such as "USA" and "UK", which
 * normalizeCountryName produces from the long forms.
 */
package com.albevex.libs.resolvenumbers;

import com.albevex.countrydata.CountryInfo;

import java.util.HashMap;

public final class CountryRegistry
{
  private static final CountryRegistry instance = new CountryRegistry();
  private static final HashMap<String, CountryInfo> countryInfoCache = new HashMap<>(20);
  
  public final HashMap<String, String> isoByCountryName = new HashMap<>(10);
  public final HashMap<String, String> isoByDialCode = new HashMap<>(10);
  public final HashMap<String, String> iso3ByDialCode = new HashMap<>(10);
  public final HashMap<String, String> dialCodeByIso2 = new HashMap<>(10);
  
  /**
   * Filled lazily from dialCodeByIso2 by getHomeDialCode. It is reset to null whenever the home
   * country changes, so the next call reads it again.
   */
  private String homeDialCode = null;
  
  private static final HashMap<String, String> isoNameIndex = new HashMap<>(20);
  
  public String homeIso2;
  
  public static CountryRegistry getInstance()
  {
    return instance;
  }
  
  public static String normalizeCountryName(String countryName)
  {
    if (countryName != null) {
      if (countryName.equalsIgnoreCase("United States")) countryName = "USA";
      else if (countryName.equalsIgnoreCase("United Kingdom")) countryName = "UK";
    }
    return countryName;
  }
  
  public final void setHomeIso2(String mPrefHomeCountryISO2)
  {
    homeIso2 = mPrefHomeCountryISO2;
    homeDialCode = null;
  }
  
  public final String getHomeDialCode()
  {
    if ((homeDialCode == null) && (hasHomeCountry())) {
      homeDialCode = dialCodeByIso2.get(homeIso2);
    }
    return homeDialCode;
  }
  
  private boolean hasHomeCountry()
  {
    // "ot" is the Others entry, which has an empty dial code, so it counts as having no home
    // country.
    return (homeIso2 != null) && (!homeIso2.isEmpty()) && (!homeIso2.equals("ot"));
  }
  
  public final String getHomeCountryName()
  {
	      String homeCountryName = null;
	      CountryInfo homeInfo = NumberResolver.getInstance().getEntry(homeIso2);
	      if (homeInfo != null) {
	          homeCountryName = homeInfo.name;
	      }
	      return homeCountryName;
	}
	
	/**
	 * Only the home country's international access prefix is rewritten; e.g. with a prefix of
	 * "00", "00441234" becomes "+441234". Numbers without that prefix are returned unchanged.
	 */
	public final String toInternationalFormat(String number) {
	    if (this.hasHomeCountry()) {
	        final CountryInfo homeInfo = NumberResolver.getInstance().getEntry(this.homeIso2);
	        if (homeInfo != null && number.startsWith(homeInfo.iddAccessCode)) {
	            number = "+" + number.substring(homeInfo.iddAccessCode.length(), number.length());
	        }
	    }
	    return number;
	}
	  
	/**
	 * Only country names such as "UK" are keys of isoByCountryName, so "UK" gives "44", while "gb"
	 * finds no entry and the result is null.
	 */
	public final String dialCodeOf(final String countryNameOrIso)
	{
	    final String iso2 = this.isoByCountryName.get(countryNameOrIso);
	    final String dialCode = this.dialCodeByIso2.get(iso2);
	    return dialCode;
	}
	
	/**
	 * Chains name to iso2, iso2 to dial code and dial code to iso3, returning "" when any step
	 * misses; "Others" maps through "ot" and the empty dial code to "oth".
	 */
	public final String iso3Of(final String countryNameOrIso) {
	    final String iso2 = this.isoByCountryName.get(countryNameOrIso);
	    final String dialCode = this.dialCodeByIso2.get(iso2);
	    if (dialCode != null) {
	        final String iso3 = this.iso3ByDialCode.get(dialCode);
	        if (iso3 != null) {
	            return iso3;
	        }
	    }
	    return "";
	}
	
	public final boolean isKnownIso2(final String iso2) {
	    // Looks the iso2 up in dialCodeByIso2, which keeps every country; "ot" is rejected first.
	    return iso2 != null && !iso2.equalsIgnoreCase("ot") && this.dialCodeByIso2.containsKey(iso2);
	}
	
	/**
	 * Prefers rawIso, then fromNumber, and falls back to "ot" when neither is a known code;
	 * matching is case-sensitive, so "us" passes and "US" does not.
	 */
	public static String pickValidIso(final String rawIso, final String fromNumber) {
	    String picked = "ot";
	    if (getInstance().isKnownIso2(rawIso)) {
	        picked = rawIso;
	    }
	    else if (getInstance().isKnownIso2(fromNumber)) {
	        picked = fromNumber;
	    }
	    if (!getInstance().isKnownIso2(picked) && !getInstance().isKnownIso2(picked)) {
	        picked = "ot";
	    }
	    return picked;
	}
  
  /**
   * Takes a country name, maps it to its iso2 and compares that with the home code, ignoring case;
   * unknown names and an unset home country give false.
   */
  public final boolean isHomeCountry(String countryNameOrIso)
  {
    String iso2 = isoByCountryName.get(countryNameOrIso);
    if (iso2 != null) {
      if (homeIso2 != null) {
        return homeIso2.equalsIgnoreCase(iso2);
      }
      System.out.println("mPrefHomeCountryIso2 null");
    }
    return false;
  }
  
  /**
   * Returns the number's location text, or null when that text is exactly the country field and
   * the country is the home country.
   */
  public final String formatLocalNumber(ResolvedNumber resolvedNumber)
  {
      String location = resolvedNumber.getLocation();
      if ((location != null) && (location.equals(resolvedNumber.country)) && (isHomeCountry(resolvedNumber.country))) {
          location = null;
      }
      return location;
  }
  
  private CountryRegistry()
  {
      final String[] countryNames = { "Canada", "China", "India", "UK", "USA", "Others" };
      final String[] dialCodes = { "1", "86", "91", "44", "1", "" };
      final String[] iso2s = { "ca", "cn", "in", "gb", "us", "ot" };
      final String[] iso3s = { "can", "chn", "ind", "gbr", "usa", "oth" };
      // Canada and USA share dial code "1", so the later USA entry wins in isoByDialCode and
      // iso3ByDialCode; "Others" is stored under the empty dial code.
      for (int i = 0; i < countryNames.length; ++i) {
          this.isoByCountryName.put(countryNames[i], iso2s[i]);
          this.isoByDialCode.put(dialCodes[i], iso2s[i]);
          this.iso3ByDialCode.put(dialCodes[i], iso3s[i]);
          this.dialCodeByIso2.put(iso2s[i], dialCodes[i]);
      }
  }
}

/*
 * Content URIs for the phone-details table and its three grouped views. All of them are built from
 * the provider authority when this class initializes.
 */
package and.p2l.lib.provider;

import android.net.Uri;

public final class PhoneDetailsUri {
  public static final String phoneDetailsUriString = "content://" + ContentProviderCommon.authority + "/phone_details";
  public static final Uri phoneDetailsUri = Uri.parse(phoneDetailsUriString);

  /**
   * A query on this path groups rows by city. The district path groups by district, and
   * country_state groups by country and then state.
   */
  public static final String cityUriString = phoneDetailsUriString + "/city";
  public static final Uri cityUri = Uri.parse(cityUriString);

  public static final String districtUriString = phoneDetailsUriString + "/district";
  public static final Uri districtUri = Uri.parse(districtUriString);

  public static final String countryStateUriString = phoneDetailsUriString + "/country_state";
  public static final Uri countryStateUri = Uri.parse(countryStateUriString);
}

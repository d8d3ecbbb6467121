/*
 * Translates a country code and a carrier display name into a short carrier identifier using a
 * single in-memory table. The only instance is created when the class is initialized. Its private
 * constructor fills a HashMap by calling addEntry once per known pair, and getInstance hands that
 * same object to every caller. addEntry and findCarrier build the key the same way: they join the
 * country and the carrier with an underscore and lowercase the result, so matching ignores letter
 * case but nothing else. findCarrier only reads the table and returns null both for null arguments
 * and for unknown pairs.
 */
package and.carrier.lib.lookup;

import java.util.HashMap;
import java.util.Locale;

/**
 * Singleton that maps a country code and a carrier name to a short carrier identifier.
 */
public final class CarrierLookup
{
  /**
   * Created eagerly during class initialization, so the constructor and its full table load run
   * exactly once, before getInstance can return. Because the reference is static final, every call
   * to getInstance yields this one object and its one map.
   */
  private static final CarrierLookup instance = new CarrierLookup();

  /**
   * The table that every lookup reads. Keys are the lowercased country and carrier joined by an
   * underscore, and values are identifiers exactly as given to addEntry. The field is public and
   * not final, so any code holding the instance can read or change the map directly. Since there
   * is a single instance, such changes are seen by all later findCarrier calls.
   */
  public HashMap<String, String> carriersByKey;

  /**
   * Private, so the only instance is the one built for the static field. It fills the table from
   * literal data in a fixed order, and that order matters only when two calls produce the same
   * key.
   */
  private CarrierLookup()
  {
    // The initial capacity is a starting size, not a limit. HashMap grows its backing array as
    // entries are added, so all the calls below succeed, with the table resizing several times
    // during construction.
    this.carriersByKey = new HashMap<String, String>(20);

    // Each call supplies a three-letter country code, the carrier name exactly as it must later be
    // passed to findCarrier apart from letter case, and the identifier to return. This call stores
    // a key made of the lowercase country code, an underscore and the lowercased name, so
    // findCarrier with "usa" and this name in any letter case finds it.
    addEntry("USA", "Sprint Spectrum L.P.- OH", "sprint");
    addEntry("USA", "Level 3 Communications, LLC - MS", "level3");
    // Many names map to the same identifier, so the table is many-to-one. Names that differ only
    // by a region suffix get separate keys and must each be listed, as here and on the line above.
    // A name whose suffix is not in the table is not matched by prefix and yields null.
    addEntry("USA", "Level 3 Communications, LLC - MT", "level3");
    addEntry("USA", "Centurytel Nw Ar Dba Centurylink - Siloam Springs", "centurytel");
    addEntry("USA", "Mcimetro Access Transmission Services LLC - AR", "mci");
    addEntry("USA", "Level 3 Communications, LLC - MO", "level3");
    addEntry("USA", "Level 3 Communications, LLC - MN", "level3");
    addEntry("USA", "Windstream New York, Inc. - Jamestown", "windstream");
    addEntry("USA", "Level 3 Communications, LLC - MI", "level3");
    // Entries are not grouped by country or by identifier. Their order has no effect on lookups
    // except when two calls collide on one key, where the earlier call decides the value.
    addEntry("USA", "Acs Of Anchorage, Inc.", "acs");
    addEntry("USA", "Centurytel Acq LLC Dba Centurylink Acquisition-KS", "centurytel");
    addEntry("USA", "Ameritech Wisconsin", "ameritech");
    addEntry("USA", "Tw Telecom Of Ohio LLC - OH", "tw_telecom");
    addEntry("USA", "Level 3 Communications, LLC - NE", "level3");
    addEntry("USA", "Level 3 Communications - ID", "level3");
    addEntry("USA", "Level 3 Communications, LLC - ND", "level3");
    addEntry("USA", "Level 3 Communications, LLC - NC", "level3");
    addEntry("USA", "Verizon Virginia, Inc.", "verizon");
    addEntry("USA", "United States Cellular Corp. - California", "us_cellular");
    addEntry("USA", "Centurytel Mw-Wi-Wayside Dba Centurylink-Wayside", "centurytel");
    addEntry("USA", "Centurytel Acq LLC Dba Centurylink Acquisition-LA", "centurytel");
    addEntry("USA", "Valor Telecomm Tx, Lp-Tx #1 Dba Windstream Comm SW", "windstream");
    addEntry("USA", "Level 3 Communications, LLC - NV", "level3");
    addEntry("USA", "Windstream Nuvox Illinois, Inc. - IL", "windstream");
    // All country codes share one map rather than separate tables. The country prefix in the key
    // is what keeps a name listed under one country from matching a lookup made with another; no
    // fallback across countries is tried, so the wrong code yields null.
    addEntry("CAN", "Aliant Telecom (NF)", "alliant");
    addEntry("USA", "Tw Telecom Of California Lp - CA", "tw_telecom");
    addEntry("USA", "Level 3 Communications, LLC - NM", "level3");
    addEntry("USA", "Centurytel Acq LLC Dba Centurylink Acquisition-MN", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless", "verizon");
    addEntry("USA", "Level 3 Communications, LLC - NJ", "level3");
    addEntry("USA", "Verizon South Inc.-Va (Contel)", "verizon");
    addEntry("USA", "United States Cellular Corp. - Michigan", "us_cellular");
    addEntry("USA", "Tw Telecom Of Colorado LLC - CO", "tw_telecom");
    addEntry("USA", "Level 3 Communications, LLC - OH", "level3");
    addEntry("USA", "Verizon California Inc.-CA", "verizon");
    addEntry("USA", "Level 3 Communications, LLC - NY", "level3");
    addEntry("USA", "Pac - West Telecomm, Inc. - UT", "pac_west");
    addEntry("USA", "Verizon South Inc.-VA", "verizon");
    addEntry("USA", "Centurytel Of Forestville LLC Dba Centurylink", "centurytel");
    addEntry("CAN", "Fido Solutions Inc.", "fido");
    addEntry("USA", "Tw Telecom Of Maryland LLC - MD", "tw_telecom");
    addEntry("CAN", "Rogers Communications Partnership (Cable)", "rogers");
    addEntry("USA", "Level 3 Communications, LLC - KS", "level3");
    addEntry("USA", "Tw Telecom Of Hawaii L.P. - HI", "tw_telecom");
    addEntry("USA", "Level 3 Communications, LLC - LA", "level3");
    addEntry("USA", "Metro Pcs, Inc.", "metro");
    addEntry("USA", "Centurytel Acq LLC Dba Centurylink Acquisition-MS", "centurytel");
    addEntry("USA", "Centurytel Of Montana, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Level 3 Communications, LLC - KY", "level3");
    addEntry("USA", "Cincinnati Bell Wireless, LLC", "cincinnati_bell");
    addEntry("CAN", "Videotron General Partnership", "videotron");
    addEntry("USA", "Tw Telecom Of Mississippi LLC - MS", "tw_telecom");
    addEntry("USA", "Centurytel Of Evangeline LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Mw-Wi-Plattevl Dba Centurylink Plattevl", "centurytel");
    addEntry("USA", "Windstream Northstar, LLC - Min", "windstream");
    addEntry("USA", "Xo Idaho, Inc.", "xo");
    addEntry("USA", "Level 3 Communications, LLC - MA", "level3");
    addEntry("USA", "Cincinnati Bell Any Distance Inc. - IN", "cincinnati_bell");
    addEntry("USA", "Level 3 Communications, LLC - MD", "level3");
    addEntry("USA", "Windstream Missouri, Inc.", "windstream");
    addEntry("USA", "Level 3 Communications, LLC - ME", "level3");
    addEntry("USA", "Leap Wireless Intl, Inc. Dba Cricket Comm, Inc.", "leap");
    addEntry("USA", "Embarq Communications, Inc Dba Centurylink Comm-FL", "embarq");
    addEntry("USA", "Sprint Spectrum L.P.- PA", "sprint");
    addEntry("USA", "Xo California, Inc.", "xo");
    addEntry("USA", "Xo Oregon, Inc.", "xo");
    addEntry("USA", "Centurytel Of Inter-Island, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Of Colorado, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Solutions-Tx Dba Centurylink Sol - TX", "centurytel");
    addEntry("USA", "Qwest Communications Company, LLC", "qwest");
    addEntry("USA", "O1 Communications, Inc. - CA", "o1");
    addEntry("USA", "New Cingular Wireless Pcs, LLC - IL", "cingular");
    addEntry("USA", "Centurytel North Louisiana LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Verizon North Inc.-Pa (Quaker St)", "verizon");
    addEntry("USA", "Gte Southwest Dba Verizon Southwest Inc.-TX", "verizon");
    addEntry("USA", "Centurytel Of Odon, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - WI", "verizon");
    addEntry("USA", "Tw Telecom Of Minnesota LLC - MN", "tw_telecom");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - WA", "verizon");
    // Capitals in a stored name need not match the caller's casing. Both sides are folded to
    // lowercase, so an all-caps or all-lowercase form of this name finds the same entry.
    addEntry("CAN", "TELUS Mobility", "telus");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - WV", "verizon");
    // Short names like this one are matched in full, not as substrings. A longer name that merely
    // contains this text builds a different key and finds nothing.
    addEntry("IND", "Tata Indicom", "indicom");
    addEntry("USA", "Level 3 Communications, LLC - SC", "level3");
    addEntry("USA", "Level 3 Communications, LLC - SD", "level3");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - WY", "verizon");
    addEntry("IND", "Bsnl", "bsnl");
    addEntry("USA", "Windstream Alabama, Inc.", "windstream");
    addEntry("USA", "Tw Telecom Of Dc LLC - DC", "tw_telecom");
    addEntry("USA", "Centurytel Of Arkansas, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Windstream Florida, Inc.", "windstream");
    addEntry("USA", "Windstream Western Reserve, Inc.", "windstream");
    addEntry("IND", "Tata Docomo", "docomo");
    addEntry("USA", "Sprint Spectrum L.P.- MT", "sprint");
    addEntry("USA", "Level 3 Communications, LLC - OK", "level3");
    addEntry("USA", "Tw Telecom Of South Carolina LLC - SC", "tw_telecom");
    addEntry("USA", "United States Cellular Corp. - Missouri", "us_cellular");
    addEntry("USA", "Level 3 Communications, LLC - OR", "level3");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - VA", "verizon");
    addEntry("USA", "Valor Telecom Tx,lp-Nm #1 Dba Windstream Comm SW", "windstream");
    addEntry("USA", "Centurytel Of Postville, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Level 3 Communications, LLC - PA", "level3");
    addEntry("USA", "United States Cellular Corp. - Oregon", "us_cellular");
    addEntry("USA", "Centurytel Solutions-La Dba Centurylink Sol - LA", "centurytel");
    addEntry("USA", "Pac - West Telecomm, Inc.", "pac_west");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - VT", "verizon");
    addEntry("USA", "Pac - West Telecomm, Inc. - WA", "pac_west");
    // Identifiers are returned exactly as stored. Only keys are lowercased, never values, so
    // whatever string is passed as the third argument is what callers receive.
    addEntry("IND", "Reliance", "reliance");
    addEntry("CAN", "Shaw Telecom Inc.", "shaw");
    addEntry("USA", "Qwest Corporation", "qwest");
    addEntry("USA", "Verizon New York, Inc.", "verizon");
    addEntry("USA", "Xo North Carolina, Inc.", "xo");
    addEntry("USA", "Sprint Communications Company, L.P. - WV", "sprint");
    addEntry("USA", "Sprint Communications Company, L.P. - WA", "sprint");
    addEntry("USA", "Centurytel Of Idaho, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Xo Colorado, LLC", "xo");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - UT", "verizon");
    addEntry("USA", "Sprint Communications Company, L.P. - WI", "sprint");
    addEntry("USA", "Sprint Spectrum L.P.- KY", "sprint");
    addEntry("USA", "Centurytel Southwest Inc-Nm Dba Centurylink - NM", "centurytel");
    addEntry("USA", "Windstream Buffalo Valley, Inc.", "windstream");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - TN", "verizon");
    addEntry("USA", "Verizon New Jersey, Inc.", "verizon");
    addEntry("USA", "Centurytel Of Monroe County, LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Tw Telecom Of Arizona LLC", "tw_telecom");
    addEntry("USA", "Centurytel Mw-Wisconsin Dba Centurylink- Casco", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - TX", "verizon");
    addEntry("USA", "Windstream Communications, Inc. - AR", "windstream");
    addEntry("USA", "Centurytel Central Wisconsin LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Verizon Pennsylvania, Inc.", "verizon");
    addEntry("USA", "Puerto Rico Telco Dba Verizon Wireless Puerto Rico", "verizon");
    addEntry("USA", "Windstream Montezuma, Inc.", "windstream");
    addEntry("IND", "Mtnl", "mtnl");
    addEntry("USA", "Sprint Spectrum L.P. - MD", "sprint");
    addEntry("USA", "Centurytel Acq LLC Dba Centurylink Acquisition-TN", "centurytel");
    addEntry("USA", "Windstream D & E Systems, Inc. - PA", "windstream");
    addEntry("USA", "Centurytel Acq LLC Dba Centurylink Acquisition-TX", "centurytel");
    addEntry("USA", "Centurytel Solutions-Ms Dba Centurylink Sol - MS", "centurytel");
    addEntry("USA", "Windstream Norlight, Inc. - KY", "windstream");
    addEntry("USA", "Acs Of Fairbanks, Inc.", "acs");
    addEntry("USA", "Mcimetro Access Transmission Services LLC - WV", "mci");
    addEntry("USA", "T-Mobile Usa, Inc.", "t_mobile");
    addEntry("USA", "Cincinnati Bell Any Distance Inc. - OH", "cincinnati_bell");
    addEntry("USA", "Level 3 Communications, LLC - FL", "level3");
    addEntry("USA", "Xo Massachusetts, Inc.", "xo");
    addEntry("USA", "New Cingular Wireless Pcs, LLC - GA", "cingular");
    addEntry("USA", "Embarq Minnesota Dba Centurylink", "embarq");
    addEntry("USA", "Tw Telecom Of Nevada LLC - NV", "tw_telecom");
    addEntry("USA", "Centurytel Of Eagle, Inc. Dba Centruylink", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - SD", "verizon");
    addEntry("USA", "Centurytel North Mississippi Inc Dba Centurylink", "centurytel");
    addEntry("CAN", "Telebec Limited Partnership (Mobility)", "telebec");
    addEntry("USA", "Centurytel Solutions-Tn Dba Centurylink Sol - TN", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - SC", "verizon");
    addEntry("USA", "Windstream New York, Inc. - Red Jacket", "windstream");
    addEntry("USA", "Verizon California Inc.-Ca (Gte)", "verizon");
    addEntry("USA", "Xo Washington, Inc.", "xo");
    addEntry("USA", "Verizon New England Inc.", "verizon");
    addEntry("USA", "Tw Telecom Of Georgia Lp - GA", "tw_telecom");
    addEntry("USA", "Centurytel Southwest Louisiana LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - RI", "verizon");
    addEntry("USA", "Level 3 Communications, LLC - CO", "level3");
    addEntry("USA", "Centurytel Solutions, LLC Dba Centurylink Sol - WI", "centurytel");
    addEntry("USA", "Ameritech Michigan", "ameritech");
    addEntry("USA", "Xo Communications Services Inc - PA", "xo");
    addEntry("USA", "Level 3 Communications, LLC - CT", "level3");
    addEntry("USA", "Ameritech Ohio", "ameritech");
    addEntry("USA", "Pacific Bell", "pacific_bell");
    addEntry("USA", "Level 3 Communications, LLC - CA", "level3");
    addEntry("USA", "Level 3 Communications - RI", "level3");
    addEntry("USA", "Windstream Pennsylvania, Inc.", "windstream");
    addEntry("USA", "United States Cellular Corp. - North Carolina", "us_cellular");
    addEntry("USA", "Pac - West Telecomm, Inc. - AZ", "pac_west");
    addEntry("USA", "Windstream Norlight, Inc. - IN", "windstream");
    addEntry("USA", "Centurytel Acq LLC Dba Centurylink Acquisition-WI", "centurytel");
    addEntry("CAN", "SaskTel Mobility", "sasktel");
    addEntry("USA", "Windstream Kentucky East, Inc. - Lexington", "windstream");
    addEntry("USA", "Tw Telecom Of New York L.P. - NY", "tw_telecom");
    // This name has doubled spaces between some words. Keys are built from the text as given, with
    // no trimming or collapsing of spaces, so a lookup must reproduce the doubled spaces exactly.
    // The same name with single spaces forms a different key and returns null.
    addEntry("USA", "Centurytel  Se Louisiana LLC  Dba Centurylink", "centurytel");
    addEntry("USA", "Embarq Missouri, Inc. - Mo Dba Centurylink", "embarq");
    addEntry("USA", "American Messaging (Am), Inc.", "ams");
    addEntry("USA", "Tw Telecom Of Kentucky LLC - KY", "tw_telecom");
    addEntry("USA", "United States Cellular Corp. - Virginia", "us_cellular");
    addEntry("CAN", "Aliant Telecom (Mobility)", "alliant");
    addEntry("USA", "Bellsouth Telecommunications, Inc.", "bellsouth");
    addEntry("USA", "Tw Telecom Of New Jersey Lp - NJ", "tw_telecom");
    addEntry("USA", "Centurytel Of Missouri LLC (Cntl) Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Mw-Wi LLC - Thorp Dba Centurylink-Thorp", "centurytel");
    addEntry("USA", "Level 3 Communications, LLC - DE", "level3");
    addEntry("USA", "Ameritech Indiana", "ameritech");
    addEntry("USA", "United States Cellular Corp. - Maine", "us_cellular");
    addEntry("USA", "Level 3 Communications, LLC - DC", "level3");
    addEntry("USA", "Centurytel Fairwater-Brandon-Alto Dba Centurylink", "centurytel");
    addEntry("USA", "Pacific Bell - Clec", "pacific_bell");
    addEntry("USA", "Xo D.C., Inc.", "xo");
    addEntry("USA", "Verizon North Inc.-PA", "verizon");
    addEntry("IND", "Etisalat", "etisalat");
    addEntry("USA", "Tw Telecom Of Texas LLC - TX", "tw_telecom");
    addEntry("USA", "Southwestern Bell Telephone Co.- AR", "swbt");
    addEntry("USA", "Windstream Arkansas, Inc.", "windstream");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - PA", "verizon");
    addEntry("USA", "Clearwire Telecommunications Services, LLC - AK", "clearwire");
    addEntry("USA", "Windstream Accucomm Telecommunications, Inc.", "windstream");
    addEntry("USA", "Windstream Lexcom Commmunications, Inc.", "windstream");
    addEntry("IND", "Idea", "idea");
    addEntry("USA", "Level 3 Communications, LLC - IL", "level3");
    addEntry("USA", "Level 3 Communications, LLC - IN", "level3");
    // Another name with a doubled space. Only this exact spacing, in any letter case, reaches this
    // entry.
    addEntry("USA", "Tw Telecom Of North Carolina LLC - Nc  Raliegh", "tw_telecom");
    addEntry("USA", "Tw Telecom Of Wisconsin L.P. - WI", "tw_telecom");
    addEntry("USA", "Cincinnati Bell Any Distance Inc. - KY", "cincinnati_bell");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - OR", "verizon");
    addEntry("USA", "Centurytel Of Mo LLC (Belle-Herman)dba Centurylink", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - OH", "verizon");
    addEntry("USA", "Windstream Kentucky West, Inc.", "windstream");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - OK", "verizon");
    addEntry("USA", "Alascom, Inc. Dba At&t Alaska", "att");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - NV", "verizon");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - NY", "verizon");
    addEntry("IND", "Aircel", "aircel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - NM", "verizon");
    addEntry("CAN", "Telebec Ltee.", "telebec");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - NJ", "verizon");
    addEntry("USA", "Xo Virginia, LLC", "xo");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - NE", "verizon");
    addEntry("USA", "Centurytel Of Oregon, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Windstream Nuvox Indiana, Inc. - IN", "windstream");
    addEntry("USA", "Level 3 Communications, LLC - GA", "level3");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - ND", "verizon");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - NC", "verizon");
    addEntry("USA", "Centurytel Of Port Aransas, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Bellsouth Telecomm Inc Dba South Central Bell Tel", "bellsouth");
    addEntry("USA", "Mcimetro Access Transmission Services LLC", "mci");
    addEntry("USA", "Windstream Iowa Communications, Inc. - North", "windstream");
    addEntry("USA", "New Cingular Wireless Pcs, LLC - DC", "cingular");
    addEntry("USA", "Centurytel Midwest-Kendall LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - MT", "verizon");
    addEntry("USA", "Bellsouth Telecommunications, Inc. - FL", "bellsouth");
    addEntry("USA", "Xo Florida, Inc.", "xo");
    addEntry("USA", "Centurytel Of Adamsville Dba Centurylink-Adamsvill", "centurytel");
    addEntry("USA", "Mcimetro Access Transmission Services LLC - UT", "mci");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - MS", "verizon");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - MN", "verizon");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - MO", "verizon");
    addEntry("USA", "Centurytel Missouri LLC (Southern)dba Centurylink", "centurytel");
    addEntry("USA", "Level 3 Communications - NH", "level3");
    addEntry("USA", "Windstream Nebraska, Inc.", "windstream");
    // Wrapped across two lines for width only. The key comes from the string literal exactly as
    // written, with no space added at the break.
    addEntry("USA", "Windstream Communications Of The Midewest Inc - NE",
             "windstream");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - MI", "verizon");
    addEntry("USA", "Mcimetro Access Transmission Services LLC - VA", "mci");
    addEntry("USA", "Level 3 Communications, LLC - IA", "level3");
    addEntry("USA", "Windstream Iowa Communications, Inc. - Systems", "windstream");
    addEntry("USA", "Windstream Iowa Communications, Inc.", "windstream");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - MD", "verizon");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - MA", "verizon");
    addEntry("USA", "Level 3 Communications, LLC - HI", "level3");
    addEntry("USA", "Windstream Ohio, Inc.", "windstream");
    addEntry("USA", "Centurytel Of Washington, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Northwest Louisiana Inc Dba Centurylink", "centurytel");
    addEntry("USA", "Windstream Kentucky East, Inc. - London", "windstream");
    addEntry("USA", "Sprint Communications Company, L.P. - MO", "sprint");
    addEntry("USA", "Sprint Communications Company, L.P. - MN", "sprint");
    addEntry("USA", "Centurytel Gem State Inc-Nv Dba Centurylink - NV", "centurytel");
    addEntry("USA", "Centurytel Of South Arkansas, Inc. Dba Centurylink",
             "centurytel");
    addEntry("USA", "Centurytel Central Louisiana LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Of Ohio, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Sprint Communications Company, L.P. - MI", "sprint");
    addEntry("IND", "Stel", "stel");
    addEntry("USA", "Sprint Communications Company, L.P. - MD", "sprint");
    addEntry("IND", "Videocon Telecom", "videocon");
    addEntry("USA", "Verizon South, Inc. - Nc (Contel)", "verizon");
    addEntry("CAN", "Bell Mobility", "bell");
    addEntry("USA", "Sprint Communications Company, L.P. - MA", "sprint");
    addEntry("USA", "Windstream Oklahoma, Inc.", "windstream");
    addEntry("USA", "Centurytel Of Lake Dallas, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Midwest-Wi LLC Nw Dba Centurylink - NW", "centurytel");
    addEntry("USA", "Centurytel Of Upper Michigan Inc Dba Centurylink", "centurytel");
    addEntry("USA", "United States Cellular Corp. - Texas", "us_cellular");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - KY", "verizon");
    addEntry("USA", "United States Cellular Corp. - Kansas", "us_cellular");
    addEntry("USA", "Windstream South Carolina, Inc.", "windstream");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - KS", "verizon");
    addEntry("USA", "Sprint Communications Company, L.P. - NJ", "sprint");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - LA", "verizon");
    addEntry("CAN", "Bell Aliant Regional Communications", "alliant");
    addEntry("USA", "Mcimetro Access Transmission Services LLC - RI", "mci");
    addEntry("USA", "Sprint Communications Company, L.P. - NE", "sprint");
    addEntry("USA", "Sprint Communications Company, L.P. - NC", "sprint");
    addEntry("USA", "Windstream It-Comm, LLC - IA", "windstream");
    addEntry("USA", "Windstream Nuvox Ohio, Inc. - OH", "windstream");
    addEntry("USA", "Xo Communications Services, Inc. - MI", "xo");
    addEntry("USA", "United States Cellular Corp. - Tennessee", "us_cellular");
    addEntry("USA", "Sprint Communications Company, L.P. - MS", "sprint");
    addEntry("USA", "Nextel Communications, Inc.", "nextel");
    addEntry("USA", "Sprint Communications Company, L.P. - CA", "sprint");
    addEntry("USA", "Centurytel Gem State Inc-Id Dba Centurylink - ID", "centurytel");
    addEntry("USA", "United States Cellular Corp. - Pennsylvania", "us_cellular");
    addEntry("USA", "Pac - West Telecomm, Inc. - CO", "pac_west");
    addEntry("USA", "Acs Of The Northland, Inc.", "acs");
    addEntry("USA", "Xo Texas, Inc.", "xo");
    addEntry("USA", "Cincinnati Bell Extended Territories LLC - OH", "cincinnati_bell");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - IA", "verizon");
    addEntry("USA", "Clearwire Telecommunications Services, LLC - HI", "clearwire");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - ID", "verizon");
    // The identifier is stored as written and is not derived from the name text. A name can
    // therefore map to an identifier whose wording comes from a different name; findCarrier just
    // returns the stored string.
    addEntry("USA", "Suncom Dba T-Mobile Usa", "t_mobile");
    addEntry("USA", "Embarq Missouri, Inc. - Ks Dba Centurylink - KS", "embarq");
    addEntry("USA", "Xo Maryland, LLC", "xo");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - IL", "verizon");
    addEntry("USA", "Bellsouth Telecomm Inc Dba Southern Bell Tel & Tel", "bellsouth");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - IN", "verizon");
    addEntry("USA", "Centurytel Solutions, LLC Dba Centurylink Sol - AL", "centurytel");
    addEntry("USA", "Sprint Communications Company, L.P. - LA", "sprint");
    addEntry("USA", "Verizon North Inc.-Pa (Contel)", "verizon");
    addEntry("USA", "United States Cellular Corp. - South Carolina", "us_cellular");
    addEntry("USA", "Sprint Communications Company, L.P. - KY", "sprint");
    addEntry("USA", "Sprint Communications Company, L.P. - CO", "sprint");
    addEntry("IND", "Airtel", "airtel");
    addEntry("USA", "Sprint Communications Company, L.P. - KS", "sprint");
    addEntry("USA", "Mcimetro Access Transmission Services LLC - ME", "mci");
    addEntry("USA", "Sprint Communications Company, L.P. - ID", "sprint");
    addEntry("USA", "Centurytel Ooltewah-Collegedale Dba Centurylink", "centurytel");
    addEntry("USA", "Windstream Georgia Communications Corp.", "windstream");
    addEntry("USA", "Sprint Communications Company, L.P. - IA", "sprint");
    addEntry("USA", "Sprint Communications Company, L.P. - IL", "sprint");
    addEntry("USA", "Windstream New York, Inc. - Fulton", "windstream");
    addEntry("USA", "United States Cellular Corp. - West Virginia", "us_cellular");
    addEntry("USA", "Southwestern Bell Telephone Company - TX", "swbt");
    addEntry("USA", "Sprint Spectrum L.P.", "sprint");
    addEntry("USA", "Centurytel Of Minnesota Inc Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Of Larsen-Readfield Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Midwest-Midwest Inc Dba Centurylink", "centurytel");
    addEntry("USA", "Windstream Concord Telephone Inc.", "windstream");
    addEntry("USA", "Xo Arizona, Inc.", "xo");
    addEntry("USA", "Pac - West Telecomm, Inc. - ID", "pac_west");
    // This identifier is also stored for a different name under another country code further down.
    // Identifiers are not unique per country, so a caller that needs the country must keep it
    // rather than infer it from the returned value.
    addEntry("IND", "Mts", "mts");
    addEntry("USA", "Windstream Sugar Land, Inc.", "windstream");
    addEntry("USA", "Xo Ohio, Inc.", "xo");
    addEntry("USA", "Tw Telecom Of Idaho LLC - ID", "tw_telecom");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - GA", "verizon");
    addEntry("USA", "Xo Utah, Inc.", "xo");
    addEntry("USA", "Sprint Communications Company, L.P. - AZ", "sprint");
    addEntry("USA", "Xo Tennessee, Inc.", "xo");
    addEntry("USA", "Sprint Communications Company, L.P. - AR", "sprint");
    addEntry("USA", "Level 3 Communications, LLC - AK", "level3");
    addEntry("USA", "Mcimetro Access Transmission Services LLC - NV", "mci");
    addEntry("USA", "Level 3 Communications, LLC - AL", "level3");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - HI", "verizon");
    addEntry("USA", "Level 3 Communications, LLC - AR", "level3");
    addEntry("USA", "Sprint Communications Company, L.P. - IN", "sprint");
    addEntry("USA", "Centurytel Acq LLC Dba Centurylink Acquisition-AL", "centurytel");
    addEntry("USA", "Sprint Communications Company, L.P. - AL", "sprint");
    addEntry("USA", "Centurytel East Louisiana LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Level 3 Communications, LLC - AZ", "level3");
    addEntry("USA", "Windstream Communications, Inc. - NC", "windstream");
    addEntry("USA", "Centurytel Of Wyoming, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Embarq Communications, Inc Dba Centurylink Comm-SC", "embarq");
    addEntry("USA", "Southern New England Telephone Co.", "snet");
    addEntry("USA", "Sprint Communications Company, L.P. - GA", "sprint");
    addEntry("USA", "Centurytel Of Ringgold LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Tw Telecom Of Tennessee LLC - TN", "tw_telecom");
    addEntry("USA", "Sprint Communications Company, L.P. - FL", "sprint");
    addEntry("USA", "Tw Telecom Of Alabama LLC - AL", "tw_telecom");
    addEntry("USA", "Acs Wireless, Inc.", "acs");
    addEntry("USA", "Centurytel Southern Wisconsin LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Gte-Sw Dba Verizon Sw Inc.-TX", "verizon");
    addEntry("USA", "Cricket Communications, Inc.", "cricket");
    addEntry("IND", "Vodafone", "vodafone");
    addEntry("USA", "Tw Telecom Of Illinois LLC - IL", "tw_telecom");
    addEntry("USA", "Centurytel Tel Al LLC (Southern) Dba Centurylink", "centurytel");
    addEntry("USA", "United States Cellular Corp. - Wisconsin", "us_cellular");
    addEntry("USA", "Gte-Sw Dba Verizon Sw Inc.-Tx (Contel)", "verizon");
    addEntry("USA", "Tw Telecom Of Oklahoma LLC - OK", "tw_telecom");
    addEntry("USA", "Centurytel Nw Ar-Russelvl Dba Centurylink-Russellv", "centurytel");
    addEntry("USA", "United States Cellular Corp. - Vermont", "us_cellular");
    addEntry("USA", "Sprint Communications Company, L.P. - HI", "sprint");
    addEntry("USA", "Embarq Florida Inc. (Central) Dba Centurylink", "embarq");
    addEntry("USA", "Valor Telecomm Tx, Ld-Tx #2 Dba Windstream Comm SW",
             "windstream");
    addEntry("USA", "Sprint Communications Company, Lp - NM", "sprint");
    addEntry("CAN", "TELUS Integrated Communications", "telus");
    addEntry("USA", "Centurytel Of Wisconsin LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - FL", "verizon");
    addEntry("USA", "Xo Missouri, Inc.", "xo");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - CA", "verizon");
    addEntry("USA", "United States Cellular Corp. - Oklahoma", "us_cellular");
    addEntry("USA", "Xo Minnesota, LLC", "xo");
    addEntry("USA", "Windstream Nuvox Kansas, Inc. - KS", "windstream");
    addEntry("USA", "Windstream Nuvox Arkansas, Inc. - AR", "windstream");
    addEntry("USA", "Tw Telecom Of Missouri LLC - MO", "tw_telecom");
    addEntry("IND", "Hfcl", "hfcl");
    addEntry("USA", "Windstream Communicaitons, Inc. - SC", "windstream");
    addEntry("USA", "Windstream Mississippi, Inc.", "windstream");
    addEntry("USA", "Sprint Communications Company, L.P. - UT", "sprint");
    addEntry("USA", "Level 3 Communications, LLC - TN", "level3");
    addEntry("USA", "Mcimetro Access Transmission Services LLC - ID", "mci");
    addEntry("USA", "Level 3 Communications, LLC - TX", "level3");
    addEntry("USA", "Xo Georgia, Inc.", "xo");
    addEntry("USA", "Centurytel Of Central Indiana Inc Dba Centurylink", "centurytel");
    addEntry("USA", "United States Cellular Corp. - Iowa", "us_cellular");
    addEntry("USA", "United States Cellular Corp. - Washington", "us_cellular");
    // Punctuation such as slashes, periods, commas, hyphens, ampersands, parentheses and hash
    // signs stays in the key. Lowercasing changes only letters, so the caller's punctuation must
    // match character for character; a variant without the slash builds a different key.
    addEntry("USA", "Tw Telecom Of Florida L/p. - FL", "tw_telecom");
    addEntry("USA", "Sprint Communications Company, L.P. - VA", "sprint");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - DC", "verizon");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - DE", "verizon");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - CO", "verizon");
    addEntry("USA", "Embarq Florida, Inc. Dba Centurylink", "embarq");
    addEntry("USA", "Verizon Delaware, Inc.", "verizon");
    addEntry("CAN", "TELUS Quebec", "telus");
    addEntry("USA", "Windstream Lakedale, Inc.", "windstream");
    addEntry("USA", "New Cingular Wireless Pcs, LLC", "cingular");
    addEntry("USA", "United States Cellular Corp. - Indiana", "us_cellular");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - CT", "verizon");
    addEntry("USA", "Xo New Jersey, Inc.", "xo");
    addEntry("USA", "Sprint Communications Company, L.P. - SC", "sprint");
    addEntry("CAN", "Aliant Telecom(NB)", "alliant");
    addEntry("USA", "Level 3 Communications, LLC - WA", "level3");
    addEntry("USA", "Sprint Communications Company, L.P. - SD", "sprint");
    addEntry("USA", "Level 3 Communications, LLC - WI", "level3");
    addEntry("USA", "United States Cellular Corp. - Minnesota", "us_cellular");
    addEntry("USA", "Windstream Communications Telecom, L.P. - TX", "windstream");
    addEntry("USA", "Sprint Spectrum L.P.- VA", "sprint");
    addEntry("USA", "Xo Nevada, LLC", "xo");
    addEntry("USA", "Xo New York, Inc.", "xo");
    addEntry("USA", "Verizon Maryland, Inc.", "verizon");
    addEntry("USA", "Windstream Georgia Telephone, Inc.", "windstream");
    addEntry("USA", "Level 3 Communications, LLC - VT", "level3");
    addEntry("USA", "Centurytel Of Redfield, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Nw Wisconsin LLC Dba Centurylink", "centurytel");
    addEntry("USA", "Centurytel Mw-Wi-Cencom Dba Centurylink - Cencom", "centurytel");
    addEntry("USA", "Verizon Florida Inc.", "verizon");
    addEntry("USA", "At&t - Local - NV", "att");
    addEntry("CAN", "MTS Inc.", "mts");
    addEntry("USA", "Level 3 Communications, LLC - VA", "level3");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - AZ", "verizon");
    addEntry("CAN", "Bell Canada", "bell");
    addEntry("USA", "Windstream Communications, Inc. - PA", "windstream");
    // This name is also the start of an entry listed earlier that adds a suffix. Keys are whole
    // strings, so both entries are needed, and each spelling reaches only its own entry.
    addEntry("USA", "Centurytel Of Oregon, Inc.", "centurytel");
    addEntry("USA", "Windstream Nuvox Oklahoma, Inc. - OK", "windstream");
    addEntry("USA", "Windstream North Carolina, Inc.", "windstream");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - AL", "verizon");
    addEntry("USA", "Level 3 Communications, LLC - UT", "level3");
    addEntry("USA", "Tw Telecom Of Oregon LLC - OR", "tw_telecom");
    addEntry("USA", "Sprint Communications Company, L.P. - TX", "sprint");
    addEntry("USA", "Centurytel Missouri LLC (Southwest)dba Centurylink", "centurytel");
    addEntry("USA", "Sprint Spectrum L.P.- WV", "sprint");
    addEntry("USA", "Cellco Partnership Dba Verizon Wireless - AR", "verizon");
    addEntry("USA", "United States Cellular Corp. - Illinois", "us_cellular");
    addEntry("USA", "Sprint Communications Company, L.P. - TN", "sprint");
    addEntry("CAN", "Bell West Inc.", "bell");
    addEntry("USA", "Tw Telecom Of Louisiana LLC - LA", "tw_telecom");
    addEntry("USA", "Centurytel Of Chester, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Usa Mobility Wireless, Inc.", "usa_mobility");
    addEntry("USA", "Verizon Washington, Dc Inc.", "verizon");
    addEntry("USA", "Centurytel Tel Al LLC (Northern) Dba Centurylink", "centurytel");
    addEntry("USA", "Valor Telecom Tx.Lp-Ok Dba Windstream Comm SW", "windstream");
    addEntry("USA", "Xo Delaware, Inc.", "xo");
    addEntry("USA", "Windstream Communications Kerrville, L.P.", "windstream");
    addEntry("USA", "Tw Telecom Of New Mexico LLC - NM", "tw_telecom");
    addEntry("USA", "Tw Telecom Of Georgia L.P. - GA", "tw_telecom");
    addEntry("CAN", "Aliant Telecom (NS)", "alliant");
    addEntry("CAN", "Aliant Telecom (PEI)", "alliant");
    addEntry("USA", "Centurytel Of Cowiche, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "American Messaging Services, LLC", "ams");
    addEntry("USA", "Windstream Georgia, Inc.", "windstream");
    addEntry("USA", "Acs Of Alaska, Inc.", "acs");
    addEntry("USA", "Windstream Norlight, Inc. - TN", "windstream");
    addEntry("USA", "Centurytel Of Chatham, LLC Dba Centurylink", "centurytel");
    addEntry("USA", "At&t Local", "att");
    addEntry("USA", "Xo Illinois, Inc.", "xo");
    addEntry("USA", "Level 3 Communications, LLC - WY", "level3");
    addEntry("USA", "Level 3 Communications, LLC - WV", "level3");
    addEntry("USA", "Ameritech Illinois", "ameritech");
    addEntry("USA", "Sprint Communications Company, L.P. - NV", "sprint");
    addEntry("USA", "Tw Telecom Of Washington LLC - WA", "tw_telecom");
    addEntry("USA", "United States Cellular Corp. - New Hampshire", "us_cellular");
    addEntry("USA", "Sprint Communications Company, L.P. - NY", "sprint");
    addEntry("USA", "Centurytel Of Mountain Home, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Valor Telecom Tx,lp-Nm #2 Dba Windstream Comm SW", "windstream");
    addEntry("USA", "Pac - West Telecomm, Inc. - OR", "pac_west");
    addEntry("USA", "Windstream Nuvox Missouri Inc. - MO", "windstream");
    addEntry("USA", "Windstream En-Tel, LLC", "windstream");
    addEntry("USA", "Sprint Communications Company, L.P. - OK", "sprint");
    addEntry("USA", "Sprint Communications Company, L.P. - OH", "sprint");
    addEntry("IND", "Loop Mobile", "loop");
    addEntry("USA", "Centurytel Of San Marcos, Inc. Dba Centurylink", "centurytel");
    addEntry("USA", "Windstream Norlight, Inc. - WI", "windstream");
    addEntry("USA", "Tw Telecom Of Indiana Lp - IN", "tw_telecom");
    addEntry("USA", "Xo Mississippi, Inc.", "xo");
    addEntry("USA", "Sprint Communications Company, L.P. - OR", "sprint");
    addEntry("USA", "Centurytel Of Clairborne Dba Centurylink-Claiborne", "centurytel");
    addEntry("CAN", "Rogers Communications Partnership (Wireless)", "rogers");
    addEntry("USA", "Centurytel Central Arkansas, LLC Dba Centurylink", "centurytel");
    addEntry("CAN", "Bragg Communications Inc.", "eastlink");
    addEntry("USA", "Windstream D&e, Inc.", "windstream");
    addEntry("USA", "O1 Communications East, LLC - GA", "o1");
    addEntry("USA", "Embarq Communications, Inc Dba Centurylink Comm-KS", "embarq");
    addEntry("USA", "Sprint Communications Company, L.P. - PA", "sprint");
    addEntry("USA", "Pac - West Telecomm, Inc. - NV", "pac_west");
    addEntry("USA", "Centurytel Solutions, LLC Dba Centurylink Sol - MN", "centurytel");
    addEntry("USA", "Centurytel Solutions, LLC Dba Centurylink Sol - MO", "centurytel");
    addEntry("USA", "Centurytel Of Michigan Inc Dba Centurylink", "centurytel");
    addEntry("IND", "Uninor", "uninor");
    addEntry("USA", "Windstream Standard, Inc.", "windstream");
    addEntry("USA", "Windstream Conestoga, Inc.", "windstream");
    addEntry("USA", "Tw Telecom Of Arkansas LLC - AR", "tw_telecom");
    addEntry("IND", "Ping Mobile", "ping");
    addEntry("IND", "Jio", "jio");
    addEntry("IND", "Tata TeleServices", "tata");
    // The last two entries give two different names for the same identifier under one country. As
    // with every entry, the returned value does not reveal which spelling matched.
    addEntry("IND", "TTML", "tata");
  }

  /**
   * Returns the single instance built during class initialization. There is no lazy creation or
   * locking, and the table is fully populated by the time any caller can obtain the reference.
   */
  public static CarrierLookup getInstance()
  {
    return instance;
  }

  /**
   * Builds the key from the two name parts and records retval only if that key is new. It is
   * private and called only from the constructor. It does not check for null: string concatenation
   * turns a null into the text "null", so such a call would store a key containing that word
   * rather than fail.
   */
  private void addEntry(String country, String carrier, String retval)
  {
    // toLowerCase(Locale.ROOT) does not depend on the JVM default locale. Stored keys and the keys
    // built in findCarrier agree because both use this same call.
    String key = (country + "_" + carrier).toLowerCase(Locale.ROOT);

    // Prevents overwriting. When two calls produce the same key, whether identical or differing
    // only in letter case, the first retval stays and later ones are dropped without notice.
    // Without this check, HashMap.put would replace the value and the last entry would win.
    // Example: adding ("USA", "Foo", "a") and then ("usa", "FOO", "b") stores the key "usa_foo"
    // once, mapped to "a".
    if (!this.carriersByKey.containsKey(key))
    {
      // Reached only for a new key, so the map gains exactly one entry per distinct key, and its
      // size equals the number of distinct keys produced by the constructor's calls.
      this.carriersByKey.put(key, retval);
    }
  }

  /**
   * Looks up the identifier for a country code and carrier name without regard to letter case. It
   * returns null when either argument is null or when no entry has the combined key, and the
   * caller cannot tell these two cases apart. It only reads the map and never adds or changes
   * entries.
   */
  public final String findCarrier(String country, String carrier)
  {
    // The check is needed because concatenating a null does not throw. It would put the word
    // "null" into the key, and the lookup would then search for that text.
    if (country != null && carrier != null)
    {
      // Must stay identical to the key formula in addEntry, including the underscore separator;
      // any difference would make stored keys unreachable. Example: findCarrier("Usa", "Foo Bar")
      // builds "usa_foo bar", which matches an entry added as ("USA", "FOO BAR"). The separator is
      // not escaped, so only the joined string counts: country "a_b" with carrier "c" forms the
      // same key as country "a" with carrier "b_c".
      String key = (country + "_" + carrier).toLowerCase(Locale.ROOT);

      // HashMap.get returns null for an absent key, so an unknown pair gives null here rather than
      // an exception or a default identifier.
      return this.carriersByKey.get(key);
    }
    else
    {
      // Reached when either argument is null. No key is built and the map is not consulted.
      return null;
    }
  }
}

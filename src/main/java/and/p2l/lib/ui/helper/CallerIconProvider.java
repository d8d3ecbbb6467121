/*
 * Picks the icons shown for a resolved phone number. getOperatorLogo turns the number's two-letter
 * country into a three-letter code and asks the carrier lookup for a carrier code. It builds a
 * drawable name from both and falls back to an empty logo when no resource matches.
 * getNumberTypeIconRes chooses a drawable id from the number's type, and getNumberTypeIcon loads
 * that id through the application context. All three read the ResolvedNumber stored by the
 * constructor.
 */
package and.p2l.lib.ui.helper;

import and.p2l.R;
import com.albevex.core.util.AppUtils;
import and.carrier.lib.lookup.CallUtils;
import and.carrier.lib.lookup.CarrierLookup;
import and.carrier.lib.lookup.OperatorLogoHolder;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Icons for a resolved number: number type and operator logo.
 */
public final class CallerIconProvider {

    ResolvedNumber numberInfo;
    
    public CallerIconProvider(ResolvedNumber numberInfo) {

        this.numberInfo = numberInfo;
    }

    public final Drawable getOperatorLogo() {

        String iso2 = numberInfo.country;

        //  get iso3 code
        CountryRegistry countryRegistry = CountryRegistry.getInstance();
        
        String iso3 = countryRegistry.iso3Of(iso2).toUpperCase(Locale.ROOT);

        //  get carrier code
        String carrierCode = CarrierLookup.getInstance().findCarrier(iso3, numberInfo.operator);

        // Resource name in the form logo_<iso3 in lower case>_<carrier code>; the upper-case form
        // above is only what the carrier lookup receives.
        String carriername = "logo_" + iso3.toLowerCase(Locale.ROOT) + "_" + carrierCode;

        //  get internal resource id
        OperatorLogoHolder.getInstance();
        int resourceId = OperatorLogoHolder.getLogoResourceId(carriername);

        // A result of 0 is taken to mean no logo exists for this name, so the generic empty
        // operator logo is shown instead.
        if (resourceId == 0)
            resourceId = R.drawable.operator_logo_empty;

        return ContextCompat.getDrawable(AppUtils.appContext, resourceId);
    }

    /**
     * Mobile and landline get their own icons, and any other non-null type gets the system icon
     * only if the number contains letters. A null type, or another type with an all-digit number,
     * gives the empty 48 icon.
     */
    public final int getNumberTypeIconRes() {

        //  number type
        if (numberInfo.type != null) {

            // if mobile or landline type then use different icon
            if (numberInfo.type.equals("mobile"))
                return (R.drawable.ks_home_numtype_mobile);

            else if (numberInfo.type.equals("landline"))
                return (R.drawable.ks_home_numtype_landline);

            // if number has letters in it
            else if (CallUtils.hasLetters(numberInfo.number))
                return (R.drawable.ks_home_numtype_system);
        }

        return (R.drawable.ks_empty_48);
    }

    public final Drawable getNumberTypeIcon() {

        int resourceId = getNumberTypeIconRes();

        return ContextCompat.getDrawable(AppUtils.appContext, resourceId);
    }
}

/*
 * Looks up a phone number typed after a country dial code and shows its location, operator and
 * number type, each with an icon where one is found. Choosing a country in the spinner builds the
 * dial code prefix and clears the input. Each later text change resolves the prefix plus the input
 * through PhoneResolver and fills the three result views. The prefix and the last resolved number
 * are shared between the two callbacks, and no lookup runs until a country has been chosen.
 */
package and.callerid.lib.ui;

import and.p2l.R;

import and.p2l.lib.ui.helper.CallerIconProvider;
import and.carrier.lib.lookup.CallUtils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.albevex.base.ui.BaseFragment;
import com.albevex.base.ui.widget.CustomEditText;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.libs.resolvenumbers.PhoneResolver;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

public class CountrySearchFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemSelectedListener {

    /**
     * Dial code with a leading plus, set by onItemSelected; it is null until a country is chosen,
     * and while it is null afterTextChanged returns before resolving.
     */
    private String prefix;
    /**
     * lastNumber holds the full prefixed number of the last lookup that returned both details and
     * an operator, or is empty after one that did not; lastResult holds that lookup's result, or
     * null.
     */
    ResolvedNumber lastResult = null;
    private String lastNumber = "";


    private CustomEditText numberInput;

    private TextView locationView, operatorView, typeView, prefixView;


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, null);

        numberInput = ((CustomEditText) root.findViewById(R.id.number));
        numberInput.addTextChangedListener(this);

        locationView = ((TextView) root.findViewById(R.id.location));
        operatorView = ((TextView) root.findViewById(R.id.operator));
        typeView = ((TextView) root.findViewById(R.id.ml));
        prefixView = ((TextView) root.findViewById(R.id.number_prefix));

        setupCountrySpinner(this, root);

        return root;
    }

    /**
     * Fills the spinner from the countries array and preselects the first entry containing the
     * home country name; when none does, or the home country is unknown, the loop ends with the
     * last entry selected.
     */
    private void setupCountrySpinner(AdapterView.OnItemSelectedListener onItemSelectedListener,  View root) {
        Spinner spinner = (Spinner) root.findViewById(R.id.country_spinner);
        Activity activity = getActivity();

        ArrayAdapter adapter = ArrayAdapter.createFromResource(activity, R.array.countries, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);

        String homeCountry = CountryRegistry.getInstance().getHomeCountryName();

        String selectedCountry = "";
        for (String country : activity.getResources().getStringArray(R.array.countries)) {
            selectedCountry=country;
            if (homeCountry != null && country.contains(homeCountry)) {
                selectedCountry = country;
                break;
            }
        }

        // Setting the selection makes the spinner report it to onItemSelected, which is where the
        // prefix is first built.
        int position = adapter.getPosition(selectedCountry);
        spinner.setSelection(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Skips all work when the fragment has no activity or the input field has not been created
        // yet.
        if(getActivity()==null || numberInput==null)
            return;

        String number = numberInput.getText().toString();

        // Empty text never triggers a lookup, and text that begins with lastNumber counts as
        // unchanged, so only a non-empty number that does not extend the last remembered one is
        // resolved.
        boolean changed = !number.isEmpty();
        if (lastNumber.length() != 0 && number.length() >= lastNumber.length() && number.substring(0, lastNumber.length()). equals(lastNumber))
            changed = false;

        if (!changed)
            return;

        if (prefix == null)
            return;

        // The resolver gets the international form; e.g. prefix "+44" and input "2071234567" give
        // "+442071234567".
        number = prefix + numberInput.getText().toString();

        if (number.isEmpty())
            return;

        ResolvedNumber resolved = PhoneResolver.getInstance().resolve(number, true);
        String resolvedDetails = CallUtils.formatNumberInfo(resolved);

        // Only a result with both formatted details and an operator is remembered; any other
        // result resets both fields so the next change is looked up again.
        if (!resolvedDetails.equals("") && !resolved.operator.equals("")) {
            lastNumber = number;
            String newResolvedDetails = CallUtils.formatNumberInfo(lastResult);
            resolvedDetails.equals(newResolvedDetails);
            lastResult = resolved;
        } else {
            lastNumber = "";
            lastResult = null;
        }
        // The views are refreshed whether or not the result was remembered; the return value of
        // setOptionalText decides whether the matching icon is fetched and placed to the right of
        // the text.
        String location = CountryRegistry.getInstance().formatLocalNumber(resolved);
        CallUtils.setOptionalText(locationView, location, "Location : ");
        if (CallUtils.setOptionalText(operatorView, resolved.operator, "Operator : ")) {
            Drawable drawable = new CallerIconProvider(resolved).getOperatorLogo();
            if (drawable != null)
                operatorView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        if (CallUtils.setOptionalText(typeView, resolved.getNumberType(), "Type : ")) {
            Drawable drawable = new CallerIconProvider(resolved).getNumberTypeIcon();
            if (drawable != null)
                typeView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if(getActivity()==null || numberInput==null)
            return;

        // Choosing a country rebuilds the prefix and clears the input; the cleared text reaches
        // afterTextChanged as empty and runs no lookup, and the three result views are emptied
        // here.
        String country = (String) adapterView.getItemAtPosition(i);

        prefix = "+" + CountryRegistry.getInstance().dialCodeOf(country);

        prefixView.setText(prefix);

        numberInput.setText("");

        CallUtils.setOptionalText(locationView, "", "");
        CallUtils.setOptionalText(operatorView, "", "");
        CallUtils.setOptionalText(typeView, "", "");


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}

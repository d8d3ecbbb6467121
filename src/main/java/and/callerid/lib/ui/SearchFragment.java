/*
 * Looks up a typed phone number for a chosen country and shows its location, operator and number
 * type, plus an optional name from a background lookup. A button starts a Calldorado search on the
 * same number. The country spinner sets a dial code prefix and an input length limit and clears
 * the input; each text change then decides whether the number is complete and new enough to
 * resolve. A new result schedules an interstitial ad check 100 ms later. NameLookup is set by
 * injection in onCreate, and the name step is skipped while it is null.
 */
package and.callerid.lib.ui;

import and.p2l.R;

import and.p2l.lib.app.RemoteConfigSettings;
import and.p2l.lib.ui.helper.CallerIconProvider;
import and.carrier.lib.lookup.CallUtils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calldorado.Calldorado;
import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;
import com.albevex.ads.appbrain.InterstitialManager;
import com.albevex.base.ui.BaseFragment;
import com.albevex.base.ui.widget.CustomButton;
import com.albevex.base.ui.widget.CustomEditText;
import com.albevex.core.kotlin.AndroidApplicationApp;
import com.albevex.core.util.DebugLog;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.libs.resolvenumbers.PhoneResolver;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

public class SearchFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemSelectedListener {

    /**
     * Preselects the first countries_callerid entry containing the home country name, or the last
     * entry when none matches or the home country is unknown; the position is then forced into 0
     * to 2, so e.g. a match at index 4, or a missing entry giving -1, both select index 1.
     */
    public static void setupCountrySpinner(Activity activity, AdapterView.OnItemSelectedListener onItemSelectedListener, View root) {
        Spinner spinner = (Spinner) root.findViewById(R.id.country_spinner);

        ArrayAdapter adapter = ArrayAdapter.createFromResource(activity, R.array.countries_callerid, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);

        String homeCountry = CountryRegistry.getInstance().getHomeCountryName();

        String selectedCountry = "";
        for (String country : activity.getResources().getStringArray(R.array.countries_callerid)) {
            if (homeCountry != null && country.contains(homeCountry)) {
                selectedCountry = country;
                break;
            }
            selectedCountry=country;
        }

        int position = adapter.getPosition(selectedCountry);
        if (position < 0 || position > 2)
            position = 1;

        spinner.setSelection(position);
    }

    /**
     * Set by SearchFragmentMembersInjector when onCreate asks the app component to inject this
     * fragment; afterTextChanged checks it for null before starting the name lookup.
     */
    NameLookup searchPresenter;

    private String prefix;
    /**
     * lastNumber holds the prefixed number of the last lookup that had details and an operator, or
     * is empty; lastResult holds that result, or null.
     */
    ResolvedNumber lastResult = null;
    private String lastNumber = "";

    private CustomEditText numberInput;

    private TextView locationView, operatorView, typeView, prefixView,
    nameView;

    private CustomButton moreDetailsButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        AndroidApplicationApp application = (AndroidApplicationApp) getActivity().getApplication();
        application.getAppComponent().injectUi(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, null);

        numberInput = ((CustomEditText) root.findViewById(R.id.number));
        numberInput.addTextChangedListener(this);

        nameView = ((TextView) root.findViewById(R.id.name));
        locationView = ((TextView) root.findViewById(R.id.location));
        operatorView = ((TextView) root.findViewById(R.id.operator));
        typeView = ((TextView) root.findViewById(R.id.ml));
        prefixView = ((TextView) root.findViewById(R.id.number_prefix));

        moreDetailsButton = ((CustomButton) root.findViewById(R.id.more_details));
        moreDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search uses the prefix plus the raw input; only failures whose message
                // starts with ERROR_SEARCH_LIMIT_ give the user feedback, and the other callbacks
                // do nothing.
                String numberForSearch = prefix + numberInput.getText().toString();
                Calldorado.search(getActivity(), new CDOPhoneNumber(numberForSearch),new CDOSearchProcessListener() {
                    @Override
                    public void onSearchFailed(String s) {
                        if (s.startsWith("ERROR_SEARCH_LIMIT_")) {
                            DebugLog.showToast(getActivity(),"Please try after some time",false);
                        }
                    }

                    @Override
                    public void onSearchSent() {

                    }

                    @Override
                    public void onSearchSuccess() {

                    }
                });
            }
        });

        setupCountrySpinner(getActivity(), this, root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Set in afterTextChanged when the new result's formatted details differ from the previous
     * ones; the delayed runnable reads it when it runs, not when it was posted.
     */
    boolean hasResult = false;
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (getActivity() == null || numberInput == null)
            return;

        String number = numberInput.getText().toString();

        // A number is resolved only when it is non-empty, does not begin with lastNumber and has
        // at least 10 characters; e.g. typing "98765" clears every result field, including the
        // name, and hides the button.
        boolean changed = !number.isEmpty();
        if (lastNumber.length() != 0 && number.length() >= lastNumber.length() && number.substring(0, lastNumber.length()). equals(lastNumber))
            changed = false;

        boolean complete = number.length() >= 10;
        if (!(changed && complete)) {
            moreDetailsButton.setVisibility(View.GONE);
            CallUtils.setOptionalText(locationView, "", "");
            CallUtils.setOptionalText(operatorView, "", "");
            CallUtils.setOptionalText(typeView, "", "");
            CallUtils.setOptionalText(nameView, "", "");
            return;
        }

        hasResult = false;

        number = prefix + numberInput.getText().toString();

        if (number.isEmpty()) {
            moreDetailsButton.setVisibility(View.VISIBLE);
            return;
        }

        ResolvedNumber resolved = PhoneResolver.getInstance().resolve(number, true);
        String resolvedDetails = CallUtils.formatNumberInfo(resolved);

        // Only a result with details and an operator is remembered; comparing its details with
        // those of the previous result tells whether it is new, and a first result is compared
        // with the details of a null lastResult.
        if (!resolvedDetails.equals("") && !resolved.operator.equals("")) {
            lastNumber = number;
            String newResolvedDetails = CallUtils.formatNumberInfo(lastResult);
            hasResult = !resolvedDetails.equals(newResolvedDetails);
            lastResult = resolved;
        } else {
            lastNumber = "";
            lastResult = null;
        }

        // The result views are filled even when the result was not remembered; the return value of
        // setOptionalText decides whether each icon is looked up.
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
        // The name view depends on a remote config flag; when it is on, the view shows a
        // placeholder and ShowNameAction runs on a new thread with a copy of the number, because
        // the lambda needs an effectively final variable.
        if (!RemoteConfigSettings.isFeatureEnabled("enableNameSearch"))
            nameView.setVisibility(View.GONE);
        else if (searchPresenter != null) {
            nameView.setVisibility(View.VISIBLE);
            CallUtils.setOptionalText(nameView, "Fetching...", "Name : ");
            String finalNumber = number;
            new Thread(() -> new ShowNameAction(searchPresenter, finalNumber, nameView).invoke(null)).start();
        }

        (new Handler()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only a new result leads to an interstitial check, 100 ms after the lookup.
                if (hasResult) {
                    InterstitialManager.INSTANCE.showIfReady(getActivity());
                }

            }
        }, 100);

        // The button is shown after each lookup and hidden by any text change that skips one.
        moreDetailsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (getActivity() == null || numberInput == null)
            return;

        String country = (String) adapterView.getItemAtPosition(i);

        // The prefix is "+" followed by the country's dial code; clearing the input then runs
        // afterTextChanged with empty text, which also hides the button and clears the name view.
        prefix = "+" + CountryRegistry.getInstance().dialCodeOf(country);

        prefixView.setText(prefix);

        numberInput.setText("");

        CallUtils.setOptionalText(locationView, "", "");
        CallUtils.setOptionalText(operatorView, "", "");
        CallUtils.setOptionalText(typeView, "", "");


        // Position 5 in the country list allows 14 characters of input, and every other position
        // allows 10.
        int length =  i == 5? 14: 10;
        numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}

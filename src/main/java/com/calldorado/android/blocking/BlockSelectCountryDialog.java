/*
 * Shows a full-width dialog with a header, a search bar and a list of countries, and reports the
 * tapped country to the CountrySelectionListener given at construction. onCreate builds the whole
 * layout in code. It sorts the country list and hands it to CountryAdapter, whose rows show the
 * name with its dial code and, from API 23, a flag. Typing in the search box toggles the clear
 * button and runs the adapter's filter, which matches names or dial codes by prefix. A tap travels
 * from the row's click listener through a CountryPickerListener to the dialog's listener. In this
 * code only the header's back action dismisses the dialog.
 */
package com.calldorado.android.blocking;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import localization.LocalizedStrings;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.HeaderView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BlockSelectCountryDialog extends Dialog {
    private LinearLayout searchBar;
    private RecyclerView countryList;
    Context context;
    SvgFontView clearButton;
    EditText searchInput;
    /**
     * Raw list from AnalyticsTracker.getCountries(). It is sorted in place in onCreate before the
     * adapter receives it.
     */
    private List allCountries;
    /**
     * Created near the end of onCreate. The search watcher attached earlier reads it only once the
     * text changes.
     */
    CountryAdapter countryAdapter;
    CountrySelectionListener listener;


    /**
     * Loads the country list now but builds no views until onCreate.
     */
    protected BlockSelectCountryDialog(Context context, CountrySelectionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        allCountries = AnalyticsTracker.getCountries();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs at the end of this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger.debug("BlockSelectCountryDialog","setupLayout");

        LinearLayout cda_cba = new LinearLayout(context);
        cda_cba.setOrientation(LinearLayout.VERTICAL);
        cda_cba.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cda_cba.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getBackgroundColor());

        ImageView imageView = new ImageView(context);
        HeaderView headerView = new HeaderView(context, imageView, LocalizedStrings.forContext(context).selectCountryTitle, new HeaderView.BackButtonAction() {
            @Override
            public void onBackButton() {
                dismiss();
            }
        });

        // setStatusBarColor exists from API 21. Clearing translucency and enabling system bar
        // backgrounds lets the color take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(CalldoradoApplication.getInstance(context).getColorScheme().getStatusBarColor(false));

        }

        headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AnalyticsTracker.dpToPx(56, context)));
        cda_cba.addView(headerView);

        // SEARCHBAR /////////////////////////////////////////////////////////////////////////////
        searchBar = new LinearLayout(context);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The horizontal margin from XMLAttributes, in dp, becomes the search bar's side padding.
        int margin = AnalyticsTracker.dpToPx(XMLAttributes.fromContext(context).horizontalMargin, context);
        searchBar.setPadding(margin, 0, margin, 0);
        searchBar.setLayoutParams(param);
        searchBar.setGravity(Gravity.CENTER_HORIZONTAL);
        CalldoradoApplication.getInstance(context).getThemeColor();
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{CalldoradoApplication.getInstance(getContext()).getColorScheme().getGradientStartColor(false), CalldoradoApplication.getInstance(getContext()).getColorScheme().getGradientEndColor(false)});
        searchBar.setBackgroundDrawable(gd);


        FrameLayout frameLayout = new FrameLayout(context);
        // Weight 1 lets the input frame fill the bar beside the magnifier icon.
        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int padding = AnalyticsTracker.dpToPx(0, context);
        int topPadding = AnalyticsTracker.dpToPx(2, context);
        int clearPadding = AnalyticsTracker.dpToPx(16, context);
        // The frame gets 2dp top padding, 16dp right and bottom padding, and none on the left.
        frameLayout.setPadding(padding, topPadding, clearPadding, clearPadding);
        frameLayout.setLayoutParams(param4);

        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        searchInput = new EditText(context);
        searchInput.setHint(LocalizedStrings.forContext(context).searchHint);
        searchInput.setHintTextColor(Color.LTGRAY);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.clearFocus();
        searchInput.setTextColor(Color.BLACK);
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole text, not the changed span. Empty text hides the clear button
                // but keeps its space (INVISIBLE). Any other text shows it.
                if (TextUtils.isEmpty(searchInput.getText())) {


                    clearButton.setVisibility(View.INVISIBLE);

                } else {

                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on each edit with the full text, and its results arrive later
                // through publishResults.
                countryAdapter.getFilter().filter(s);
            }
        });

        frameLayout.addView(searchInput, frameParam);

        FrameLayout.LayoutParams clearButonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        clearButton = new SvgFontView(context, "\uE927");
        clearButton.setSize(20);
        clearButonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        clearButonParams.setMargins(0, 0, AnalyticsTracker.dpToPx(5, context), 0);
        clearButton.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
        // Starts GONE. From the first edit on, the text watcher switches it between VISIBLE and
        // INVISIBLE.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and refilters with
                // an empty query that matches every country.
                searchInput.setText("");
            }
        });

        frameLayout.addView(clearButton, clearButonParams);
        searchBar.addView(frameLayout);

        // A zero-size focusable view takes focus, so the search input does not hold it when the
        // dialog opens.
        LinearLayout stealFocus = new LinearLayout(context);
        stealFocus.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        stealFocus.setFocusable(true);
        stealFocus.setFocusableInTouchMode(true);
        searchBar.addView(stealFocus);
        stealFocus.requestFocus();

        LinearLayout.LayoutParams magnifyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        magnifyParams.gravity = Gravity.CENTER_VERTICAL;
        // A 7dp bottom margin lifts the magnifier against the input's bottom padding.
        magnifyParams.setMargins(0, 0, 0, AnalyticsTracker.dpToPx(7, context));
        SvgFontView magnifyView = new SvgFontView(context, "\uE92E");
        magnifyView.setColor(CalldoradoApplication.getInstance(context).getColorScheme().getIconColor(false));

        searchBar.addView(magnifyView, magnifyParams);

        if (searchBar != null) {
            cda_cba.addView(searchBar);
        }
        ///////////////////////////////////////////////////////////////////////////////////////////

        RelativeLayout listLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams param21 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        countryList = new RecyclerView(context);
        RecyclerView.LayoutParams s = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        countryList.setLayoutParams(s);
        countryList.setLayoutManager(new LinearLayoutManager(context));
        // Sorts by Country's natural order. The adapter keeps this same list as its unfiltered
        // source.
        Collections.sort(allCountries);
        Logger.debug("BlockSelectCountryDialog","allCountries.size() = " + allCountries.size());
        // Forwards a row selection to the dialog's own listener without dismissing the dialog.
        countryAdapter = new CountryAdapter(context, allCountries, new CountryPickerListener() {
            @Override
            public void onCountrySelected(Country country) {
                listener.onCountrySelected(country);
            }
        });
        countryList.setAdapter(countryAdapter);
        listLayout.addView(countryList, param21);

        cda_cba.addView(listLayout);

        setContentView(cda_cba);

        // If getWindow() returns null, the call throws and the exception is printed instead of
        // ending onCreate.
        try {
            BlockSelectCountryDialog.this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //Controlling width and height.
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    // White rectangle with a thin grey border
    private static GradientDrawable createBorderDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(AnalyticsTracker.dpToPx(1, context), Color.parseColor("#BFBFBF"));
        drawable.setColor(Color.parseColor("#FFFFFF"));
        return drawable;
    }

    /**
     * Receives the country the user taps, as forwarded from CountryAdapter.
     */
    public interface CountrySelectionListener {
        public void onCountrySelected(Country country);

    }

    /**
     * Adapter over the sorted countries. filteredCountries is what the rows show, and countries is
     * the filter's source.
     */
    class CountryAdapter extends RecyclerView.Adapter implements Filterable {
        private List<Country> countries;
        /**
         * Starts as the same list as countries and is swapped for each filter result.
         */
        private List<Country> filteredCountries = null;
        CountryPickerListener listener;
        private Context context = null;
        private Filter filter = null;


        protected CountryAdapter(Context context, List<Country> countries, CountryPickerListener listener) {
            Logger.debug("CountryAdapter", "CountryAdapter()");
            this.context = context;
            this.countries = countries;
            this.filteredCountries = countries;
            this.listener = listener;
        }


        @Override
        public int getItemCount() {
            // Counts the filtered list, so a search with no matches shows no rows.
            return filteredCountries.size();

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final CountryHolder countryHolder = (CountryHolder) viewHolder;
            final Country country = filteredCountries.get(i);
            Logger.debug("CountryAdapter", "onBindViewHolder()");

            // Appends the dial code, as in "Sweden (+46)", only when one exists. Otherwise the
            // plain name is shown.
            if (country.dialCode != null && !country.dialCode.equals("")) {
                String name = country.name + " (+" + country.dialCode + ")";
                countryHolder.nameView.setText(name);
            } else {
                countryHolder.nameView.setText(country.name);
            }

            // Flags are set only from API 23, matching the check in createLayout that adds
            // flagView to the row on those versions alone.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    // Each uppercase ISO letter is moved from 'A' (65) onto the Unicode regional
                    // indicator letters starting at 0x1F1E6, and a pair of them renders as a flag.
                    // For example, "SE" gives 0x1F1E6+18 and 0x1F1E6+4.
                    int codeLength = 65;
                    String iso = country.isoCode.toUpperCase(Locale.ENGLISH);
                    int firstChar = Character.codePointAt(iso, 0) - codeLength + 0x1F1E6;
                    int secondChar = Character.codePointAt(iso, 1) - codeLength + 0x1F1E6;
                    String emoji = new String(Character.toChars(firstChar)) + new String(Character.toChars(secondChar));

                    // The dp-converted value is passed to setTextSize, which reads a plain float
                    // as sp.
                    countryHolder.flagView.setTextSize(AnalyticsTracker.dpToPx(14, context));
                    countryHolder.flagView.setText(emoji);

                } catch (Exception e) {
                    Logger.debug("CountryAdapter", "Failed to show emoji flag for country: " + country.name);

                }
            }
            // Set on every bind, so the listener always refers to the country now shown in this
            // row.
            countryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("CountryAdapter", "User selected country - name = " + country.name);
                    listener.onCountrySelected(country);
                }
            });
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Logger.debug("CountryAdapter", "onCreateViewHolder()");
            // Every row starts as a bare FrameLayout, and CountryHolder fills it.
            View view = new FrameLayout(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return new CountryHolder(view);
        }

        @Override
        public Filter getFilter() {
            // One Filter per adapter, created on the first call and reused afterwards.
            if (filter != null) {
                return filter;
            }
            filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // Replaces the shown list with the result and leaves the source list
                    // untouched.
                    filteredCountries = (ArrayList<Country>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    Logger.debug("CountryAdapter", "performFiltering()    constraint = " + constraint);

                    // Same leading '+'/'0' strip as the contacts search: "+46" becomes "46", and
                    // "00" becomes "", which matches every country.
                    boolean allMatchingWasStripped = true;
                    if (constraint != null && constraint.length() != 0) {
                        clearButton.setVisibility(View.VISIBLE);
                        do {

                            if (constraint.charAt(0) == '+' || constraint.charAt(0) == '0') {
                                if (constraint.length() > 1) {
                                    constraint = constraint.subSequence(1, constraint.length());
                                } else {
                                    constraint = "";
                                    allMatchingWasStripped = false;
                                }
                            } else {
                                allMatchingWasStripped = false;
                            }

                        } while (allMatchingWasStripped == true);

                    }

                    FilterResults results = new Filter.FilterResults();
                    int count = countries.size();
                    ArrayList<Country> filtersArrayList = new ArrayList<Country>(count);
                    if (constraint != null) {
                        for (Country country : countries) {
                            // Names match as a case-insensitive prefix. Dial codes are compared as
                            // stored against the stripped query, so "4" matches dial codes "46"
                            // and "47".
                            if (country.name.toLowerCase(Locale.ENGLISH).startsWith(constraint.toString().toLowerCase(Locale.ENGLISH)) || country.dialCode.startsWith(constraint.toString().toLowerCase(Locale.ENGLISH))) {
                                filtersArrayList.add(country);
                            }
                        }
                        results.values = filtersArrayList;
                        results.count = filtersArrayList.size();
                    }
                    return results;
                }
            };
            return (filter);
        }

        /**
         * Holds the name and flag views of one row.
         */
        public class CountryHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView flagView;

            public CountryHolder(View itemView) {
                super(itemView);
                createLayout();
                ((FrameLayout) itemView).setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getListBackgroundColor());

                FrameLayout curora = (FrameLayout) itemView;
                curora.setClickable(true);
                curora.setFocusable(true);
                // createLayout assigns nameView and flagView each time it runs, so the fields
                // point at the views of this layout, the one actually attached.
                curora.addView(createLayout());
            }

            /**
             * Builds a vertical block: a padded horizontal row with the flag (API 23 and above)
             * and the name, followed by a divider.
             */
            private LinearLayout createLayout() {
                LinearLayout setTo = new LinearLayout(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setTo.setOrientation(LinearLayout.VERTICAL);
                setTo.setLayoutParams(param);

                LinearLayout inner = new LinearLayout(context);
                inner.setOrientation(LinearLayout.HORIZONTAL);

                inner.setPadding(
                        AnalyticsTracker.dpToPx(XMLAttributes.fromContext(context).listPadding, context),
                        AnalyticsTracker.dpToPx(XMLAttributes.fromContext(context).listPadding, context),
                        AnalyticsTracker.dpToPx(XMLAttributes.fromContext(context).listPadding, context),
                        AnalyticsTracker.dpToPx(XMLAttributes.fromContext(context).listPadding, context));

                LinearLayout.LayoutParams realParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                realParam.gravity = Gravity.CENTER_VERTICAL;
                inner.setLayoutParams(realParam);

                flagView = new TextView(context);
                flagView.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT >= 23) {
                    inner.addView(flagView, param4);
                }

                nameView = new TextView(context);
                // Weight 1 lets the name fill the width left after the flag.
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // With a flag beside it, the name gets 10dp on both sides. Without a flag, it gets
                // padding only on the right.
                if (Build.VERSION.SDK_INT >= 23) {
                    nameView.setPadding(
                            AnalyticsTracker.dpToPx(10, context),
                            0,
                            AnalyticsTracker.dpToPx(10, context),
                            0);
                } else {
                    nameView.setPadding(
                            0,
                            0,
                            AnalyticsTracker.dpToPx(10, context),
                            0);
                }

                nameView.setGravity(Gravity.CENTER_VERTICAL);
                nameView.setTextColor(CalldoradoApplication.getInstance(context).getColorScheme().getTextColor());
                // The pixel value of 8dp is used as the text size, capped at 20. For example, a
                // result of 24 becomes 20, while 16 stays 16.
                int fontSize = AnalyticsTracker.dpToPx(8, context);
                if (fontSize >= 20) {
                    fontSize = 20;
                }
                nameView.setTextSize(fontSize);


                nameView.setSingleLine(true);


                inner.addView(nameView, param2);
                setTo.addView(inner);

                View View2 = new TextView(context);
                View2.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorScheme().getDividerColor());
                // 1dp divider, rounded up; 0 without a context
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context != null
                                ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F,
                                context.getResources().getDisplayMetrics()))
                                : 0);

                View2.setLayoutParams(params);
                setTo.addView(View2);


                return setTo;
            }

        }


    }


    public interface CountryPickerListener {

        public void onCountrySelected(Country country);
    }


}

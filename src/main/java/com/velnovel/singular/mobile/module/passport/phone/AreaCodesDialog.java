/*
 * Shows a searchable list of country names with area codes and reports the chosen country to the
 * host activity as an index into the full list. Typing in the search field filters the names by
 * prefix into two temporary arrays that replace the adapter's data, and clearing the field copies
 * the full lists back. onItemClicked maps a position in whatever the adapter shows back to the
 * full list before calling AreaCodesDialogListener.
 */
package com.velnovel.singular.mobile.module.passport.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.module.passport.CountriesAdapter;

import java.util.ArrayList;

public class AreaCodesDialog extends Dialog
        implements
        AreaCodesAdapter.AreaCodesAdapterListener, CountriesAdapter.CountriesAdapterListener, DialogInterface.OnDismissListener {

    public interface AreaCodesDialogListener {
        void onAreaCodeClicked(int position);
    }

    private EditText editText;
    private AreaCodesAdapter areaCodesAdapter;
    private ArrayList<String> mCountriesDisplayNameList;
    private ArrayList<String> mCountriesCodesList;
    /**
     * Filtered names and codes kept at matching indexes. They start empty, and until the search
     * text first changes, the adapter shows the full lists directly.
     */
    private ArrayList<String> tempCountriesArray = new ArrayList<>();
    private ArrayList<String> tempCodesArray = new ArrayList<>();
    private AreaCodesDialogListener listener;
    public Activity activity;

    public AreaCodesDialog(Activity activity, ArrayList<String> mCountriesDisplayNameList, ArrayList<String> mCountriesCodesList) {
        super(activity);
        // The activity must implement AreaCodesDialogListener, otherwise this cast throws
        // ClassCastException.
        this.listener = (AreaCodesDialogListener) activity;
        this.activity = activity;
        this.mCountriesDisplayNameList = mCountriesDisplayNameList;
        this.mCountriesCodesList = mCountriesCodesList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_dialog);
        setTitle("Choose Country area code");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.codes_list);

        editText = (EditText) findViewById(R.id.area_code_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field restores all entries instead of running the prefix search.
                if (s.toString().equals(""))
                    initList();
                else
                    searchItem(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        areaCodesAdapter = new AreaCodesAdapter(this, mCountriesDisplayNameList, mCountriesCodesList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(areaCodesAdapter);

    }

    private void initList() {
        tempCountriesArray.clear();
        tempCodesArray.clear();
        tempCountriesArray.addAll(mCountriesDisplayNameList);
        tempCodesArray.addAll(mCountriesCodesList);
        areaCodesAdapter.refreshList(tempCountriesArray, tempCodesArray);
    }


    private void searchItem(String textToSearch) {
        tempCodesArray.clear();
        tempCountriesArray.clear();
        for (String item : mCountriesDisplayNameList) {
            // The prefix test is done two ways: the lowercased name against the raw text, and both
            // sides uppercased. For example, "ger" matches "Germany" through the first test.
            if (item.toLowerCase().startsWith(textToSearch) || item.toUpperCase().startsWith(textToSearch.toUpperCase())) {
                // indexOf returns the first equal name, so a name listed twice takes the code of
                // its first occurrence for both matches.
                int index = mCountriesDisplayNameList.indexOf(item);
                tempCountriesArray.add(item);
                tempCodesArray.add(mCountriesCodesList.get(index));
            }
        }
        areaCodesAdapter.refreshList(tempCountriesArray, tempCodesArray);
    }

    @Override
    public void onItemClicked(int position) {

        // When the temporary arrays are shorter than the position, as before any search, the
        // adapter shows the full lists and the position is already a full-list index. Otherwise
        // the filtered name is looked up in the full list; for example, position 0 after filtering
        // down to "Germany" becomes Germany's index there.
        if (tempCodesArray.size() <= position)
            listener.onAreaCodeClicked(position);
        else {
            int index = mCountriesDisplayNameList.indexOf(tempCountriesArray.get(position));
            listener.onAreaCodeClicked(index);
        }
    }

    @Override
    public void countryInvalid() {
        // Tints the search text red when told a country is invalid; countryValid restores the
        // secondary text colour.
        editText.setTextColor(activity.getResources().getColor(R.color.error_red));
    }

    @Override
    public void countryValid() {
        editText.setTextColor(activity.getResources().getColor(R.color.text_color_secondary_white));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Refills the temporary arrays and the adapter with the full lists.
        initList();
    }

}

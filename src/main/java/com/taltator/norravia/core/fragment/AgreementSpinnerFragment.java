/*
 * Shows several agreements on one page, with a spinner to choose between them. It builds on the
 * single-agreement page: after the base setup it reads an array of agreement types and keeps only
 * those that AgreementListUnorderedFragment.getItemText can name. It fills the spinner with those
 * names. Choosing an entry loads that type's text through the inherited showAgreement.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.taltator.norravia.core.model.AgreementReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Several agreements for games in portrait: a chooser of the "agreement_type" array's known types
 * above the chosen one's text. "IS_BACK" shows the back arrow.
 */
public class AgreementSpinnerFragment extends AgreementViewFragment {

    @Override
    protected void initView(View view) {
        // The base setup runs first and sets the back arrow from BACK_ENABLE; when arguments
        // exist, the next step replaces that with IS_BACK.
        super.initView(view);
        if (bundleArguments != null) {
            ivBack.setVisibility(bundleArguments.getBoolean(AgreementReq.IS_BACK, false) ? View.VISIBLE : View.INVISIBLE);
        }
        String[] types = bundleArguments != null ? bundleArguments.getStringArray(AgreementReq.AGREEMENT_TYPE) : null;
        final List<String> known = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The loop condition also covers a missing array, so null types simply yields no entries.
        for (int i = 0; types != null && i < types.length; i++) {
            String name = AgreementListUnorderedFragment.getItemText(getResources(), types[i]);
            // Types without a name are dropped. For example, types {"user_agreement", "x"}, where
            // only the first has a name, leaves one entry in each list.
            if (name != null) {
                known.add(types[i]);
                names.add(name);
            }
        }
        // With no known type, the spinner gets no adapter or listener.
        if (known.isEmpty()) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAgreement.setAdapter(adapter);
        spAgreement.setVisibility(View.VISIBLE);
        spAgreement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // known and names are filled together, so a spinner position picks the matching
                // type. The spinner also reports its first selection once laid out, which loads
                // the first type without a tap.
                showAgreement(known.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}

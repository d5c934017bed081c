/*
 * Builds a page listing every login method, one big button each. After the inherited setup and the
 * title bar, it inflates one ImgButton per entry of the store config's LOGIN.SORT into a
 * LinearLayout. setIconAndClick then sets each button's icon, name and tap handler, and it hides
 * any button whose method it does not know.
 */
package com.taltator.norravia.core.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.views.ImgButton;

import java.util.ArrayList;

/**
 * Every login method of the store config's LOGIN.SORT list, one big button each, opened by the
 * "more" button of the email and guest login pages.
 */
public class LoginMoreFragment extends LoginWithOtherFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_more;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.login_other_title);

        LinearLayout llLoginMore = view.findViewById(R.id.ll_login_more);
        // When the store config has no LOGIN section, the list is null and no buttons are added.
        ArrayList<String> sort = SdkConfig.getStoreConfig().LOGIN != null ? SdkConfig.getStoreConfig().LOGIN.SORT : null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; sort != null && i < sort.size(); i++) {
            // The button is inflated without attaching, so it takes the list's layout params, and
            // is then added explicitly.
            ImgButton button = (ImgButton) inflater.inflate(R.layout.item_login_more, llLoginMore, false);
            llLoginMore.addView(button);
            // Passing a null ImageView makes setIconAndClick dress the big button.
            setIconAndClick(button, null, getListItem(sort, i));
        }
    }
}

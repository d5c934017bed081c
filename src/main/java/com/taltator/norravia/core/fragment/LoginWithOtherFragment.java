package com.taltator.norravia.core.fragment;

import android.view.View;
import android.widget.ImageView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.views.ImgButton;

import java.util.ArrayList;

/**
 * Base of the login pages that offer the other login methods of the store config's LOGIN.SORT
 * list: each slot gets the icon (and, for a big button, the name) of its method, and a tap starts
 * that login. A slot with no known method is hidden.
 */
public abstract class LoginWithOtherFragment extends LoginFragment {

    /**
     * The entry at index, or null past the end of the list.
     */
    protected String getListItem(ArrayList<String> list, int index) {
        // Null for a null list or a negative or too large index. setIconAndClick hides the slot
        // for null.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Dresses the big button or, when it is null, the small icon for the login method name. The
     * names are those of LOGIN.SORT: device, taltator, facebook, twitter, google, amazon,
     * transcode.
     */
    protected void setIconAndClick(ImgButton imgButton, ImageView imageView, final String name) {
        // When both are given, the big button wins and the icon is left untouched.
        View slot = imgButton != null ? imgButton : imageView;
        // With neither a big button nor a small icon, there is nothing to dress.
        if (slot == null) {
            return;
        }
        int icon;
        int text;
        // Comparing from the literal lets a null name fall through to the hidden slot.
        if ("device".equals(name)) {
            icon = R.drawable.icon_guest;
            text = R.string.login_device;
        } else if ("taltator".equals(name)) {
            icon = SdkConfig.isTwChannel() ? R.drawable.icon_taltator_tw
                    : SdkConfig.isMnChannel() ? R.drawable.icon_taltator_mn : R.drawable.icon_taltator;
            text = R.string.login_taltator;
        } else if ("facebook".equals(name)) {
            icon = R.drawable.icon_facebook;
            text = R.string.login_facebook;
        } else if ("twitter".equals(name)) {
            icon = R.drawable.icon_twitter_x;
            text = R.string.login_twitter;
        } else if ("google".equals(name)) {
            icon = R.drawable.icon_google;
            text = R.string.login_google;
        } else if ("amazon".equals(name)) {
            icon = R.drawable.icon_amazon;
            text = R.string.login_amazon;
        } else if ("transcode".equals(name)) {
            icon = R.drawable.icon_transcode;
            text = R.string.login_transcode;
        } else {
            // Unknown and null names get no listener, so loginWith only ever sees the names below.
            slot.setVisibility(View.GONE);
            return;
        }
        // Set explicitly so a slot hidden by an earlier call shows again.
        slot.setVisibility(View.VISIBLE);
        if (imgButton != null) {
            imgButton.setImage(icon);
            imgButton.setText(getString(text));
        } else {
            imageView.setImageResource(icon);
            // The small icon has no label, so the name goes to the content description.
            imageView.setContentDescription(getString(text));
        }
        // A quick double tap starts one login, not two.
        slot.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWith(name);
            }
        }));
    }

    private void loginWith(String name) {
        // A switch on a null String would throw; setIconAndClick keeps null from reaching it.
        switch (name) {
            case "device":
                guestLogin();
                break;
            case "taltator":
                taltatorLogin();
                break;
            case "facebook":
                facebookLogin();
                break;
            case "twitter":
                twitterLogin();
                break;
            case "google":
                googleEmailLogin();
                break;
            case "amazon":
                amazonLogin();
                break;
            case "transcode":
                transcodeLogin();
                break;
        }
    }
}

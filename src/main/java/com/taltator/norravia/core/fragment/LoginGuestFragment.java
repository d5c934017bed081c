/*
 * Builds the guest login screen: a channel-styled quick-login button that calls guestLogin(), plus
 * an optional block of other sign-in methods and an optional account-recovery link. initView runs
 * the parent setup first, then setTopLayout, then setLoginOther. setLoginOther reads the app and
 * store configs to choose one of four layouts. When other sign-in methods are shown, setBigOrSmall
 * picks either the two-button "big" row or the five-icon "small" row, and fills it from the
 * LOGIN.SORT list through the inherited getListItem and setIconAndClick.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.views.ImgButton;

import java.util.ArrayList;

public class LoginGuestFragment extends LoginWithOtherFragment {

    private LinearLayout llView, llLoginOther, llBig, llSmall;
    private TextView tvAccountRecovery;

    private ImgButton ibLogin1, ibLogin2;
    private ImageButton ibLoginMore;

    private ImageView ivLogin1, ivLogin2, ivLogin3, ivLogin4, ivLogin5;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_guest;
    }

    private void setTopLayout() {
        // The back arrow shows only when the arguments carry BACK_ENABLE set to true. INVISIBLE
        // rather than GONE keeps its space in the title bar, so the layout does not shift.
        boolean backEnable = false;
        if (bundleArguments != null) {
            backEnable = bundleArguments.getBoolean("BACK_ENABLE", false);
        }
        ivBack.setVisibility(backEnable ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        // The parent call must come first because setTopLayout uses ivBack, ivClose and the title
        // views set up by the parent.
        super.initView(view);
        setTopLayout();

        llView = view.findViewById(R.id.ll_view);

        ImgButton ibLogin = view.findViewById(R.id.ib_login);
        if (SdkConfig.isTwChannel()) {
            ibLogin.setBackgroundResource(R.drawable.bg_4486f7_radius_20);
        } else if (SdkConfig.isMnChannel()) {
            ibLogin.setBackgroundResource(R.drawable.bg_607aae_radius_8);
        } else {
            ibLogin.setBackgroundResource(R.drawable.bg_000000);
        }
        // Both the TW and MN channels get white text and the same quick-login icon; every other
        // channel gets the c_ffe656 colour and icon_quick.
        ibLogin.setTextColor(SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? getResources().getColor(R.color.c_ffffff) : getResources().getColor(R.color.c_ffe656));
        ibLogin.setImage(SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? R.drawable.icon_quick_tw : R.drawable.icon_quick);
        ibLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestLogin();
            }
        });

        setLoginOther(view);
    }

    private void setLoginOther(View view) {
        llLoginOther = view.findViewById(R.id.ll_login_other);

        llBig = view.findViewById(R.id.ll_other_login_big);
        llSmall = view.findViewById(R.id.ll_other_login_small);

        tvAccountRecovery = view.findViewById(R.id.tv_account_recovery);
        tvAccountRecovery.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAccountRecovery.getPaint().setAntiAlias(true);//抗锯齿

        // Other sign-in methods count as available only when the store config has a non-empty SORT
        // list and a non-empty DEFAULT entry. If any part of that chain is null, the block stays
        // hidden.
        boolean isRecovery = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL != null && SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.LOGIN_POPUP;
        boolean isOther = SdkConfig.getStoreConfig() != null && SdkConfig.getStoreConfig().LOGIN != null && SdkConfig.getStoreConfig().LOGIN.SORT != null
                && !SdkConfig.getStoreConfig().LOGIN.SORT.isEmpty() && !TextUtils.isEmpty(SdkConfig.getStoreConfig().LOGIN.DEFAULT);

        // llView height changes only when the other-login block is visible: dp145 without the
        // recovery link and dp175 with it. In the other cases the height stays as the layout
        // defines it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
        if (!isRecovery && !isOther) {
            llLoginOther.setVisibility(View.GONE);
            tvAccountRecovery.setVisibility(View.GONE);
        } else if (!isRecovery && isOther) {
            llLoginOther.setVisibility(View.VISIBLE);
            tvAccountRecovery.setVisibility(View.GONE);

            layoutParams.height = (int) getResources().getDimension(R.dimen.dp145);

            String iconSize = SdkConfig.getStoreConfig().LOGIN.ICON_SIZE;
            setBigOrSmall(view, iconSize);
        } else if (isRecovery && !isOther) {
            llLoginOther.setVisibility(View.GONE);
            tvAccountRecovery.setVisibility(View.VISIBLE);
        } else {
            llLoginOther.setVisibility(View.VISIBLE);
            tvAccountRecovery.setVisibility(View.VISIBLE);

            layoutParams.height = (int) getResources().getDimension(R.dimen.dp175);

            String iconSize = SdkConfig.getStoreConfig().LOGIN.ICON_SIZE;
            if (TextUtils.equals(iconSize, "big")) {
                LinearLayout.LayoutParams recoveryParams = (LinearLayout.LayoutParams) tvAccountRecovery.getLayoutParams();
                // setMargins takes pixels, so this is a 10 px top margin. It applies only when the
                // recovery link sits above the big-button row.
                recoveryParams.setMargins(recoveryParams.leftMargin, 10, recoveryParams.rightMargin, recoveryParams.bottomMargin);
                tvAccountRecovery.setLayoutParams(recoveryParams);
            }
            setBigOrSmall(view, iconSize);
        }
        llView.setLayoutParams(layoutParams);

        tvAccountRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginManage.loadCoreComponent().accountRecovery(mActivity, UserConfig.getCurrentUser(), false);
            }
        });
    }

    private void setBigOrSmall(View view, String iconSize) {
        // Only the exact strings "big" and "small" are handled. Any other ICON_SIZE, including
        // null, hides neither row and binds no buttons, so the related fields stay null.
        if (TextUtils.equals(iconSize, "big")) {
            ibLogin1 = view.findViewById(R.id.ib_login1);
            ibLogin2 = view.findViewById(R.id.ib_login2);
            ibLoginMore = view.findViewById(R.id.ib_login_more);
            llSmall.setVisibility(View.GONE);
            setListenerBig();
        } else if (TextUtils.equals(iconSize, "small")) {
            ivLogin1 = view.findViewById(R.id.iv_login1);
            ivLogin2 = view.findViewById(R.id.iv_login2);
            ivLogin3 = view.findViewById(R.id.iv_login3);
            ivLogin4 = view.findViewById(R.id.iv_login4);
            ivLogin5 = view.findViewById(R.id.iv_login5);
            llBig.setVisibility(View.GONE);
            setListenerSmall();
        }
    }

    private void setListenerBig() {
        ArrayList<String> list = SdkConfig.getStoreConfig().LOGIN.SORT;

        String listItem0 = getListItem(list, 0);
        String listItem1 = getListItem(list, 1);

        setIconAndClick(ibLogin1, null, listItem0);
        setIconAndClick(ibLogin2, null, listItem1);

        // The "more" button appears only when SORT has more than two entries. For example, three
        // entries give two direct buttons plus "more", which replaces this screen with
        // LoginMoreFragment.
        if (list.size() > 2) {
            ibLoginMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentOperateManager.getInstance().replaceFragment(new LoginMoreFragment());
                }
            });
        } else {
            ibLoginMore.setVisibility(View.GONE);
        }
    }

    private void setListenerSmall() {
        // Slots 1 to 5 take SORT indices 0 to 4 in order. Entries past index 4 do not get an icon
        // in this row.
        ArrayList<String> list = SdkConfig.getStoreConfig().LOGIN.SORT;

        String listItem0 = getListItem(list, 0);
        String listItem1 = getListItem(list, 1);
        String listItem2 = getListItem(list, 2);
        String listItem3 = getListItem(list, 3);
        String listItem4 = getListItem(list, 4);

        setIconAndClick(null, ivLogin1, listItem0);
        setIconAndClick(null, ivLogin2, listItem1);
        setIconAndClick(null, ivLogin3, listItem2);
        setIconAndClick(null, ivLogin4, listItem3);
        setIconAndClick(null, ivLogin5, listItem4);
    }
}

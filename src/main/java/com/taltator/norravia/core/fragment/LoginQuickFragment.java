/*
 * Lets the user pick a saved account and log in with its stored session. readAccounts fills two
 * parallel lists, uids and items, newest first. show sets the header row to one index and records
 * it in chosen. The RecyclerView lists every account, and tapping one calls show and folds the
 * list. The login button sends the chosen index's platform, uid and token to sessionLogin. So the
 * lists must be filled before show, the adapter or the button are used.
 */
package com.taltator.norravia.core.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.LoginQuickItem;
import com.taltator.norravia.core.utils.DataUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Quick login with an account saved on this device (UserConfig's quick-login list, newest first):
 * the newest is chosen, a tap on it opens the list to choose another, and the button logs in with
 * the chosen account's saved session. "Other login methods" opens the guest or email login page.
 */
public class LoginQuickFragment extends LoginFragment {

    /**
     * Holds the uids in the same order as items, so one index names one account in both lists.
     */
    private final List<String> uids = new ArrayList<>();
    private final List<LoginQuickItem> items = new ArrayList<>();
    /**
     * Index into uids and items of the account in the header; it starts at 0 and changes only in
     * show.
     */
    private int chosen;
    private ImageView ivLogo;
    private ImageView ivOpenFold;
    private TextView tvName;
    private RecyclerView rvQuick;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_quick;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);

        ivLogo = view.findViewById(R.id.iv_quick_logo);
        tvName = view.findViewById(R.id.tv_quick_name);
        ivOpenFold = view.findViewById(R.id.iv_quick_open_fold);
        rvQuick = view.findViewById(R.id.rv_quick);
        View llAccount = view.findViewById(R.id.ll_quick_account);
        View btnLogin = view.findViewById(R.id.btn_quick_login);
        // Two channels restyle the login button and the list background; other channels keep the
        // layout's look.
        if (SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) {
            btnLogin.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_4486f7_radius_20 : R.drawable.bg_607aae_radius_8);
            ((TextView) btnLogin).setTextColor(getResources().getColor(R.color.c_ffffff));
            rvQuick.setBackgroundResource(SdkConfig.isMnChannel() ? R.drawable.bg_login_quick_recyclerview_mn : R.drawable.bg_stroke_ffffff_radius_16);
        }

        // Must run before show and the adapter, since both read the lists it fills.
        readAccounts();
        // With no saved account, the account row and login button are hidden, which leaves only
        // the other-login link. The button's handler is still set, but it cannot be tapped while
        // gone.
        if (items.isEmpty()) {
            llAccount.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
        } else {
            show(0);
            rvQuick.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvQuick.setAdapter(new QuickAdapter());
        }
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the list: if it is shown, folding hides it; if it is hidden, it opens.
                fold(rvQuick.getVisibility() == View.VISIBLE);
            }
        });
        // FastDoubleClick drops a second tap within 500 ms, so a double tap sends one session
        // login.
        btnLogin.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginQuickItem item = items.get(chosen);
                sessionLogin(mActivity, item.getPlatform(), uids.get(chosen), item.getToken());
            }
        }));
        view.findViewById(R.id.tv_login_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored default decides whether the guest or the email login page replaces
                // this one.
                FragmentOperateManager.getInstance().replaceFragment(
                        UserConfig.isGuestDefaultLogin() ? new LoginGuestFragment() : new LoginEmailFragment());
            }
        });
    }

    /**
     * The saved list maps each uid to its account, oldest login first; it is shown newest first.
     */
    @SuppressWarnings("unchecked")
    private void readAccounts() {
        // A LinkedHashMap iterates in insertion order, and inserting each entry at index 0
        // reverses it. For example, saved order a, b, c becomes uids [c, b, a].
        LinkedHashMap<String, LoginQuickItem> quick = UserConfig.getCurrentUser().getLoginQuick();
        if (quick == null) {
            return;
        }
        for (Map.Entry<String, LoginQuickItem> entry : quick.entrySet()) {
            uids.add(0, entry.getKey());
            items.add(0, entry.getValue());
        }
    }

    /**
     * Updates only the header row; the list rows are drawn by the adapter.
     */
    private void show(int index) {
        chosen = index;
        ivLogo.setImageResource(icon(items.get(index).getPlatform()));
        tvName.setText(name(index));
    }

    /**
     * true hides the list and shows the open icon; false shows the list with the fold icon.
     */
    private void fold(boolean fold) {
        rvQuick.setVisibility(fold ? View.GONE : View.VISIBLE);
        ivOpenFold.setImageResource(fold ? R.drawable.icon_open : R.drawable.icon_fold);
    }

    /**
     * A guest account (platform 0) is shown by its uid, as the user center shows it.
     */
    private String name(int index) {
        String name = items.get(index).getName();
        // For example, platform 0 with uid "123" shows the guest_id string followed by "123". Any
        // account with an empty name falls back the same way.
        return items.get(index).getPlatform() == 0 || TextUtils.isEmpty(name) ? getString(R.string.guest_id) + uids.get(index) : name;
    }

    /**
     * Platform codes 6, 101 and 102 share the Apple icon, and 7 depends on the channel. Every
     * other code, including guest 0, gets the guest icon.
     */
    private static int icon(int platform) {
        switch (platform) {
            case 2:
                return R.drawable.icon_twitter_x;
            case 3:
                return R.drawable.icon_facebook;
            case 4:
                return R.drawable.icon_email;
            case 5:
                return R.drawable.icon_google;
            case 6:
            case 101:
            case 102:
                return R.drawable.icon_apple;
            case 7:
                return SdkConfig.isTwChannel() ? R.drawable.icon_taltator_tw : R.drawable.icon_taltator;
            case 8:
                return R.drawable.icon_amazon;
            case 9:
                return R.drawable.icon_steam;
            default:
                return R.drawable.icon_guest;
        }
    }

    private class QuickAdapter extends RecyclerView.Adapter<QuickAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_quick, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            holder.ivLogo.setImageResource(icon(items.get(position).getPlatform()));
            holder.tvName.setText(name(position));
            // The saved login time of each account is formatted by DataUtils for the row.
            holder.tvTime.setText(DataUtils.getLoginTime(mActivity, items.get(position).getTime(), 0));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(position);
                    fold(true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            private final ImageView ivLogo;
            private final TextView tvName;
            private final TextView tvTime;

            Holder(View itemView) {
                super(itemView);
                ivLogo = itemView.findViewById(R.id.iv_quick_item_logo);
                tvName = itemView.findViewById(R.id.tv_quick_item_name);
                tvTime = itemView.findViewById(R.id.tv_quick_item_time);
            }
        }
    }
}

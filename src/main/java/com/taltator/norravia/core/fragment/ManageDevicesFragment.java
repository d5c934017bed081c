/*
 * Lists the signed-in account's devices and lets the user remove one. initView requests the list
 * through BaseUserService while a progress view shows, and a non-empty response becomes the
 * adapter's data. A null or empty list leaves the RecyclerView without an adapter. Each row shows
 * a platform icon, the URL-decoded model name, a relative last-login time measured against when
 * the screen opened, and a marker for this device. Deleting asks for confirmation, calls
 * removeDevice, and then either drops the row or, if the removed device is this one, clears the
 * stored user and logs out.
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
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.DeviceListEntity;
import com.taltator.norravia.core.model.ManageDevicesItem;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ManageDevicesFragment extends AbsFragment {

    private RecyclerView recyclerView;

    /**
     * Captured once in initView and used as the reference point for every row's relative login
     * time, so all rows are measured against the same moment while scrolling.
     */
    private long currentTime;

    /**
     * Created in initView only if still null, then reused by the delete flow in the adapter.
     */
    private BaseUserService userService;
    /**
     * The same ArrayList object the adapter receives, so removing an item here changes what the
     * adapter shows once it is notified.
     */
    private ArrayList<ManageDevicesItem> list;

    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.manage_devices);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_manage_devices;
    }

    @Override
    protected void initView(View view) {
        setTopLayout();

        recyclerView = view.findViewById(R.id.rview);

        currentTime = System.currentTimeMillis();
        if (userService == null) {
            userService = new BaseUserService();
        }
        TipUtil.getInstance().showProgressView();
        userService.getDeviceList(new LoginCallBack<DeviceListEntity>() {
            @Override
            public void onSuccess(NetResponseMod<DeviceListEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                DeviceListEntity data = response.data;
                // Only a non-null, non-empty list builds the recycler; otherwise the progress view
                // is dismissed and nothing else happens.
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    list = data.getList();
                    initRecycler(list);
                }
            }

            @Override
            public void onFail(NetResponseMod<DeviceListEntity> mod) {
                TipUtil.getInstance().dismissProgressView();
                // A failure only reports the code and message; the list stays empty and the
                // request is not repeated.
                TipUtil.getInstance().showError(mod.code, mod.msg);
            }
        });
    }

    /**
     * Attaches a vertical LinearLayoutManager and a new adapter that wraps the given list directly
     * rather than a copy of it.
     */
    private void initRecycler(ArrayList<ManageDevicesItem> list) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        ManageDevicesAdapter deviceAdapter = new ManageDevicesAdapter(list);
        recyclerView.setAdapter(deviceAdapter);
    }

    public class ManageDevicesAdapter extends RecyclerView.Adapter<ManageDevicesAdapter.MyHolder> {

        private ArrayList<ManageDevicesItem> datas;

        public ManageDevicesAdapter(ArrayList<ManageDevicesItem> datas) {
            this.datas = datas;
        }

        @Override
        public ManageDevicesAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_devices, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(ManageDevicesAdapter.MyHolder holder, int position) {
            ManageDevicesItem manageDevicesItem = datas.get(position);
            if (manageDevicesItem == null) {
                return;
            }
            // Device types are matched exactly and case-sensitively; a type outside these five
            // sets no image, leaving the icon as the layout or a previous binding left it.
            if (TextUtils.equals(manageDevicesItem.getDeviceType(), "android")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_android);
            } else if (TextUtils.equals(manageDevicesItem.getDeviceType(), "ios")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_apple);
            } else if (TextUtils.equals(manageDevicesItem.getDeviceType(), "pc")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_pc);
            } else if (TextUtils.equals(manageDevicesItem.getDeviceType(), "web")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_web);
            } else if (TextUtils.equals(manageDevicesItem.getDeviceType(), "steam")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_steam);
            }

            try {
                // The model name arrives URL-encoded, so decoding turns "Pixel%207" or "Pixel+7"
                // into "Pixel 7".
                holder.tvLoginModel.setText(URLDecoder.decode(manageDevicesItem.getDeviceModel(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The last-login value is multiplied by 1000 to get milliseconds, so 1700 becomes
            // 1700000 before being compared with currentTime; the 1000L literal keeps the product
            // in long arithmetic.
            holder.tvLoginTime.setText(
                    DataUtils.getLoginTime(mActivity, manageDevicesItem.getLastLoginAt() * 1000L, currentTime)
            );

            // Shows the marker only on the row whose device ID equals this device's ID; the same
            // comparison picks the logout path after deletion.
            holder.tvCurrentDevice.setVisibility(TextUtils.equals(manageDevicesItem.getDeviceID(), DeviceUtils.getDeviceId()) ? View.VISIBLE : View.GONE);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            int margin_16 = DeviceUtils.dip2px(mActivity, 16);
            int margin_8 = DeviceUtils.dip2px(mActivity, 8);
            // The first row gets a 16dp top gap, middle rows 8dp above, and the last row 8dp above
            // plus 16dp below. In a three-item list, positions 0, 1 and 2 get top margins of
            // 16/8/8 and bottom margins of 0/0/16.
            if (position == 0) {
                lp.topMargin = margin_16;
                lp.bottomMargin = 0;
            } else {
                if (position == datas.size() - 1) {
                    lp.topMargin = margin_8;
                    lp.bottomMargin = margin_16;
                } else {
                    lp.topMargin = margin_8;
                    lp.bottomMargin = 0;
                }
            }
            // Setting the params again applies the changed margins, which matters because recycled
            // row views arrive with margins from an earlier position.
            holder.itemView.setLayoutParams(lp);

            holder.ivDeviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog text differs for guest users. The left button only cancels, and
                    // only the right button sends the removal request.
                    new TipDialog.Builder(getActivity())
                            .setClose(false)
                            .setText(UserConfig.getCurrentUser().isGuestUser() ?
                                    getString(R.string.manage_devices_guest_tip) : getString(R.string.manage_devices_other_tip))
                            .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                @Override
                                public void onLeftClick(TipDialog dialog) {
                                    dialog.cancel();
                                }
                            }).setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                @Override
                                public void onRightClick(TipDialog dialog) {
                                    dialog.cancel();
                                    TipUtil.getInstance().showProgressView();
                                    // The request uses the record ID and device ID of the item
                                    // captured when this row was bound, not a position looked up
                                    // later.
                                    userService.removeDevice(manageDevicesItem.getID(), manageDevicesItem.getDeviceID(), new LoginCallBack<Object>() {
                                        @Override
                                        public void onSuccess(NetResponseMod<Object> response) {
                                            TipUtil.getInstance().dismissProgressView();
                                            // Removing the current device logs this user out
                                            if (TextUtils.equals(manageDevicesItem.getDeviceID(), DeviceUtils.getDeviceId())) {
                                                // Shows error 100110 with the message the SDK looks
                                                // up for it and closes this screen. It then clears
                                                // the stored user data, and only after that calls
                                                // logOut with the same code.
                                                String errorMsg = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100110);
                                                TipUtil.getInstance().showToast(100110 + ":" + errorMsg);
                                                finish();
                                                UserConfig userData = UserConfig.getCurrentUser();
                                                // The login UID is read before the user is removed,
                                                // because removeLoginQuickItem needs it after the
                                                // current user has been cleared.
                                                String loginUid = userData.loginUid;
                                                // A local guest login also clears the guest record;
                                                // any other login clears only the current user.
                                                if (userData.isLoginLocalGuest()) {
                                                    userData.removeGuestAndCurrentUser();
                                                } else {
                                                    userData.removeCurrentUser();
                                                }
                                                userData.removeLoginQuickItem(loginUid);
                                                PluginManage.loadCoreComponent().logOut(100110);
                                            } else {
                                                // Because list and the adapter's datas are the same
                                                // object, this drops the row. notifyDataSetChanged
                                                // then rebinds every row, so the new first and last
                                                // rows get their edge margins.
                                                list.remove(manageDevicesItem);
                                                ManageDevicesAdapter.this.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFail(NetResponseMod<Object> mod) {
                                            TipUtil.getInstance().dismissProgressView();
                                            TipUtil.getInstance().showError(mod.code, mod.msg);
                                        }
                                    });
                                }
                            }).build().show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list, so the count reflects a removal as soon as the
            // list changes.
            return datas.size();
        }

        /**
         * Looks up the row's child views once when the item is inflated, so binding reuses them
         * instead of searching the view tree each time.
         */
        class MyHolder extends RecyclerView.ViewHolder {

            private ImageView ivLoginLogo;
            private TextView tvLoginModel;
            private TextView tvLoginTime;
            private ImageView ivDeviceDelete;
            private TextView tvCurrentDevice;

            public MyHolder(View itemView) {
                super(itemView);
                ivLoginLogo = itemView.findViewById(R.id.iv_login_logo);
                tvLoginModel = itemView.findViewById(R.id.tv_login_model);
                tvLoginTime = itemView.findViewById(R.id.tv_login_time);
                ivDeviceDelete = itemView.findViewById(R.id.iv_device_delete);
                tvCurrentDevice = itemView.findViewById(R.id.tv_current_device);
            }
        }
    }
}

/*
 * Shows the signed-in user's account center: a header with the login platform icon, nickname and
 * UID, an email binding row, a third-party linking row, and a two-column grid of action entries.
 * Views are bound in initView; after the activity is created, getUserDetail fetches the user
 * detail and fills the header and binding rows, and for accounts with a pass ID it rebuilds the
 * grid through getBottomList. Each grid entry carries a type string that BottomAdapter matches on
 * click to open a dialog or push a fragment through FragmentOperateManager. Switching account,
 * deleting the account and switching area clear local user state or report a result through
 * SdkCallBackManager, then finish the host activity. The detail callback writes to views bound in
 * initView, so binding has to happen before that callback runs.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.DeleteAccountEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.UserCenterBottomEntity;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.SPUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.core.views.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that handles clicks for the three fixed controls itself: switch account, email row and
 * third-party row. Grid entries get their own listeners in BottomAdapter.
 */
public class UserCenterFragment extends AbsFragment implements View.OnClickListener {

    private TextView tvNickName;
    private TextView tvUID;
    private TextView tvBindEmailText;
    private TextView tvBindEmail;
    private TextView tvBindChange;
    private TextView tvBindEmailTip;
    private TextView tvVersion;
    private ImageView ivBind;
    private RelativeLayout rlBindEmail;
    private RelativeLayout rlBindThird;
    private Button btnSwitchAccount;
    private RelativeLayout rlBottom;
    private RecyclerView rvBottom;
    /**
     * Created in onActivityCreated just before the first getUserDetail call. getUserDetail needs
     * it to be set.
     */
    private BaseUserService userService;
    /**
     * Built once by initRecycler. getUserDetail checks it for null before swapping in a rebuilt
     * list.
     */
    private BottomAdapter bottomAdapter;
    /**
     * Nickname from the last successful detail response. It prefills both nickname dialogs and
     * appears in the UID line.
     */
    private String taltatorNickname;
    /**
     * Set by bindEmail and read later, inside the first email dialog's dismiss callback, to decide
     * whether a second dialog follows.
     */
    private boolean isVerifyBind;

    /**
     * Type keys stored in each grid entity and matched by the String switch in onBindViewHolder.
     * They must stay distinct, and a new entry needs both a key here and a case there.
     */
    private static final String UPDATE_NICKNAME = "UpdateNickname";
    private static final String CONTACT_CUSTOMER = "ContactCustomer";
    private static final String MANAGE_DEVICES = "ManageDevices";
    private static final String TRANSCODE_CREATE = "TranscodeCreate";
    private static final String ACCOUNT_DELETE = "AccountDelete";
    private static final String SET_BIRTHDAY = "SetBirthday";
    private static final String SHOW_AGREEMENT = "ShowAgreement";
    private static final String SWITCH_AREA = "SwitchArea";

    public UserCenterFragment() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service must exist before getUserDetail runs, because the request goes through it.
        userService = new BaseUserService();
        getUserDetail();
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        rlBottom = view.findViewById(R.id.rl_bottom);
        rvBottom = view.findViewById(R.id.rv_bottom);
        btnSwitchAccount = view.findViewById(R.id.btn_switch_account);
        ivBind = view.findViewById(R.id.iv_bind);
        tvNickName = view.findViewById(R.id.tv_nickname);
        tvUID = view.findViewById(R.id.tv_uid);
        tvBindEmailText = view.findViewById(R.id.tv_bind_email_text);
        tvBindEmail = view.findViewById(R.id.tv_bind_email);
        tvBindChange = view.findViewById(R.id.tv_bind_change);
        tvBindEmailTip = view.findViewById(R.id.tv_bind_email_tip);
        rlBindEmail = view.findViewById(R.id.rl_bind_email);
        // Both binding rows use the same isTwChannel background choice, and onBindViewHolder makes
        // the same choice for grid cells.
        rlBindEmail.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_0f4486f7_radius_4 : R.drawable.bg_f5f5f5);
        rlBindThird = view.findViewById(R.id.rl_bind_third);
        rlBindThird.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_0f4486f7_radius_4 : R.drawable.bg_f5f5f5);

        tvVersion = view.findViewById(R.id.tv_version);
        tvVersion.setText("v4.14.0");
        btnSwitchAccount.setOnClickListener(this);
        rlBindEmail.setOnClickListener(this);
        rlBindThird.setOnClickListener(this);
        // setClipToOutline exists from API 21. It clips the grid's children to the container's
        // background outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlBottom.setClipToOutline(true);
        }
        // Test accounts never see either binding row. getUserDetail only re-shows rlBindThird when
        // the account is not a test account, and it never touches rlBindEmail.
        if (UserConfig.getCurrentUser().isTestAccount) {
            rlBindEmail.setVisibility(View.GONE);
            rlBindThird.setVisibility(View.GONE);
        }
        // The first list is built with isAppLogin false, so the edit-nickname entry only appears
        // once getUserDetail reports a pass ID and rebuilds the list.
        ArrayList<UserCenterBottomEntity> list = getBottomList(false);
        initRecycler(list);
    }

    /**
     * 设置列表数据
     *
     * @param isAppLogin 是否yostar登录
     * @return List
     */
    private ArrayList<UserCenterBottomEntity> getBottomList(boolean isAppLogin) {
        ArrayList<UserCenterBottomEntity> list = new ArrayList<>();
        AppUtils.setAppLanguage(mActivity);
        if (SdkConfig.isJpChannel()) {
            // Set when any entry of LOGIN.SORT equals "transcode". A null LOGIN or a null or empty
            // SORT leaves it false.
            boolean flag = false;
            if (SdkConfig.getStoreConfig().LOGIN != null) {
                List<String> sort = SdkConfig.getStoreConfig().LOGIN.SORT;
                if (sort != null && sort.size() > 0) {
                    for (String s : sort) {
                        if (TextUtils.equals(s, "transcode")) {//是否支持转码
                            flag = true;
                        }
                    }
                }
            }
            if (flag) {
                UserCenterBottomEntity bean = new UserCenterBottomEntity();
                bean.setType(TRANSCODE_CREATE);
                bean.setName(getString(R.string.show_transcode));
                list.add(bean);
            }
        }
        //是否开启aihelp客服
        boolean isUseAiHelp = false;
        // A non-empty getAihelpEnable string overrides getCurrentAihelp. The string is parsed with
        // Integer.parseInt, so "1" enables the entry, "0" disables it, and non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(SdkConfig.getAihelpEnable())) {
            isUseAiHelp = Integer.parseInt(SdkConfig.getAihelpEnable()) == 1;
        } else {
            isUseAiHelp = SdkConfig.getCurrentAihelp() == 1;
        }
        if (isUseAiHelp) {
            UserCenterBottomEntity bean = new UserCenterBottomEntity();
            bean.setType(CONTACT_CUSTOMER);
            bean.setName(getString(R.string.contact_customer_service));
            list.add(bean);
        }
        // Only the rebuild in getUserDetail passes true.
        if (isAppLogin) {
            UserCenterBottomEntity bean = new UserCenterBottomEntity();
            bean.setType(UPDATE_NICKNAME);
            bean.setName(getString(R.string.edit_nickname));
            list.add(bean);
        }
        // 可用地区多于一个时才能切换地区
        if (getAreaList().size() > 1) {
            UserCenterBottomEntity bean = new UserCenterBottomEntity();
            bean.setType(SWITCH_AREA);
            bean.setName(getString(R.string.switch_area));
            list.add(bean);
        }
        // Manage devices has no condition and is always present.
        UserCenterBottomEntity bean = new UserCenterBottomEntity();
        bean.setType(MANAGE_DEVICES);
        bean.setName(getString(R.string.manage_devices));
        list.add(bean);

        // Shown only when DESTROY_USER_ENABLE is exactly 1.
        if (SdkConfig.getAppConfig().DESTROY_USER_ENABLE == 1) {
            UserCenterBottomEntity bean2 = new UserCenterBottomEntity();
            bean2.setType(ACCOUNT_DELETE);
            bean2.setName(getString(R.string.account_delecte));
            list.add(bean2);
        }
        // 生日设置：日服且开启充值限制时显示
        if (SdkConfig.isJpChannel()) {
            // A null RECHARGE_LIMIT hides the birthday entry, as does Enable false.
            if (SdkConfig.getAppConfig().RECHARGE_LIMIT != null) {
                boolean enable = SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable;
                if (enable) {
                    UserCenterBottomEntity bean1 = new UserCenterBottomEntity();
                    bean1.setType(SET_BIRTHDAY);
                    bean1.setName(getString(R.string.taltator_show_set_birthday));
                    list.add(bean1);
                }
            }

        }
        UserCenterBottomEntity bean1 = new UserCenterBottomEntity();
        bean1.setType(SHOW_AGREEMENT);
        bean1.setName(getString(R.string.show_agreement));
        list.add(bean1);
        //条目数为奇数时在末尾添加一个空对象，在条目中判断null
        if (list.size() > 0) {
            // With the 8 possible entries no padding is needed. With 5 entries, for example, a
            // null makes 6, so the two-column grid fills 3 whole rows.
            if (list.size() % 2 == 1) {
                list.add(null);
            }
        }
        AppUtils.setCPLanguage(mActivity);
        return list;
    }

    /**
     * 获取地区列表
     *
     * @return List
     */
    private ArrayList<String> getAreaList() {
        AssetConfigEntity.RegionsBean regions = SdkConfig.getAssetConfig().getRegions();
        ArrayList<String> areaList = new ArrayList<>();
        if (regions.getEn() != null && !TextUtils.isEmpty(regions.getEn().getSdk_Pid()) && !TextUtils.isEmpty(regions.getEn().getSdk_Url())) {
            areaList.add("En");
        }
        if (regions.getKr() != null && !TextUtils.isEmpty(regions.getKr().getSdk_Pid()) && !TextUtils.isEmpty(regions.getKr().getSdk_Url())) {
            areaList.add("Kr");
        }
        if (regions.getJp() != null && !TextUtils.isEmpty(regions.getJp().getSdk_Pid()) && !TextUtils.isEmpty(regions.getJp().getSdk_Url())) {
            areaList.add("Jp");
        }
        if (regions.getTw() != null && !TextUtils.isEmpty(regions.getTw().getSdk_Pid()) && !TextUtils.isEmpty(regions.getTw().getSdk_Url())) {
            areaList.add("Tw");
        }
        if (regions.getMn() != null && !TextUtils.isEmpty(regions.getMn().getSdk_Pid()) && !TextUtils.isEmpty(regions.getMn().getSdk_Url())) {
            areaList.add("Mn");
        }
        return areaList;
    }

    /**
     * Called once from initView. Later list changes go through setDatas and notifyDataSetChanged
     * rather than a new adapter, and a second call would add a second spacing decoration on top of
     * the first.
     */
    private void initRecycler(ArrayList<UserCenterBottomEntity> list) {
        // Two spans, matching the padding in getBottomList that keeps the entry count even.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, 5, false);
        rvBottom.setLayoutManager(layoutManager);
        rvBottom.addItemDecoration(itemDecoration);
        rvBottom.setItemAnimator(new DefaultItemAnimator());
        bottomAdapter = new BottomAdapter(list);
        rvBottom.setAdapter(bottomAdapter);
    }

    /**
     * Configures header views inherited from AbsFragment: close shown, back hidden but still
     * taking space (INVISIBLE), image title removed, text title shown.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.user_center);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_switch_account) {
            // Switching account needs confirmation. Cancel only closes the dialog, and confirm
            // runs the logout sequence below.
            new TipDialog.Builder(getActivity())
                    .setClose(false)
                    .setText(getString(R.string.switch_account_tip))
                    .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                        @Override
                        public void onLeftClick(TipDialog dialog) {
                            dialog.cancel();
                        }
                    })
                    .setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                        @Override
                        public void onRightClick(TipDialog dialog) {
                            dialog.cancel();
                            // The switch event is sent first. The stored taltatorPass_ID is removed
                            // only when an analytics component was loaded.
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponent != null) {
                                analyticsComponent.ysdk_user_switch_account();
                                //清除保存的yostarPass_ID
                                SPUtils.getInstance().remove("taltatorPass_ID");
                            }
                            // The local user and role are removed before the core component's
                            // logOut runs and the activity is finished.
                            UserConfig.getCurrentUser().removeCurrentUser();
                            UserConfig.getCurrentUser().removeRole();
                            PluginManage.loadCoreComponent().logOut(0);
                            getActivity().finish();
                        }
                    })
                    .build()
                    .show();
        } else if (v.getId() == R.id.rl_bind_email) {
            bindEmail();
        } else if (v.getId() == R.id.rl_bind_third) {
            // Uses replaceFragment, while grid entries use addFragment.
            LinkThirdFragment fragment = new LinkThirdFragment();
            FragmentOperateManager.getInstance().replaceFragment(fragment);
        }
    }

    private void bindEmail() {
        // A non-empty taltator_username means an email is already bound. The flow then becomes
        // verify-then-update: this first dialog verifies, and on dismiss a second dialog with
        // verifyBind false takes the new address. The user detail is refreshed only after the last
        // dialog closes.
        isVerifyBind = !TextUtils.isEmpty(UserConfig.getCurrentUser().taltator_username);
        // The title and the email switch follow isVerifyBind: update_email with switching when an
        // address is bound, bind_email without it otherwise.
        EmailDialog dialog = new EmailDialog.Builder(getActivity())
                .setTitle(getString(isVerifyBind ? R.string.update_email : R.string.bind_email))
                .setVerifyBind(isVerifyBind)
                .setEmailSwitch(isVerifyBind)
                .setFragmentDismiss(new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        // Reads the field at dismiss time, not a value captured when the dialog
                        // was built.
                        if (isVerifyBind) {
                            // The second dialog always uses update_email with verifyBind and
                            // emailSwitch false, and it refreshes the user detail when it closes.
                            EmailDialog dialog1 = new EmailDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.update_email))
                                    .setVerifyBind(false)
                                    .setEmailSwitch(false)
                                    .setFragmentDismiss(new OnFragmentDismissCallBack() {
                                        @Override
                                        public void onDismiss() {
                                            getUserDetail();
                                        }
                                    })
                                    .build();
                            dialog1.show();
                        } else {
                            getUserDetail();
                        }
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Shows the progress view, then requests the detail with the stored platform, uid and token.
     * Both callbacks dismiss the progress view. It is called again after the nickname dialogs and
     * the email dialogs close, so every call redraws the header, rebuilds the list and resets the
     * binding rows.
     */
    public void getUserDetail() {
        TipUtil.getInstance().showProgressView();
        final UserConfig userConfig = UserConfig.getCurrentUser();
        userService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> result) {
                // Reads the current user again instead of reusing userConfig, so the icon and
                // labels reflect the user state at response time.
                UserConfig currentUser = UserConfig.getCurrentUser();
                // Maps the numeric login platform to its icon. Codes 101, 102 and 6 share one
                // drawable, codes 4 and 7 pick a drawable by channel, and any unlisted code falls
                // to icon_guest.
                switch (currentUser.loginPlatform) {
                    case 101:
                    case 102:
                        ivBind.setImageResource(R.drawable.icon_apple);
                        break;
                    case 2:
                        ivBind.setImageResource(R.drawable.icon_twitter_x);
                        break;
                    case 3:
                        ivBind.setImageResource(R.drawable.icon_facebook);
                        break;
                    case 4:
                        if (SdkConfig.isTwChannel()) {
                            ivBind.setImageResource(R.drawable.icon_email_tw);
                        } else if (SdkConfig.isMnChannel()) {
                            ivBind.setImageResource(R.drawable.icon_email_mn);
                        } else {
                            ivBind.setImageResource(R.drawable.icon_email);
                        }
                        break;
                    case 5:
                        ivBind.setImageResource(R.drawable.icon_google);
                        break;
                    case 6:
                        ivBind.setImageResource(R.drawable.icon_apple);
                        break;
                    case 7: {
                        int resId = SdkConfig.isTwChannel() ? R.drawable.icon_taltator_tw : R.drawable.icon_taltator;
                        ivBind.setImageResource(resId);
                        break;
                    }
                    case 8:
                        ivBind.setImageResource(R.drawable.icon_amazon);
                        break;
                    case 9:
                        ivBind.setImageResource(R.drawable.icon_steam);
                        break;
                    default:
                        ivBind.setImageResource(R.drawable.icon_guest);
                        break;
                }
                // Guests are labelled from the local uid alone, and the response body is not read.
                // Uid 12345, for example, gives the guest_id text followed by 12345, and
                // "UID:12345". The list is not rebuilt for guests.
                if (currentUser.isGuestUser()) {
                    tvNickName.setText(getString(R.string.guest_id) + currentUser.getLoginUid());
                    tvUID.setText("UID:" + currentUser.getLoginUid());
                } else {
                    UserDetailEntity data = result.data;
                    UserDetailEntity.UserInfoBean userInfo = data.getUserInfo();
                    UserDetailEntity.TaltatorPass taltator = data.getTaltator();
                    // The nickname field shows the login user name when the response keys contain
                    // a supported login. Otherwise it shows the Taltator pass ID.
                    if (AiRiUtils.isExistSupportLogin(data.getKeys())) {
                        tvNickName.setText(currentUser.loginUserName);
                    } else {
                        tvNickName.setText(taltator.getID());
                    }
                    taltatorNickname = taltator.getNickname();
                    // For user ID 1001 and nickname Ann this gives "UID:1001(Ann)". An empty
                    // nickname gives "UID:1001()".
                    tvUID.setText("UID:" + userInfo.getID() + "(" + taltatorNickname + ")");
                    // Only a non-empty Taltator pass ID rebuilds the list with isAppLogin true,
                    // which adds the edit-nickname entry. Otherwise the list built in initView
                    // stays.
                    if (!TextUtils.isEmpty(taltator.getID())) {
                        //需要弹框填入昵称
                        if (TextUtils.isEmpty(taltator.getNickname())) {
                            // Completing the prompt calls getUserDetail again, so the header picks
                            // up the new nickname. If the nickname is still empty, the prompt
                            // opens again.
                            TaltatorNicknameDialog dialog = new TaltatorNicknameDialog.Builder(getActivity())
                                    .setNickname(taltatorNickname)
                                    .setIsUserCenter(true)
                                    .setOnLeftClickListener(getString(R.string.complete), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                        @Override
                                        public void onLeftClick(TaltatorNicknameDialog dialog) {
                                            dialog.cancel();
                                            getUserDetail();
                                        }
                                    }).build();
                            dialog.show();
                        }
                        // The list is rebuilt on every such response, whether or not the nickname
                        // prompt is open, and this adds the edit-nickname entry.
                        ArrayList<UserCenterBottomEntity> list = getBottomList(true);
                        if (bottomAdapter != null) {
                            bottomAdapter.setDatas(list);
                            bottomAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Like getBottomList, the binding-row strings are read between setAppLanguage and
                // setCPLanguage.
                AppUtils.setAppLanguage(mActivity);
                //如果无邮箱绑定的话，显示绑定邮箱
                if (TextUtils.isEmpty(currentUser.taltator_username)) {
                    tvBindEmailText.setText(getString(R.string.bind_email));
                    tvBindEmail.setVisibility(View.GONE);
                    tvBindChange.setVisibility(View.GONE);
                    tvBindEmailTip.setVisibility(View.VISIBLE);
                    // With no bound email, the third-party row is hidden even for non-test
                    // accounts. It reappears only after an email is bound and the detail is
                    // fetched again.
                    rlBindThird.setVisibility(View.GONE);
                } else {
                    tvBindEmailText.setText(getString(R.string.email_id));
                    tvBindEmail.setVisibility(View.VISIBLE);
                    tvBindEmail.setText(currentUser.taltator_username);
                    tvBindChange.setVisibility(View.VISIBLE);
                    tvBindEmailTip.setVisibility(View.GONE);
                    // This keeps the test-account hiding from initView in place.
                    if (!UserConfig.getCurrentUser().isTestAccount) {
                        rlBindThird.setVisibility(View.VISIBLE);
                    }
                }
                AppUtils.setCPLanguage(mActivity);
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> result) {
                // The progress view is dismissed before the error is shown, so the two do not
                // overlap.
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(result.code, result.msg);
            }
        });
    }

    /**
     * 设置生日
     */
    public void setBirthday() {
        // Captured once, so every nested callback builds its dialogs on the same activity.
        Activity activity = mActivity;
        String birth = UserConfig.getCurrentUser().birth;
        if (!TextUtils.isEmpty(birth)) {
            TipUtil.getInstance().showProgressView();
            new BaseUserService().setBirthday(false, birth, new CallBack<BirthdayLimit>() {
                @Override
                public void onSuccess(ResponseMod<BirthdayLimit> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    BirthdayLimit limit = mod.data;
                    // A null data body shows nothing; the progress view is already gone.
                    if (limit != null) {
                        String text = AiRiUtils.getNetBirthdayTwiceTip(activity, true, limit, birth);
                        new TipErrorDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.delete_notice))
                                .setText(text)
                                .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                    @Override
                                    public void onCloseClick(TipErrorDialog dialog) {
                                        dialog.cancel();
                                    }
                                })
                                .build()
                                .show();
                    }
                }

                @Override
                public void onFail(ResponseMod<BirthdayLimit> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(mod.code, mod.msg);
                }
            });
        } else {
            BirthdayFragment birthdayFragment = new BirthdayFragment();
            birthdayFragment.setOnNextCallBack("user_center", "", new BirthdayFragment.OnNextCallBack() {
                @Override
                public void onNext(String dataStr, String bioStr) {
                    // An empty date from the fragment does nothing, and no request is sent.
                    if (!TextUtils.isEmpty(dataStr)) {
                        TipUtil.getInstance().showProgressView();
                        new BaseUserService().setBirthday(false, dataStr, new CallBack<BirthdayLimit>() {
                            @Override
                            public void onSuccess(ResponseMod<BirthdayLimit> mod1) {
                                TipUtil.getInstance().dismissProgressView();
                                BirthdayLimit limit = mod1.data;
                                if (limit != null) {
                                    String s = AiRiUtils.getNetBirthdayTwiceTip(activity, false, limit, dataStr);
                                    new TipErrorDialog.Builder(activity)
                                            .setTitle(activity.getString(R.string.delete_notice))
                                            .setText(s)
                                            .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                                @Override
                                                public void onCloseClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                }
                                            })
                                            .setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                                                @Override
                                                public void onLeftClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                }
                                            })
                                            .setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                                @Override
                                                public void onRightClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                    if (!TextUtils.isEmpty(dataStr)) {
                                                        TipUtil.getInstance().showProgressView();
                                                        // The true flag is sent only from the confirm button
                                                        // of the tip dialog.
                                                        new BaseUserService().setBirthday(true, dataStr, new CallBack<BirthdayLimit>() {
                                                            @Override
                                                            public void onSuccess(ResponseMod<BirthdayLimit> mod2) {
                                                                TipUtil.getInstance().dismissProgressView();
                                                                // Even onSuccess checks the code. A non-zero code
                                                                // shows the error and leaves the stored birth
                                                                // unchanged.
                                                                if (mod2.code == 0) {
                                                                    UserConfig currentUser = UserConfig.getCurrentUser();
                                                                    currentUser.birth = dataStr;
                                                                    // Saved only after the server accepts the date, so
                                                                    // the next setBirthday call takes the stored-birth
                                                                    // branch.
                                                                    currentUser.save();
                                                                    onBackPressed();
                                                                } else {
                                                                    TipUtil.getInstance().showError(mod2.code, mod2.msg);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(ResponseMod<BirthdayLimit> mod1) {
                                                                TipUtil.getInstance().dismissProgressView();
                                                                TipUtil.getInstance().showError(mod1.code, mod1.msg);
                                                            }
                                                        });
                                                    }
                                                }
                                            })
                                            .build()
                                            .show();
                                }
                            }

                            @Override
                            public void onFail(ResponseMod<BirthdayLimit> mod) {
                                TipUtil.getInstance().dismissProgressView();
                                TipUtil.getInstance().showError(mod.code, mod.msg);
                            }
                        });
                    }
                }
            });
            // The callback is registered before the fragment is shown.
            FragmentOperateManager.getInstance().replaceFragment(birthdayFragment);
        }
    }

    /**
     * The first of two confirmation dialogs. Here the left button, "next", moves on to
     * deleteConfirm, and the right button cancels.
     */
    public void deleteAccount() {
        new DeleteDialog.Builder(getActivity())
                .setClose(true)
                .setTitleLine(false)
                .setText(getString(R.string.text_delete_account))
                .setAgreementText(getString(R.string.text_delete_agreement))
                .setOnLeftClickListener(getString(R.string.next), new DeleteDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(DeleteDialog dialog) {
                        dialog.cancel();
                        deleteConfirm();
                    }
                })
                .setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(DeleteDialog dialog) {
                        dialog.cancel();
                    }
                })
                .build()
                .show();
        // 注销意向事件
        IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
        if (component != null) {
            component.ysdk_del_account_intention();
        }
    }

    /**
     * Second confirmation with the delete hint text. Only its left button calls goDelete.
     */
    private void deleteConfirm() {
        new DeleteDialog.Builder(getActivity())
                .setClose(true)
                .setText(getString(R.string.text_delete_confirm))
                .setDeleteText(getString(R.string.delete_hint))
                .setOnLeftClickListener(getString(R.string.confirm_deletion), new DeleteDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(DeleteDialog dialog) {
                        dialog.cancel();
                        goDelete();
                    }
                })
                .setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(DeleteDialog dialog) {
                        dialog.cancel();
                    }
                })
                .build()
                .show();
    }

    /**
     * On success it reports the destroy-at string to analytics and then takes one of two paths:
     * with cool days it hands off to deleteCool, and without them it clears local state right
     * away. Both success paths and the fail path forward resultMap through SdkCallBackManager.
     */
    private void goDelete() {
        new BaseUserService().deleteAccount(new LoginCallBack<DeleteAccountEntity>() {
            @Override
            public void onSuccess(NetResponseMod<DeleteAccountEntity> result) {
                // 账号注销
                IAnalyticsComponent accountComponent = PluginManage.loadAnalyticsComponent();
                if (accountComponent != null) {
                    // result.data and its getDestroy() are dereferenced here, before the cool-days
                    // check, so a success response needs both.
                    accountComponent.ysdk_del_account(result.data.getDestroy().getDestroyAtStr());
                }

                if (result.data.getHasCoolDays()) {
                    deleteCool(result);
                } else {
                    UserConfig currentUser = UserConfig.getCurrentUser();
                    // The uid is read before the user is removed, so the quick-login record can
                    // still be found by it afterwards.
                    String loginUid = currentUser.loginUid;
                    // Local guests also lose the stored guest record, and other accounts lose only
                    // the current user.
                    if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                        //游客账号，同时清除游客信息
                        currentUser.removeGuestAndCurrentUser();
                    } else {
                        //移除当前用户信息
                        currentUser.removeCurrentUser();
                    }
                    //移除该账号的快捷登录记录
                    currentUser.removeLoginQuickItem(loginUid);
                    TipUtil.getInstance().showToast(getString(R.string.delete_success));
                    getActivity().finish();
                    // Runs after finish is requested on the activity. The same map selects the
                    // callback and is passed to it.
                    SdkCallBackManager.getCallBack(result.resultMap).onCallBack(result.resultMap);
                }
            }

            @Override
            public void onFail(NetResponseMod<DeleteAccountEntity> mod) {
                TipUtil.getInstance().showError(mod.code, mod.msg);
                // Failures are also forwarded, so the caller receives a result either way.
                SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
            }
        });
    }

    /**
     * Fills the cool-down tip by replacing the time tag with destroyAt and the days tag with the
     * wait days. With destroyAt "X" and 7 days, both tags become X and 7. An empty destroyAt
     * leaves both tags unreplaced. Unlike the immediate path in goDelete, this one does not call
     * removeLoginQuickItem.
     */
    private void deleteCool(NetResponseMod<DeleteAccountEntity> result) {
        String destroyAt = result.data.getDestroy().getDestroyAtStr();
        String coolTip = getString(R.string.text_delete_cool);
        if (!TextUtils.isEmpty(destroyAt)) {
            coolTip = coolTip.replace(getString(R.string.text_delete_time_tag), destroyAt);
            int days = result.data.getUserDestroyWaitDays();
            coolTip = coolTip.replace(getString(R.string.text_delete_days_tag), String.valueOf(days));
        }
        // The only button is sure, and local user state is removed only when it is pressed.
        new TipErrorDialog.Builder(mActivity)
                .setClose(false)
                .setTitle(getString(R.string.delete_notice))
                .setText(coolTip)
                .setOnRightClickListener(getString(R.string.sure), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog dialog) {
                        //移除当前用户信息
                        UserConfig currentUser = UserConfig.getCurrentUser();
                        if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                            //游客账号，同时清除游客信息
                            currentUser.removeGuestAndCurrentUser();
                        } else {
                            currentUser.removeCurrentUser();
                        }
                        dialog.cancel();
                        getActivity().finish();
                        SdkCallBackManager.getCallBack(result.resultMap).onCallBack(result.resultMap);
                    }
                })
                .build()
                .show();
    }

    /**
     * Binds the grid entries and dispatches each click by the entry's type.
     */
    public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.MyHolder> {

        private ArrayList<UserCenterBottomEntity> datas;

        public BottomAdapter(ArrayList<UserCenterBottomEntity> datas) {
            this.datas = datas;
        }

        /**
         * Only swaps the reference. The caller must call notifyDataSetChanged, as getUserDetail
         * does.
         */
        public void setDatas(ArrayList<UserCenterBottomEntity> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_bottom, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // May be null: that is the padding cell getBottomList adds for an odd count.
            UserCenterBottomEntity userCenterBottomEntity = datas.get(position);
            holder.llItem.setBackgroundColor(getResources().getColor(SdkConfig.isTwChannel() ? R.color.c_0F4486F7 : R.color.c_f5f5f5));
            if (userCenterBottomEntity == null) {
                holder.ivImage.setVisibility(View.GONE);
                holder.tvText.setText("");
                // A recycled holder may still carry an earlier entry's listener, so padding cells
                // clear it and turn off clickability.
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
            } else {
                holder.ivImage.setVisibility(View.VISIBLE);
                holder.ivImage.setImageResource(R.drawable.icon_go);
                holder.tvText.setText(userCenterBottomEntity.getName());
                holder.itemView.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = userCenterBottomEntity.getType();
                        // Every entity built by getBottomList sets a type, and a type with no case
                        // does nothing.
                        switch (type) {
                            case UPDATE_NICKNAME://修改昵称
                                // Prefilled with the last fetched nickname. Confirming refetches
                                // the detail, which redraws the UID line.
                                TaltatorNicknameDialog dialog = new TaltatorNicknameDialog.Builder(getActivity())
                                        .setNickname(taltatorNickname)
                                        .setIsUserCenter(true)
                                        .setIsUpdate(true)
                                        .setOnLeftClickListener(getString(R.string.confirm), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                            @Override
                                            public void onLeftClick(TaltatorNicknameDialog dialog) {
                                                dialog.cancel();
                                                //确认更新完昵称以后，需要重新刷新用户信息
                                                getUserDetail();
                                            }
                                        }).build();
                                dialog.show();
                                break;
                            case CONTACT_CUSTOMER://客服
                                PluginManage.loadCoreComponent().showAiHelp(getActivity(),"",false,false);
                                break;
                            case MANAGE_DEVICES://设备管理
                                ManageDevicesFragment fragment = new ManageDevicesFragment();
                                // addFragment keeps this fragment underneath the new one.
                                FragmentOperateManager.getInstance().addFragment(fragment);
                                break;
                            case TRANSCODE_CREATE://创建转码
                                TranscodeCreateFragment fragment2 = new TranscodeCreateFragment();
                                FragmentOperateManager.getInstance().addFragment(fragment2);
                                break;
                            //注销账号
                            case ACCOUNT_DELETE:
                                deleteAccount();
                                break;
                            //生日设置
                            case SET_BIRTHDAY:
                                setBirthday();
                                break;
                            //协议
                            case SHOW_AGREEMENT:
                                // user_agreement is always first. The Kr channel adds three more;
                                // other channels add privacy_agreement, and Jp adds two more after
                                // it. A Jp build therefore passes 4 types and a Kr build 4.
                                List<String> agreementList = new ArrayList<String>();
                                agreementList.add("user_agreement");
                                if (SdkConfig.isKrChannel()) {
                                    agreementList.add("personal_information_handling_policy");
                                    agreementList.add("refund_agreement");
                                    agreementList.add("minors_shop_agreement");
                                } else {
                                    agreementList.add("privacy_agreement");
                                    // 日服额外处理
                                    if (SdkConfig.isJpChannel()) {
                                        agreementList.add("fund_settlement_algorithm");
                                        agreementList.add("specific_commercial_transaction_act");
                                    }
                                }
                                String[] agreementType = agreementList.toArray(new String[agreementList.size()]);
                                AbsFragment agreementFragment = new AgreementListUnorderedFragment();
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("agreement_type", agreementType);
                                // The array goes under agreement_type, together with IS_BACK
                                // false, for AgreementListUnorderedFragment to read.
                                bundle.putBoolean("IS_BACK", false);
                                agreementFragment.setArguments(bundle);
                                FragmentOperateManager.getInstance().addFragment(agreementFragment);
                                break;
                            case SWITCH_AREA://切换地区
                                new TipDialog.Builder(getActivity())
                                        .setClose(false)
                                        .setText(getString(R.string.switch_area_tip))
                                        .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                            @Override
                                            public void onLeftClick(TipDialog dialog) {
                                                dialog.cancel();
                                            }
                                        })
                                        .setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                            @Override
                                            public void onRightClick(TipDialog dialog) {
                                                dialog.cancel();
                                                //回调切换地区结果
                                                HashMap<String, Object> mus = ToUnityResult.buildSwitchAreaResult();
                                                mus.put("R_CODE", 0);//成功
                                                mus.put("R_MSG", "success");
                                                SdkCallBackManager.getCallBack(mus).onCallBack(mus);
                                                getActivity().finish();
                                            }
                                        })
                                        .build()
                                        .show();
                                break;
                        }
                    }
                }));
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the null padding cell, so it is always even.
            return datas.size();
        }

        /**
         * Caches the three views of item_user_bottom once, so onBindViewHolder does no lookups.
         */
        class MyHolder extends RecyclerView.ViewHolder {

            private LinearLayout llItem;
            private ImageView ivImage;
            private TextView tvText;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                llItem = itemView.findViewById(R.id.ll_item);
                ivImage = itemView.findViewById(R.id.iv_image);
                tvText = itemView.findViewById(R.id.tv_text);
            }
        }
    }

}

/*
 * Shows the signed-in user's account center in portrait. When the activity is created it asks
 * BaseUserService for the user detail, and the callback fills the header: the login-platform icon,
 * the nickname and UID, and the bound-email row. A bottom RecyclerView lists action rows chosen
 * from SdkConfig flags. The list is first built without the edit-nickname row and rebuilt with it
 * once the detail shows a non-empty Taltator ID. Header clicks and row clicks lead to dialogs, to
 * other fragments through FragmentOperateManager, or to the switch-account, email-binding,
 * birthday, area-switch and account-deletion flows. These flows share the userService,
 * taltatorNickname, isVerifyBind and bottomAdapter fields.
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

import androidx.recyclerview.widget.LinearLayoutManager;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only the three header controls use this class as their click listener; each list row gets its
 * own listener in BottomAdapter.
 */
public class UserCenterPortraitFragment extends AbsFragment implements View.OnClickListener {

    private Button btnSwitchAccount;
    private RelativeLayout rlBindEmail, rlBindThird, rlBottom;
    private ImageView ivBind;
    private TextView tvNickName, tvUID, tvBindEmailText, tvBindEmail, tvBindChange, tvBindEmailTip, tvVersion;
    /**
     * Created in onActivityCreated and used only by getUserDetail; the birthday and delete flows
     * each create a fresh BaseUserService instead.
     */
    private BaseUserService userService;
    /**
     * Stays null until a non-guest detail response arrives, then holds the server nickname that
     * the edit-nickname dialog is prefilled with.
     */
    private String taltatorNickname;
    /**
     * Recomputed on each bindEmail call and read again when its first dialog is dismissed, to
     * decide whether a second dialog follows.
     */
    private boolean isVerifyBind;
    private RecyclerView rvBottom;
    private BottomAdapter bottomAdapter;

    /**
     * Each row's type holds one of these keys, and the click switch in onBindViewHolder matches on
     * it; being compile-time constants lets them serve as case labels.
     */
    private static final String CONTACT_CUSTOMER = "ContactCustomer";
    private static final String ACCOUNT_DELETE = "AccountDelete";
    private static final String SET_BIRTHDAY = "SetBirthday";
    private static final String SHOW_AGREEMENT = "ShowAgreement";
    private static final String UPDATE_NICKNAME = "UpdateNickname";
    private static final String MANAGE_DEVICES = "ManageDevices";
    private static final String SWITCH_AREA = "SwitchArea";
    private static final String TRANSCODE_CREATE = "TranscodeCreate";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_center_portrait;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * userService must exist before getUserDetail runs, because that method calls it straight
     * away.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userService = new BaseUserService();
        getUserDetail();
    }

    /**
     * The detail callback later writes into the views found here, so these fields must be set
     * before that callback fires.
     */
    @Override
    protected void initView(View view) {

        setTopLayout();

        rlBottom = view.findViewById(R.id.rl_bottom);
        rvBottom = view.findViewById(R.id.rv_bottom);
        btnSwitchAccount = view.findViewById(R.id.btn_switch_account);
        // Only the Mn channel swaps the switch-account button background; other channels keep the
        // one from the layout.
        if (SdkConfig.isMnChannel()) {
            btnSwitchAccount.setBackgroundResource(R.drawable.bg_stroke_000000_8);
        }
        ivBind = view.findViewById(R.id.iv_bind);
        tvNickName = view.findViewById(R.id.tv_nickname);
        tvUID = view.findViewById(R.id.tv_uid);
        tvBindEmailText = view.findViewById(R.id.tv_bind_email_text);
        tvBindEmail = view.findViewById(R.id.tv_bind_email);
        tvBindChange = view.findViewById(R.id.tv_bind_change);
        tvBindEmailTip = view.findViewById(R.id.tv_bind_email_tip);
        rlBindEmail = view.findViewById(R.id.rl_bind_email);
        rlBindThird = view.findViewById(R.id.rl_bind_third);

        // Both binding rows get the same channel-specific background so they look alike: Tw, Mn,
        // or a grey default for any other channel.
        if (SdkConfig.isTwChannel()) {
            rlBindEmail.setBackgroundResource(R.drawable.bg_0f4486f7_radius_4);
            rlBindThird.setBackgroundResource(R.drawable.bg_0f4486f7_radius_4);
        } else if (SdkConfig.isMnChannel()) {
            rlBindEmail.setBackgroundResource(R.drawable.bg_0f607aae_radius_4);
            rlBindThird.setBackgroundResource(R.drawable.bg_0f607aae_radius_4);
        } else {
            rlBindEmail.setBackgroundResource(R.drawable.bg_f5f5f5);
            rlBindThird.setBackgroundResource(R.drawable.bg_f5f5f5);
        }
       tvVersion= view.findViewById(R.id.tv_version);
        // The version label is a fixed literal rather than a value read at runtime.
        tvVersion.setText("v4.14.0");
        btnSwitchAccount.setOnClickListener(this);
        rlBindEmail.setOnClickListener(this);
        rlBindThird.setOnClickListener(this);
        // setClipToOutline exists only from API 21, so this check keeps older devices from calling
        // it; there the bottom panel's corners are not clipped.
        if (Build.VERSION.SDK_INT >= 21) {
            rlBottom.setClipToOutline(true);
        }

        // For a test account both binding rows are hidden here. Later, getUserDetail shows the
        // third-party row again only for non-test accounts and never changes the email row, so a
        // test account keeps both hidden.
        if (UserConfig.getCurrentUser().isTestAccount) {
            rlBindEmail.setVisibility(View.GONE);
            rlBindThird.setVisibility(View.GONE);
        }

        // The first list never has the edit-nickname row; getUserDetail supplies it later.
        initRecycler(getBottomList(false));
    }

    /**
     * Builds the rows in a fixed order: transcode, contact, edit nickname, switch area, manage
     * devices, delete, birthday, agreement. Manage devices and agreement are always added, so the
     * list has at least two rows. Labels are looked up after setAppLanguage, so they follow the
     * locale that call sets. setCPLanguage runs before returning, so lookups made afterwards use
     * its locale instead.
     */
    private ArrayList<UserCenterBottomEntity> getBottomList(boolean isUpdate) {

        ArrayList<UserCenterBottomEntity> datas = new ArrayList<>();

        AppUtils.setAppLanguage(mActivity);

        // The transcode row appears only on the Jp channel and only when LOGIN.SORT contains
        // "transcode". If LOGIN or SORT is null or empty it is hidden. Repeats of the key still
        // add a single row, because the loop only sets a flag.
        if (SdkConfig.isJpChannel()) {
            boolean isShow = false;
            if (SdkConfig.getStoreConfig().LOGIN != null && SdkConfig.getStoreConfig().LOGIN.SORT != null && SdkConfig.getStoreConfig().LOGIN.SORT.size() > 0) {
                for (String sortItem : SdkConfig.getStoreConfig().LOGIN.SORT) {
                    if (TextUtils.equals(sortItem, "transcode")) {
                        isShow = true;
                    }
                }
            }
            if (isShow) {
                UserCenterBottomEntity entity = new UserCenterBottomEntity();
                entity.setType(TRANSCODE_CREATE);
                entity.setName(getString(R.string.show_transcode));
                datas.add(entity);
            }
        }

        boolean isAihelp = false;
        // A non-empty configured value decides by itself: "1" shows the contact row and "0" hides
        // it, even when getCurrentAihelp() returns 1. Only an empty value falls back to
        // getCurrentAihelp() == 1.
        if (!TextUtils.isEmpty(SdkConfig.getAihelpEnable())) {
            int aiHelpCode = Integer.parseInt(SdkConfig.getAihelpEnable());
            if (aiHelpCode == 1) {
                isAihelp = true;
            } else {
                isAihelp = false;
            }
        } else {
            if (SdkConfig.getCurrentAihelp() == 1) {
                isAihelp = true;
            } else {
                isAihelp = false;
            }
        }
        if (isAihelp) {
            UserCenterBottomEntity entity = new UserCenterBottomEntity();
            entity.setType(CONTACT_CUSTOMER);
            entity.setName(getString(R.string.contact_customer_service));
            datas.add(entity);
        }

        // isUpdate is true only when getUserDetail rebuilds the list after finding a Taltator ID.
        if (isUpdate) {
            UserCenterBottomEntity entity = new UserCenterBottomEntity();
            entity.setType(UPDATE_NICKNAME);
            entity.setName(getString(R.string.edit_nickname));
            datas.add(entity);
        }

        // The switch-area row needs at least two usable regions. For example, En and Kr both
        // configured gives size 2, so the row is shown; En alone gives size 1, so it is hidden.
        ArrayList<String> areaList = getAreaList();
        if (areaList.size() > 1) {
            UserCenterBottomEntity entity = new UserCenterBottomEntity();
            entity.setType(SWITCH_AREA);
            entity.setName(getString(R.string.switch_area));
            datas.add(entity);
        }

        UserCenterBottomEntity entity1 = new UserCenterBottomEntity();
        entity1.setType(MANAGE_DEVICES);
        entity1.setName(getString(R.string.manage_devices));
        datas.add(entity1);

        // Only the exact value 1 adds the delete row; any other value leaves it out.
        if (SdkConfig.getAppConfig().DESTROY_USER_ENABLE == 1) {
            UserCenterBottomEntity entity2 = new UserCenterBottomEntity();
            entity2.setType(ACCOUNT_DELETE);
            entity2.setName(getString(R.string.account_delecte));
            datas.add(entity2);
        }

        // The birthday row needs the Jp channel, a non-null RECHARGE_LIMIT and its Enable flag; if
        // any one is missing, the row is left out.
        if (SdkConfig.isJpChannel() && SdkConfig.getAppConfig().RECHARGE_LIMIT != null && SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
            UserCenterBottomEntity entity3 = new UserCenterBottomEntity();
            entity3.setType(SET_BIRTHDAY);
            entity3.setName(getString(R.string.taltator_show_set_birthday));
            datas.add(entity3);
        }

        UserCenterBottomEntity entity4 = new UserCenterBottomEntity();
        entity4.setType(SHOW_AGREEMENT);
        entity4.setName(getString(R.string.show_agreement));
        datas.add(entity4);

        AppUtils.setCPLanguage(mActivity);

        return datas;
    }

    /**
     * A region counts only when its bean is non-null and both Sdk_Pid and Sdk_Url are non-empty.
     * Regions are checked in the order En, Kr, Jp, Tw, Mn, and the caller uses only the size of
     * the result.
     */
    private ArrayList<String> getAreaList() {
        AssetConfigEntity.RegionsBean regions = SdkConfig.getAssetConfig().getRegions();
        ArrayList<String> arrayList = new ArrayList<>();
        if (regions.getEn() != null && !TextUtils.isEmpty(regions.getEn().getSdk_Pid()) && !TextUtils.isEmpty(regions.getEn().getSdk_Url())) {
            arrayList.add("En");
        }
        if (regions.getKr() != null && !TextUtils.isEmpty(regions.getKr().getSdk_Pid()) && !TextUtils.isEmpty(regions.getKr().getSdk_Url())) {
            arrayList.add("Kr");
        }
        if (regions.getJp() != null && !TextUtils.isEmpty(regions.getJp().getSdk_Pid()) && !TextUtils.isEmpty(regions.getJp().getSdk_Url())) {
            arrayList.add("Jp");
        }
        if (regions.getTw() != null && !TextUtils.isEmpty(regions.getTw().getSdk_Pid()) && !TextUtils.isEmpty(regions.getTw().getSdk_Url())) {
            arrayList.add("Tw");
        }
        if (regions.getMn() != null && !TextUtils.isEmpty(regions.getMn().getSdk_Pid()) && !TextUtils.isEmpty(regions.getMn().getSdk_Url())) {
            arrayList.add("Mn");
        }
        return arrayList;
    }

    /**
     * Each call creates a new adapter. It is called only from initView; later changes go through
     * BottomAdapter.setDatas.
     */
    private void initRecycler(ArrayList<UserCenterBottomEntity> datas) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvBottom.setLayoutManager(linearLayoutManager);
        bottomAdapter = new BottomAdapter(datas);
        rvBottom.setAdapter(bottomAdapter);
    }

    /**
     * These header views are inherited fields. Back is made INVISIBLE rather than GONE, so it
     * keeps its space in the title bar while close is shown.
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
    public void onClick(View view) {
        if (view.getId() == R.id.btn_switch_account) {
            // setClose(false) is passed, so the user must choose Cancel or Confirm; only Confirm
            // signs out.
            new TipDialog.Builder(getActivity()).setClose(false)
                    .setText(getString(R.string.switch_account_tip))
                    .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                        @Override
                        public void onLeftClick(TipDialog dialog) {
                            dialog.cancel();
                        }
                    }).setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                @Override
                public void onRightClick(TipDialog dialog) {
                    dialog.cancel();
                    // The Taltator pass ID preference is cleared only when an analytics component is
                    // loaded; the session is then removed and logOut(0) runs before the activity
                    // closes.
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        analyticsComponent.ysdk_user_switch_account();
                        SPUtils.getInstance().remove("taltatorPass_ID");
                    }
                    UserConfig.getCurrentUser().removeCurrentUser();
                    UserConfig.getCurrentUser().removeRole();
                    PluginManage.loadCoreComponent().logOut(0);
                    getActivity().finish();
                }
            }).build().show();
        } else if (view.getId() == R.id.rl_bind_email) {//邮件绑定
            // Binding an email starts the one- or two-dialog flow in bindEmail, which refreshes
            // the detail at its end.
            bindEmail();
        } else if (view.getId() == R.id.rl_bind_third) {//第三方登录
            // Replaces this screen with the third-party linking fragment.
            LinkThirdFragment linkThirdFragment = new LinkThirdFragment();
            FragmentOperateManager.getInstance().replaceFragment(linkThirdFragment);
        }
    }

    /**
     * If an email is already bound (taltator_username non-empty), the first dialog runs with
     * verifyBind true. After it is dismissed, a second dialog with verifyBind false opens, and the
     * detail is refreshed only after that one closes. With no email bound, one dialog runs and its
     * dismissal refreshes the detail directly.
     */
    private void bindEmail() {
        isVerifyBind = !TextUtils.isEmpty(UserConfig.getCurrentUser().taltator_username);
        new EmailDialog.Builder(getActivity()).setTitle(getString(isVerifyBind ? R.string.update_email : R.string.bind_email))
                .setVerifyBind(isVerifyBind)
                .setEmailSwitch(isVerifyBind)
                .setFragmentDismiss(new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        // This reads the field, not a captured value, so it reflects the most
                        // recent bindEmail call.
                        if (isVerifyBind) {
                            new EmailDialog.Builder(getActivity()).setTitle(getString(R.string.update_email))
                                    .setVerifyBind(false)
                                    .setEmailSwitch(false).setFragmentDismiss(new OnFragmentDismissCallBack() {
                                @Override
                                public void onDismiss() {
                                    getUserDetail();
                                }
                            })
                                    .build().show();
                        } else {
                            getUserDetail();
                        }
                    }
                })
                .build().show();
    }

    //用户详情
    public void getUserDetail() {

        // Both callback paths dismiss this progress view, on success as the last step. Callers
        // include onActivityCreated, both email dialogs and both nickname dialogs.
        TipUtil.getInstance().showProgressView();

        UserConfig userConfig = UserConfig.getCurrentUser();
        userService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> objectNetMod) {
                // The current user is fetched again inside the callback instead of reusing the
                // local from before the request.
                UserConfig userConfig = UserConfig.getCurrentUser();
                // Pick the icon of the platform used to log in
                switch (userConfig.loginPlatform) {
                    // Codes 6, 101 and 102 share the Apple icon. Codes 4 and 7 also vary by
                    // channel; for example, 7 on the Mn channel gives icon_taltator_mn. Any code
                    // not listed, including 0 and 1, shows the guest icon.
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
                    case 101:
                    case 102:
                        ivBind.setImageResource(R.drawable.icon_apple);
                        break;
                    case 7:
                        if (SdkConfig.isTwChannel()) {
                            ivBind.setImageResource(R.drawable.icon_taltator_tw);
                        } else if (SdkConfig.isMnChannel()) {
                            ivBind.setImageResource(R.drawable.icon_taltator_mn);
                        } else {
                            ivBind.setImageResource(R.drawable.icon_taltator);
                        }
                        break;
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

                // A guest's header ignores the response body. For example, uid "123" gives the
                // guest label plus "123" as nickname and "UID:123" below it, and the bottom list
                // is not rebuilt.
                if (userConfig.isGuestUser()) {
                    tvNickName.setText(getString(R.string.guest_id) + userConfig.getLoginUid());
                    tvUID.setText("UID:" + userConfig.getLoginUid());
                } else {
                    UserDetailEntity data = objectNetMod.data;
                    UserDetailEntity.UserInfoBean userInfoBean = data.getUserInfo();
                    UserDetailEntity.TaltatorPass taltator = data.getTaltator();
                    // When a supported login key is present, the locally stored login name is
                    // shown; otherwise the Taltator pass ID is used as the display name.
                    boolean isExist = AiRiUtils.isExistSupportLogin(data.getKeys());
                    if (isExist) {
                        tvNickName.setText(userConfig.loginUserName);
                    } else {
                        tvNickName.setText(taltator.getID());
                    }
                    taltatorNickname = taltator.getNickname();
                    // Combines the server user ID with the Taltator nickname. For example, ID 42
                    // and nickname "Kai" give "UID:42(Kai)", and an empty nickname gives
                    // "UID:42()".
                    tvUID.setText("UID:" + userInfoBean.getID() + "(" + taltatorNickname + ")");
                    if (!TextUtils.isEmpty(taltator.getID())) {
                        // While the nickname is still empty, every refresh shows this completion
                        // dialog again. Its button calls getUserDetail, so the prompt keeps
                        // returning until the server reports a nickname.
                        if (TextUtils.isEmpty(taltator.getNickname())) {
                            //昵称完善
                            new TaltatorNicknameDialog.Builder(getActivity()).setIsUserCenter(true).setNickname(taltatorNickname).setOnLeftClickListener(getString(R.string.complete), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                @Override
                                public void onLeftClick(TaltatorNicknameDialog dialog) {
                                    dialog.cancel();
                                    getUserDetail();
                                }
                            }).build().show();
                        }
                        // The list is rebuilt with isUpdate true, which adds the edit-nickname
                        // entry; this only happens for users whose detail carries a non-empty
                        // Taltator ID, so guests and users without that ID keep the list built in
                        // initView.
                        ArrayList<UserCenterBottomEntity> datas = getBottomList(true);
                        // The adapter is created in initView; after setDatas the data-changed
                        // notification is needed, because setDatas only swaps the list reference.
                        if (bottomAdapter != null) {
                            bottomAdapter.setDatas(datas);
                            bottomAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // The email-row labels are resolved under the app language, and setCPLanguage then
                // restores the other locale, the same pattern used in getBottomList.
                AppUtils.setAppLanguage(mActivity);
                // Uses the locally stored taltator_username, not the response. If it is empty, the
                // row reads as a bind prompt and the third-party row is hidden. If it is set, the
                // row shows the email and change label, and the third-party row appears unless
                // this is a test account.
                if (TextUtils.isEmpty(userConfig.taltator_username)) {
                    tvBindEmailText.setText(getString(R.string.bind_email));
                    tvBindEmail.setVisibility(View.GONE);
                    tvBindChange.setVisibility(View.GONE);
                    tvBindEmailTip.setVisibility(View.VISIBLE);
                    rlBindThird.setVisibility(View.GONE);
                } else {
                    tvBindEmailText.setText(getString(R.string.email_id));
                    tvBindEmail.setVisibility(View.VISIBLE);
                    tvBindEmail.setText(userConfig.taltator_username);
                    tvBindChange.setVisibility(View.VISIBLE);
                    tvBindEmailTip.setVisibility(View.GONE);
                    if (!UserConfig.getCurrentUser().isTestAccount) {
                        rlBindThird.setVisibility(View.VISIBLE);
                    }
                }
                AppUtils.setCPLanguage(mActivity);

                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> objectNetMod) {
                // On failure the header and list keep whatever they showed before; only the
                // progress view is closed and the error is shown.
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(objectNetMod.code, objectNetMod.msg);
            }
        });
    }

    /**
     * Takes one of two paths. If a birth date is already stored, it sends setBirthday(false,
     * birth) and only shows the returned limit as a tip; nothing is saved. If none is stored, it
     * opens BirthdayFragment, and the chosen date goes through the same false call, then a confirm
     * dialog, then setBirthday(true). Only that last call saves the date locally.
     */
    public void setBirthday() {
        // Held in a local that never changes, so the anonymous callbacks can reference it; Java
        // allows inner classes to capture only effectively final locals.
        Activity activity = mActivity;
        String birth = UserConfig.getCurrentUser().birth;
        if (!TextUtils.isEmpty(birth)) {
            TipUtil.getInstance().showProgressView();
            BaseUserService baseUserService = new BaseUserService();
            baseUserService.setBirthday(false, birth, new CallBack<BirthdayLimit>() {
                @Override
                public void onSuccess(ResponseMod<BirthdayLimit> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    BirthdayLimit data = mod.data;
                    // If the response has no data, the progress view closes and nothing else is
                    // shown.
                    if (data != null) {
                        new TipErrorDialog.Builder(activity).setTitle(activity.getString(R.string.delete_notice))
                                .setText(AiRiUtils.getNetBirthdayTwiceTip(activity, true, data, birth))
                                .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                    @Override
                                    public void onCloseClick(TipErrorDialog dialog) {
                                        dialog.cancel();
                                    }
                                })
                                .build().show();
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
            // The fragment is given the "user_center" tag and an empty second argument.
            birthdayFragment.setOnNextCallBack("user_center", "", new BirthdayFragment.OnNextCallBack() {
                @Override
                public void onNext(String dataStr, String error) {
                    // An empty date from the birthday screen ends the flow without any request.
                    if (TextUtils.isEmpty(dataStr)) {
                        return;
                    }

                    TipUtil.getInstance().showProgressView();
                    BaseUserService baseUserService = new BaseUserService();
                    // Called with false, the response only drives the tip text (the helper gets
                    // false here, true in the stored-date path); the date is not saved at this
                    // step.
                    baseUserService.setBirthday(false, dataStr, new CallBack<BirthdayLimit>() {
                        @Override
                        public void onSuccess(ResponseMod<BirthdayLimit> mod) {
                            TipUtil.getInstance().dismissProgressView();
                            BirthdayLimit data = mod.data;
                            if (data != null) {
                                new TipErrorDialog.Builder(activity).setTitle(activity.getString(R.string.delete_notice))
                                        .setText(AiRiUtils.getNetBirthdayTwiceTip(activity, false, data, dataStr))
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
                                        }).setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                            @Override
                                            public void onRightClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                                if (!TextUtils.isEmpty(dataStr)) {
                                                    TipUtil.getInstance().showProgressView();
                                                    new BaseUserService().setBirthday(true, dataStr, new CallBack<BirthdayLimit>() {
                                                        @Override
                                                        public void onSuccess(ResponseMod<BirthdayLimit> mod) {
                                                            TipUtil.getInstance().dismissProgressView();
                                                            // Even on the success path, only code 0 counts. It
                                                            // stores the date on the current user, saves it and
                                                            // goes back; any other code is shown as an error.
                                                            if (mod.code == 0) {
                                                                UserConfig instance = UserConfig.getCurrentUser();
                                                                instance.birth = dataStr;
                                                                instance.save();
                                                                onBackPressed();
                                                            } else {
                                                                TipUtil.getInstance().showError(mod.code, mod.msg);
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
                                        })
                                        .build().show();
                            }
                        }

                        @Override
                        public void onFail(ResponseMod<BirthdayLimit> mod) {
                            TipUtil.getInstance().dismissProgressView();
                            TipUtil.getInstance().showError(mod.code, mod.msg);
                        }
                    });
                }
            });
            FragmentOperateManager.getInstance().replaceFragment(birthdayFragment);
        }
    }

    /**
     * The first of two confirmations. The left button is labelled "next" and leads to
     * deleteConfirm; the right one cancels. The intention event goes to analytics as soon as the
     * dialog is shown, whatever the user then picks.
     */
    public void deleteAccount() {
        new DeleteDialog.Builder(getActivity()).setClose(true).setTitleLine(false).setText(getString(R.string.text_delete_account))
                .setAgreementText(getString(R.string.text_delete_agreement))
                .setOnLeftClickListener(getString(R.string.next), new DeleteDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(DeleteDialog dialog) {
                        dialog.cancel();
                        deleteConfirm();
                    }
                }).setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
            @Override
            public void onRightClick(DeleteDialog dialog) {
                dialog.cancel();
            }
        }).build().show();
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.ysdk_del_account_intention();
        }
    }

    /**
     * The second confirmation adds a delete hint; only its left, "confirm deletion" button goes on
     * to the server request.
     */
    private void deleteConfirm() {
        new DeleteDialog.Builder(getActivity()).setClose(true).setText(getString(R.string.text_delete_confirm))
                .setDeleteText(getString(R.string.delete_hint))
                .setOnLeftClickListener(getString(R.string.confirm_deletion), new DeleteDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(DeleteDialog dialog) {
                        dialog.cancel();
                        goDelete();
                    }
                }).setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
            @Override
            public void onRightClick(DeleteDialog dialog) {
                dialog.cancel();
            }
        }).build().show();
    }

    /**
     * Sends the delete request. On success the destroy time goes to analytics. If the response has
     * cool-down days, deleteCool takes over and clears the session only when the user
     * acknowledges. Otherwise the session is cleared at once: a local guest loses both guest and
     * current records, anyone else only the current one. Then the quick-login entry is removed, a
     * toast shown and the activity finished. Failure also fires the SDK callback with resultMap,
     * so the host is told either way.
     */
    private void goDelete() {
        new BaseUserService().deleteAccount(new LoginCallBack<DeleteAccountEntity>() {
            @Override
            public void onSuccess(NetResponseMod<DeleteAccountEntity> objectNetMod) {
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    analyticsComponent.ysdk_del_account(objectNetMod.data.getDestroy().getDestroyAtStr());
                }
                boolean isCool = objectNetMod.data.getHasCoolDays();
                if (isCool) {
                    deleteCool(objectNetMod);
                } else {
                    UserConfig userConfig = UserConfig.getCurrentUser();
                    //获取UID
                    String loginUid = userConfig.loginUid;
                    if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                        userConfig.removeGuestAndCurrentUser();
                    } else {
                        userConfig.removeCurrentUser();
                    }
                    //从所有登录列表中去掉
                    userConfig.removeLoginQuickItem(loginUid);
                    TipUtil.getInstance().showToast(getString(R.string.delete_success));
                    getActivity().finish();
                    // The SDK callback is fired after finish() is requested, with the response's
                    // resultMap used both to look up the callback and as its payload.
                    SdkCallBackManager.getCallBack(objectNetMod.resultMap).onCallBack(objectNetMod.resultMap);
                }
            }

            @Override
            public void onFail(NetResponseMod<DeleteAccountEntity> objectNetMod) {
                TipUtil.getInstance().showError(objectNetMod.code, objectNetMod.msg);
                SdkCallBackManager.getCallBack(objectNetMod.resultMap).onCallBack(objectNetMod.resultMap);
            }
        });
    }

    /**
     * Fills the cool-down text only when a destroy time is present. For example, time "T" and 7
     * wait days replace the time tag with "T" and the days tag with "7"; an empty time leaves both
     * tags in the text. Unlike the immediate path, this one does not remove the quick-login entry.
     */
    private void deleteCool(NetResponseMod<DeleteAccountEntity> objectNetMod) {
        String destroyAtStr = objectNetMod.data.getDestroy().getDestroyAtStr();
        String text = getString(R.string.text_delete_cool);
        if (!TextUtils.isEmpty(destroyAtStr)) {
            String tag = getString(R.string.text_delete_time_tag);
            text = text.replace(tag, destroyAtStr);

            int day = objectNetMod.data.getUserDestroyWaitDays();
            String dayTag = getString(R.string.text_delete_days_tag);
            text = text.replace(dayTag, String.valueOf(day));
        }
        // setClose(false) with a single "sure" button means the dialog can only be closed by the
        // button that also clears the session and finishes the activity.
        new TipErrorDialog.Builder(mActivity).setClose(false).setTitle(getString(R.string.delete_notice))
                .setText(text).setOnRightClickListener(getString(R.string.sure), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog dialog) {
                        UserConfig userConfig = UserConfig.getCurrentUser();
                        if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                            userConfig.removeGuestAndCurrentUser();
                        } else {
                            userConfig.removeCurrentUser();
                        }
                        dialog.cancel();
                        getActivity().finish();
                        SdkCallBackManager.getCallBack(objectNetMod.resultMap).onCallBack(objectNetMod.resultMap);
                    }
                }).build().show();
    }

    /**
     * An inner, non-static class, so row clicks can call the fragment's methods along with
     * getString and getResources.
     */
    public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.MyHolder> {

        /**
         * Held by reference; setDatas swaps it, and getItemCount always reports the size of the
         * list currently held.
         */
        private ArrayList<UserCenterBottomEntity> datas;

        public BottomAdapter(ArrayList<UserCenterBottomEntity> list) {
            this.datas = list;
        }

        class MyHolder extends RecyclerView.ViewHolder {

            private LinearLayout llItem;
            private ImageView ivImage;
            private TextView tvText;

            public MyHolder(View itemView) {
                super(itemView);

                llItem = itemView.findViewById(R.id.ll_item);
                ivImage = itemView.findViewById(R.id.iv_image);
                tvText = itemView.findViewById(R.id.tv_text);
            }
        }

        /**
         * Only replaces the reference; the caller must send the data-changed notification for the
         * rows to redraw.
         */
        public void setDatas(ArrayList<UserCenterBottomEntity> list) {
            this.datas = list;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_bottom_portrait, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {

            // The local is named like its type. Java resolves a name that could be either to the
            // variable, so the getName and getType calls below act on this row's entry.
            UserCenterBottomEntity UserCenterBottomEntity = datas.get(position);

            // The channel background is set before the null check, so even a null row gets the
            // right colour.
            if (SdkConfig.isTwChannel()) {
                holder.llItem.setBackgroundColor(getResources().getColor(R.color.c_0F4486F7));
            } else if (SdkConfig.isMnChannel()) {
                holder.llItem.setBackgroundColor(getResources().getColor(R.color.c_0F607AAE));
            } else {
                holder.llItem.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
            }

            // A null entry hides the arrow and returns before any text or click listener is set.
            if (UserCenterBottomEntity == null) {
                holder.ivImage.setVisibility(View.GONE);
                return;
            }

            holder.ivImage.setVisibility(View.VISIBLE);
            holder.ivImage.setImageResource(R.drawable.icon_go);
            holder.tvText.setText(UserCenterBottomEntity.getName());

            // The routing switch has no default case, so a type not listed does nothing when
            // clicked.
            holder.itemView.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = UserCenterBottomEntity.getType();
                    switch (type) {
                        case MANAGE_DEVICES:
                            FragmentOperateManager.getInstance().addFragment(new ManageDevicesFragment());
                            break;
                        case CONTACT_CUSTOMER:
                            // Opens AiHelp with an empty string and both flags false.
                            PluginManage.loadCoreComponent().showAiHelp(getActivity(), "", false, false);
                            break;
                        case ACCOUNT_DELETE:
                            deleteAccount();
                            break;
                        case UPDATE_NICKNAME:
                            // Prefilled with the last nickname from the detail response;
                            // confirming refreshes the detail, so the header shows the new name.
                            new TaltatorNicknameDialog.Builder(getActivity()).setNickname(taltatorNickname).setIsUserCenter(true).setIsUpdate(true).setOnLeftClickListener(getString(R.string.confirm), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                @Override
                                public void onLeftClick(TaltatorNicknameDialog dialog) {
                                    dialog.cancel();
                                    getUserDetail();
                                }
                            }).build().show();
                            break;
                        case SET_BIRTHDAY:
                            setBirthday();
                            break;
                        case SHOW_AGREEMENT:
                            // This local list is separate from the adapter's datas field. The user
                            // agreement always comes first. The Kr channel adds three Kr-specific
                            // documents, and every other channel adds the privacy agreement, plus
                            // two more on Jp. So Kr and Jp each give four entries, and any other
                            // channel gives two.
                            ArrayList<String> datas = new ArrayList<>();
                            datas.add("user_agreement");
                            if (SdkConfig.isKrChannel()) {
                                datas.add("personal_information_handling_policy");
                                datas.add("refund_agreement");
                                datas.add("minors_shop_agreement");
                            } else {
                                datas.add("privacy_agreement");
                                if (SdkConfig.isJpChannel()) {
                                    datas.add("fund_settlement_algorithm");
                                    datas.add("specific_commercial_transaction_act");
                                }
                            }
                            // The array is sized exactly, so toArray fills it in place and returns
                            // that array.
                            String[] typeStr = new String[datas.size()];
                            typeStr = datas.toArray(typeStr);
                            AgreementSpinnerFragment agreementSpinnerFragment = new AgreementSpinnerFragment();
                            Bundle bundle = new Bundle();
                            bundle.putStringArray("agreement_type", typeStr);
                            // IS_BACK is passed as false to the agreement fragment.
                            bundle.putBoolean("IS_BACK", false);
                            agreementSpinnerFragment.setArguments(bundle);
                            FragmentOperateManager.getInstance().addFragment(agreementSpinnerFragment);
                            break;
                        case TRANSCODE_CREATE:
                            FragmentOperateManager.getInstance().addFragment(new TranscodeCreateFragment());
                            break;
                        case SWITCH_AREA:
                            // Confirming does not touch local user data. It builds the switch-area
                            // result, sets R_CODE 0 and R_MSG "success", passes it to the SDK
                            // callback and then finishes the activity; cancelling only closes the
                            // dialog.
                            new TipDialog.Builder(getActivity()).setClose(false)
                                    .setText(getString(R.string.switch_area_tip))
                                    .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                        @Override
                                        public void onLeftClick(TipDialog dialog) {
                                            dialog.cancel();
                                        }
                                    }).setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                @Override
                                public void onRightClick(TipDialog dialog) {
                                    dialog.cancel();
                                    HashMap<String, Object> map = ToUnityResult.buildSwitchAreaResult();
                                    map.put("R_CODE", 0);
                                    map.put("R_MSG", "success");
                                    SdkCallBackManager.getCallBack(map).onCallBack(map);
                                    getActivity().finish();
                                }
                            }).build().show();
                            break;
                    }
                }
            }));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }
}

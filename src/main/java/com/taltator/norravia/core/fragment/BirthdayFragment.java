/*
 * Birthday entry screen. The host calls setOnNextCallBack with a type, extra data and a callback.
 * Tapping the birthday field opens a wheel date picker limited to 1 January 1900 through today;
 * the chosen date is kept both as a yyyyMMdd string for the SDK and as a string formatted for the
 * app language, and confirm passes both to onNext. The close icon acts by type: for pay or
 * interface it finishes and reports a result map to SdkCallBackManager, for user_center it goes
 * back one step. When recharge limits are enabled in the app config, a two-column tip lists age
 * ranges and amounts.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;
import com.taltator.norravia.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 选择生日
 * </pre>
 */
public class BirthdayFragment extends AbsFragment implements View.OnClickListener {

    /**
     * Values for type; the close icon branches on them, and any other value, or null, makes close
     * do nothing.
     */
    public static final String BIRTHDAY_TYPE_PAY = "pay";
    public static final String BIRTHDAY_TYPE_USER_CENTER = "user_center";
    public static final String BIRTHDAY_TYPE_INTERFACE = "interface";

    private TextView tvBirthday;
    private LinearLayout llMoneyTip;
    private TextView tvMoneyTip;
    private TextView tvMoneyTip1;
    private Button btnConfirm;
    /**
     * Birthday as yyyyMMdd for the SDK; null until a date is picked.
     */
    private String dataStr;
    /**
     * The same date formatted for the app language and shown in tvBirthday.
     */
    private String dataShow;
    private OnNextCallBack onNextCallBack;
    private String type;
    private String extraData;

    /**
     * Must be called before confirm or close is tapped: type picks the close behaviour and
     * extraData is echoed back in the pay result.
     */
    public void setOnNextCallBack(String type, String extraData, OnNextCallBack onNextCallBack) {
        this.type = type;
        this.extraData = extraData;
        this.onNextCallBack = onNextCallBack;
    }

    private void setTopLayout() {
        // Only the close icon stays in the header views inherited from AbsFragment; back and title
        // are hidden.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(type, BIRTHDAY_TYPE_PAY)) {
                    // Closes the screen first, then reports the pay flow as ended with code 200340
                    // and its message, carrying extraData back.
                    finish();
                    HashMap<String, Object> map = ToUnityResult.buildPayResult();
                    map.put("R_CODE", 200340);
                    map.put("EXTRA_DATA", extraData);
                    map.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200340));
                    SdkCallBackManager.getCallBack(map).onCallBack(map);
                } else if (TextUtils.equals(type, BIRTHDAY_TYPE_USER_CENTER)) {
                    // From the user center, close returns to the previous step instead of ending
                    // the screen.
                    onBackPressed();
                } else if (TextUtils.equals(type, BIRTHDAY_TYPE_INTERFACE)) {
                    finish();
                    HashMap<String, Object> map = ToUnityResult.buildSetBirthdayResult();
                    // Sends the date picked so far, or an empty string if none, with code 101601.
                    map.put("BIRTH", dataStr == null ? "" : dataStr);
                    map.put("R_CODE", 101601);
                    map.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 101601));
                    SdkCallBackManager.getCallBack(map).onCallBack(map);
                }
            }
        });

        tvBirthday = view.findViewById(R.id.tv_birthday);
        llMoneyTip = view.findViewById(R.id.ll_money_tip);
        tvMoneyTip = view.findViewById(R.id.tv_money_tip);
        tvMoneyTip1 = view.findViewById(R.id.tv_money_tip1);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvBirthday.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Must run after the tip views above are found, since it writes into them.
        showTip();
    }

    private void showTip() {
        // INVISIBLE rather than GONE keeps the tip's space in the layout when limits are off.
        llMoneyTip.setVisibility(View.INVISIBLE);
        if (SdkConfig.getAppConfig().RECHARGE_LIMIT == null || !SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
            return;
        }
        StringBuilder moneyTipStr = new StringBuilder();
        StringBuilder moneyTip1Str = new StringBuilder();
        ArrayList<SettingEntity.RechargeLimit.LimitInfo> items = SdkConfig.getAppConfig().RECHARGE_LIMIT.Items;
        // Builds two parallel columns, one line per limit item in both, so age row i lines up with
        // amount row i.
        for (int i = 0; i < items.size(); i++) {
            SettingEntity.RechargeLimit.LimitInfo limitInfo = items.get(i);
            String birthday_money_tip_age = getString(R.string.birthday_money_tip_age);
            String birthday_money_tip_age1 = getString(R.string.birthday_money_tip_age1);
            // Replaces every x and y character in the template with Min and Max and every z with
            // Amount; a template "x-y" with Min 16 and Max 17 gives "16-17".
            String age = birthday_money_tip_age.replace("x", String.valueOf(limitInfo.Min)).replace("y", String.valueOf(limitInfo.Max));
            String money = birthday_money_tip_age1.replace("z", String.valueOf(limitInfo.Amount));
            moneyTipStr.append(age);
            moneyTip1Str.append(money);
            moneyTipStr.append("\n");
            moneyTip1Str.append("\n");
            // Footer lines are added only after the last item, so an empty Items list leaves both
            // texts empty while the tip area is still made visible.
            if (i == items.size() - 1) {
                String birthday_money_tip = getString(R.string.birthday_money_tip);
                moneyTipStr.append(birthday_money_tip);
                String birthday_money_tip1 = getString(R.string.birthday_money_tip1);
                moneyTip1Str.append(birthday_money_tip1);
            }
        }
        tvMoneyTip.setText(moneyTipStr);
        tvMoneyTip1.setText(moneyTip1Str);
        llMoneyTip.setVisibility(View.VISIBLE);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_birthday_select;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_birthday) {
            showBirthday();
        } else if (v.getId() == R.id.btn_confirm) {
            // Passes both date strings on; if no date was picked yet, both are null.
            onNextCallBack.onNext(dataStr, dataShow);
        }
    }

    /**
     * 选择出生日期
     */
    private void showBirthday() {
        Calendar startDate = Calendar.getInstance();
        // Month is 0-based, so this is 1 January 1900, the earliest selectable date.
        startDate.set(1900, 0, 1);
        Calendar selectedDate = Calendar.getInstance();
        // Today's date, with the time of day kept, is both the starting wheel position and the
        // latest selectable date, so future dates cannot be picked.
        selectedDate.set(selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
        // The sp16 dimension is read in pixels and converted with px2dip before being used as the
        // text and title size.
        new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            // The SDK string uses Locale.US so digits stay ASCII whatever the device locale; 5
            // March 1990 gives "19900305".
            @Override
            public void onTimeSelect(Date date, View v) {
                //用来返回给sdk
                dataStr = DataUtils.dateToString(new SimpleDateFormat("yyyyMMdd", Locale.US), date);

                //用来显示(英文MM/dd/yyyy,法语、德语dd/MM/yyyy,韩国和日本yyyy年MM月dd日)
                // Languages other than en, ko, ja, fr and de show the English form.
                dataShow = DataUtils.dateToString(new SimpleDateFormat("MM/dd/yyyy"), date);
                String languageCountry = AppUtils.getAppLanguageSame();//获得应用语言
                // Only the language code is compared; 5 March 1990 shows as "1990년03월05일" for ko,
                // "1990年03月05日" for ja and "05/03/1990" for fr or de.
                if (TextUtils.equals(Locale.ENGLISH.getLanguage(), languageCountry)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("MM/dd/yyyy"), date);
                } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), languageCountry)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyy년MM월dd일"), date);
                } else if (TextUtils.equals(Locale.JAPANESE.getLanguage(), languageCountry)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyy年MM月dd日"), date);
                } else if (TextUtils.equals(Locale.FRENCH.getLanguage(), languageCountry) ||
                        TextUtils.equals(Locale.GERMAN.getLanguage(), languageCountry)) {
                    dataShow = DataUtils.dateToString(new SimpleDateFormat("dd/MM/yyyy"), date);
                }
                tvBirthday.setText(dataShow);
            }
        }).setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setContentTextSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .setTitleSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .isCyclic(false)//是否循环滚动
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .build().show();
    }

    /**
     * Receives the SDK date string and the display string when confirm is tapped.
     */
    public interface OnNextCallBack {
        /**
         * 下一步
         */
        void onNext(String data, String dataShow);
    }

}

/*
 * Birthday entry screen for the KR flow, reached while signing in. The user taps the field to open
 * a wheel date picker limited to 1 January 1900 through today; the chosen date is stored as a
 * yyyyMMdd string and as a string formatted for the app language, and confirm hands both to the
 * callback set by setOnNextCallBack. The close icon signs out the current user and swaps this
 * screen for the quick login screen through FragmentOperateManager. The recharge tip area is
 * always hidden.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;
import com.taltator.norravia.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 韩服选择生日
 * </pre>
 */
public class BirthdayKRFragment extends AbsFragment implements View.OnClickListener {

    private TextView tvBirthday;
    private LinearLayout llMoneyTip;
    private TextView tvMoneyTip;
    private TextView tvMoneyTip1;
    private Button btnConfirm;
    private String dataStr;
    private String dataShow;
    private OnNextCallBack onNextCallBack;
    private String extraData;

    /**
     * Only the confirm callback is taken; close behaviour is fixed and does not depend on a type.
     */
    public void setOnNextCallBack(OnNextCallBack onNextCallBack) {
        this.extraData = extraData;
        this.onNextCallBack = onNextCallBack;
    }

    private void setTopLayout() {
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
                // Clears the signed-in user: a local guest also has the stored guest record
                // removed, others lose only the current-user entry.
                UserConfig userConfig = UserConfig.getCurrentUser();
                //游客移除全部信息
                if (userConfig.isLoginLocalGuest()) {
                    userConfig.removeGuestAndCurrentUser();
                } else {
                    userConfig.removeCurrentUser();
                }
                LoginQuickFragment loginQuickFragment = new LoginQuickFragment();
                // Replaced without a back-stack entry, so back cannot return to the birthday step
                // after closing.
                FragmentOperateManager.getInstance().replaceFragmentNotBack(loginQuickFragment);
            }
        });

        tvBirthday = view.findViewById(R.id.tv_birthday);
        llMoneyTip = view.findViewById(R.id.ll_money_tip);
        tvMoneyTip = view.findViewById(R.id.tv_money_tip);
        tvMoneyTip1 = view.findViewById(R.id.tv_money_tip1);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvBirthday.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        showTip();
    }

    private void showTip() {
        // Always hidden; INVISIBLE keeps the tip's space in the layout.
        llMoneyTip.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_birthday_select_kr;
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
        // latest selectable date.
        selectedDate.set(selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
        new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            // Locale.US keeps the SDK string in ASCII digits; 5 March 1990 gives "19900305".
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

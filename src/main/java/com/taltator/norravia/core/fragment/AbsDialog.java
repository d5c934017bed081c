/*
 * A base dialog that stacks a shared top bar (back icon, close icon, title image and text, divider
 * line) above a content layout chosen by the subclass, and shows itself over whichever activity
 * MyActivityManager reports as current. show() picks that activity and hands the dialog to its
 * support fragment manager. onCreate sets the style and blocks cancelling. onCreateView then
 * builds the view tree, themes the bar by channel and wires both bar icons to cancel(). Last, it
 * calls initView with the content view and then initData. Subclasses supply the layout id and
 * those two hooks.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public abstract class AbsDialog extends DialogFragment {

    /**
     * Set twice: show() stores the current activity, then onAttach replaces it with the host
     * context; onCreateView inflates and sets the language with it.
     */
    protected Activity mActivity;

    /**
     * These bar views are assigned in onCreateView before initView runs, so subclasses can restyle
     * the bar from initView but not earlier.
     */
    protected RelativeLayout rlTop;
    protected ImageView ivBack;
    protected ImageView ivClose;
    protected ImageView ivTitle;
    protected View lineTitle;
    protected TextView tvTitle;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style);
        // With cancelling off, the system back key and outside touches do not dismiss the dialog;
        // the bar icons or code calling cancel() do.
        setCancelable(false);
        // A dialog that the fragment manager rebuilds has lost what its Builder set, callbacks
        // included, so it closes rather than stay open with nothing on it to close it by.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppUtils.hideBottomUIMenu(getDialog());
        AppUtils.setAppLanguage(mActivity);
        if (getDialog() != null && getDialog().getWindow()!=null){
            // The Tw and Mn channels get the radius-16 white background; every other channel gets
            // the plain radius drawable.
            getDialog().getWindow().setBackgroundDrawableResource(
                    SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? R.drawable.bg_ffffff_radius_16 : R.drawable.bg_ffffff_radius);
        }
        super.onCreate(savedInstanceState);
        LinearLayout contentVie = new LinearLayout(mActivity);
        contentVie.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentVie.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater1 = LayoutInflater.from(mActivity);
        // Both layouts are inflated against contentVie without attaching, so they get LinearLayout
        // params, then are added in order: bar on top, content below.
        View inflate1 = inflater1.inflate(R.layout.include_top, contentVie, false);
        final View inflate2 = inflater1.inflate(getContentLayoutId(), contentVie, false);
        contentVie.addView(inflate1);
        contentVie.addView(inflate2);
        rlTop = inflate1.findViewById(R.id.rl_top);
        ivBack = inflate1.findViewById(R.id.iv_back);
        ivClose = inflate1.findViewById(R.id.iv_close);
        ivTitle = inflate1.findViewById(R.id.iv_title);
        tvTitle = inflate1.findViewById(R.id.tv_title);
        lineTitle = inflate1.findViewById(R.id.line_title);
        // Mn has its own title image but reuses the Tw back and close icons.
        if (SdkConfig.isTwChannel()){
            ivTitle.setImageResource(R.drawable.icon_taltator_title_tw);
            ivBack.setImageResource(R.drawable.icon_back_tw);
            ivClose.setImageResource(R.drawable.icon_close_tw);
        }else if (SdkConfig.isMnChannel()){
            ivTitle.setImageResource(R.drawable.icon_taltator_title_mn);
            ivBack.setImageResource(R.drawable.icon_back_tw);
            ivClose.setImageResource(R.drawable.icon_close_tw);
        }else {
            ivTitle.setImageResource(R.drawable.icon_taltator_title);
            ivBack.setImageResource(R.drawable.icon_back);
            ivClose.setImageResource(R.drawable.icon_close);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // initView runs after the bar fields are set and receives only the content view, not the
        // bar; initData follows it.
        initView(inflate2);
        initData();
        return contentVie;
    }

    /**
     * Returns without showing anything when there is no current activity, it is finishing or
     * destroyed, or it is not a FragmentActivity. The dialog is added under an empty tag.
     */
    public void show() {
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        this.mActivity = currentActivity;
        if (currentActivity == null || mActivity.isFinishing() || mActivity.isDestroyed() || !(mActivity instanceof FragmentActivity)) {
            return;
        }
        super.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "");
    }

    /**
     * Both bar icons route here, so overriding cancel changes what back and close do.
     */
    public void cancel() {
        this.dismiss();
    }

    /**
     * Inflated unconditionally, so unlike AbsFragment a zero id is not allowed here.
     */
    protected abstract int getContentLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();
}

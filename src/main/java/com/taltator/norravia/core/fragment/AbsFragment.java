/*
 * A base for SDK screens shown as fragments. onCreateView inflates fragment_base and fills its
 * content frame with the shared top bar plus an optional subclass layout. It themes the bar by
 * channel, wires back to onBackPressed and close to finish(), and calls initView with the whole
 * root view. The hidden flag is saved in onSaveInstanceState and reapplied in onCreate after
 * recreation. finish() closes every fragment through FragmentOperateManager and then notifies the
 * dismiss callback.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public abstract class AbsFragment extends Fragment {

    /**
     * Captured from getArguments() in onCreate; null when the fragment was created without
     * arguments.
     */
    protected Bundle bundleArguments;
    /**
     * Argument key; the agreement list screens put true under it when they open
     * AgreementViewFragment.
     */
    public static final String BACK_ENABLE = "BACK_ENABLE";
    /**
     * Bundle key for the hidden flag, written by onSaveInstanceState and read back in onCreate.
     */
    private final static String STATE_SAVE_IS_HIDDEN_TAG = "show_or_hide";

    public Activity getmActivity() {
        return mActivity;
    }

    protected Activity mActivity;
    protected ViewGroup contentParent;
    protected ImageView ivBack;
    protected ImageView ivClose;
    protected ImageView ivTitle;
    protected View lineTitle;
    protected TextView tvTitle;
    /**
     * Called by finish() after all fragments are closed; when null, nothing is notified.
     */
    private OnFragmentDismissCallBack dismissCallBack;

    protected abstract int getContentLayoutId();

    protected abstract void initView(View contentView);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundleArguments = getArguments();
        // Only on recreation: the flag saved below hides or shows this fragment again, so a
        // fragment that was hidden before stays hidden. The transaction runs asynchronously after
        // commit.
        if (savedInstanceState != null && getFragmentManager() != null) {
            boolean flag = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN_TAG);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (flag) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater1, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppUtils.setAppLanguage(getActivity());
        View view = inflater1.inflate(R.layout.fragment_base, container, false);
        // Returning true consumes every touch that reaches the root, so touches do not fall
        // through to views under the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        contentParent = (ViewGroup) view.findViewById(R.id.fl_fragment_base_content);
        contentParent.setBackgroundResource(
                SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? R.drawable.bg_ffffff_radius_16 : R.drawable.bg_ffffff_radius);
        //设置顶部导航
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating with attachToRoot true returns contentParent itself. The id lookups below
        // therefore search bar and content together, and a content layout must not reuse the bar's
        // ids.
        View topLayout = inflater.inflate(R.layout.include_top, contentParent, true);
        // Zero means no content layout, so only the top bar is shown.
        if (getContentLayoutId() != 0) {
            inflater.inflate(getContentLayoutId(), contentParent, true);
        }
        ivBack = topLayout.findViewById(R.id.iv_back);
        ivClose = topLayout.findViewById(R.id.iv_close);
        ivTitle = topLayout.findViewById(R.id.iv_title);
        tvTitle = topLayout.findViewById(R.id.tv_title);
        lineTitle = topLayout.findViewById(R.id.line_title);
        if (SdkConfig.isTwChannel()) {
            ivTitle.setImageResource(R.drawable.icon_taltator_title_tw);
            ivBack.setImageResource(R.drawable.icon_back_tw);
            ivClose.setImageResource(R.drawable.icon_close_tw);
        } else if (SdkConfig.isMnChannel()) {
            ivTitle.setImageResource(R.drawable.icon_taltator_title_mn);
            ivBack.setImageResource(R.drawable.icon_back_tw);
            ivClose.setImageResource(R.drawable.icon_close_tw);
        } else {
            ivTitle.setImageResource(R.drawable.icon_taltator_title);
            ivBack.setImageResource(R.drawable.icon_back);
            ivClose.setImageResource(R.drawable.icon_close);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Subclasses get the root view, not just the content, and find their own views in it by
        // id.
        initView(view);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void setFragmentDismissCallBack(OnFragmentDismissCallBack onFragmentDismissCallBack) {
        this.dismissCallBack = onFragmentDismissCallBack;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore visibility after the fragment is recreated.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN_TAG, isHidden());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so code using mActivity, such as setGoogleConsentMode, must run while
        // attached.
        this.mActivity = null;
    }

    /**
     * Closes all fragments, not only this one, so close on any screen ends the whole flow.
     */
    protected void finish() {
        FragmentOperateManager.getInstance().closeAllFragment();
        if (dismissCallBack != null) {
            dismissCallBack.onDismiss();
        }
    }


    private void addOnBackPressedLis(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (ivBack != null)
                        ivBack.performClick();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Pops only when an entry exists; with an empty back stack nothing happens.
     */
    public void popBackStack() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * With two entries, back pops one; the next back sees count 1, pops the last and calls
     * finish(). With zero it only finishes. Without a fragment manager it does nothing.
     */
    public void onBackPressed() {
        if (getFragmentManager() != null) {
            int count = getFragmentManager().getBackStackEntryCount();
            if (count == 1) {
                getFragmentManager().popBackStack();
                finish();
            } else if (count > 1) {
                getFragmentManager().popBackStack();
            } else {
                finish();
            }
        }
    }
}

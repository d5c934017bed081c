/*
 * Hosts one content container that shows Fragments handed to it from outside: a caller stores a
 * Fragment in the static FragmentDataHolder slot and starts this activity, which reads the slot in
 * onCreate or onNewIntent and adds the Fragment with a back-stack entry. Shown fragments can then
 * add or replace others through the public add and replace methods, with or without back-stack
 * entries. closeAllFragment pops the stack and finishes with a result code. Lifecycle callbacks
 * record whether state may have been saved and switch the language between the app setting and the
 * CP setting. The system back key is ignored.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.List;

/**
 * package: com.taltator.norravia.core.fragment
 * description: 内部使用，负责FragmentActivity的载体作用，
 * 便于复用AbsFragment，传值使用全局变量中转
 */
public class BackgroundAct extends AbsAct {

    /**
     * Result code set by closeAllFragment, so the activity that started this one can tell it was
     * closed through that path.
     */
    public static final int ACTIVITY_FINISH = 2020511;
    /**
     * True from onStop until the next onStart or onResume; closeAllFragment reads it to skip
     * popping, since FragmentManager throws if a back-stack pop is requested after state is saved.
     */
    private boolean mStateSaved;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Stores the fragment in the shared holder, then starts this activity; loadData picks it up in
     * onCreate, or in onNewIntent when an existing instance receives the intent. The holder keeps
     * one fragment, so two calls before it is read leave only the second.
     */
    public static void showFragment(Activity context, Fragment fragment) {
        FragmentDataHolder.setData(fragment);
        Intent intent = new Intent(context, BackgroundAct.class);
        context.startActivity(intent);
    }

    /**
     * Same hand-off as showFragment, but with a new NullFragment that carries the given callback.
     */
    public static void showDialogFragment(Activity context, NullFragment.DialogFragmentCallback callBack) {
        NullFragment fragment = new NullFragment();
        fragment.setOnNextCallBack(callBack);
        FragmentDataHolder.setData(fragment);
        Intent intent = new Intent(context, BackgroundAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the holder, so a fragment set after this instance was created is shown here.
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_background);
        // Must follow setContentView so findViewById can find the background image.
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //跟随系统适配语言
        AppUtils.setAppLanguage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on both onStart and onResume, so closeAllFragment pops the stack again once the
        // activity is back in front.
        mStateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
        //每次页面刷新，都设置一下App内部跟随系统适配语言
        AppUtils.setAppLanguage(this);
    }

    /**
     * 页面暂停，把语言设置为CP需要的语言
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setCPLanguage(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set after super.onStop, by which point fragment state may have been saved.
        mStateSaved = true;
    }

    /**
     * 用于保存数据 分发到fragment
     */
    public enum FragmentDataHolder {
        /**
         * The single enum constant is a process-wide slot shared by the static launch methods and
         * loadData; nothing clears it after reading, so it keeps pointing at the last fragment
         * set.
         */
        INSTANCE;
        private Fragment showFragment;


        public static boolean hasData() {
            return INSTANCE.showFragment != null;
        }

        public static Fragment getData() {
            return INSTANCE.showFragment;
        }

        public static void setData(Fragment showFragment) {
            INSTANCE.showFragment = showFragment;
        }
    }

    private void initView() {
        ImageView view = findViewById(R.id.view_act_background);
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alph_act_background);
        // The cast needs the anim resource to have a set as its root; any other animation type
        // throws ClassCastException here.
        AnimationSet animationSet = (AnimationSet) animation;
        view.startAnimation(animationSet);
    }

    private void loadData() {
        Fragment showFragment = null;
        if (FragmentDataHolder.hasData()) {
            showFragment = FragmentDataHolder.getData();
        }
        // With no fragment the container would stay empty, so the activity finishes at once.
        if (showFragment == null) {
            LogUtil.e("BackgroundAct need a content fragment at least");
            finish();
            return;
        }
        // Adding a fragment that is already added makes FragmentManager throw, so one that is
        // already shown, for example when onNewIntent finds the same holder content, is left as it
        // is.
        if (showFragment.isAdded()) {
            LogUtil.d("FragmentAlreadAdded-isAddedFragment:" + showFragment.getClass().getSimpleName());
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.ll_act_background_content, showFragment);
        // The first fragment also gets a back-stack entry, so closeAllFragment counts it when
        // popping.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            List<Fragment> fragments = manager.getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 添加fragment，点击返回，退回上一fragment
     */
    public void addFragment(AbsFragment fragment) {
        // Same already-added guard as loadData, so a repeated call is only logged.
        if (fragment.isAdded()) {
            LogUtil.d("FragmentAlreadAdded-isAddedFragment:" + fragment.getClass().getSimpleName());
            return;
        }
        // Attaches an empty Bundle when none exists, so the fragment's getArguments returns
        // non-null after this call.
        if (null == fragment.getArguments()) {
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.ll_act_background_content, fragment);
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the change go through after state is saved, but then it can
        // be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    /**
     * 替换fragment，点击返回，退回上一fragment
     */
    public void replaceFragment(AbsFragment fragment) {
        if (null == fragment.getArguments()) {
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // replace removes every fragment in the container before adding this one; the back-stack
        // entry lets a pop bring them back.
        ft.replace(R.id.ll_act_background_content, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * 添加fragment，点击返回，不退回上一fragment
     */
    public void addFragmentNotBack(AbsFragment fragment) {
        if (fragment.isAdded()) {
            LogUtil.d("FragmentAlreadAdded-isAddedFragment:" + fragment.getClass().getSimpleName());
            return;
        }
        if (null == fragment.getArguments()) {
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.ll_act_background_content, fragment);
        // No back-stack entry, so popping, including closeAllFragment, does not undo this add.
        ft.commitAllowingStateLoss();
    }

    /**
     * 替换fragment，点击返回，不退回上一fragment
     */
    public void replaceFragmentNotBack(AbsFragment fragment) {
        if (null == fragment.getArguments()) {
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Without a back-stack entry the fragments removed here cannot be restored by a pop.
        ft.replace(R.id.ll_act_background_content, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 关闭所有fragment
     */
    public void closeAllFragment() {
        // Set before finish so the caller receives this code.
        setResult(ACTIVITY_FINISH);
        // The count is read once and each popBackStack queues a single pop, so with 3 entries the
        // loop queues 3 pops.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (!mStateSaved) {
            for (int i = 0; i < backStackEntryCount; i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
        finish();
    }

    /**
     * 统一处理界面退出时动画效果
     */
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both turns off the exit animation for every finish, including those from
        // closeAllFragment and loadData.
        overridePendingTransition(0, 0);
    }

    /**
     * Empty body: the system back key does nothing, so fragments must close through their own
     * controls.
     */
    @Override
    public void onBackPressed() {

    }
}

/*
 * Routes requests to show an AbsFragment to the current activity. When that activity is a
 * BackgroundAct, or a LoginActivity on the login path, the matching method on it is called;
 * otherwise the fragment is started through that class's static showFragment helper. The lazily
 * created singleton keeps no state of its own: each call looks up the current activity again, and
 * nothing happens when there is none.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;

import com.taltator.norravia.core.config.MyActivityManager;

/**
 * Fragment具体操作逻辑类
 * 调用逻辑：fragment添加并显示在最上层，会调用绑定的activity相关操作方法
 */
public class FragmentOperateManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FragmentOperateManager instance;
    public static FragmentOperateManager getInstance(){
        if (instance == null){
            synchronized (FragmentOperateManager.class){
                if (instance == null){
                    instance = new FragmentOperateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 展示下一页,可返回
     */
    public  void addFragment(AbsFragment absFragment){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null){
            if (activity instanceof BackgroundAct){
                ((BackgroundAct) activity).addFragment(absFragment);
            }else{
                // Outside a BackgroundAct, every variant ends in this same showFragment call, so
                // the back or no-back choice only applies inside a BackgroundAct.
                BackgroundAct.showFragment(activity,absFragment);
            }
        }
    }

    /**
     * 替换并展示下一页,可返回
     */
    public  void replaceFragment(AbsFragment absFragment){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null){
            if (activity instanceof BackgroundAct){
                ((BackgroundAct) activity).replaceFragment(absFragment);
            }else{
                BackgroundAct.showFragment(activity,absFragment);
            }
        }
    }

    /**
     * 展示下一页,不可返回
     */
    public  void addFragmentNotBack(AbsFragment absFragment){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null){
            if (activity instanceof BackgroundAct){
                ((BackgroundAct) activity).addFragmentNotBack(absFragment);
            }else{
                BackgroundAct.showFragment(activity,absFragment);
            }
        }
    }

    /**
     * 替换并展示下一页,不可返回
     */
    public  void replaceFragmentNotBack(AbsFragment absFragment){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null){
            if (activity instanceof BackgroundAct){
                ((BackgroundAct) activity).replaceFragmentNotBack(absFragment);
            }else{
                BackgroundAct.showFragment(activity,absFragment);
            }
        }
    }

    /**
     * 在登录activity中展示下一页
     */
    public  void replaceFragmentLogin(AbsFragment absFragment){
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null){
            if (activity instanceof LoginActivity){
                ((LoginActivity) activity).replaceFragment(absFragment);
            }else{
                // Clears the fragment stack before moving to the login activity; closeAllFragment
                // only acts when the current activity is a BackgroundAct.
                closeAllFragment();
                LoginActivity.showFragment(activity,absFragment);
            }
        }
    }

    public void closeAllFragment() {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        // instanceof is false for null, so with no current activity this does nothing.
        if (activity instanceof BackgroundAct){
            ((BackgroundAct) activity).closeAllFragment();
        }
    }
}

/*
 * Callback interface with left and right click methods, each given the AbsFragment.
 */
package com.taltator.norravia.core.fragment;

public interface OnLRClickCallBack {
    void onLeftClick(AbsFragment absFragment);

    void onRightClick(AbsFragment absFragment);
}

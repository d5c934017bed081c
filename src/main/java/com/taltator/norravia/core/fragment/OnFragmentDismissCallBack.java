/*
 * Single-method callback interface with a no-argument onDismiss.
 */
package com.taltator.norravia.core.fragment;

public interface OnFragmentDismissCallBack {
    void onDismiss();
}

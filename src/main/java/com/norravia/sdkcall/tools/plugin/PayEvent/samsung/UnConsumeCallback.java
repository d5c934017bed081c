package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.List;

/**
 * Owned Samsung items that are paid but not yet consumed, or the store's error.
 */
public interface UnConsumeCallback {
    /**
     * Items the store lists as paid and not yet consumed.
     */
    void onSuccess(List<OwnedProductVo> list);

    void onFail(ErrorVo errorVo);
}

/*
 * Receives one payment's outcome: the purchase on success, otherwise an error code.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public interface PayResultCallback {
    void onSuccess(PurchaseVo purchase);

    void onFailed(int code);
}

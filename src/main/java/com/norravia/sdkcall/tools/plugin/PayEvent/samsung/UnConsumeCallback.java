/*
 * Receives the consumable owned items found by an owned-list query; the list may be empty.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.List;

public interface UnConsumeCallback {
    void onSuccess(List<OwnedProductVo> list);
}

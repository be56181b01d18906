// Stand-in for the Samsung In-App Purchase library: an owned item.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo {
    private final boolean isConsumable;

    public OwnedProductVo(boolean isConsumable) {
        this.isConsumable = isConsumable;
    }

    public boolean getIsConsumable() {
        return isConsumable;
    }
}

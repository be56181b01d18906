// Stand-in for the Samsung In-App Purchase library: a consumed item.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
}

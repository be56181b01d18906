// Stand-in for the Samsung In-App Purchase library: a product's details (the stand-in lists none).
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo {
}

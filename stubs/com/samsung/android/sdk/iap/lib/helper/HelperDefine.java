// Stand-in for the Samsung In-App Purchase library: its constants.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode { OPERATION_MODE_TEST }
}

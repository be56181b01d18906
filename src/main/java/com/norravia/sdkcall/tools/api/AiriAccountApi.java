/*
 * Starts the SDK. initSDK stores the debug flag, base URL and store id in their shared holders,
 * then posts the device id and store id to sdk/init. It turns the answer into the init result map
 * that ToUnityResult reports.
 */
package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AiriAccountApi {
    private static AiriAccountApi instance;

    public static AiriAccountApi getInstance() {
        if (instance == null) {
            instance = new AiriAccountApi();
        }
        return instance;
    }

    private AiriAccountApi() {
    }

    /**
     * Keeps the debug flag, base URL and store id, then asks the server for the init params and
     * reports OnInitNotify.
     */
    public void initSDK(String sdkUrl, String storeId, boolean isDebug) {
        LogUtil.isDebug = isDebug;
        // Set before the request, so every later HttpClient call uses the same base URL. The init
        // request itself joins sdkUrl and "sdk/init" directly, so sdkUrl needs its trailing slash:
        // X/ gives X/sdk/init.
        HttpClient.getInstance().setBaseUrl(sdkUrl);
        NorraViaUtils.getInstance().setPay_storeId(storeId);
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", NorraVia.SDKGetDeviceID());
        params.put("storeId", storeId);
        SdkClient.getInstance().post(sdkUrl + "sdk/init", params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                Map<String, Object> info = ToUnityResult.getInstance().initResult();
                // Unlike HttpClient.service_report, this maps every result other than 0 and 1000
                // to -1. Only result 0 keeps the server's init params.
                if (entity == null) {
                    info.put("R_CODE", 100404);
                } else if (entity.getResult() == 0) {
                    NorraViaUtils.getInstance().setInitParams(entity.getParams());
                    info.put("R_CODE", 0);
                } else if (entity.getResult() == 1000) {
                    info.put("R_CODE", 100140);
                } else {
                    info.put("R_CODE", -1);
                }
                ToUnityResult.getInstance().setCallbackInfo(info);
            }

            @Override
            public void onFailed(SdkException exception) {
                Map<String, Object> info = ToUnityResult.getInstance().initResult();
                info.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(info);
            }
        });
    }
}

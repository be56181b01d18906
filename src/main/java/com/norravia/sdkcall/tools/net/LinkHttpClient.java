package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a platform account to the logged-in account (link), or to the stored login (relink).
 */
public class LinkHttpClient {
    private static LinkHttpClient instance;

    public static LinkHttpClient getInstance() {
        if (instance == null) {
            instance = new LinkHttpClient();
        }
        return instance;
    }

    private LinkHttpClient() {
    }

    public void service_link(int platform, Map<String, Object> fields) {
        Map<String, Object> params = new HashMap<>(fields);
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("platform", platform);
        post("user/link", params);
    }

    public void service_relink(int platform, Map<String, Object> fields) {
        NorraVia.status = SDKStatus.LINK;
        Map<String, Object> params = new HashMap<>(fields);
        params.put("platform", platform);
        params.put("uid", NorraViaUtils.getInstance().getSp().getString("login_uid", ""));
        params.put("token", NorraViaUtils.getInstance().getSp().getString("login_token", ""));
        post("user/relink", params);
    }

    public void service_twitter_link(String openId, String name, String token, String secret) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("openId", openId);
        fields.put("name", name);
        fields.put("token", token);
        fields.put("secret", secret);
        service_link(2, fields);
    }

    private void post(final String path, Map<String, Object> params) {
        final Map<String, Object> info = ToUnityResult.getInstance().linkResult();
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + path, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    info.put("R_CODE", 100404);
                } else if (entity.getResult() == 0) {
                    info.put("R_CODE", 0);
                    info.put("SOCAIL_NAME", entity.getName());
                } else if (entity.getResult() == 1000) {
                    info.put("R_CODE", 100140);
                }
                ToUnityResult.getInstance().setCallbackInfo(info);
            }

            @Override
            public void onFailed(SdkException exception) {
                LogUtil.e(path + ":" + exception.getMessage());
                info.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(info);
            }
        });
    }
}

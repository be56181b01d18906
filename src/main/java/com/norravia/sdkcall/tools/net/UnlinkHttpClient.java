package com.norravia.sdkcall.tools.net;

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
 * Removes a platform account's binding from the logged-in account.
 */
public class UnlinkHttpClient {
    private static UnlinkHttpClient instance;

    public static UnlinkHttpClient getInstance() {
        if (instance == null) {
            instance = new UnlinkHttpClient();
        }
        return instance;
    }

    private UnlinkHttpClient() {
    }

    public void service_unlink(int platform, Map<String, Object> fields) {
        final Map<String, Object> info = ToUnityResult.getInstance().unlinkResult();
        Map<String, Object> params = new HashMap<>(fields);
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("platform", platform);
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + "user/unlink", params, new SdkHttpCallback<DeviceCrateEntity>() {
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
                LogUtil.e("user/unlink:" + exception.getMessage());
                info.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(info);
            }
        });
    }

    public void service_twiiter_unlink(String openId, String name, String token, String secret) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("openId", openId);
        fields.put("name", name);
        fields.put("token", token);
        fields.put("secret", secret);
        service_unlink(2, fields);
    }
}

/*
 * Posts user/unlink through HttpClient.service_report with the caller's platform fields plus the
 * current access token and platform number. It reports the unlink result map and, on success, the
 * social name the server returns.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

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
        // A copy, so adding accessToken and platform leaves the caller's map unchanged.
        Map<String, Object> params = new HashMap<>(fields);
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("platform", platform);
        HttpClient.getInstance().service_report("user/unlink", params, info, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // Only set when the result is 0.
                info.put("SOCAIL_NAME", entity.getName());
            }
        });
    }

    /**
     * Packs openId, name, token and secret as platform 2, in the same shape as the Twitter link
     * request.
     */
    public void service_twiiter_unlink(String openId, String name, String token, String secret) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("openId", openId);
        fields.put("name", name);
        fields.put("token", token);
        fields.put("secret", secret);
        service_unlink(2, fields);
    }
}

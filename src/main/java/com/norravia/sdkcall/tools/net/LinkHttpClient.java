/*
 * Builds link and relink requests from a platform's fields and posts them through
 * HttpClient.service_report with the link result map; on success it adds SOCAIL_NAME from the
 * answer. Link proves the account with the current access token, while relink sends the uid and
 * token that service_login stored.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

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
        // Copies the fields, so the platform client's map is left unchanged.
        Map<String, Object> params = new HashMap<>(fields);
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("platform", platform);
        post("user/link", params);
    }

    public void service_relink(int platform, Map<String, Object> fields) {
        // Set before the request, so the status reads LINK while the answer is pending and also
        // when it fails.
        NorraVia.status = SDKStatus.LINK;
        Map<String, Object> params = new HashMap<>(fields);
        params.put("platform", platform);
        // Both fall back to empty strings when no log-in has been stored.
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

    private void post(String path, Map<String, Object> params) {
        final Map<String, Object> info = ToUnityResult.getInstance().linkResult();
        HttpClient.getInstance().service_report(path, params, info, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // Only set for result 0.
                info.put("SOCAIL_NAME", entity.getName());
            }
        });
    }
}

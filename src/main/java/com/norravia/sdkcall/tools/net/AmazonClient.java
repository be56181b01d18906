package com.norravia.sdkcall.tools.net;

import java.util.HashMap;
import java.util.Map;

/**
 * The server calls of Login with Amazon (platform 10); the Amazon user id goes as openId and name.
 */
public class AmazonClient {
    private static AmazonClient instance;

    public static AmazonClient getInstance() {
        if (instance == null) {
            instance = new AmazonClient();
        }
        return instance;
    }

    private AmazonClient() {
    }

    public void service_device_create_login(String accessToken, String deviceId, String isCreate, String userId) {
        Map<String, Object> params = fields(accessToken, userId);
        params.put("platform", 10);
        params.put("deviceId", deviceId);
        params.put("isCreate", isCreate);
        HttpClient.getInstance().service_login("user/createLogin", params, 10);
    }

    /**
     * accessToken is the account's, which service_link sends itself.
     */
    public void service_device_link(String amazonToken, String accessToken, String userId) {
        LinkHttpClient.getInstance().service_link(10, fields(amazonToken, userId));
    }

    public void service_device_unlink(String amazonToken, String accessToken, String userId) {
        UnlinkHttpClient.getInstance().service_unlink(10, fields(amazonToken, userId));
    }

    /**
     * uid and token are the stored login's, which service_relink sends itself; it also sets status LINK.
     */
    public void service_device_relink(String amazonToken, String uid, String token, String openid) {
        LinkHttpClient.getInstance().service_relink(10, fields(amazonToken, openid));
    }

    private static Map<String, Object> fields(String amazonToken, String userId) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("openId", userId);
        fields.put("name", userId);
        fields.put("token", amazonToken);
        return fields;
    }
}

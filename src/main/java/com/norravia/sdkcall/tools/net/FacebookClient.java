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
 * Agreements (account, shop and under-age) and the server-to-server call.
 */
public class FacebookClient {

    /**
     * ISCONFIRM is 1 when the version fetched is the one stored by SDKConifrmAgreement.
     */
    public static void getArgement() {
        Map<String, Object> info = new HashMap<>();
        info.put("METHOD", "OnGetAgreementNotify");
        info.put("R_CODE", -1);
        info.put("AGREEMENT", "");
        info.put("VERSION", "");
        info.put("ISCONFIRM", 0);
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        post("user/agreement", params, info);
    }

    /**
     * "SHOP_AGREEMENT_3" is the under-age agreement: its text is reported as
     * OnGetUnderAgeAgreementNotify with isSHOW 1.
     */
    public static void shopAgreement(String name) {
        Map<String, Object> info = "SHOP_AGREEMENT_3".equals(name)
                ? ToUnityResult.getInstance().shopUnderAgeAgreement(1, "") : ToUnityResult.getInstance().shopAgreementResult();
        info.put("R_CODE", 100404);
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        post("user/shopAgreement", params, info);
    }

    public static void GoogleServerToServer(String appid, String secret, String access_token, String players_id, String tag) {
        Map<String, Object> info = new HashMap<>();
        info.put("METHOD", "OnServerToServerNotify");
        info.put("R_CODE", -1);
        info.put("TAG", tag);
        Map<String, Object> params = new HashMap<>();
        params.put("appid", appid);
        params.put("secret", secret);
        params.put("access_token", access_token);
        params.put("players_id", players_id);
        params.put("tag", tag);
        post("user/serverToServer", params, info);
    }

    /**
     * Result 0 reports R_CODE 0 (with the answer's fields), 1000 reports 100140, no answer 100404;
     * any other result keeps the map's own failure code.
     */
    private static void post(final String path, Map<String, Object> params, final Map<String, Object> info) {
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + path, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    info.put("R_CODE", 100404);
                } else if (entity.getResult() == 0) {
                    info.put("R_CODE", 0);
                    if (path.equals("user/agreement")) {
                        NorraViaUtils.getInstance().setAgreementVersion(entity.getVersion());
                        info.put("AGREEMENT", entity.getAgreement());
                        info.put("VERSION", entity.getVersion());
                        info.put("ISCONFIRM", entity.getVersion().equals(NorraViaUtils.getInstance().getConfirmedAgreementVersion()) ? 1 : 0);
                    } else if (path.equals("user/shopAgreement")) {
                        info.put("SHOP_AGREEMENT", entity.getAgreement());
                    }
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

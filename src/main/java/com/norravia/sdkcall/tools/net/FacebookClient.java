/*
 * Posts the agreement and server-to-server requests through HttpClient.service_report, each with a
 * result map prefilled with its failure values. On result 0, the shared post callback adds the
 * agreement text and version. service_report reports the map in every case, so the game gets one
 * notify per request.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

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
        // The game receives this -1 when the server answers with a result other than 0 or 1000,
        // because service_report leaves R_CODE untouched then.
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
        // Here the same unmatched result reports 100404, as a missing answer does.
        info.put("R_CODE", 100404);
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        post("user/shopAgreement", params, info);
    }

    public static void GoogleServerToServer(String appid, String secret, String access_token, String players_id, String tag) {
        Map<String, Object> info = new HashMap<>();
        info.put("METHOD", "OnServerToServerNotify");
        info.put("R_CODE", -1);
        // TAG is echoed back unchanged so the game can match the notify to its request. On
        // success, serverToServer adds nothing else.
        info.put("TAG", tag);
        Map<String, Object> params = new HashMap<>();
        params.put("appid", appid);
        params.put("secret", secret);
        params.put("access_token", access_token);
        params.put("players_id", players_id);
        params.put("tag", tag);
        post("user/serverToServer", params, info);
    }

    private static void post(final String path, Map<String, Object> params, final Map<String, Object> info) {
        HttpClient.getInstance().service_report(path, params, info, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (path.equals("user/agreement")) {
                    // The fetched version is stored before the check, whether or not it matches.
                    // For example, a fetched 3 against a confirmed 3 gives ISCONFIRM 1, and
                    // against a confirmed 2 gives 0.
                    NorraViaUtils.getInstance().setAgreementVersion(entity.getVersion());
                    info.put("AGREEMENT", entity.getAgreement());
                    info.put("VERSION", entity.getVersion());
                    info.put("ISCONFIRM", entity.getVersion().equals(NorraViaUtils.getInstance().getConfirmedAgreementVersion()) ? 1 : 0);
                } else if (path.equals("user/shopAgreement")) {
                    // Both shop and under-age agreements put their text under SHOP_AGREEMENT,
                    // since both post to user/shopAgreement.
                    info.put("SHOP_AGREEMENT", entity.getAgreement());
                }
            }
        });
    }
}

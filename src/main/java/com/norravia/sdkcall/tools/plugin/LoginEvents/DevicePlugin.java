/*
 * Builds request parameter maps for account actions and passes them to the HTTP clients. Log-ins
 * go to HttpClient with a platform number: 0 for DeviceLogin, 1 for a transfer code, 4 for an
 * e-mail code, or the stored platform for a token log-in. Link, unlink and relink go to their own
 * clients. Other account actions go through post, which copies chosen reply fields into the
 * caller's result map. keep stores the e-mail and code of the last link or unlink, and
 * YostarReLink sends them again later.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Device, migration-code and e-mail-code accounts; log-ins use HttpClient's shared log-in request.
 */
public class DevicePlugin {
    private static DevicePlugin instance;
    /**
     * The e-mail and code of the last e-mail link or unlink, relinked by YostarReLink.
     */
    private Map<String, Object> fields = new HashMap<>();

    public static DevicePlugin getInstance() {
        if (instance == null) {
            instance = new DevicePlugin();
        }
        return instance;
    }

    private DevicePlugin() {
    }

    public void DeviceLogin() {
        // Passes platform 0 with null open id, name and token, the slots that
        // FacebookPlugin.signedIn fills for social accounts.
        HttpClient.getInstance().service_create_login(0, null, null, null, null);
    }

    public void TransCodeLogin(String uid, String transcode) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("transcode", transcode);
        HttpClient.getInstance().service_login("user/transcodeLogin", params, 1);
    }

    public void YostarLogin(String email, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        HttpClient.getInstance().service_login("user/codeLogin", params, 4);
    }

    public void LoginWithLoginToken() {
        Map<String, Object> params = new HashMap<>();
        // The uid and token come from values saved under login_uid and login_token; if nothing was
        // saved, each is sent as an empty string.
        params.put("uid", NorraViaUtils.getInstance().getSp().getString("login_uid", ""));
        params.put("token", NorraViaUtils.getInstance().getSp().getString("login_token", ""));
        // The platform number comes from getLoginPlatfrom, not a constant, unlike the other
        // log-ins.
        HttpClient.getInstance().service_login("user/login", params, NorraViaUtils.getInstance().getLoginPlatfrom());
    }

    public void TranscodeRequest() {
        post("user/transcode", token(), ToUnityResult.getInstance().transcodeResult());
    }

    public void YostarRequestCode(String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        post("user/requestCode", params, ToUnityResult.getInstance().yostarRequestResult());
    }

    /**
     * Links the e-mail with its code to the account (SDKLink and SDKRegsitLink), reported as OnLinkNotify.
     */
    public void YostarLink(String email, String code) {
        // Only linking sets a status before the request; YostarUnlink sets none.
        NorraVia.status = SDKStatus.LINK;
        // keep must run before service_link, so that fields holds this call's e-mail and code.
        keep(email, code);
        LinkHttpClient.getInstance().service_link(4, fields);
    }

    public void YostarUnlink(String email, String code) {
        keep(email, code);
        UnlinkHttpClient.getInstance().service_unlink(4, fields);
    }

    public void YostarReLink() {
        // Sends whatever the last YostarLink or YostarUnlink stored. Before either has run, fields
        // is the empty map from its initializer.
        LinkHttpClient.getInstance().service_relink(4, fields);
    }

    public void DeleteAccount() {
        post("user/delete", token(), ToUnityResult.getInstance().deleteResult());
    }

    public void rebornAccount() {
        post("user/reborn", token(), ToUnityResult.getInstance().rebornResult());
    }

    public void setBirthDay(String birth) {
        // token() returns a new map on each call, so adding birth here does not affect any other
        // request.
        Map<String, Object> params = token();
        params.put("birth", birth);
        post("user/birth", params, ToUnityResult.getInstance().birthRsult());
    }

    private void keep(String email, String code) {
        // A new map replaces the old one rather than clearing it, so a map already passed to
        // service_link or service_unlink is not changed by a later call.
        fields = new HashMap<>();
        fields.put("email", email);
        fields.put("code", code);
    }

    private Map<String, Object> token() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        return params;
    }

    /**
     * path and info are final because the anonymous callback reads them. The same info map goes to
     * service_report, and the callback fills it in place.
     */
    private void post(final String path, Map<String, Object> params, final Map<String, Object> info) {
        HttpClient.getInstance().service_report(path, params, info, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // Only two paths add reply data: transcode adds the migration code and uid, and
                // birth also updates the stored login result. Delete, reborn and requestCode add
                // nothing on success.
                if (path.equals("user/transcode")) {
                    info.put("MIGRATIONCODE", entity.getMigrationCode());
                    info.put("UID", entity.getUid());
                } else if (path.equals("user/birth")) {
                    NorraViaUtils.getInstance().getLoginResult().setBirth(entity.getBirth());
                    info.put("BIRTH", entity.getBirth());
                }
            }
        });
    }
}

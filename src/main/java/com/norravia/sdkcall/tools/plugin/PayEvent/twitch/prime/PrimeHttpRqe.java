package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.AmazonStorePlugin;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Prime offers of the game: check which are open to the Amazon account, and claim one (OnAmazonPrimNotify).
 */
public class PrimeHttpRqe {
    private static PrimeHttpRqe instance;
    private String gameId;

    public static PrimeHttpRqe getInstance() {
        if (instance == null) {
            instance = new PrimeHttpRqe();
        }
        return instance;
    }

    private PrimeHttpRqe() {
    }

    public void initService() {
        AmazonStorePlugin.getInstance().init(NorraVia.instance);
    }

    public void getGameIdJson(String gameId) {
        this.gameId = gameId;
        AmazonStorePlugin.getInstance().prime();
    }

    public void checkPrimeFaceID(String amazonToken) {
        post("prime/check", amazonToken, null);
    }

    public void notfiy_prime(String amazonToken, String offerId) {
        post("prime/notify", amazonToken, offerId);
    }

    private void post(final String path, String amazonToken, String offerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("amazonToken", amazonToken);
        params.put("gameId", gameId);
        if (offerId != null) {
            params.put("offerId", offerId);
        }
        final Map<String, Object> info = ToUnityResult.getInstance().amazonResult();
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + path, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    info.put("R_CODE", 100404);
                } else if (entity.getResult() == 0) {
                    info.put("R_CODE", 0);
                    info.put("offer_ids", entity.getOffer_ids());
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

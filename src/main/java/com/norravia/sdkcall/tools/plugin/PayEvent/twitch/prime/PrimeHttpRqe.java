/*
 * Sends the two Prime requests, check and notify, through HttpClient.service_report. Each request
 * carries the Amazon token and the gameId kept by getGameIdJson, and notify also sends the offer
 * id. initService starts the Amazon store plugin with NorraVia.instance. getGameIdJson must run
 * before either request, because until then gameId is null and is sent that way. On a successful
 * answer the offer ids are put into the map from ToUnityResult.amazonResult().
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.AmazonStorePlugin;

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
        // The id is kept before prime() starts the plugin's flow, so any check or notify that
        // follows carries it.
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
        // checkPrimeFaceID passes null here, so only notify adds an offerId field.
        if (offerId != null) {
            params.put("offerId", offerId);
        }
        final Map<String, Object> info = ToUnityResult.getInstance().amazonResult();
        HttpClient.getInstance().service_report(path, params, info, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                // This writes into the same map that was passed to service_report, so the offer
                // ids are added to that result after the request succeeds.
                info.put("offer_ids", entity.getOffer_ids());
            }
        });
    }
}

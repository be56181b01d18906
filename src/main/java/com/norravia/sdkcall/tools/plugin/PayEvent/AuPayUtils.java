package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.UnityTools;

/**
 * Sends au Market results to Unity's NorraViaNativeCallBack, or to the SDK info callback without Unity.
 */
public class AuPayUtils {
    public static void UnitySendMessage(String method, String json) {
        try {
            UnityTools.sendUnityMessage("NorraViaNativeCallBack", method, json);
        } catch (Exception e) {
            NorraVia.getInstance().getSdkInfoCallback().onSuccess(json);
        }
    }
}

package com.norravia.sdkcall;

/**
 * For a host without Unity: it hands its SDKInfoCallback to NorraVia.setSdkInfoCallback and gets
 * every answer's JSON there.
 */
public class NorraViaConnect {

    public interface SDKInfoCallback {
        void onSuccess(String info);
    }
}

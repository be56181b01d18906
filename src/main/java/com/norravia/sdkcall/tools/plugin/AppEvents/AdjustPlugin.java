/*
 * Creates the Adjust session on the first resume that finds the manifest's adjust_appToken, then
 * forwards each resume and pause to Adjust. NorraVia.instance must be set before the first resume.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

/**
 * Adjust sessions: started once with the manifest's adjust_appToken, then resumed and paused with the game.
 */
public class AdjustPlugin {
    private static AdjustPlugin instance;
    private boolean started;

    public static AdjustPlugin getInstance() {
        if (instance == null) {
            instance = new AdjustPlugin();
        }
        return instance;
    }

    private AdjustPlugin() {
    }

    public void adjustOnResume() {
        if (!started) {
            String appToken = NorraViaUtils.getInstance().getApplicationMateData(NorraVia.instance, "adjust_appToken");
            Adjust.onCreate(new AdjustConfig(NorraVia.instance.getApplicationContext(), appToken, AdjustConfig.ENVIRONMENT_PRODUCTION));
            // While the token is missing, started stays false and the next resume calls
            // Adjust.onCreate again.
            started = appToken != null;
        }
        Adjust.onResume();
    }

    public void adjustOnPause() {
        Adjust.onPause();
    }
}

package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;

/**
 * A sign-in platform's entry points, as the transit activity and NorraVia drive them.
 */
public interface CyLogin {
    void init(Activity activity);

    void login();

    void link();

    void unlink();

    void relink();

    void createNew();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}

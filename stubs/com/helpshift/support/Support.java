// Stand-in for Helpshift's support screens: starts the FAQ screen's intent carrying the config.
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;

public class Support {
    public static final String ACTION_FAQS = "com.helpshift.support.FAQS";

    public static void showFAQs(Activity activity, ApiConfig config) {
        Intent intent = new Intent(ACTION_FAQS);
        intent.putExtra("requireEmail", config.requireEmail);
        intent.putExtra("customIssueFields", config.customIssueFields);
        activity.startActivity(intent);
    }
}

// Stand-in for Google Play services' ProviderInstaller: needs Google Play services and keeps the platform's security provider.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ProviderInstaller {
    public static void installIfNeeded(Context context) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            throw new IllegalStateException("Google Play services is not available.");
        }
    }
}

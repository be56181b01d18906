// Stand-in for Login with Amazon's ProfileScope.
package com.amazon.identity.auth.device.api.authorization;

public class ProfileScope {
    public static Scope profile() {
        return () -> "profile";
    }

    public static Scope postalCode() {
        return () -> "postal_code";
    }

    public static Scope userId() {
        return () -> "profile:user_id";
    }
}

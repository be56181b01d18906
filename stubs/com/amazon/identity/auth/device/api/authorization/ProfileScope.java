// Stand-in for Login with Amazon's ProfileScope.
package com.amazon.identity.auth.device.api.authorization;

/**
 * Here all three scopes are identical; Login with Amazon's ask for different profile data.
 */
public class ProfileScope implements Scope {
    public static Scope profile() {
        return new ProfileScope();
    }

    public static Scope postalCode() {
        return new ProfileScope();
    }

    public static Scope userId() {
        return new ProfileScope();
    }
}

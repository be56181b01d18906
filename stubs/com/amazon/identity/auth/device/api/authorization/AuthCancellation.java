// Stand-in for Login with Amazon's AuthCancellation.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
}

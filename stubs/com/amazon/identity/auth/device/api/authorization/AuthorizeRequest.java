// Stand-in for Login with Amazon's AuthorizeRequest: the RequestContext whose listener gets the answer.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

public class AuthorizeRequest {
    final RequestContext context;

    private AuthorizeRequest(RequestContext context) {
        this.context = context;
    }

    public static class Builder {
        private final RequestContext context;

        public Builder(RequestContext context) {
            this.context = context;
        }

        /**
         * Ignores the scopes, unlike the real builder, which requests them.
         */
        public Builder addScopes(Scope... scopes) {
            return this;
        }

        public AuthorizeRequest build() {
            return new AuthorizeRequest(context);
        }
    }
}

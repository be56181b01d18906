// Stand-in for Helpshift's install options.
package com.helpshift;

public class InstallConfig {

    public static class Builder {

        /**
         * The flag is ignored here.
         */
        public Builder setEnableInAppNotification(boolean enable) {
            return this;
        }

        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}

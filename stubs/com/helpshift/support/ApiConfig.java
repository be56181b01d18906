// Stand-in for Helpshift's support-screen options.
package com.helpshift.support;

import java.util.HashMap;
import java.util.Map;

public class ApiConfig {
    final boolean requireEmail;
    final HashMap<String, String> customIssueFields;

    ApiConfig(boolean requireEmail, HashMap<String, String> customIssueFields) {
        this.requireEmail = requireEmail;
        this.customIssueFields = customIssueFields;
    }

    /**
     * Only two of Helpshift's support options are kept here; Helpshift's own builder has many more
     * setters.
     */
    public static class Builder {
        private boolean requireEmail;
        private final HashMap<String, String> customIssueFields = new HashMap<>();

        public Builder setRequireEmail(boolean requireEmail) {
            this.requireEmail = requireEmail;
            return this;
        }

        public Builder setCustomIssueFields(Map<String, String> fields) {
            customIssueFields.putAll(fields);
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(requireEmail, customIssueFields);
        }
    }
}

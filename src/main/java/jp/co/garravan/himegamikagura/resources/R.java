package jp.co.garravan.himegamikagura.resources;

/**
 * Class containing references to all the Resources for Airi SDK.
 */
public final class R {

    private R() {
    }

    /**
     * Class containing all theme references in Airi SDK.
     */
    public static final class style {

        private style() {
        }

        /**
         * Generic NorraVia theme.
         */
        public static final int NorraViaTheme = 0x7f0f0001;
        /**
         * Translucent NorraVia theme.
         */
        public static final int NorraViaThemeTranslucent = 0x7f0f0002;
    }

    /**
     * Class containing all string references used in Airi SDK.
     */
    public static final class string {

        private string() {
        }

        public static final int app_id = 0x7f0e0032;
        public static final int app_name = 0x7f0e0033;
        public static final int default_web_client_id = 0x7f0e0060;
        public static final int facebook_app_id = 0x7f0e0064;
        public static final int fcm_fallback_notification_channel_label =
                0x7f0e0065;
        public static final int firebase_database_url = 0x7f0e0066;
        public static final int gcm_defaultSenderId = 0x7f0e0068;
        public static final int google_api_key = 0x7f0e0069;
        public static final int google_app_id = 0x7f0e006a;
        public static final int google_crash_reporting_api_key =
                0x7f0e006b;
        public static final int google_storage_bucket = 0x7f0e006c;
        public static final int project_id = 0x7f0e0118;
        public static final int server_client_id = 0x7f0e011a;
    }

    /**
     * Class containing all color references used in Airi SDK.
     */
    public static final class color {

        private color() {
        }

        /**
         * Black text color.
         */
        public static final int black_text_color = 0x7f05001f;
        /**
         * General grey content color.
         */
        public static final int content_grey = 0x7f050044;
        /**
         * General pink content color.
         */
        public static final int content_pint = 0x7f050045;
        /**
         * List divider grey.
         */
        public static final int list_diveder_grey = 0x7f05008b;
        /**
         * Time grey.
         */
        public static final int time_grey = 0x7f0500b0;
    }
}

/*
 * Loads error_code.json from the classpath into a map from each code, written as a decimal string,
 * to its text. getErrorInfo loads the file on first use and falls back to the "-1" entry when a
 * code has no text.
 */
package com.norravia.sdkcall.tools.utils;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.Map;

/**
 * The result codes' texts, from error_code.json among the SDK's resources.
 */
public class AiriErrorUtils {
    private static AiriErrorUtils instance;
    private Map<String, String> errorCodes;

    public static AiriErrorUtils getInstance() {
        if (instance == null) {
            instance = new AiriErrorUtils();
        }
        return instance;
    }

    private AiriErrorUtils() {
    }

    public void initErrorCode() {
        try {
            InputStreamReader reader = new InputStreamReader(AiriErrorUtils.class.getResourceAsStream("/error_code.json"), "UTF-8");
            // Gson reads the file as one flat object of string pairs, so lookups must use the
            // code's string form.
            errorCodes = NorraViaUtils.getInstance().getGs().fromJson(reader, new TypeToken<Map<String, String>>() {
            }.getType());
            reader.close();
        } catch (Exception e) {
            // On failure errorCodes stays null, so the next getErrorInfo call tries the load
            // again.
            LogUtil.e("error codes not loaded: " + e.getMessage());
        }
    }

    /**
     * A code without a text gives the text of -1.
     */
    public String getErrorInfo(int code) {
        if (errorCodes == null) {
            initErrorCode();
        }
        String info = errorCodes.get(String.valueOf(code));
        // For example, code 424242 has no entry and returns the "-1" text, which CoreTest checks.
        return info == null ? errorCodes.get("-1") : info;
    }
}

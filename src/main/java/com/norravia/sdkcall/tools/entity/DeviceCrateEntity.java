/*
 * Holds one server answer for several endpoints. Readers check result first and then read only the
 * fields their call returns.
 */
package com.norravia.sdkcall.tools.entity;

import java.util.Map;

/**
 * The server's answer to the account, agreement and order calls; each call fills the fields it has.
 */
public class DeviceCrateEntity {
    /**
     * 0 is success, and HttpClient.service_report maps 1000 to R_CODE 100140.
     */
    private int result;
    private String uid;
    /**
     * token is kept as login_token and sent back on relink. accessToken is the one sent with link,
     * unlink and agreement requests.
     */
    private String token;
    private String accessToken;
    /**
     * birth is the only field that starts non-null and the only one with a setter.
     */
    private String birth = "";
    private int isNew;
    private String name;
    private String migrationCode;
    private String agreement;
    private String version;
    /**
     * initSDK stores this as the init params only when result is 0.
     */
    private Map<String, Object> params;
    private String[] offer_ids;
    private String purch_cnt;

    public int getResult() {
        return result;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getName() {
        return name;
    }

    public String getMigrationCode() {
        return migrationCode;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String[] getOffer_ids() {
        return offer_ids;
    }

    public String getPurch_cnt() {
        return purch_cnt;
    }
}

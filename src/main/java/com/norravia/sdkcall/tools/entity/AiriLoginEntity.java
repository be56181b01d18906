/*
 * Collects the log-in fields reported to the game: the account's token and uid, whether a guest
 * can still be bound, each platform's user name and a virtual flag. It has setters only.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * What the last reported log-in told the game.
 */
public class AiriLoginEntity {
    private String accessToken;
    private String airiUID;
    private boolean canBindGuest;
    /**
     * One user name per platform; each stays null until it is set.
     */
    private String facebook_username;
    private String twitter_username;
    private String yostar_username;
    private boolean virtual;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAiriUID(String airiUID) {
        this.airiUID = airiUID;
    }

    public void setCanBindGuest(boolean canBindGuest) {
        this.canBindGuest = canBindGuest;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    public void setYostar_username(String yostar_username) {
        this.yostar_username = yostar_username;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }
}

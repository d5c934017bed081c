package com.taltator.norravia.core.model;

/**
 * A third-party account as sent to the server on login, link and unlink: the platform code, the
 * account's id, token, name and (Twitter) token secret, the web token of a recovered account, and
 * this device.
 */
public class LoginReq {

    /**
     * Named as the request's JSON keys, capitals included. There are no getters: the fields are
     * only written and sent.
     */
    private int Platform;
    private String ThirdUID;
    private String ThirdToken;
    private String ThirdName;
    private String ThirdSecret;
    private String WebToken;
    private String DeviceID;

    public void setPlatform(int platform) {
        Platform = platform;
    }

    public void setThirdUID(String thirdUID) {
        ThirdUID = thirdUID;
    }

    public void setThirdToken(String thirdToken) {
        ThirdToken = thirdToken;
    }

    public void setThirdName(String thirdName) {
        ThirdName = thirdName;
    }

    /**
     * Only Twitter uses a token secret. For other platforms it stays null.
     */
    public void setThirdSecret(String thirdSecret) {
        ThirdSecret = thirdSecret;
    }

    public void setWebToken(String webToken) {
        WebToken = webToken;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
}

package com.norravia.sdkcall.tools.net;

/**
 * Account client of one third-party platform: create-login, login, link, unlink and relink, each
 * taking the platform's values in the order its subclass documents.
 */
public abstract class YClient {
    protected String baseUrl;
    /**
     * Set by initSDK; a null url throws there before this is set.
     */
    protected boolean isInit;

    /**
     * Sets the server root that request paths are appended to, ending it with "/".
     */
    public void initSDK(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
        isInit = true;
    }

    public abstract void service_device_create_login(String... params);

    public abstract void service_device_login(String... params);

    public abstract void service_device_link(String... params);

    public abstract void service_device_unlink(String... params);

    public abstract void service_device_relink(String... params);
}

/*
 * Keeps one eagerly created instance whose initSDK makes the base host end in a slash, installs a
 * Volley-backed loader into SdkClient, and then passes the host, key and debug flag to HttpClient.
 */
package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.VolleyHttpLoader;

public class AiriAccountApi {

    private AiriAccountApi() {
    }

    private static final AiriAccountApi ourInstance = new AiriAccountApi();

    public static AiriAccountApi getInstance() {
        return ourInstance;
    }

    public void initSDK(String basehost, String privatekey, boolean isdebug) {
        // Host "h" becomes "h/", while "h/" is kept as it is; a null basehost throws here.
        if (!basehost.endsWith("/")) {
            basehost += "/";
        }
        SdkClient.init(new VolleyHttpLoader(NorraVia.instance));
        HttpClient.getInstance().initSDK(basehost);
        HttpClient.getInstance().service_init_norravia(basehost, privatekey, isdebug);

    }
}

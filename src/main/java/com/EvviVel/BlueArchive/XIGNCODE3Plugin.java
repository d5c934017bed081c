/*
 * Static wrappers that forward a user-info string and cookie requests to the shared XigncodeClient
 * instance.
 */
package com.evvivel.bluearchive;

import com.wellbia.xigncode.XigncodeClient;

public class XIGNCODE3Plugin {
    public static void _SetUserInfo(String api_data){
        XigncodeClient xigncodeClient = XigncodeClient.getInstance();
        xigncodeClient.setUserInfo(api_data);
    }

    /**
     * Looks up the instance on each call and returns its result unchanged.
     */
    public static String _GetCookie2(String param){
        return XigncodeClient.getInstance().getCookie2(param);
    }
}

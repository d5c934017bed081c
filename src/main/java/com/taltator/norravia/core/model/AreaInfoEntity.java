/*
 * Holds one server name string plus a list of server names, with no check that the current one
 * appears in the list.
 */
package com.taltator.norravia.core.model;

import java.util.ArrayList;

public class AreaInfoEntity {
    private String CURRENT_SERVER;
    /**
     * The getter returns this ArrayList itself, so a caller that modifies it changes this object.
     */
    private ArrayList<String> SUPPORT_SERVERS;

    public String getCURRENT_SERVER() {
        return CURRENT_SERVER;
    }

    public void setCURRENT_SERVER(String CURRENT_SERVER) {
        this.CURRENT_SERVER = CURRENT_SERVER;
    }

    public ArrayList<String> getSUPPORT_SERVERS() {
        return SUPPORT_SERVERS;
    }

    public void setSUPPORT_SERVERS(ArrayList<String> SUPPORT_SERVERS) {
        this.SUPPORT_SERVERS = SUPPORT_SERVERS;
    }
}

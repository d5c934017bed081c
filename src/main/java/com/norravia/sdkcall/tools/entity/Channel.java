/*
 * Numbers each pay store and pairs it with a store name, with UNKNOW (-1) as the fallback.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

public enum  Channel {

    UNKNOW(-1,""),
    GOOGLEPLAY(0,"googleplay"),
    APPSTORE(1,"appstore"),
    AU(2,"au"),
    AMAZON(3,"amazon"),
    ONESTORE(4,"onestore"),
    SAMSUNG(5,"samsung");

    private int index;
    private String payStore;

    private Channel(int index, String payStore){
        this.index = index;
        this.payStore = payStore;
    }

    public int getIndex() {
        return index;
    }

    public String getPayStore() {
        return payStore;
    }

    /**
     * Checks every constant with TextUtils.equals, so getIndex("amazon") gives 3, while null or an
     * unknown name gives UNKNOW's -1; the names are distinct, so at most one matches.
     */
    public static int getIndex(String payStoreName) {
        int index = UNKNOW.getIndex();
        for (Channel c : Channel.values()){
            if(TextUtils.equals(c.getPayStore(), payStoreName)){
                index = c.getIndex();
            }
        }
        return index;
    }
}

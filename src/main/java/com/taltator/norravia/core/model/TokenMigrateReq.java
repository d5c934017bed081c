/*
 * Request body carrying UID2 as a long and Token2 as a String, matching the UID2 type in
 * LoginEntity.UserInfoBean.
 */
package com.taltator.norravia.core.model;

public class TokenMigrateReq {

    private long UID2;
    private String Token2;

    public long getUID2() {
        return UID2;
    }

    public void setUID2(long UID2) {
        this.UID2 = UID2;
    }

    public String getToken2() {
        return Token2;
    }

    public void setToken2(String Token2) {
        this.Token2 = Token2;
    }
}

/*
 * Holds a long UID4 and a String Token4, the same shape as TokenMigrateReq with UID2 and Token2.
 */
package com.taltator.norravia.core.model;

public class TokenMigrateEntity {
    private long UID4;
    private String Token4;

    public long getUID4() {
        return UID4;
    }

    public void setUID4(long UID4) {
        this.UID4 = UID4;
    }

    public String getToken4() {
        return Token4;
    }

    public void setToken4(String Token4) {
        this.Token4 = Token4;
    }
}

/*
 * Holds four String fields, each null until its setter runs, and the getters return them unchanged
 * with no validation. PGSOauthReq carries the Code on the request side.
 */
package com.taltator.norravia.core.model;

public class PGSOauthEntity {

    /** 授权后返回的“kind” */
    private String PGSKind;
    /** PGS用户ID */
    private String PGSPlayerId;
    /** PGS用户DisplayName */
    private String PGSDisplayName;
    /** PGS服务端验证的服务端token */
    private String PGSLocalToken;

    /**
     * PGSKind is stored as given, and this class keeps no list of expected kinds.
     */
    public String getPGSKind() {
        return PGSKind;
    }

    public void setPGSKind(String PGSKind) {
        this.PGSKind = PGSKind;
    }

    public String getPGSPlayerId() {
        return PGSPlayerId;
    }

    public void setPGSPlayerId(String PGSPlayerId) {
        this.PGSPlayerId = PGSPlayerId;
    }

    public String getPGSDisplayName() {
        return PGSDisplayName;
    }

    public void setPGSDisplayName(String PGSDisplayName) {
        this.PGSDisplayName = PGSDisplayName;
    }

    /**
     * Returns the token as stored, and nothing here checks or expires it.
     */
    public String getPGSLocalToken() {
        return PGSLocalToken;
    }

    public void setPGSLocalToken(String PGSLocalToken) {
        this.PGSLocalToken = PGSLocalToken;
    }
}

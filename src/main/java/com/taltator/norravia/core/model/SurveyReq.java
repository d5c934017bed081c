/*
 * Request body for the feedback system: five Strings naming the feedback type, activity and game,
 * a callback URL, and free-form ExtraData. Each is null until set and is stored unchanged.
 */
package com.taltator.norravia.core.model;

public class SurveyReq {

    /** 反馈系统的Type */
    private String Type;
    /** 反馈系统的Activity */
    private String Activity;
    /** 反馈系统的GameId */
    private String GameId;
    /** 反馈系统回调的GameNotifyURL */
    private String GameNotifyURL;
    /** 反馈系统的关联信息 */
    private String ExtraData;

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String Activity) {
        this.Activity = Activity;
    }

    public String getGameId() {
        return GameId;
    }

    public void setGameId(String GameId) {
        this.GameId = GameId;
    }

    public String getGameNotifyURL() {
        return GameNotifyURL;
    }

    /**
     * Stored as given, and the URL is not checked or encoded here.
     */
    public void setGameNotifyURL(String GameNotifyURL) {
        this.GameNotifyURL = GameNotifyURL;
    }

    /**
     * An opaque String whose structure, if any, is up to the caller.
     */
    public String getExtraData() {
        return ExtraData;
    }

    public void setExtraData(String ExtraData) {
        this.ExtraData = ExtraData;
    }
}

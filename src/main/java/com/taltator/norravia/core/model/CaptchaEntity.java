/*
 * Holds the strings and codes of one captcha outcome; every field is independent and unvalidated.
 */
package com.taltator.norravia.core.model;

public class CaptchaEntity {
    private String ticket;
    /**
     * ret and errorCode are primitive ints, so when never set they read 0, the same as an explicit
     * 0, and callers cannot tell a missing code from a zero code.
     */
    private int ret;
    /**
     * Only this field starts with a capital letter. Code that reflects on field names sees
     * CaptchaAppId, while bean introspection sees captchaAppId from the accessors.
     */
    private String CaptchaAppId;
    private String bizState;
    private String randstr;
    private int errorCode;
    private String errorMessage;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getCaptchaAppId() {
        return CaptchaAppId;
    }

    public void setCaptchaAppId(String captchaAppId) {
        CaptchaAppId = captchaAppId;
    }

    public String getBizState() {
        return bizState;
    }

    public void setBizState(String bizState) {
        this.bizState = bizState;
    }

    public String getRandstr() {
        return randstr;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

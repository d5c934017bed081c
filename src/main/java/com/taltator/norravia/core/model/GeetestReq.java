/*
 * Request body that nests the captcha result fields inside a GeetestDTO held under Geetest,
 * matching the shape in the field comment. LoginThirdReq reuses the same inner class directly.
 */
package com.taltator.norravia.core.model;

public class GeetestReq {

    /**
     * Geetest : {"CaptchaID":"","LotNumber":"","PassToken":"","GenTime":"","CaptchaOutput":""}
     */

    private GeetestDTO Geetest;

    /**
     * Returns null until setGeetest is called, so callers that read the nested fields must check
     * it first.
     */
    public GeetestDTO getGeetest() {
        return Geetest;
    }

    public void setGeetest(GeetestDTO Geetest) {
        this.Geetest = Geetest;
    }

    /**
     * All five values are Strings, GenTime included, so they pass through without conversion, and
     * each stays null until its setter runs.
     */
    public static class GeetestDTO {
        /**
         * CaptchaID :
         * LotNumber :
         * PassToken :
         * GenTime :
         * CaptchaOutput :
         */

        private String CaptchaID;
        private String LotNumber;
        private String PassToken;
        private String GenTime;
        private String CaptchaOutput;

        public String getCaptchaID() {
            return CaptchaID;
        }

        public void setCaptchaID(String CaptchaID) {
            this.CaptchaID = CaptchaID;
        }

        public String getLotNumber() {
            return LotNumber;
        }

        public void setLotNumber(String LotNumber) {
            this.LotNumber = LotNumber;
        }

        public String getPassToken() {
            return PassToken;
        }

        public void setPassToken(String PassToken) {
            this.PassToken = PassToken;
        }

        public String getGenTime() {
            return GenTime;
        }

        public void setGenTime(String GenTime) {
            this.GenTime = GenTime;
        }

        public String getCaptchaOutput() {
            return CaptchaOutput;
        }

        public void setCaptchaOutput(String CaptchaOutput) {
            this.CaptchaOutput = CaptchaOutput;
        }
    }
}

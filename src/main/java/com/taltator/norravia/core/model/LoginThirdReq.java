/*
 * Extends LoginReq with a CheckAccount int and a captcha result held directly as a
 * GeetestReq.GeetestDTO, rather than wrapped in a GeetestReq.
 */
package com.taltator.norravia.core.model;

public class LoginThirdReq extends LoginReq {

        /**
         * Geetest : {}
         * CheckAccount : 0
         */

        private int CheckAccount;
        /**
         * Null unless set, while CheckAccount beside it defaults to 0.
         */
        private GeetestReq.GeetestDTO Geetest;

        public int getCheckAccount() {
            return CheckAccount;
        }

        public void setCheckAccount(int CheckAccount) {
            this.CheckAccount = CheckAccount;
        }

        public GeetestReq.GeetestDTO getGeetest() {
            return Geetest;
        }

        public void setGeetest(GeetestReq.GeetestDTO Geetest) {
            this.Geetest = Geetest;
        }
}

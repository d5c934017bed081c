/* Stand-in for Geetest's GTCaptcha4Config (language, debug, timeout, dialog settings); the stand-in captcha shows no dialog, so it keeps none of them. */
package com.geetest.captcha;

public class GTCaptcha4Config {

    private GTCaptcha4Config() {
    }

    public static class Builder {

        public Builder setLanguage(String language) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            return this;
        }

        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}

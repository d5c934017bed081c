/*
 * Models a nested settings payload in the shape of the listing comments. InitParams holds one
 * SettingsBean. That bean holds integer switches, string keys and app ids for several services,
 * and a nested ADJUSTEVENTTOKENSBean with one token string per event name. Field names match the
 * JSON keys in those listings, except the two retention tokens: their keys start with a digit, so
 * @SerializedName maps them. Nothing is checked or defaulted, so missing strings stay null and
 * missing ints stay 0. Callers reach any value through getSettings() and then the nested getters,
 * so a null settings must be handled first.
 */
package com.norravia.sdkcall.tools.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level holder whose only content is the settings object, so input without that key leaves
 * settings as null.
 */
public class InitParams {
    private SettingsBean settings;

    /**
     * Returns the held bean itself, not a copy, so changes made through the returned object show
     * in this instance and in its toString.
     */
    public SettingsBean getSettings() {
        return settings;
    }

    /**
     * Stores the reference given; passing null makes later getSettings calls return null.
     */
    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

    /**
     * Static nested class, so it can be created on its own without an enclosing InitParams
     * instance.
     */
    public static class SettingsBean {
        /**
         * APP_ANDROIDKEY :
         * ADJUST_ENABLED : 0
         * ADJUST_ISDEBUG : 0
         * ADJUST_APPID :
         * ADJUST_CHARGEEVENTTOKEN :
         * ADJUST_EVENTTOKENS : {"role_create":"","role_levelup":"","user_charge":"","role_login":"","role_logout":"","2d_retention":"","7d_retention":"","tutorial_complete_1":"","tutorial_complete_2":"","tutorial_complete_3":"","tutorial_complete_4":"","user_charge_first":"","purchase_first":"","purchase_click":"","purchase_click_diamond":"","purchase_click_giftbag":"","purchase_click_monthlycard":"","completed_registration":"","account_create":"","tutorial_complete":"","purchase":""}
         * TWITTER_KEY :
         * TWITTER_SECRET :
         * FACEBOOK_APPID :
         * FACEBOOK_CLIENTTOKEN :
         * APP_BIRTHSET_ENABLED :
         * APP_AUKEY :
         * APP_AUPACKAGENAME :
         */

        private String APP_ANDROIDKEY;
        /**
         * Reads 0 when the key is absent. The sample listing also shows 0 for this and
         * ADJUST_ISDEBUG, so a 0 cannot tell an explicit off from a missing key.
         */
        private int ADJUST_ENABLED;
        private int ADJUST_ISDEBUG;
        private String ADJUST_APPID;
        private String ADJUST_CHARGEEVENTTOKEN;
        /**
         * Typed as a nested object, not a string, so the input is expected to hold an object here,
         * as in the sample; it stays null when the key is missing.
         */
        private ADJUSTEVENTTOKENSBean ADJUST_EVENTTOKENS;
        private String TWITTER_KEY;
        private String TWITTER_SECRET;
        private String FACEBOOK_APPID;
        private String FACEBOOK_CLIENTTOKEN;
        /**
         * An int like the Adjust switches, so it also reads 0 when the key is absent.
         */
        private int APP_BIRTHSET_ENABLED;
        private String APP_AUKEY;
        private String APP_AUPACKAGENAME;

        /**
         * Concatenation writes null fields as the text null. ADJUST_EVENTTOKENS prints in Object's
         * default class-name-and-hash form, because ADJUSTEVENTTOKENSBean declares no toString of
         * its own.
         */
        @Override
        public String toString() {
            return "SettingsBean{" +
                    "APP_ANDROIDKEY='" + APP_ANDROIDKEY + '\'' +
                    ", ADJUST_ENABLED=" + ADJUST_ENABLED +
                    ", ADJUST_ISDEBUG=" + ADJUST_ISDEBUG +
                    ", ADJUST_APPID='" + ADJUST_APPID + '\'' +
                    ", ADJUST_CHARGEEVENTTOKEN='" + ADJUST_CHARGEEVENTTOKEN + '\'' +
                    ", ADJUST_EVENTTOKENS=" + ADJUST_EVENTTOKENS +
                    ", TWITTER_KEY='" + TWITTER_KEY + '\'' +
                    ", TWITTER_SECRET='" + TWITTER_SECRET + '\'' +
                    ", FACEBOOK_APPID='" + FACEBOOK_APPID + '\'' +
                    ", FACEBOOK_CLIENTTOKEN='" + FACEBOOK_CLIENTTOKEN + '\'' +
                    ", APP_BIRTHSET_ENABLED=" + APP_BIRTHSET_ENABLED +
                    ", APP_AUKEY='" + APP_AUKEY + '\'' +
                    ", APP_AUPACKAGENAME='" + APP_AUPACKAGENAME + '\'' +
                    '}';
        }

        /**
         * Like every String getter in this bean, returns the stored value unchanged, or null when
         * the key was absent.
         */
        public String getAPP_ANDROIDKEY() {
            return APP_ANDROIDKEY;
        }

        public void setAPP_ANDROIDKEY(String APP_ANDROIDKEY) {
            this.APP_ANDROIDKEY = APP_ANDROIDKEY;
        }

        /**
         * Returns the raw int with no mapping to a boolean; each caller decides which values count
         * as enabled.
         */
        public int getADJUST_ENABLED() {
            return ADJUST_ENABLED;
        }

        public void setADJUST_ENABLED(int ADJUST_ENABLED) {
            this.ADJUST_ENABLED = ADJUST_ENABLED;
        }

        public int getADJUST_ISDEBUG() {
            return ADJUST_ISDEBUG;
        }

        public void setADJUST_ISDEBUG(int ADJUST_ISDEBUG) {
            this.ADJUST_ISDEBUG = ADJUST_ISDEBUG;
        }

        public String getADJUST_APPID() {
            return ADJUST_APPID;
        }

        public void setADJUST_APPID(String ADJUST_APPID) {
            this.ADJUST_APPID = ADJUST_APPID;
        }

        public String getADJUST_CHARGEEVENTTOKEN() {
            return ADJUST_CHARGEEVENTTOKEN;
        }

        public void setADJUST_CHARGEEVENTTOKEN(String ADJUST_CHARGEEVENTTOKEN) {
            this.ADJUST_CHARGEEVENTTOKEN = ADJUST_CHARGEEVENTTOKEN;
        }

        /**
         * May be null when the settings carry no token object, so check it before reading any
         * single token.
         */
        public ADJUSTEVENTTOKENSBean getADJUST_EVENTTOKENS() {
            return ADJUST_EVENTTOKENS;
        }

        public void setADJUST_EVENTTOKENS(ADJUSTEVENTTOKENSBean ADJUST_EVENTTOKENS) {
            this.ADJUST_EVENTTOKENS = ADJUST_EVENTTOKENS;
        }

        public String getTWITTER_KEY() {
            return TWITTER_KEY;
        }

        public void setTWITTER_KEY(String TWITTER_KEY) {
            this.TWITTER_KEY = TWITTER_KEY;
        }

        public String getTWITTER_SECRET() {
            return TWITTER_SECRET;
        }

        public void setTWITTER_SECRET(String TWITTER_SECRET) {
            this.TWITTER_SECRET = TWITTER_SECRET;
        }

        public String getFACEBOOK_APPID() {
            return FACEBOOK_APPID;
        }

        public void setFACEBOOK_APPID(String FACEBOOK_APPID) {
            this.FACEBOOK_APPID = FACEBOOK_APPID;
        }

        public String getFACEBOOK_CLIENTTOKEN() {
            return FACEBOOK_CLIENTTOKEN;
        }

        public void setFACEBOOK_CLIENTTOKEN(String FACEBOOK_CLIENTTOKEN) {
            this.FACEBOOK_CLIENTTOKEN = FACEBOOK_CLIENTTOKEN;
        }

        /**
         * Returns 0 both for a missing key and for an explicit 0.
         */
        public int getAPP_BIRTHSET_ENABLED() {
            return APP_BIRTHSET_ENABLED;
        }

        public void setAPP_BIRTHSET_ENABLED(int APP_BIRTHSET_ENABLED) {
            this.APP_BIRTHSET_ENABLED = APP_BIRTHSET_ENABLED;
        }

        public String getAPP_AUKEY() {
            return APP_AUKEY;
        }

        public void setAPP_AUKEY(String APP_AUKEY) {
            this.APP_AUKEY = APP_AUKEY;
        }

        public String getAPP_AUPACKAGENAME() {
            return APP_AUPACKAGENAME;
        }

        public void setAPP_AUPACKAGENAME(String APP_AUPACKAGENAME) {
            this.APP_AUPACKAGENAME = APP_AUPACKAGENAME;
        }

        /**
         * Holds one nullable String per event name, as listed below; a field keeps whatever token
         * text the input gave, including an empty string as in the sample.
         */
        public static class ADJUSTEVENTTOKENSBean {
            /**
             * role_create :
             * role_levelup :
             * user_charge :
             * role_login :
             * role_logout :
             * 2d_retention :
             * 7d_retention :
             * tutorial_complete_1 :
             * tutorial_complete_2 :
             * tutorial_complete_3 :
             * tutorial_complete_4 :
             * user_charge_first :
             * purchase_first :
             * purchase_click :
             * purchase_click_diamond :
             * purchase_click_giftbag :
             * purchase_click_monthlycard :
             * completed_registration :
             * account_create :
             * tutorial_complete :
             * purchase :
             */

            private String role_create;
            private String role_levelup;
            private String user_charge;
            private String role_login;
            private String role_logout;
            /**
             * The JSON key starts with a digit, which a Java identifier cannot, so the annotation
             * maps that key onto this field. Renaming the field keeps the mapping, but changing
             * the annotation value breaks it.
             */
            @SerializedName("2d_retention")
            private String _$2d_retention;
            /**
             * Same mapping for the seven-day key; without the annotation the key would be the
             * field's own name, and this field would stay null.
             */
            @SerializedName("7d_retention")
            private String _$7d_retention;
            private String tutorial_complete_1;
            private String tutorial_complete_2;
            private String tutorial_complete_3;
            private String tutorial_complete_4;
            private String user_charge_first;
            private String purchase_first;
            private String purchase_click;
            private String purchase_click_diamond;
            private String purchase_click_giftbag;
            private String purchase_click_monthlycard;
            private String completed_registration;
            private String account_create;
            private String tutorial_complete;
            private String purchase;

            /**
             * Each token getter returns the stored string unchanged: null when absent, and "" when
             * the input gave an empty value. A caller must check for both before using a token.
             */
            public String getRole_create() {
                return role_create;
            }

            public void setRole_create(String role_create) {
                this.role_create = role_create;
            }

            public String getRole_levelup() {
                return role_levelup;
            }

            public void setRole_levelup(String role_levelup) {
                this.role_levelup = role_levelup;
            }

            public String getUser_charge() {
                return user_charge;
            }

            public void setUser_charge(String user_charge) {
                this.user_charge = user_charge;
            }

            public String getRole_login() {
                return role_login;
            }

            public void setRole_login(String role_login) {
                this.role_login = role_login;
            }

            public String getRole_logout() {
                return role_logout;
            }

            public void setRole_logout(String role_logout) {
                this.role_logout = role_logout;
            }

            /**
             * Accessor names keep the field's _$ prefix, so callers use get_$2d_retention rather
             * than a name built from the JSON key.
             */
            public String get_$2d_retention() {
                return _$2d_retention;
            }

            public void set_$2d_retention(String _$2d_retention) {
                this._$2d_retention = _$2d_retention;
            }

            public String get_$7d_retention() {
                return _$7d_retention;
            }

            public void set_$7d_retention(String _$7d_retention) {
                this._$7d_retention = _$7d_retention;
            }

            public String getTutorial_complete_1() {
                return tutorial_complete_1;
            }

            public void setTutorial_complete_1(String tutorial_complete_1) {
                this.tutorial_complete_1 = tutorial_complete_1;
            }

            public String getTutorial_complete_2() {
                return tutorial_complete_2;
            }

            public void setTutorial_complete_2(String tutorial_complete_2) {
                this.tutorial_complete_2 = tutorial_complete_2;
            }

            public String getTutorial_complete_3() {
                return tutorial_complete_3;
            }

            public void setTutorial_complete_3(String tutorial_complete_3) {
                this.tutorial_complete_3 = tutorial_complete_3;
            }

            public String getTutorial_complete_4() {
                return tutorial_complete_4;
            }

            public void setTutorial_complete_4(String tutorial_complete_4) {
                this.tutorial_complete_4 = tutorial_complete_4;
            }

            public String getUser_charge_first() {
                return user_charge_first;
            }

            public void setUser_charge_first(String user_charge_first) {
                this.user_charge_first = user_charge_first;
            }

            public String getPurchase_first() {
                return purchase_first;
            }

            public void setPurchase_first(String purchase_first) {
                this.purchase_first = purchase_first;
            }

            public String getPurchase_click() {
                return purchase_click;
            }

            public void setPurchase_click(String purchase_click) {
                this.purchase_click = purchase_click;
            }

            public String getPurchase_click_diamond() {
                return purchase_click_diamond;
            }

            public void setPurchase_click_diamond(String purchase_click_diamond) {
                this.purchase_click_diamond = purchase_click_diamond;
            }

            public String getPurchase_click_giftbag() {
                return purchase_click_giftbag;
            }

            public void setPurchase_click_giftbag(String purchase_click_giftbag) {
                this.purchase_click_giftbag = purchase_click_giftbag;
            }

            public String getPurchase_click_monthlycard() {
                return purchase_click_monthlycard;
            }

            public void setPurchase_click_monthlycard(String purchase_click_monthlycard) {
                this.purchase_click_monthlycard = purchase_click_monthlycard;
            }

            public String getCompleted_registration() {
                return completed_registration;
            }

            public void setCompleted_registration(String completed_registration) {
                this.completed_registration = completed_registration;
            }

            public String getAccount_create() {
                return account_create;
            }

            public void setAccount_create(String account_create) {
                this.account_create = account_create;
            }

            /**
             * tutorial_complete is a separate key from the numbered tutorial_complete_1 to _4
             * fields; each getter reads only its own field.
             */
            public String getTutorial_complete() {
                return tutorial_complete;
            }

            public void setTutorial_complete(String tutorial_complete) {
                this.tutorial_complete = tutorial_complete;
            }

            /**
             * purchase is independent of purchase_first and the purchase_click fields; setting one
             * leaves the others unchanged.
             */
            public String getPurchase() {
                return purchase;
            }

            public void setPurchase(String purchase) {
                this.purchase = purchase;
            }
        }
    }

    /**
     * Delegates to SettingsBean.toString through concatenation, which writes null when settings is
     * unset.
     */
    @Override
    public String toString() {
        return "InitParams{" +
                "settings=" + settings +
                '}';
    }
}

/*
 * Models the login result as two top-level ints and two nested objects: UserInfoBean with
 * identifiers and the Token, and TaltatorPass with the profile. Callers reach nested values
 * through getUserInfo() or getTaltator() and must null-check each one first. Primitive fields such
 * as IsNew, State and CreatedAt read 0 when no value was set, so an explicit 0 cannot be told
 * apart from an absent value.
 */
package com.taltator.norravia.core.model;

/**
 * Login response. UserInfo and Taltator are nested objects and either one is null when absent.
 */
public class LoginEntity {
    /**
     * AgeVerifyMethod is a plain int with no named values here, and it defaults to 0.
     */
    private int AgeVerifyMethod;
    /** 是否为新账号 */
    private int IsNew;
    private UserInfoBean UserInfo;
    private TaltatorPass Taltator;

    public int getAgeVerifyMethod() {
        return AgeVerifyMethod;
    }

    public void setAgeVerifyMethod(int AgeVerifyMethod) {
        this.AgeVerifyMethod = AgeVerifyMethod;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int IsNew) {
        this.IsNew = IsNew;
    }

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean UserInfo) {
        this.UserInfo = UserInfo;
    }

    public TaltatorPass getTaltator() {
        return Taltator;
    }

    public void setTaltator(TaltatorPass Taltator) {
        this.Taltator = Taltator;
    }

    /**
     * Account part of the login result. UID2 is the only long in it, and TokenMigrateReq carries a
     * UID2 of the same long type together with Token2.
     */
    public static class UserInfoBean {
        /** id */
        private String ID;
        /** pid */
        private String PID;
        /** token */
        private String Token;
        /** 生日 */
        private String Birthday;
        /** 注册渠道 */
        private String RegChannel;
        /** 转移code */
        private String TransCode;
        /**
         * DeviceID has no field comment, and like the other strings it is null when absent.
         */
        private String DeviceID;
        /** 状态 */
        private int State;
        /**
         * CreatedAt is stored as an int, so it can only hold values in the int range, whereas
         * ManageDevicesItem keeps its LastLoginAt time as a long.
         */
        private int CreatedAt;
        /**
         * UID2 reads 0 when no value was set.
         */
        private long UID2;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public long getUID2() {
            return UID2;
        }

        public void setUID2(long UID2) {
            this.UID2 = UID2;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getToken() {
            return Token;
        }

        public void setToken(String Token) {
            this.Token = Token;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getRegChannel() {
            return RegChannel;
        }

        public void setRegChannel(String RegChannel) {
            this.RegChannel = RegChannel;
        }

        public String getTransCode() {
            return TransCode;
        }

        public void setTransCode(String TransCode) {
            this.TransCode = TransCode;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public void setDeviceID(String DeviceID) {
            this.DeviceID = DeviceID;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }
    }

    /**
     * Profile part of the login result. Its ID and State are separate from the ones in
     * UserInfoBean, so read each through the object that owns it.
     */
    public static class TaltatorPass {
        /** id */
        private String ID;
        /** 昵称 */
        private String Nickname;
        /** 头像 */
        private String Picture;
        /** 状态 */
        private int State;
        /** 国家 */
        private String Country;
        /**
         * Like UserInfoBean.CreatedAt, this is an int and reads 0 when unset.
         */
        private int CreatedAt;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCountry() {
            return Country;
        }

        public void setCountry(String Country) {
            this.Country = Country;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }
    }


}

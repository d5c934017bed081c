/*
 * Models a user-detail reply (user info, pass account, linked keys and destroy records) and copies
 * a login from it into the current-user config. saveUser takes the user info and pass as arguments
 * but reads every per-platform username from the Keys list held on this object, so Keys must be
 * set before it is called. It fills the config, picks the login name by platform, then rebuilds
 * the quick-login map through addUserToQuick, which starts from that same config's map, and
 * finally calls loginUpdate(). The nested beans are plain holders with getters and setters.
 */
package com.taltator.norravia.core.model;

import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.GsonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserDetailEntity {

    /**
     * Destroy and TaltatorDestroy share one holder type; saveUser reads neither of them.
     */
    private DestroyBean Destroy;
    private DestroyBean TaltatorDestroy;
    private UserInfoBean UserInfo;
    private int ServerNowAt;
    private TaltatorPass Taltator;
    private int AgeVerifyMethod;
    /**
     * saveUser stores its own isTestAccount argument, not this field, so the two can differ.
     */
    private boolean IsTestAccount;
    /**
     * Source for every *_username value saveUser writes; each is looked up through AiRiUtils by a
     * platform number.
     */
    private List<KeysBean> Keys;


    public int getAgeVerifyMethod() {
        return AgeVerifyMethod;
    }

    public void setAgeVerifyMethod(int ageVerifyMethod) {
        AgeVerifyMethod = ageVerifyMethod;
    }

    public boolean isTestAccount() {
        return IsTestAccount;
    }

    public void setTestAccount(boolean testAccount) {
        IsTestAccount = testAccount;
    }

    public int getServerNowAt() {
        return ServerNowAt;
    }

    public void setServerNowAt(int serverNowAt) {
        ServerNowAt = serverNowAt;
    }

    /**
     * Writes this login into the shared current-user config and ends with loginUpdate().
     * userInfoBean must be non-null; taltatorPass may be null, and then its ID and name are stored
     * as "".
     */
    public void saveUser(int loginPlatform, UserInfoBean userInfoBean, TaltatorPass taltatorPass, boolean isTestAccount){
        // Every field below is assigned on the config before loginUpdate() at the end, so that
        // call sees the whole new login.
        UserConfig userConfig =  UserConfig.getCurrentUser();
        userConfig.loginPlatform = loginPlatform;
        userConfig.loginToken = userInfoBean.getToken();
        userConfig.loginUid = userInfoBean.getID();
        // UID2 is a primitive long, so a value never set is stored as "0" rather than as an empty
        // string.
        userConfig.loginUid2 = String.valueOf(userInfoBean.getUID2());

        // Each linked-platform name is looked up in Keys by its platform number, whichever
        // platform this login uses; 103 is read twice, once for the username and once for its key.
        userConfig.taltator_username = AiRiUtils.transPlatformToUsername(4,Keys);
        userConfig.taltator_username_second = AiRiUtils.transPlatformToUsername(103,Keys);
        userConfig.taltator_username_second_key = AiRiUtils.transPlatformToKey(103,Keys);
        userConfig.facebook_username = AiRiUtils.transPlatformToUsername(3,Keys);
        userConfig.google_username = AiRiUtils.transPlatformToUsername(5,Keys);
        userConfig.twitter_username = AiRiUtils.transPlatformToUsername(2,Keys);
        userConfig.amazon_username = AiRiUtils.transPlatformToUsername(8,Keys);
        userConfig.steam_username = AiRiUtils.transPlatformToUsername(9,Keys);
        userConfig.apple_username = AiRiUtils.transPlatformToUsername(6,Keys);
        userConfig.apple_username_hk = AiRiUtils.transPlatformToUsername(101,Keys);
        userConfig.apple_username_jp = AiRiUtils.transPlatformToUsername(102,Keys);

        userConfig.birth = userInfoBean.getBirthday();

        userConfig.taltatorPassID = taltatorPass != null ? taltatorPass.getID() : "" ;
        userConfig.taltatorPassName = taltatorPass != null ? taltatorPass.getNickname() : "" ;
        userConfig.isTestAccount = isTestAccount;

        // A platform number outside every case leaves loginUserName holding whatever the config
        // already had, and the quick-login entry below is still written with that name.
        switch (loginPlatform){
            // guest login
            case 0:
                // A guest login also fills the guest token and uid slots and uses its ID itself as
                // the display name.
                userConfig.loginGuestToken = userInfoBean.getToken();
                userConfig.loginGuestUid = userInfoBean.getID();
                userConfig.loginUserName = userInfoBean.getID();
                break;
            case 4:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 101:
            case 102:
                // For these logins the display name is the Keys entry for the login's own
                // platform, the same value already written to that platform's field above.
                userConfig.loginUserName = AiRiUtils.transPlatformToUsername(loginPlatform,Keys);
                break;
            // Taltator pass login
            case 7:
                // The Taltator pass ID, not its nickname, is the name shown for this login.
                userConfig.loginUserName = taltatorPass != null ? taltatorPass.getID() : "";
                break;
        }
        // Must come after the switch, because the entry keyed by the user ID stores the
        // loginUserName the switch settled.
        userConfig.loginQuick = addUserToQuick(loginPlatform,userConfig.loginUserName, userInfoBean.getID(),userInfoBean.getToken());
        // Read separately from the entry's own time inside addUserToQuick, so the two stamps can
        // differ by a few milliseconds.
        userConfig.loginTime = System.currentTimeMillis();
        userConfig.loginUpdate();
    }

    /**
     * Builds the quick-login list as JSON with this login placed last. It starts from the config's
     * current map, or from an empty insertion-ordered map when there is none. It returns the
     * serialized map rather than storing it, and saveUser assigns the result to loginQuick.
     */
    private String addUserToQuick(int loginPlatform,String userName,String airiUid,String token){
        Map<String,LoginQuickItem> loginQuick = UserConfig.getCurrentUser().getLoginQuick();
        if(loginQuick == null){
            loginQuick = new LinkedHashMap();
        }
        LoginQuickItem quick = new LoginQuickItem();
        quick.setName(userName);
        quick.setPlatform(loginPlatform);
        quick.setTime(System.currentTimeMillis());
        quick.setToken(token);
        // In an insertion-ordered map, putting an existing key keeps its old position, so the
        // entry is removed first to move it to the end. Example: entries u1 then u2; logging in as
        // u1 again gives u2 then u1, with u1's new token and time.
        if (loginQuick.get(airiUid) != null) {
            loginQuick.remove(airiUid);
        }
        loginQuick.put(airiUid, quick);
        // Only the returned string carries the change; a map created in the null case above is not
        // kept anywhere else.
        return GsonUtils.gsonToString(loginQuick);
    }
    public DestroyBean getDestroy() {
        return Destroy;
    }

    public void setDestroy(DestroyBean Destroy) {
        this.Destroy = Destroy;
    }

    public DestroyBean getTaltatorDestroy() {
        return TaltatorDestroy;
    }

    public void setTaltatorDestroy(DestroyBean TaltatorDestroy) {
        this.TaltatorDestroy = TaltatorDestroy;
    }

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean UserInfo) {
        this.UserInfo = UserInfo;
    }

    public List<KeysBean> getKeys() {
        return Keys;
    }

    public void setKeys(List<KeysBean> Keys) {
        this.Keys = Keys;
    }

    public TaltatorPass getTaltator() {
        return Taltator;
    }

    public void setTaltator(TaltatorPass Taltator) {
        this.Taltator = Taltator;
    }

    /**
     * A destroy record: creation and destroy times as ints plus a ready-made destroy-time string;
     * it serves both Destroy and TaltatorDestroy.
     */
    public static class DestroyBean {

        private int DestroyAt;
        private int CreatedAt;
        private String DestroyAtStr;

        public int getDestroyAt() {
            return DestroyAt;
        }

        public void setDestroyAt(int DestroyAt) {
            this.DestroyAt = DestroyAt;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public String getDestroyAtStr() {
            return DestroyAtStr;
        }

        public void setDestroyAtStr(String DestroyAtStr) {
            this.DestroyAtStr = DestroyAtStr;
        }
    }

    /**
     * Core account data; saveUser reads only ID, UID2, Token and Birthday from it, leaving the
     * other fields unused here.
     */
    public static class UserInfoBean {

        private String ID;
        private long UID2;
        private String PID;
        private String Token;
        private String Birthday;
        private String RegChannel;
        private String TransCode;
        private String DeviceID;
        private int State;
        private int CreatedAt;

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
     * Pass account data; saveUser reads only its ID and Nickname.
     */
    public static class TaltatorPass {

        private String ID;
        private String Country;
        private String Nickname;
        private String Picture;
        private int State;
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

    /**
     * One entry of the Keys list, pairing a Type string with a NickName and a Key.
     */
    public static class KeysBean {

        private String NickName;
        private String Type;
        private String Key;
        private int CreatedAt;

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getKey() {
            return Key;
        }

        public void setKey(String Key) {
            this.Key = Key;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }
    }
}

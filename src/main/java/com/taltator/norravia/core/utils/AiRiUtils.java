package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.util.SparseArray;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.UserDetailEntity;

import java.util.List;

/**
 * Login platform codes and the names the server and the analytics use for them; a linked account
 * in UserDetailEntity.Keys carries the name as its Type.
 */
public class AiRiUtils {

    /**
     * Codes are matched against each provider's getThirdPlatformType (0 guest, 4 e-mail). The
     * names must equal the Type the server sends, or linked accounts stop matching.
     */
    private static final SparseArray<String> PLATFORMS = new SparseArray<>();

    static {
        PLATFORMS.put(0, "device");
        PLATFORMS.put(1, "transcode");
        PLATFORMS.put(2, "twitter");
        PLATFORMS.put(3, "facebook");
        PLATFORMS.put(4, "taltator");
        PLATFORMS.put(5, "google");
        PLATFORMS.put(6, "apple");
        PLATFORMS.put(7, "taltatorpass");
        PLATFORMS.put(8, "amazon");
        PLATFORMS.put(9, "steam");
        PLATFORMS.put(101, "apple_hk");
        PLATFORMS.put(102, "apple_jp");
        PLATFORMS.put(103, "taltator_second");
        PLATFORMS.put(104, "pgs");
    }

    /**
     * The name of a platform code; an unknown code gives its number.
     */
    public static String transPlatform(int platform) {
        // For example, 4 gives "taltator" and 42 gives "42".
        return PLATFORMS.get(platform, String.valueOf(platform));
    }

    /**
     * The nickname of the linked account of that platform, or "".
     */
    public static String transPlatformToUsername(int platform, List<UserDetailEntity.KeysBean> keys) {
        UserDetailEntity.KeysBean key = findKey(platform, keys);
        return key != null && key.getNickName() != null ? key.getNickName() : "";
    }

    /**
     * The account key of the linked account of that platform, or "".
     */
    public static String transPlatformToKey(int platform, List<UserDetailEntity.KeysBean> keys) {
        UserDetailEntity.KeysBean key = findKey(platform, keys);
        return key != null && key.getKey() != null ? key.getKey() : "";
    }

    /**
     * True when one of the linked accounts is of a platform the SDK knows.
     */
    public static boolean isExistSupportLogin(List<UserDetailEntity.KeysBean> keys) {
        if (keys != null) {
            for (UserDetailEntity.KeysBean key : keys) {
                // A key whose Type is null matches nothing, since equals(null) is false.
                for (int i = 0; i < PLATFORMS.size(); i++) {
                    if (PLATFORMS.valueAt(i).equals(key.getType())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The notice on a birthday: the date (as already set, or asking to confirm it before it is
     * sent for good) and, when the server limits purchases by age, the limit.
     */
    public static String getNetBirthdayTwiceTip(Activity activity, boolean isSet, BirthdayLimit limit, String birth) {
        // The birthday fills the format argument of the chosen string.
        StringBuilder tip = new StringBuilder(activity.getString(isSet ? R.string.taltator_birthday_set_tip : R.string.taltator_birthday_twice_tip, birth));
        if (limit.isEnableLimit()) {
            // replace swaps every x, y and z in the text, so translations may use these letters
            // only as placeholders.
            tip.append("\n")
                    .append(activity.getString(R.string.birthday_money_tip_age).replace("x", String.valueOf(limit.getMin())).replace("y", String.valueOf(limit.getMax())))
                    .append(activity.getString(R.string.birthday_money_tip_age1).replace("z", String.valueOf(limit.getAmount())));
        }
        return tip.toString();
    }

    /**
     * The first key of a matching type wins when several share it.
     */
    private static UserDetailEntity.KeysBean findKey(int platform, List<UserDetailEntity.KeysBean> keys) {
        if (keys != null) {
            // An unknown code gives its number as the type, so it matches only a key whose Type is
            // that number.
            String type = transPlatform(platform);
            for (UserDetailEntity.KeysBean key : keys) {
                if (type.equals(key.getType())) {
                    return key;
                }
            }
        }
        return null;
    }
}

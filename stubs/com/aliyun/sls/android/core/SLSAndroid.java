/*
 * Stand-in for Aliyun SLS's SLSAndroid entry point. It keeps the credentials, configuration and
 * user info; the diagnosis results it would upload to the log service stay on this device (see
 * NetworkDiagnosis).
 */
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;

public class SLSAndroid {

    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    private static volatile Credentials credentials;
    private static final Configuration configuration = new Configuration();

    public static void initialize(Context context, Credentials initialCredentials, OptionConfiguration option) {
        credentials = initialCredentials;
        option.onConfiguration(configuration);
    }

    public static void setCredentials(Credentials newCredentials) {
        credentials = newCredentials;
    }

    public static void setUserInfo(UserInfo userInfo) {
        configuration.userInfo = userInfo;
    }

    /** The user info reported with each diagnosis. */
    public static UserInfo getUserInfo() {
        return configuration.userInfo;
    }
}

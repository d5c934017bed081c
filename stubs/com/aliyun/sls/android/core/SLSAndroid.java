/*
 * Stand-in for Aliyun SLS's SLSAndroid entry point. It keeps the configuration and user info
 * (there is no log service for the credentials to reach); the diagnosis results it would upload to the log service stay on this device (see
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

    private static final Configuration configuration = new Configuration();

    /**
     * Context and credentials are ignored; only the option callback runs.
     */
    public static void initialize(Context context, Credentials initialCredentials, OptionConfiguration option) {
        option.onConfiguration(configuration);
    }

    public static void setCredentials(Credentials newCredentials) {
    }

    public static void setUserInfo(UserInfo userInfo) {
        configuration.userInfo = userInfo;
    }

    /** The user info reported with each diagnosis. */
    public static UserInfo getUserInfo() {
        return configuration.userInfo;
    }
}

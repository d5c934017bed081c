/* Stand-in for Aliyun SLS's Configuration (which features run, and the user info). */
package com.aliyun.sls.android.core.configuration;

public class Configuration {
    public boolean enableNetworkDiagnosis;
    public UserInfo userInfo = new UserInfo();
}

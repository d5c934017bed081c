/*
 * Runs network diagnostics (HTTP, ping, TCP ping, DNS and MTR probes) through the SLS Android
 * network diagnosis library and tags each report with user, device and game identifiers.
 * Credentials and probe targets come first from a detection-address JSON cached in SdkConfig and
 * otherwise from the bundled asset config. Before probes can run, init must complete: pingCallBack
 * and autoCheck call it lazily while isInit is false, but http, ping, tcpping, dns and mtr do not
 * check. Each probe replaces the library-wide SLS user info with its own trace id just before
 * sending its request.
 */
package com.taltator.norravia.core.plugins.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AliPingEntity;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.AESUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ThreadUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class NetCheckComponent {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a partly constructed instance.
     */
    private static volatile NetCheckComponent instance = null;
    /**
     * Becomes true only after SLSAndroid.initialize runs. If init returns early because parameters
     * are missing, this stays false, and the next pingCallBack or autoCheck retries init.
     */
    private boolean isInit = false;
    private static String TAG = "NetCheckComponent";

    /**
     * 获取单例
     * @return instance
     */
    public static NetCheckComponent getInstance() {
        // The first check avoids locking once the instance exists. The second check inside the
        // lock stops two racing threads from each creating one.
        if (null == instance) {
            synchronized (NetCheckComponent.class) {
                if (null == instance) {
                    instance = new NetCheckComponent();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        // 检测本地缓存 是否有接口文件
        SettingEntity.DetectionAddress detectionAddress = getInstance().getLocalInitUrl();
        // All five values must be non-empty before the SDK is configured. They start null so that
        // an absent cache falls through to the asset config.
        String secret_key = null;
        String endpoint = null;
        String project = null;
        String accessKeyId = null;
        String accessKeySecret = null;
        if (detectionAddress != null) {
            secret_key = detectionAddress.NETWORK_SECRET_KEY;
            endpoint = detectionAddress.NETWORK_ENDPORINT;
            project = detectionAddress.NETWORK_PROJECT;
            // The access key pair comes from SdkConfig rather than from the cached address. It is
            // read only when a cached address exists.
            accessKeyId = SdkConfig.getAccessKeyId();
            accessKeySecret = SdkConfig.getAccessKeySecret();
        }
        // 本地参数不全时，从SDK配置文件读取
        if (TextUtils.isEmpty(secret_key) || TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) ||
                TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)) {
            // 获取配置文件里面读取SecretKey
            if (SdkConfig.getCurrentAssetConfig() != null && SdkConfig.getCurrentAssetConfig().getAli() != null && SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection() != null) {
                // This branch overwrites all five values together, including any the cache already
                // filled. For example, a cache with endpoint and project but an empty secret key
                // ends up using the asset's endpoint and project too.
                AssetConfigEntity.RegionsBean.AreaBean.Ali.InternetDetection.Init init = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getInit();
                secret_key = init.getSecret_Key();
                endpoint = init.getEndpoint();
                project = init.getProject();
                accessKeyId = init.getAccess_Key_Id();//setting.json 文件参数需要加密
                accessKeySecret = init.getAccess_Key_Secret();//setting.json 文件参数需要加密
            } else {
                Log.e("NorraVia", "SDKConfigSetting.json Internet_Detection is error！");
            }
        }
        // This check is repeated after the fallback because the asset values may also be empty.
        if (TextUtils.isEmpty(secret_key) || TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) ||
                TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)) {
            Log.e("NorraVia", TAG + " init params is error！");
            return;
        }

        // 解密
        accessKeyId = AESUtils.aliyunDecrypt(TAG + " accesskeyid ", accessKeyId);
        accessKeySecret = AESUtils.aliyunDecrypt(TAG + " accesskeysecret ", accessKeySecret);
        // 设置网络诊断凭证
        final Credentials credentials = new Credentials();
        // The diagnosis credentials are filled in place on the object held by the new Credentials,
        // which is then handed to the SDK as a whole.
        Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = credentials.getNetworkDiagnosisCredentials();
        networkDiagnosisCredentials.secretKey = secret_key;
        networkDiagnosisCredentials.endpoint = endpoint;
        networkDiagnosisCredentials.project = project;
        networkDiagnosisCredentials.accessKeyId = accessKeyId;
        networkDiagnosisCredentials.accessKeySecret = accessKeySecret;
        // Only the first successful call initializes the SDK, enabling network diagnosis with base
        // user info. Later calls only swap credentials, so the configuration from the first call
        // is kept.
        if (!isInit) {
            SLSAndroid.initialize(context, credentials, configuration -> {
                configuration.enableNetworkDiagnosis = true;
                // The trace id is empty here because no probe is running yet. Each probe later
                // replaces this user info with its own trace id.
                configuration.userInfo= setUserInfoExt(new UserInfo(), "");
            });
            isInit = true;
        } else {
            SLSAndroid.setCredentials(credentials);
        }
        // Multiple-port detection is switched off here and again on every request object.
        NetworkDiagnosis networkDiagnosis = NetworkDiagnosis.getInstance();
        networkDiagnosis.setMultiplePortsDetect(false);
        // This global callback only logs the results. The http, ping, tcpping, dns and mtr methods
        // hand nothing back to their callers; only pingCallBack delivers a value.
        networkDiagnosis.registerCallback((responseGlobal -> {
            LogUtil.d(String.format(TAG + " result global : {error: %s, type: %s, context: %s, ret: %s}",
                    responseGlobal.error, responseGlobal.type.value, responseGlobal.context, responseGlobal.content));
        }));

    }

    /**
     * 将要传递的参数 进行添加、放入接口
     * @param traceId
     * @return
     */
    public LinkedHashMap<String, String> getExtensions(String traceId) {
        // Builds the same key/value pairs as setUserInfoExt except bundle_id. LinkedHashMap keeps
        // them in insertion order. The current user and the asset config are dereferenced without
        // null checks, so both must already be loaded.
        LinkedHashMap<String, String> stringStringLinkedHashMap = new LinkedHashMap<String, String>();
        stringStringLinkedHashMap.put("trace_id", traceId);//每次调用的标识
        stringStringLinkedHashMap.put("sdk_uid", UserConfig.getCurrentUser().getLoginUid());//游戏uid
        stringStringLinkedHashMap.put("device_id", DeviceUtils.getDeviceId());//设备uid
        stringStringLinkedHashMap.put("pid", SdkConfig.getSdkPid());//游戏pid
        stringStringLinkedHashMap.put("env", SdkConfig.getCurrentAssetConfig().getSdk_Url());//测试环境or正式环境
        stringStringLinkedHashMap.put("channel", "android_official");//渠道
        return stringStringLinkedHashMap;
    }

    /**
     * 将要上报的扩展参数写入UserInfo
     * @param userInfo
     * @param traceId
     * @return userInfo
     */
    public UserInfo setUserInfoExt(UserInfo userInfo, String traceId) {
        // Mutates and returns the passed UserInfo. Every probe passes a fresh one, so no extension
        // values carry over from an earlier probe.
        userInfo.addExt("trace_id", traceId);//每次调用的标识
        userInfo.addExt("sdk_uid", UserConfig.getCurrentUser().getLoginUid());//游戏uid
        userInfo.addExt("device_id", DeviceUtils.getDeviceId());//设备uid
        userInfo.addExt("pid", SdkConfig.getSdkPid());//游戏pid
        userInfo.addExt("env", SdkConfig.getCurrentAssetConfig().getSdk_Url());//测试环境or正式环境
        userInfo.addExt("channel", "android_official");//渠道
        userInfo.addExt("bundle_id", GameApplication.getApplication().getPackageName());//游戏包名
        return userInfo;
    }


    /**
     * ping域名或ip
     */
    public void pingCallBack(String domain, String traceId, PingCallback pingCallback) {
        // Lazy initialization keeps this method usable even if init was never called or failed
        // earlier.
        if (!isInit) {
            init(GameApplication.getApplication());
        }
        INetworkDiagnosis.PingRequest pingRequest = new INetworkDiagnosis.PingRequest();
        try {
            URL temp = new URL(domain);
            domain = temp.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        pingRequest.domain = domain;
        pingRequest.multiplePortsDetect = false;
        SLSAndroid.setUserInfo(setUserInfoExt(new UserInfo(), traceId));
        NetworkDiagnosis.getInstance().ping(pingRequest, (content -> {
            LogUtil.d(String.format(TAG + " result ping: %s", content.content));
            try {
                // The ping result is parsed as JSON into AliPingEntity and its average is
                // reported. Any parse exception reports 0.0 instead, so 0.0 also stands for a
                // failure.
                AliPingEntity aliPingEntity = GsonUtils.gsonToBean(content.content, AliPingEntity.class);
                pingCallback.onSuccess(aliPingEntity.getAvg());
            } catch (Exception e) {
                e.printStackTrace();
                pingCallback.onSuccess(0.0d);
            }
        }));
    }

    /**
     * http 域名或ip
     */
    public void http(String url, String traceId) {
        INetworkDiagnosis.HttpRequest httpRequest = new INetworkDiagnosis.HttpRequest();
        // Only headers are fetched, and the download is capped at 1024 bytes, which keeps each
        // HTTP probe light.
        httpRequest.headerOnly = true; //如果希望获得资源的具体返回值，可设置为false
        httpRequest.downloadBytesLimit = 1024;
        // Unlike the other probes, the URL is passed through whole rather than reduced to its
        // host.
        httpRequest.domain = url;
        httpRequest.multiplePortsDetect = false;
        // 设置用户自定义的信息，上报时会一同上报
        SLSAndroid.setUserInfo(setUserInfoExt(new UserInfo(), traceId));
        NetworkDiagnosis.getInstance().http(httpRequest);
    }

    /**
     * ping域名或ip
     */
    public void ping(String domain, String traceId) {
        INetworkDiagnosis.PingRequest pingRequest = new INetworkDiagnosis.PingRequest();
        try {
            URL temp = new URL(domain);
            domain = temp.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        pingRequest.domain = domain;
        pingRequest.multiplePortsDetect = false;
        SLSAndroid.setUserInfo(setUserInfoExt(new UserInfo(), traceId));
        NetworkDiagnosis.getInstance().ping(pingRequest);
    }

    /**
     * tcpping域名或ip
     */
    public void tcpping(String domain, String traceId) {
        INetworkDiagnosis.TcpPingRequest tcpPingRequest = new INetworkDiagnosis.TcpPingRequest();
        // The port stays -1 when the input contains no "http" or fails to parse. In that case the
        // host is sent as given.
        int port = -1;
        // This is a plain substring test, so any string containing "http" is parsed as a URL.
        if(!TextUtils.isEmpty(domain) && domain.contains("http")){
            try {
                URL url = new URL(domain);
                domain = url.getHost();
                port = url.getPort();
                if(port == -1){
                    if("https".equalsIgnoreCase(url.getProtocol())){
                        port = 443;
                    }else{
                        port = 80;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        tcpPingRequest.domain = domain;
        tcpPingRequest.port = port;
        tcpPingRequest.multiplePortsDetect = false;
        SLSAndroid.setUserInfo(setUserInfoExt(new UserInfo(), traceId));
        NetworkDiagnosis.getInstance().tcpPing(tcpPingRequest);
    }

    /**
     * mtr域名或ip
     */
    public void mtr(String url, String traceId) {
        INetworkDiagnosis.MtrRequest mtrRequest = new INetworkDiagnosis.MtrRequest();
        try {
            URL temp = new URL(url);
            // Reduces the target to its host the same way ping does, and a bare host passes
            // through unchanged.
            url = temp.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        mtrRequest.domain = url;
        mtrRequest.multiplePortsDetect = false;
        SLSAndroid.setUserInfo(setUserInfoExt(new UserInfo(), traceId));
        NetworkDiagnosis.getInstance().mtr(mtrRequest);
    }

    /**
     * dns域名或ip
     */
    public void dns(String url, String traceId) {
        INetworkDiagnosis.DnsRequest dnsRequest = new INetworkDiagnosis.DnsRequest();
        try {
            URL temp = new URL(url);
            // Reduces the target to its host the same way ping does, and a bare host passes
            // through unchanged.
            url = temp.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        dnsRequest.domain = url;
        dnsRequest.multiplePortsDetect = false;
        SLSAndroid.setUserInfo(setUserInfoExt(new UserInfo(), traceId));
        NetworkDiagnosis.getInstance().dns(dnsRequest);
    }


    /**
     * The id is the current epoch time in milliseconds as a decimal string. Two calls within the
     * same millisecond return the same id.
     */
    public String getTraceId() {
        return String.valueOf(new Date().getTime());
    }

    /**
     * Stores the address as JSON through SdkConfig. getLocalInitUrl reads that cache back, and
     * init and the URL getters prefer it over the asset config.
     */
    public void saveInitUrl(SettingEntity.DetectionAddress detectionAddress) {
        // 保存接口配置文件
        SdkConfig.setNetCheckUrl(GsonUtils.gsonToString(detectionAddress));
    }

    /**
     * When this returns null, init and the URL getters fall back to the asset config.
     */
    public SettingEntity.DetectionAddress getLocalInitUrl() {
        // 获取本地缓存的接口配置文件
        return GsonUtils.gsonToBean(SdkConfig.getNetCheckUrl(), SettingEntity.DetectionAddress.class);
    }


    /**
     * The cache is read twice: once to test it and once to take INTERNET. Any exception in the
     * asset lookup chain yields an empty string, as does a null value.
     */
    public String getInternetURL() {
        String TEMP;
        try {
            // 读取配置文件
            if (getLocalInitUrl() != null) {
                TEMP = getLocalInitUrl().INTERNET;
            } else {
                TEMP = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getInternet_Url();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TEMP = null;
        }
        if (TEMP == null) {
            TEMP = "";
        }
        return TEMP;
    }

    /**
     * If a cached address exists, only its AUTO.HTTP list is used, with no asset fallback. A null
     * AUTO or HTTP therefore gives an empty list. The list is returned as is, not copied.
     */
    public ArrayList<String> getHttpURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> TEMP;
        try {
            // 读取配置文件
            if (detectionAddress != null) {
                TEMP = detectionAddress.AUTO.HTTP;
            } else {
                TEMP = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getHTTP();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TEMP = null;
        }
        if (TEMP == null) {
            TEMP = new ArrayList<>();
        }
        return TEMP;
    }

    /**
     * Same selection as getHttpURL, using the PING lists. A missing list or an exception in the
     * lookup gives an empty list.
     */
    public ArrayList<String> getPingURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> TEMP;
        try {
            // 读取配置文件
            if (detectionAddress != null) {
                TEMP = detectionAddress.AUTO.PING;
            } else {
                TEMP = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getPING();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TEMP = null;
        }
        if (TEMP == null) {
            TEMP = new ArrayList<>();
        }
        return TEMP;
    }

    /**
     * Same selection as getHttpURL. The cached field is TCP, while the asset getter is getTCPPING.
     */
    public ArrayList<String> getTcpPingURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> TEMP;
        try {
            // 读取配置文件
            if (detectionAddress != null) {
                TEMP = detectionAddress.AUTO.TCP;
            } else {
                TEMP = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getTCPPING();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TEMP = null;
        }
        if (TEMP == null) {
            TEMP = new ArrayList<>();
        }
        return TEMP;
    }

    /**
     * Same selection as getHttpURL, using the MTR lists.
     */
    public ArrayList<String> getMTRURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> TEMP;
        try {
            // 读取配置文件
            if (detectionAddress != null) {
                TEMP = detectionAddress.AUTO.MTR;
            } else {
                TEMP = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getMTR();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TEMP = null;
        }
        if (TEMP == null) {
            TEMP = new ArrayList<>();
        }
        return TEMP;
    }

    /**
     * Same selection as getHttpURL, using the DNS lists.
     */
    public ArrayList<String> getDNSURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> TEMP;
        try {
            // 读取配置文件
            if (detectionAddress != null) {
                TEMP = detectionAddress.AUTO.DNS;
            } else {
                TEMP = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getDNS();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TEMP = null;
        }
        if (TEMP == null) {
            TEMP = new ArrayList<>();
        }
        return TEMP;
    }


    /**
     * Runs a full sweep on a cached-pool thread. All probes share one trace id and one read of the
     * cache, so every target list comes from the same snapshot. Probes are issued in a fixed
     * order: HTTP, ping, TCP ping, DNS, MTR.
     */
    public void autoCheck(){

        if (!isInit) {
            init(GameApplication.getApplication());
        }
        ThreadUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String traceId = NetCheckComponent.this.getTraceId();
                SettingEntity.DetectionAddress detectionAddress = NetCheckComponent.this.getLocalInitUrl();
                ArrayList<String> httpURL = NetCheckComponent.this.getHttpURL(detectionAddress);
                for (String value: httpURL) {
                    NetCheckComponent.this.http(value, traceId);
                }
                ArrayList<String> pingURL = NetCheckComponent.this.getPingURL(detectionAddress);
                for (String value: pingURL) {
                    NetCheckComponent.this.ping(value, traceId);
                }
                ArrayList<String> tcppingURL = NetCheckComponent.this.getTcpPingURL(detectionAddress);
                for (String value: tcppingURL) {
                    NetCheckComponent.this.tcpping(value, traceId);
                }
                ArrayList<String> dnsURL = NetCheckComponent.this.getDNSURL(detectionAddress);
                for (String value: dnsURL) {
                    NetCheckComponent.this.dns(value, traceId);
                }
                ArrayList<String> mtrURL = NetCheckComponent.this.getMTRURL(detectionAddress);
                for (String value: mtrURL) {
                    NetCheckComponent.this.mtr(value, traceId);
                }
            }
        });
    }

   /**
    * Receives the average ping parsed from the library's JSON result, or 0.0 when parsing fails.
    */
   public interface PingCallback{
        void onSuccess(Double value);
   }
}

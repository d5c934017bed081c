/*
 * Mutable record that Gson reads and writes by reflecting on its fields, with three static nested
 * classes for the netInfo, deviceInfo and userEx sub-objects. Under Gson's default naming,
 * unannotated fields use their Java field name as the JSON key. @SerializedName overrides the key
 * for the one field whose key is a Java keyword and for every field of UserExDTO. Getters and
 * setters only copy references in and out, so none of them validates, converts or defaults
 * anything.
 */
package com.taltator.norravia.core.model;

import com.google.gson.annotations.SerializedName;

public class AliPingEntity {
    private String host;
    private String method;
    private String trace_id;
    private String appKey;
    private String host_ip;
    /**
     * timestamp and ts are separate Long fields; nothing here keeps them in step or fixes their
     * unit.
     */
    private Long timestamp;
    /**
     * "interface" is a reserved word in Java, so the field carries another name and this
     * annotation restores the key. Renaming interfaceX keeps the JSON unchanged; removing the
     * annotation changes the key.
     */
    @SerializedName(value = "interface")
    private String interfaceX;
    /**
     * The numeric fields are boxed, so an absent key leaves them null. Auto-unboxing one into an
     * int or double, as in getCount() + 1, then throws NullPointerException.
     */
    private Integer count;
    private Integer size;
    private Integer loss;
    /**
     * min, max, avg, stddev and total are independent Doubles; nothing here derives one from the
     * others or checks that min is at most avg and avg at most max.
     */
    private Double min;
    private Double max;
    private Double avg;
    private Double stddev;
    private Double total;
    private Integer responseNum;
    /**
     * Nested objects stay null when their key is missing, so a chained call such as
     * getNetInfo().getDns() needs a null check on the parent first.
     */
    private NetInfoDTO netInfo;
    private String aliyunId;
    private String ipaAppId;
    private DeviceInfoDTO deviceInfo;
    private UserExDTO userEx;
    /**
     * deviceId here and Device_ID inside userEx are stored separately, and setting one never
     * updates the other. The same holds for trace_id and Trace_ID.
     */
    private String deviceId;
    private String src;
    private Long ts;
    private String sdkVer;
    private String sdkBuild;

    /**
     * Gson ignores these accessors and works on the fields. Renaming a getter or setter changes no
     * JSON key, while renaming an unannotated field does.
     */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getHost_ip() {
        return host_ip;
    }

    public void setHost_ip(String host_ip) {
        this.host_ip = host_ip;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getInterfaceX() {
        return interfaceX;
    }

    public void setInterfaceX(String interfaceX) {
        this.interfaceX = interfaceX;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getLoss() {
        return loss;
    }

    public void setLoss(Integer loss) {
        this.loss = loss;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public Double getAvg() {
        return avg;
    }

    public void setAvg(Double avg) {
        this.avg = avg;
    }

    public Double getStddev() {
        return stddev;
    }

    public void setStddev(Double stddev) {
        this.stddev = stddev;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Integer getResponseNum() {
        return responseNum;
    }

    public void setResponseNum(Integer responseNum) {
        this.responseNum = responseNum;
    }

    public NetInfoDTO getNetInfo() {
        return netInfo;
    }

    public void setNetInfo(NetInfoDTO netInfo) {
        this.netInfo = netInfo;
    }

    public String getAliyunId() {
        return aliyunId;
    }

    public void setAliyunId(String aliyunId) {
        this.aliyunId = aliyunId;
    }

    public String getIpaAppId() {
        return ipaAppId;
    }

    public void setIpaAppId(String ipaAppId) {
        this.ipaAppId = ipaAppId;
    }

    public DeviceInfoDTO getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoDTO deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public UserExDTO getUserEx() {
        return userEx;
    }

    public void setUserEx(UserExDTO userEx) {
        this.userEx = userEx;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public String getSdkBuild() {
        return sdkBuild;
    }

    public void setSdkBuild(String sdkBuild) {
        this.sdkBuild = sdkBuild;
    }

    /**
     * Network sub-object whose snake_case fields, such as client_ip, have no annotation, so
     * renaming any of them changes the key Gson reads and writes.
     */
    public static class NetInfoDTO {
        private String dns;
        private String defaultNet;
        private String usedNet;
        private String client_ip;
        private String country_id;
        private String isp_en;

        public String getDns() {
            return dns;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        public String getDefaultNet() {
            return defaultNet;
        }

        public void setDefaultNet(String defaultNet) {
            this.defaultNet = defaultNet;
        }

        public String getUsedNet() {
            return usedNet;
        }

        public void setUsedNet(String usedNet) {
            this.usedNet = usedNet;
        }

        public String getClient_ip() {
            return client_ip;
        }

        public void setClient_ip(String client_ip) {
            this.client_ip = client_ip;
        }

        public String getCountry_id() {
            return country_id;
        }

        public void setCountry_id(String country_id) {
            this.country_id = country_id;
        }

        public String getIsp_en() {
            return isp_en;
        }

        public void setIsp_en(String isp_en) {
            this.isp_en = isp_en;
        }
    }

    /**
     * Device sub-object with four string fields and one boxed Integer, api, which stays null when
     * its key is absent.
     */
    public static class DeviceInfoDTO {
        private String brand;
        private String model;
        private String os_type;
        private String osv;
        private Integer api;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getOs_type() {
            return os_type;
        }

        public void setOs_type(String os_type) {
            this.os_type = os_type;
        }

        public String getOsv() {
            return osv;
        }

        public void setOsv(String osv) {
            this.osv = osv;
        }

        public Integer getApi() {
            return api;
        }

        public void setApi(Integer api) {
            this.api = api;
        }
    }

    public static class UserExDTO {
        @SerializedName(value = "UID")
        private String uID;
        @SerializedName(value = "Trace_ID")
        private String trace_ID;
        @SerializedName(value = "Device_ID")
        private String device_ID;
        @SerializedName(value = "Channel")
        private String channel;
        @SerializedName(value = "PID")
        private String pID;
        @SerializedName(value = "ENV")
        private String eNV;

        /**
         * The accessor names getUID, getPID and getENV differ from the field spelling.
         * Bean-introspection tools derive properties from these method names, while Gson keeps
         * using the annotated keys.
         */
        public String getUID() {
            return uID;
        }

        public void setUID(String uID) {
            this.uID = uID;
        }

        public String getTrace_ID() {
            return trace_ID;
        }

        public void setTrace_ID(String trace_ID) {
            this.trace_ID = trace_ID;
        }

        public String getDevice_ID() {
            return device_ID;
        }

        public void setDevice_ID(String device_ID) {
            this.device_ID = device_ID;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getPID() {
            return pID;
        }

        public void setPID(String pID) {
            this.pID = pID;
        }

        public String getENV() {
            return eNV;
        }

        public void setENV(String eNV) {
            this.eNV = eNV;
        }
    }
}

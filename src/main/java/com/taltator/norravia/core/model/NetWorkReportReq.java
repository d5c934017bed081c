/*
 * Request body for a network report. It carries device and network details, four delay strings,
 * and four route lists named for internet, game, SDK and router. Every field has @SerializedName,
 * so Gson uses the capitalized key in the annotation while the Java field stays camelCase. All
 * four route lists share the RouteDTO shape, and every value, delays included, is a String, so
 * numbers are sent exactly as given without conversion.
 */
package com.taltator.norravia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetWorkReportReq {

    /**
     * DeviceModel :
     * IPAddress :
     * NetworkType :
     * InternetDelay :
     * GameDelay :
     * SDKDelay :
     * RouterDelay :
     * SharedWiFiDevice :
     * InternetRoute : [{"Host":"","PackageLoss":"","Last":"","Avg":"","Best":"","Wrst":""}]
     * GameRoute : [{"Host":"","PackageLoss":"","Last":"","Avg":"","Best":"","Wrst":""}]
     * SDKRoute : [{"Host":"","PackageLoss":"","Last":"","Avg":"","Best":"","Wrst":""}]
     * RouterRoute : [{"Host":"","PackageLoss":"","Last":"","Avg":"","Best":"","Wrst":""}]
     */

    @SerializedName("DeviceModel")
    private String deviceModel;
    /**
     * Renaming iPAddress does not change the key on the wire, because the key comes from the
     * annotation; editing the annotation string does change it.
     */
    @SerializedName("IPAddress")
    private String iPAddress;
    @SerializedName("NetworkType")
    private String networkType;
    /**
     * The four delay fields are Strings, not numbers, so any unit or formatting must be applied
     * before the setter is called.
     */
    @SerializedName("InternetDelay")
    private String internetDelay;
    @SerializedName("GameDelay")
    private String gameDelay;
    @SerializedName("SDKDelay")
    private String sDKDelay;
    @SerializedName("RouterDelay")
    private String routerDelay;
    @SerializedName("SharedWiFiDevice")
    private String sharedWiFiDevice;
    /**
     * Each route list is null until set. Gson writes an empty list as [] but by default leaves a
     * null list out, so the two are sent differently.
     */
    @SerializedName("InternetRoute")
    private List<RouteDTO> internetRoute;
    @SerializedName("GameRoute")
    private List<RouteDTO> gameRoute;
    @SerializedName("SDKRoute")
    private List<RouteDTO> sDKRoute;
    @SerializedName("RouterRoute")
    private List<RouteDTO> routerRoute;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getIPAddress() {
        return iPAddress;
    }

    public void setIPAddress(String iPAddress) {
        this.iPAddress = iPAddress;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getInternetDelay() {
        return internetDelay;
    }

    public void setInternetDelay(String internetDelay) {
        this.internetDelay = internetDelay;
    }

    public String getGameDelay() {
        return gameDelay;
    }

    public void setGameDelay(String gameDelay) {
        this.gameDelay = gameDelay;
    }

    public String getSDKDelay() {
        return sDKDelay;
    }

    /**
     * The accessors use SDK casing while the field is named sDKDelay; the annotation, not either
     * name, fixes the key.
     */
    public void setSDKDelay(String sDKDelay) {
        this.sDKDelay = sDKDelay;
    }

    public String getRouterDelay() {
        return routerDelay;
    }

    public void setRouterDelay(String routerDelay) {
        this.routerDelay = routerDelay;
    }

    public String getSharedWiFiDevice() {
        return sharedWiFiDevice;
    }

    public void setSharedWiFiDevice(String sharedWiFiDevice) {
        this.sharedWiFiDevice = sharedWiFiDevice;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this request.
     */
    public List<RouteDTO> getInternetRoute() {
        return internetRoute;
    }

    public void setInternetRoute(List<RouteDTO> internetRoute) {
        this.internetRoute = internetRoute;
    }

    public List<RouteDTO> getGameRoute() {
        return gameRoute;
    }

    public void setGameRoute(List<RouteDTO> gameRoute) {
        this.gameRoute = gameRoute;
    }

    public List<RouteDTO> getSDKRoute() {
        return sDKRoute;
    }

    public void setSDKRoute(List<RouteDTO> sDKRoute) {
        this.sDKRoute = sDKRoute;
    }

    public List<RouteDTO> getRouterRoute() {
        return routerRoute;
    }

    public void setRouterRoute(List<RouteDTO> routerRoute) {
        this.routerRoute = routerRoute;
    }

    /**
     * One entry of a route list: a Host with its loss and timing values Last, Avg, Best and Wrst,
     * all kept as Strings under the annotated keys. The same class serves all four route lists, so
     * changing it changes each of them.
     */
    public static class RouteDTO {
        /**
         * Host :
         * PackageLoss :
         * Last :
         * Avg :
         * Best :
         * Wrst :
         */

        @SerializedName("Host")
        private String host;
        /**
         * The key is PackageLoss, as written in the annotation, and no percent parsing happens
         * here.
         */
        @SerializedName("PackageLoss")
        private String packageLoss;
        @SerializedName("Last")
        private String last;
        @SerializedName("Avg")
        private String avg;
        @SerializedName("Best")
        private String best;
        /**
         * The field and key are both spelled Wrst; keep the annotation string as it is to keep the
         * same key.
         */
        @SerializedName("Wrst")
        private String wrst;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getPackageLoss() {
            return packageLoss;
        }

        public void setPackageLoss(String packageLoss) {
            this.packageLoss = packageLoss;
        }

        public String getLast() {
            return last;
        }

        public void setLast(String last) {
            this.last = last;
        }

        public String getAvg() {
            return avg;
        }

        public void setAvg(String avg) {
            this.avg = avg;
        }

        public String getBest() {
            return best;
        }

        public void setBest(String best) {
            this.best = best;
        }

        public String getWrst() {
            return wrst;
        }

        public void setWrst(String wrst) {
            this.wrst = wrst;
        }
    }
}

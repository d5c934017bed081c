/* Stand-in for Aliyun SLS's INetworkDiagnosis (the probe requests, results and callback). */
package com.aliyun.sls.android.network_diagnosis;

public interface INetworkDiagnosis {

    class Request {
        public String domain;
        public boolean multiplePortsDetect;
    }

    class PingRequest extends Request {
    }

    class TcpPingRequest extends Request {
        public int port;
    }

    class HttpRequest extends Request {
        public boolean headerOnly;
        public int downloadBytesLimit;
    }

    class MtrRequest extends Request {
    }

    class DnsRequest extends Request {
    }

    enum Type {
        PING("ping"), TCPPING("tcpping"), HTTP("http"), MTR("mtr"), DNS("dns");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    /** A probe's outcome: its JSON content, or an error text. */
    class Response {
        public Type type;
        public String content;
        public String error;
        public Object context;
    }

    interface Callback {
        void onComplete(Response response);
    }
}

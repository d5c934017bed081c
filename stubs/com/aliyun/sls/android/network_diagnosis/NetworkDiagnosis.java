/*
 * Stand-in for Aliyun SLS's network diagnosis. Each probe really runs, on a background thread, from
 * this JVM: ping (3 reachability checks), tcpping (3 TCP connects), http (one request), dns (name
 * lookup), mtr (only the final hop can be seen from here, so it is a ping of the host). The result
 * JSON (method, host, host_ip, counts, loss, min/max/avg in ms, timestamp and the user info's
 * fields such as trace_id) goes to the probe's own callback, or else to the registered one, on
 * that thread. Nothing is uploaded.
 */
package com.aliyun.sls.android.network_diagnosis;

import com.aliyun.sls.android.core.SLSAndroid;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkDiagnosis implements INetworkDiagnosis {

    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();
    private static final int TIMEOUT_MS = 1000;
    private static final int COUNT = 3;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "network-diagnosis");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Callback globalCallback;
    private volatile boolean multiplePortsDetect;

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    /**
     * Stored but never read: no probe here changes with this flag or with a request's own
     * multiplePortsDetect, unlike the SLS SDK, where it changes how probes run.
     */
    public void setMultiplePortsDetect(boolean enable) {
        multiplePortsDetect = enable;
    }

    public void registerCallback(Callback callback) {
        globalCallback = callback;
    }

    public void ping(PingRequest request) {
        ping(request, null);
    }

    public void ping(PingRequest request, Callback callback) {
        run(Type.PING, request, callback, -1);
    }

    public void tcpPing(TcpPingRequest request) {
        run(Type.TCPPING, request, null, request.port > 0 ? request.port : 80);
    }

    public void mtr(MtrRequest request) {
        run(Type.MTR, request, null, -1);
    }

    public void dns(DnsRequest request) {
        run(Type.DNS, request, null, -1);
    }

    public void http(HttpRequest request) {
        executor.execute(() -> {
            Response response = response(Type.HTTP);
            JSONObject json = base(Type.HTTP, request.domain);
            try {
                String url = request.domain.contains("://") ? request.domain : "http://" + request.domain;
                long start = System.nanoTime();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Only the status code and elapsed time are recorded: downloadBytesLimit is
                // ignored and no body is read, unlike the SLS SDK's http probe, which downloads up
                // to that limit.
                connection.setRequestMethod(request.headerOnly ? "HEAD" : "GET");
                int code = connection.getResponseCode();
                json.put("httpCode", code).put("total", (System.nanoTime() - start) / 1e6);
                connection.disconnect();
            } catch (Exception e) {
                response.error = String.valueOf(e);
            }
            deliver(response, json, null);
        });
    }

    private void run(Type type, Request request, Callback callback, int port) {
        executor.execute(() -> {
            Response response = response(type);
            JSONObject json = base(type, request.domain);
            try {
                long start = System.nanoTime();
                InetAddress address = InetAddress.getByName(request.domain);
                json.put("host_ip", address.getHostAddress());
                if (type == Type.DNS) {
                    json.put("total", (System.nanoTime() - start) / 1e6);
                } else {
                    probe(json, address, port);
                }
            } catch (Exception e) {
                response.error = String.valueOf(e);
            }
            deliver(response, json, callback);
        });
    }

    /** COUNT timed reachability checks (or TCP connects, when a port is given). */
    private static void probe(JSONObject json, InetAddress address, int port) throws JSONException {
        int answered = 0;
        double min = Double.MAX_VALUE;
        double max = 0;
        double total = 0;
        for (int i = 0; i < COUNT; i++) {
            long start = System.nanoTime();
            boolean reached;
            if (port > 0) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                    reached = true;
                } catch (Exception e) {
                    reached = false;
                }
            } else {
                try {
                    // Java's isReachable may use a TCP connection to port 7 instead of an ICMP
                    // echo when the process lacks privileges, so a host that drops that port
                    // counts as lost here even if it answers the SLS SDK's ICMP ping.
                    reached = address.isReachable(TIMEOUT_MS);
                } catch (Exception e) {
                    reached = false;
                }
            }
            double ms = (System.nanoTime() - start) / 1e6;
            if (reached) {
                answered++;
                min = Math.min(min, ms);
                max = Math.max(max, ms);
                total += ms;
            }
        }
        json.put("count", COUNT).put("responseNum", answered).put("loss", (COUNT - answered) * 100 / COUNT)
                .put("min", answered == 0 ? 0 : min).put("max", max).put("avg", answered == 0 ? 0 : total / answered)
                .put("total", total);
        if (port > 0) {
            json.put("port", port);
        }
    }

    private static Response response(Type type) {
        Response response = new Response();
        response.type = type;
        return response;
    }

    private static JSONObject base(Type type, String host) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", type.value.toUpperCase()).put("host", host).put("timestamp", System.currentTimeMillis());
            for (Map.Entry<String, String> ext : SLSAndroid.getUserInfo().ext.entrySet()) {
                json.put(ext.getKey(), ext.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private void deliver(Response response, JSONObject json, Callback callback) {
        response.content = json.toString();
        Callback target = callback != null ? callback : globalCallback;
        if (target != null) {
            target.onComplete(response);
        }
    }
}

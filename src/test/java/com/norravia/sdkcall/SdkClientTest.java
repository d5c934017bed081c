/*
 * Runs SdkClient, set up with a VolleyHttpLoader, against a JDK HttpServer bound to a free
 * loopback port. startServer registers one handler per case and then creates the client. Each test
 * sends a request with an Answer callback and blocks in await until a callback fires on the main
 * looper. The handlers either echo what they receive or reply with a 500 status, an HTML page or
 * an empty body, so the tests can check how parameters are encoded and which callback each kind of
 * reply reaches.
 */
package com.norravia.sdkcall;

import android.os.Looper;

import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.norravia.sdkcall.volley.VolleyHttpLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The net layer every NorraVia job goes through, against a local server: form POST and query GET,
 * Gson-typed and raw answers, HTTP errors and bodies that are not the expected JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // user/create answers from the form it gets
        server.createContext("/user/create", exchange -> {
            // The form body is decoded so the reply can put deviceId into uid and createNew into
            // isNew, showing that both arrived.
            Map<String, String> form = parse(read(exchange.getRequestBody()));
            reply(exchange, 200, "{\"result\":0,\"uid\":\"u-" + form.get("deviceId") + "\",\"token\":\"t\",\"isNew\":"
                    + form.get("createNew") + "}");
        });
        // Echoes the raw query string and the authorization header, so the test sees exactly how
        // the client encoded the parameters and which headers it sent.
        server.createContext("/echo", exchange -> reply(exchange, 200, exchange.getRequestURI().getRawQuery()
                + " auth=" + exchange.getRequestHeaders().getFirst("authorization")));
        // The body is valid JSON but the status is 500, so the failure must come from the status
        // and not from the body.
        server.createContext("/broken", exchange -> reply(exchange, 500, "{\"result\":0}"));
        server.createContext("/html", exchange -> reply(exchange, 200, "<html>maintenance</html>"));
        server.createContext("/empty", exchange -> reply(exchange, 200, ""));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Each test reinitialises the client with a new loader bound to the Robolectric
        // application.
        SdkClient.init(new VolleyHttpLoader(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsFormAndParsesTypedAnswer() {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", "dev 1");
        params.put("createNew", 1);
        // A null value sits beside real ones; the request must still go through and deliver the
        // other two fields.
        params.put("channelId", null);
        // The empty anonymous subclass records DeviceCrateEntity as the type argument of its
        // superclass, where it stays readable at run time, unlike on a plain generic instance.
        Answer<DeviceCrateEntity> answer = new Answer<DeviceCrateEntity>() {
        };
        SdkClient.getInstance().post(base + "user/create", params, answer);
        answer.await();
        assertEquals(0, answer.value.getResult());
        // The space in deviceId survives form encoding and decoding, so the uid comes back as
        // u-dev 1.
        assertEquals("u-dev 1", answer.value.getUid());
        // createNew was put as the integer 1 and comes back as isNew 1.
        assertEquals(1, answer.value.getIsNew());
    }

    @Test
    public void getAppendsParamsAndHeadersAndGivesRawBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("q", "a&b");
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "bearer x");
        Answer<String> answer = new Answer<String>() {
        };
        // The URL already carries fixed=1, so the params are joined with & instead of starting a
        // new query with ?, and the & inside a&b is escaped as %26.
        SdkClient.getInstance().get(base + "echo?fixed=1", params, headers, answer);
        answer.await();
        // A String callback receives the body as it is, without parsing.
        assertEquals("fixed=1&q=a%26b auth=bearer x", answer.value);
    }

    @Test
    public void errorStatusAndBadJsonFailButEmptyBodyIsNull() {
        Answer<DeviceCrateEntity> broken = new Answer<DeviceCrateEntity>() {
        };
        SdkClient.getInstance().post(base + "broken", new HashMap<String, Object>(), broken);
        broken.await();
        // The failure message carries the status code 500.
        assertTrue(broken.error.getMessage().contains("500"));

        Answer<DeviceCrateEntity> html = new Answer<DeviceCrateEntity>() {
        };
        SdkClient.getInstance().post(base + "html", new HashMap<String, Object>(), html);
        html.await();
        // An HTML body under a 200 status fails to parse, so onFailed runs and no value is set.
        assertTrue(html.error != null && html.value == null);

        Answer<DeviceCrateEntity> empty = new Answer<DeviceCrateEntity>() {
        };
        SdkClient.getInstance().get(base + "empty", new HashMap<String, Object>(), empty);
        empty.await();
        // An empty body under a 200 status counts as success with a null value, unlike the HTML
        // case.
        assertTrue(empty.done && empty.error == null);
        assertNull(empty.value);
    }

    /** Records the one answer; await idles the main looper, where answers arrive, for up to 10 s. */
    abstract static class Answer<T> extends SdkHttpCallback<T> {
        /**
         * Both callbacks set done, so await stops on either outcome.
         */
        boolean done;
        T value;
        SdkException error;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailed(SdkException e) {
            error = e;
            done = true;
        }

        void await() {
            // The 10 s limit comes from 1000 rounds with a 10 ms sleep each. Idling the main
            // looper runs any callback the network thread has posted there.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no answer", done);
        }
    }

    /**
     * Reads the whole request body and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        // Each pair is split at its first = only, so a value that itself contains = stays whole;
        // keys and values are then URL-decoded.
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // A length of -1 tells HttpServer that no body follows, whereas 0 would mean a chunked
        // body of unknown length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

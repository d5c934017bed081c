/*
 * Drives BaseUserService.userDetail against two local HttpServers. The main server answers every
 * /user/detail call with 502; the backup answers with a JSON user built from the request's UID and
 * Token headers. useArea installs the Jp area config through SdkConfig, with or without the backup
 * URL, and detail waits on the main looper until either callback fires. Hit counters on each
 * server show how many attempts reached which URL.
 */
package com.taltator.norravia.core.base;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services' way to the server: a main URL answering 502 is asked again, then the request moves
 * to the area's backup URL; without a backup the 502 reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

    private HttpServer main;
    private HttpServer backup;
    private final AtomicInteger mainHits = new AtomicInteger();
    private final AtomicInteger backupHits = new AtomicInteger();

    @Before
    public void startServers() throws IOException {
        // The application must be set before any area config or request is made.
        GameApplication.setApplication(RuntimeEnvironment.getApplication());
        main = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        main.createContext("/user/detail", exchange -> {
            mainHits.incrementAndGet();
            // A length of -1 sends the 502 with no body, and close then ends the exchange.
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        main.start();
        backup = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backup.createContext("/user/detail", exchange -> {
            backupHits.incrementAndGet();
            // The body copies the UID and Token headers into ID and Token, showing that the
            // request carried the values given to userDetail.
            byte[] body = ("{\"Code\":200,\"Data\":{\"UserInfo\":{\"ID\":\"" + exchange.getRequestHeaders().getFirst("UID")
                    + "\",\"Token\":\"" + exchange.getRequestHeaders().getFirst("Token") + "\"}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        backup.start();
    }

    @After
    public void stopServers() {
        main.stop(0);
        backup.stop(0);
    }

    private void useArea(boolean withBackup) {
        // Sdk_Url_Lb is added only when a backup is wanted; Ali is an empty object in both cases.
        String json = "{\"Sdk_Url\":\"http://127.0.0.1:" + main.getAddress().getPort() + "\","
                + (withBackup ? "\"Sdk_Url_Lb\":\"http://127.0.0.1:" + backup.getAddress().getPort() + "\"," : "")
                + "\"Ali\":{}}";
        // The JSON is parsed into an AreaBean and made the current asset config under the area key
        // Jp.
        SdkConfig.setCurrentAssetConfig(GsonUtils.gsonToBean(json, AssetConfigEntity.RegionsBean.AreaBean.class), "Jp");
    }

    private NetResponseMod<UserDetailEntity> detail(final boolean[] ok) throws InterruptedException {
        // A one-element array lets the anonymous callback hand its response back, since captured
        // locals must be effectively final.
        final NetResponseMod<UserDetailEntity>[] result = new NetResponseMod[1];
        // userDetail is given the values 0, 77 and tok-77; the backup server echoes the last two.
        new BaseUserService().userDetail(0, "77", "tok-77", new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> response) {
                ok[0] = true;
                result[0] = response;
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> response) {
                result[0] = response;
            }
        });
        // Waits up to 200 rounds of 25 ms, about 5 s. Each round sleeps first, then idles the main
        // looper so a posted callback can run.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void backupUrlTakesOverAfterRetries() throws InterruptedException {
        useArea(true);
        boolean[] ok = new boolean[1];
        NetResponseMod<UserDetailEntity> response = detail(ok);

        assertEquals(true, ok[0]);
        // The server's Code 200 reaches the caller as code 0, with the UID echoed by the backup in
        // resultMap.
        assertEquals(0, response.code);
        assertEquals("77", response.resultMap.get("UID"));
        // A successful detail call stores the returned token as the current user's loginToken.
        assertEquals("tok-77", UserConfig.getCurrentUser().loginToken);
        // The main URL is hit four times, the first try plus three repeats, before a single
        // request goes to the backup.
        assertEquals(4, mainHits.get());
        assertEquals(1, backupHits.get());
    }

    @Test
    public void withoutBackupTheServerErrorReachesTheCaller() throws InterruptedException {
        useArea(false);
        boolean[] ok = new boolean[1];
        NetResponseMod<UserDetailEntity> response = detail(ok);

        assertEquals(false, ok[0]);
        // Without a backup the 502 comes back both as the code and as R_CODE in resultMap, and the
        // backup is never asked.
        assertEquals(502, response.code);
        assertEquals(502, response.resultMap.get("R_CODE"));
        assertEquals(4, mainHits.get());
        assertEquals(0, backupHits.get());
    }
}

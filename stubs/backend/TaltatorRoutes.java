/*
 * Stand-in for the TaltaTor SDK's backend (the Retrofit paths of com.taltator.norravia.core: core/*,
 * user/*, auth/*, push/*), under the prefix "taltator/" because NorraVia uses some of the same
 * paths. SDKConfigSettings.json points every area at http://127.0.0.1:PORT/taltator/; listen(PORT)
 * opens that port. Requests are JSON posts naming the game (PID header) and the session (UID,
 * Token headers); replies are {"Code":200,"Data":{...}} or {"Code":error,"Data":{}}.
 * State lives in memory: product settings, accounts with their linked keys (device, e-mail,
 * transfer code, third parties), sessions per device, e-mail codes sent, birthdays, nicknames,
 * deletions, agreements, surveys, push tokens and callbacks, and the log lines uploaded.
 */
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;

public final class TaltatorRoutes {

    /** The local port SDKConfigSettings.json names. */
    public static final int PORT = 18480;
    /** The path prefix of every TaltaTor route. */
    static final String P = "taltator/";

    /** One game account. */
    static final class User {
        final String id;
        final String pid;
        final long createdAt = now();
        long uid2;
        String birthday = "";
        /** The account-center pass: given with the first e-mail; its nickname. */
        String passId = "";
        String nickname = "";
        String transCode = "";
        /** Linked logins by type name (device, taltator, taltator_second, facebook, ...): {Key, NickName, CreatedAt}. */
        final Map<String, String[]> keys = new ConcurrentHashMap<>();
        /** While a deletion waits: when it takes effect (s); 0 otherwise. */
        long destroyAt;
        long destroyAskedAt;
        /** Until when (ms) the bound e-mail may be replaced, after its code was checked. */
        long changeAllowedUntil;

        User(String id, String pid) {
            this.id = id;
            this.pid = pid;
        }
    }

    /** One login of an account on a device. */
    static final class Session {
        final String id;
        final String uid;
        final String deviceId;
        final String model;
        long lastLoginAt = now();

        Session(String id, String uid, String deviceId, String model) {
            this.id = id;
            this.uid = uid;
            this.deviceId = deviceId;
            this.model = model;
        }
    }

    /** Days a deletion waits before it takes effect. */
    static final int DESTROY_DAYS = 7;
    static final Map<String, User> users = new ConcurrentHashMap<>();
    /** "type:key" of a linked login to its account id. */
    static final Map<String, String> uidByKey = new ConcurrentHashMap<>();
    /** Session token to its session; "uid/deviceId" to that device's current token. */
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    static final Map<String, String> tokenByDevice = new ConcurrentHashMap<>();
    /** E-mail address to the code last sent to it. */
    static final Map<String, String> codesSent = new ConcurrentHashMap<>();
    /** E-mail address to its login id; e-mail login id to the token given when its code was checked. */
    static final Map<String, String> emailIds = new ConcurrentHashMap<>();
    static final Map<String, String> emailTokens = new ConcurrentHashMap<>();
    /** Web tokens (account pages) to the account they log in. */
    static final Map<String, String> webTokens = new ConcurrentHashMap<>();
    /** Product id to its StoreConfig and AppConfig. */
    static final Map<String, Map<String, Object>> storeConfigs = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Object>> appConfigs = new ConcurrentHashMap<>();
    static final Map<Integer, String> errorCodes = new LinkedHashMap<>();
    /** Agreement type to {Version, Title, Content}. */
    static final Map<String, String[]> agreements = new LinkedHashMap<>();
    static final List<String> bannedWords = List.of("cheat", "scam", "idiot");
    /** Survey pages given: survey token to {uid, activity, game user, notify url, extra}. */
    static final Map<String, String[]> surveys = new ConcurrentHashMap<>();
    /** Account id to its push token; notification id to its last status (1 received, 2 tapped). */
    static final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    static final Map<Integer, Integer> pushStatus = new ConcurrentHashMap<>();
    /** The last SDK log lines uploaded (JSON), network checks among them. */
    static final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong nextUid = new AtomicLong(200000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private TaltatorRoutes() {
    }

    /** Starts the stand-in and opens PORT, where the SDK's settings look for it. */
    public static void start() {
        BackendServer.listen(PORT);
    }

    /** The base URL the SDK's settings name. */
    public static String url() {
        return "http://127.0.0.1:" + PORT + "/" + P;
    }

    /** The code last sent to an e-mail address, as the player reads it. */
    public static String codeSentTo(String email) {
        return codesSent.get(email);
    }

    /** The uid of the account that this e-mail address logs in to, or null. */
    public static String uidOfEmail(String email) {
        return uidByKey.get("taltator:" + emailIds.getOrDefault(email, ""));
    }

    /** The last status reported for a notification (1 received, 2 tapped), or null. */
    public static Integer pushStatus(int notificationId) {
        return pushStatus.get(notificationId);
    }

    /** The SDK log lines uploaded so far (JSON, at most the last 500). */
    public static List<String> logLines() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    /** A product's StoreConfig (created with the defaults), to change before the game's init. */
    public static Map<String, Object> storeConfig(String pid) {
        return storeConfigs.computeIfAbsent(pid, p -> defaultStoreConfig());
    }

    /** A product's AppConfig (created with the defaults), to change before the game's init. */
    public static Map<String, Object> appConfig(String pid) {
        return appConfigs.computeIfAbsent(pid, p -> defaultAppConfig());
    }

    static void register() {
        String[][] codes = {
                {"100100", "This device is banned"}, {"100110", "This device was logged out"},
                {"100120", "Access from this IP is restricted"}, {"100130", "This account is banned"},
                {"100131", "You have been logged out"}, {"100132", "Login was cancelled"},
                {"100133", "This account was deleted"}, {"100141", "You logged in on another device"},
                {"100150", "The UID and the transfer code don't match"},
                {"100160", "The birthday was already set"}, {"100170", "Invalid birthday"},
                {"100200", "This login is already linked to another account"},
                {"100213", "The last way to log in can't be unlinked"}, {"100220", "Authorization was cancelled"},
                {"100221", "Authorization failed"}, {"100233", "This account is waiting for deletion"},
                {"100300", "Invalid e-mail address"}, {"100303", "Wrong or expired verification code"},
                {"100310", "Captcha verification failed"}, {"100400", "Invalid request"},
                {"100401", "The session expired, please log in again"}, {"100403", "Authorization failed"},
                {"100404", "Network error"}, {"100500", "Server error"}, {"100502", "Not in the server whitelist"},
                {"100600", "Nothing to share"}, {"100601", "The PID format is wrong"},
                {"100610", "The server did not answer in time"}, {"100900", "No account is linked to this login"},
                {"100902", "No account is linked to this login"}, {"101234", "This account is waiting for deletion"},
                {"101235", "This account is waiting for deletion"},
                {"101600", "A birthday can only be set for a logged-in account in Japan"},
                {"101601", "No birthday was set"}, {"101602", "The network check is turned off"},
                {"101603", "Customer service is turned off"}, {"300100", "Sharing failed"},
                {"300101", "Sharing is turned off"}, {"300102", "The app to share with is not installed"},
                {"300103", "Sharing was cancelled"}, {"300200", "The product does not exist"},
                {"300201", "The product is under maintenance"}, {"300202", "The product is offline"},
                {"300203", "The channel does not exist"}, {"300204", "This game version is disabled"},
                {"301000", "Notifications are turned off"},
                {"400137", "The game services account is not linked and can't be"},
                {"400138", "The game services account is linked to another account"},
                {"400200", "The game services account is linked to another account"},
                {"400201", "This account is linked to another game services account"}
        };
        for (String[] code : codes) {
            errorCodes.put(Integer.parseInt(code[0]), code[1]);
        }
        agreements.put("user_agreement", new String[]{"1", "Terms of Service", "<h1>Terms of Service</h1><p>Play fair.</p>"});
        agreements.put("privacy_agreement", new String[]{"1", "Privacy Policy", "<h1>Privacy Policy</h1><p>We keep your account data.</p>"});
        agreements.put("credit_investigation", new String[]{"1", "Payment Terms", "<h1>Payment Terms</h1><p>Purchases are final.</p>"});
        agreements.put("personal_information_handling_policy", new String[]{"1", "Personal Information Policy", "<h1>Personal Information Policy</h1><p>What we keep and why.</p>"});
        agreements.put("refund_agreement", new String[]{"1", "Refund Policy", "<h1>Refund Policy</h1><p>Unused items can be refunded within 7 days.</p>"});
        agreements.put("minors_shop_agreement", new String[]{"1", "Purchases by Minors", "<h1>Purchases by Minors</h1><p>A guardian must agree.</p>"});
        agreements.put("fund_settlement_algorithm", new String[]{"1", "Payment Services Act", "<h1>Payment Services Act</h1><p>About prepaid game currency.</p>"});
        agreements.put("specific_commercial_transaction_act", new String[]{"1", "Specified Commercial Transactions Act", "<h1>Specified Commercial Transactions Act</h1><p>Seller information.</p>"});

        route(P, r -> "<html><body>TaltaTor backend</body></html>");
        route(P + "core/settings", r -> {
            String pid = r.header("PID");
            if (pid == null || !pid.matches("[A-Za-z]{2}-\\w+")) {
                return fail(300200);
            }
            return ok("StoreConfig", storeConfig(pid), "AppConfig", appConfig(pid));
        });
        route(P + "core/european_union", r -> ok("EuropeUnion",
                List.of("de", "fr", "it", "es", "nl", "pl", "sv", "pt").contains(String.valueOf(r.header("Lang")))));
        route(P + "core/error_codes", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            errorCodes.forEach((code, text) -> list.add(reply("Code", String.valueOf(code), "Value", text,
                    "Type", code == 100133 || code >= 300100 && code < 300200 ? "toast" : "pop")));
            return ok("CodeList", list);
        });
        route(P + "core/agreement", r -> agreementList(r, true));
        route(P + "core/agreement_version", r -> agreementList(r, false));
        route(P + "core/check_text", r -> {
            String text = str(r.json().get("Text"));
            String filtered = text;
            for (String word : bannedWords) {
                filtered = filtered.replaceAll("(?i)" + word, "*".repeat(word.length()));
            }
            return ok("IsSafe", filtered.equals(text), "RawInput", text, "FilteredText", filtered);
        });

        route(P + "user/login", TaltatorRoutes::login);
        route(P + "user/quick_login", r -> detail(r, true));
        route(P + "user/detail", r -> detail(r, false));
        route(P + "user/token_migrate", r -> {
            Map<String, Object> body = r.json();
            String uid2 = String.valueOf(((Number) body.getOrDefault("UID2", 0)).longValue());
            NorraViaRoutes.Account old = NorraViaRoutes.accounts.get(uid2);
            if (old == null || !old.token.equals(body.get("Token2"))) {
                return fail(100150);
            }
            User user = null;
            for (User each : users.values()) {
                if (each.uid2 == Long.parseLong(uid2)) {
                    user = each;
                }
            }
            if (user == null) {
                user = newUser(r.header("PID"));
                user.uid2 = Long.parseLong(uid2);
            }
            return ok("UID4", Long.parseLong(user.id), "Token4", newSession(user, r.header("DeviceID"), "").id);
        });
        route(P + "user/pass_token", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            String token = BackendServer.token();
            webTokens.put(token, user.id);
            String url = str(r.json().get("URL"));
            return ok("LoginURL", (url.isEmpty() ? url() + "pass" : url) + (url.contains("?") ? "&" : "?") + "web_token=" + token);
        });
        route(P + "user/pass_token_unlogin", r -> ok("LoginURL", url() + "pass?pid=" + str(r.json().get("AuthPID"))));
        route(P + "pass", r -> "<html><body><h1>Account center</h1><p>" + (r.param("web_token").isEmpty()
                ? "Log in to manage your account" : "Account " + webTokens.get(r.param("web_token"))) + "</p></body></html>");
        route(P + "user/survey", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            Map<String, Object> body = r.json();
            if (str(body.get("Activity")).isEmpty()) {
                return fail(100400);
            }
            String token = BackendServer.token();
            surveys.put(token, new String[]{user.id, str(body.get("Activity")), str(body.get("GameId")),
                    str(body.get("GameNotifyURL")), str(body.get("ExtraData"))});
            return ok("WjUrl", url() + "survey?token=" + token);
        });
        route(P + "survey", r -> {
            String[] survey = surveys.get(r.param("token"));
            return survey == null ? null : "<html><body><h1>Survey " + survey[1] + "</h1><p>for account " + survey[0]
                    + "</p></body></html>";
        });
        route(P + "user/set", TaltatorRoutes::set);
        route(P + "user/delete", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            if (user.destroyAt == 0) {
                user.destroyAskedAt = now();
                user.destroyAt = user.destroyAskedAt + DESTROY_DAYS * 24 * 3600;
            }
            return ok("HasCoolDays", true, "UserDestroyWaitDays", DESTROY_DAYS, "Destroy", destroy(user));
        });
        route(P + "user/reborn", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            if (user.destroyAt == 0) {
                return fail(100400);
            }
            user.destroyAt = 0;
            return ok();
        });
        route(P + "user/kmc_url", r -> session(r) == null ? fail(100401) : ok("URL", "kmc?uid=" + r.header("UID")));
        route(P + "kmc", r -> "<html><body><h1>Age check</h1><p>account " + r.param("uid") + "</p></body></html>");
        route(P + "user/devices", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Session session : sessions.values()) {
                if (session.uid.equals(user.id)) {
                    list.add(reply("ID", session.id, "DeviceID", session.deviceId, "DeviceType", "android",
                            "DeviceModel", URLEncoder.encode(session.model, StandardCharsets.UTF_8), "DeviceName", session.model,
                            "LastLoginAt", session.lastLoginAt));
                }
            }
            return ok("List", list);
        });
        route(P + "user/remove_device", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            Session session = sessions.get(str(r.json().get("ID")));
            if (session == null || !session.uid.equals(user.id)) {
                return fail(100400);
            }
            sessions.remove(session.id);
            tokenByDevice.remove(user.id + "/" + session.deviceId);
            return ok();
        });
        route(P + "user/link", r -> link(r, true));
        route(P + "user/unlink", r -> link(r, false));
        route(P + "user/pgs_bind", r -> pgs(r, false));
        route(P + "user/pgs_rebind", r -> pgs(r, true));
        route(P + "user/transcode", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            user.transCode = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10);
            return ok("ID", user.id, "TransCode", user.transCode);
        });

        route(P + "auth/request_captcha", r -> {
            String email = str(r.json().get("Account"));
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
                return fail(100300);
            }
            if (captchaUnsolved(r)) {
                return fail(100310);
            }
            // Nothing is mailed here: the code is only kept in codesSent, where codeSentTo reads
            // it, whereas a real verification code would reach the player by e-mail.
            codesSent.put(email, randomCode("0123456789", 6));
            return ok();
        });
        route(P + "auth/authorize", r -> {
            Map<String, Object> body = r.json();
            String email = str(body.get("Account"));
            String code = codesSent.get(email);
            if (code == null || !code.equals(str(body.get("Code")))) {
                return fail(100303);
            }
            codesSent.remove(email);
            String thirdUid = emailIds.computeIfAbsent(email, e -> "E" + nextUid.incrementAndGet());
            String thirdToken = BackendServer.token();
            emailTokens.put(thirdUid, thirdToken);
            return ok("third_uid", thirdUid, "third_token", thirdToken, "third_user", email);
        });
        route(P + "auth/request_change_bind_captcha", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            String[] key = user.keys.get("recovery_email".equals(r.json().get("Type")) ? "taltator_second" : "taltator");
            if (key == null) {
                return fail(100400);
            }
            if (captchaUnsolved(r)) {
                return fail(100310);
            }
            codesSent.put(key[1], randomCode("0123456789", 6));
            return ok();
        });
        route(P + "auth/authorize_change", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            Map<String, Object> body = r.json();
            String[] key = user.keys.get("recovery_email".equals(body.get("Type")) ? "taltator_second" : "taltator");
            String code = key == null ? null : codesSent.get(key[1]);
            if (code == null || !code.equals(str(body.get("Code")))) {
                return fail(100303);
            }
            codesSent.remove(key[1]);
            user.changeAllowedUntil = System.currentTimeMillis() + 10 * 60 * 1000;
            return ok();
        });

        route(P + "push/commit", r -> {
            User user = session(r);
            if (user == null) {
                return fail(100401);
            }
            pushTokens.put(user.id, str(r.json().get("PushToken")));
            return ok();
        });
        route(P + "push/callback", r -> {
            Map<String, Object> body = r.json();
            int id = ((Number) body.getOrDefault("notification_id", 0)).intValue();
            int status = ((Number) body.getOrDefault("status", 0)).intValue();
            if (id <= 0 || status < 1 || status > 2) {
                return fail(100400);
            }
            pushStatus.put(id, status);
            return ok("NotificationId", id);
        });
        route(P + "sls/logstores/sdk-log/track", r -> {
            logLines.add(r.body);
            if (logLines.size() > 500) {
                logLines.remove(0);
            }
            return "{}";
        });
    }

    /**
     * Logs in with a device, an e-mail account (its checked id and token), a transfer code (uid
     * and code), a third party's account, or a web token of the account pages. CheckAccount=1
     * only checks that the login has an account (100900 otherwise); else a new one is made.
     * With the product's Geetest on, a login other than by web token needs a solved captcha.
     */
    private static Object login(BackendServer.Request r) {
        Map<String, Object> body = r.json();
        String pid = r.header("PID");
        int platform = ((Number) body.getOrDefault("Platform", -1)).intValue();
        String thirdUid = thirdUid(platform, body);
        String thirdToken = str(body.get("ThirdToken"));
        String webToken = str(body.get("WebToken"));
        String deviceId = str(body.get("DeviceID"));
        if (!webToken.isEmpty()) {
            User user = users.get(webTokens.getOrDefault(webToken, ""));
            return user == null ? fail(100403) : loginEntity(user, false, deviceId, "");
        }
        if (Boolean.TRUE.equals(appConfig(pid).get("GEETEST_ENABLE")) && !geetestSolved(body.get("Geetest"), appConfig(pid))) {
            return fail(100310);
        }
        if (platform == 1) {
            User user = users.get(thirdUid);
            if (user == null || user.transCode.isEmpty() || !user.transCode.equalsIgnoreCase(thirdToken)) {
                return fail(100150);
            }
            user.transCode = "";
            return loginEntity(user, false, deviceId, "");
        }
        String type = platformName(platform);
        if (type == null || thirdUid.isEmpty()
                || platform == 0 && !thirdUid.equals(deviceId)
                || platform == 4 && !thirdToken.equals(emailTokens.get(thirdUid))
                || platform != 0 && platform != 4 && thirdToken.isEmpty()) {
            return fail(100403);
        }
        User user = users.get(uidByKey.getOrDefault(type + ":" + thirdUid, ""));
        boolean isNew = user == null;
        if (isNew) {
            if (((Number) body.getOrDefault("CheckAccount", 0)).intValue() == 1) {
                return fail(100900);
            }
            user = newUser(pid);
            linkKey(user, type, thirdUid, str(body.get("ThirdName")));
        }
        return loginEntity(user, isNew, deviceId, platform == 0 ? str(body.get("ThirdName")) : "");
    }

    private static Object loginEntity(User user, boolean isNew, String deviceId, String model) {
        Session session = newSession(user, deviceId, model);
        return ok("IsNew", isNew ? 1 : 0, "AgeVerifyMethod", ageVerifyMethod(user),
                "UserInfo", userInfo(user, session.id), "Taltator", pass(user));
    }

    /** The details of the session's account; a deletion that waits answers 100233 with it. */
    private static Object detail(BackendServer.Request r, boolean quick) {
        User user = session(r);
        if (user == null) {
            return fail(100401);
        }
        if (user.destroyAt > now()) {
            return reply("Code", 100233, "Data", reply("Destroy", destroy(user), "UserInfo", userInfo(user, r.header("Token"))));
        }
        if (quick) {
            sessions.get(r.header("Token")).lastLoginAt = now();
        }
        List<Map<String, Object>> keys = new ArrayList<>();
        user.keys.forEach((type, key) -> keys.add(reply("Type", type, "Key", key[0], "NickName", key[1],
                "CreatedAt", Long.parseLong(key[2]))));
        return ok("UserInfo", userInfo(user, r.header("Token")), "Taltator", pass(user), "Keys", keys,
                "ServerNowAt", now(), "AgeVerifyMethod", ageVerifyMethod(user), "IsTestAccount", false);
    }

    /**
     * Sets the birthday (yyyyMMdd; unconfirmed, only the purchase limit it brings is answered) or
     * the pass nickname (2 to 16 characters, matching the product's NICKNAME_REG).
     */
    private static Object set(BackendServer.Request r) {
        User user = session(r);
        if (user == null) {
            return fail(100401);
        }
        Map<String, Object> body = r.json();
        String value = str(body.get("Value")).trim();
        if ("Nickname".equals(body.get("Key"))) {
            Object pattern = appConfig(user.pid).get("NICKNAME_REG");
            if (value.length() < 2 || value.length() > 16 || pattern != null && !value.matches(pattern.toString())) {
                return fail(100400);
            }
            user.nickname = value;
            return ok();
        }
        if (!"Birthday".equals(body.get("Key"))) {
            return fail(100400);
        }
        int age = age(value);
        if (age < 0) {
            return fail(100170);
        }
        if (Boolean.TRUE.equals(body.get("Confirmed"))) {
            if (!user.birthday.isEmpty() && !user.birthday.equals(value)) {
                return fail(100160);
            }
            user.birthday = value;
        }
        Map<String, Object> limit = reply("EnableLimit", false, "Amount", 0, "Min", 0, "Max", 0);
        Object rechargeLimit = appConfig(user.pid).get("RECHARGE_LIMIT");
        if (rechargeLimit instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) rechargeLimit).get("Enable"))) {
            for (Object item : (List<?>) ((Map<?, ?>) rechargeLimit).get("Items")) {
                Map<?, ?> each = (Map<?, ?>) item;
                if (((Number) each.get("Min")).intValue() <= age && age <= ((Number) each.get("Max")).intValue()) {
                    limit = reply("EnableLimit", true, "Amount", each.get("Amount"), "Min", each.get("Min"), "Max", each.get("Max"));
                }
            }
        }
        return ok(limit);
    }

    /**
     * Links (or unlinks) a login to the session's account. A login linked elsewhere gives 100200;
     * replacing the linked e-mail needs its code checked first (auth/authorize_change); the last
     * way to log in can't be unlinked (100213). Answers the account's details.
     */
    private static Object link(BackendServer.Request r, boolean link) {
        User user = session(r);
        if (user == null) {
            return fail(100401);
        }
        Map<String, Object> body = r.json();
        int platform = ((Number) body.getOrDefault("Platform", -1)).intValue();
        String type = platformName(platform);
        String thirdUid = thirdUid(platform, body);
        if (type == null || thirdUid.isEmpty()) {
            return fail(100400);
        }
        if (link) {
            boolean email = platform == 4 || platform == 103;
            if (email ? !str(body.get("ThirdToken")).equals(emailTokens.get(thirdUid)) : str(body.get("ThirdToken")).isEmpty()) {
                return fail(100403);
            }
            String owner = uidByKey.get(type + ":" + thirdUid);
            if (owner != null && !owner.equals(user.id)) {
                return fail(100200);
            }
            String[] old = user.keys.get(type);
            if (old != null && !old[0].equals(thirdUid)) {
                if (email && user.changeAllowedUntil < System.currentTimeMillis()) {
                    return fail(100403);
                }
                uidByKey.remove(type + ":" + old[0]);
            }
            linkKey(user, type, thirdUid, str(body.get("ThirdName")));
        } else {
            String[] key = user.keys.get(type);
            if (key == null || !key[0].equals(thirdUid)) {
                return fail(100400);
            }
            if (user.keys.size() == 1) {
                return fail(100213);
            }
            user.keys.remove(type);
            uidByKey.remove(type + ":" + thirdUid);
        }
        return detail(r, false);
    }

    /**
     * Links the game services account (its auth code names it) to the session's account: one
     * linked elsewhere gives 400200 unless rebinding, a different one already linked here 400201.
     */
    private static Object pgs(BackendServer.Request r, boolean rebind) {
        User user = session(r);
        if (user == null) {
            return fail(100401);
        }
        String code = str(r.json().get("Code"));
        if (code.isEmpty()) {
            return fail(100400);
        }
        String owner = uidByKey.get("pgs:" + code);
        String[] mine = user.keys.get("pgs");
        if (!rebind && owner != null && !owner.equals(user.id)) {
            return fail(400200);
        }
        if (!rebind && mine != null && !mine[0].equals(code)) {
            return fail(400201);
        }
        if (owner != null) {
            users.get(owner).keys.remove("pgs");
        }
        if (mine != null) {
            uidByKey.remove("pgs:" + mine[0]);
        }
        linkKey(user, "pgs", code, "");
        return ok();
    }

    private static Object agreementList(BackendServer.Request r, boolean withContent) {
        List<Map<String, Object>> list = new ArrayList<>();
        Object types = r.json().get("Type");
        for (Object type : types instanceof List ? (List<?>) types : List.of()) {
            String[] agreement = agreements.get(String.valueOf(type));
            if (agreement != null) {
                list.add(withContent ? reply("Type", type, "Version", agreement[0], "Title", agreement[1], "Content", agreement[2])
                        : reply("Type", type, "Version", agreement[0], "Title", agreement[1]));
            }
        }
        return ok("Agreement", list);
    }

    /** The account of the request's UID and Token headers, or null. */
    static User session(BackendServer.Request r) {
        Session session = sessions.get(String.valueOf(r.header("Token")));
        return session != null && session.uid.equals(r.header("UID")) ? users.get(session.uid) : null;
    }

    /** A new login of the account on the device; the device's earlier token stops working. */
    static Session newSession(User user, String deviceId, String model) {
        String old = tokenByDevice.get(user.id + "/" + deviceId);
        Session previous = old == null ? null : sessions.remove(old);
        Session session = new Session(BackendServer.token(), user.id, deviceId,
                model.isEmpty() && previous != null ? previous.model : model.isEmpty() ? "Android device" : model);
        sessions.put(session.id, session);
        tokenByDevice.put(user.id + "/" + deviceId, session.id);
        return session;
    }

    static User newUser(String pid) {
        User user = new User(String.valueOf(nextUid.incrementAndGet()), String.valueOf(pid));
        users.put(user.id, user);
        return user;
    }

    /** Links a login; the first e-mail also opens the account's pass. */
    static void linkKey(User user, String type, String key, String nickName) {
        user.keys.put(type, new String[]{key, nickName, String.valueOf(now())});
        uidByKey.put(type + ":" + key, user.id);
        if (type.equals("taltator") && user.passId.isEmpty()) {
            user.passId = "TP" + user.id;
        }
    }

    private static Map<String, Object> userInfo(User user, String token) {
        return reply("ID", user.id, "UID2", user.uid2, "PID", user.pid, "Token", token, "Birthday", user.birthday,
                "RegChannel", "android", "TransCode", user.transCode, "DeviceID", "", "State", 1, "CreatedAt", user.createdAt);
    }

    private static Map<String, Object> pass(User user) {
        return reply("ID", user.passId, "Nickname", user.nickname, "Country", "", "Picture", "",
                "State", user.passId.isEmpty() ? 0 : 1, "CreatedAt", user.createdAt);
    }

    private static Map<String, Object> destroy(User user) {
        return reply("ID", user.id, "State", 1, "DestroyAt", user.destroyAt, "CreatedAt", user.destroyAskedAt,
                "DestroyAtStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(user.destroyAt * 1000)));
    }

    /** Korean products ask the birthday once (1) when none is known. */
    private static int ageVerifyMethod(User user) {
        return user.pid.toUpperCase(Locale.US).startsWith("KR-") && user.birthday.isEmpty() ? 1 : 0;
    }

    /**
     * The account id a login request names. Amazon's client sends none, only the token, which the
     * real server would trade with Amazon for the customer; Amazon can't be asked from here, so an
     * Amazon account is known by the name its client sends.
     */
    private static String thirdUid(int platform, Map<String, Object> body) {
        String uid = str(body.get("ThirdUID"));
        return uid.isEmpty() && platform == 8 ? str(body.get("ThirdName")) : uid;
    }

    /** The login type name of a platform code (as the SDK's AiRiUtils names it), or null. */
    static String platformName(int platform) {
        switch (platform) {
            case 0: return "device";
            case 2: return "twitter";
            case 3: return "facebook";
            case 4: return "taltator";
            case 5: return "google";
            case 6: return "apple";
            case 8: return "amazon";
            case 9: return "steam";
            case 103: return "taltator_second";
            default: return null;
        }
    }

    /** With the product's captcha on, a code request needs the solved captcha's Ticket and Randstr. */
    private static boolean captchaUnsolved(BackendServer.Request r) {
        Map<String, Object> body = r.json();
        return Boolean.TRUE.equals(appConfig(r.header("PID")).get("CAPTCHA_ENABLED"))
                && (str(body.get("Ticket")).isEmpty() || str(body.get("Randstr")).isEmpty());
    }

    /** A Geetest result from the product's captcha, its pass token derived from its lot number. */
    private static boolean geetestSolved(Object geetest, Map<String, Object> appConfig) {
        if (!(geetest instanceof Map)) {
            return false;
        }
        Map<?, ?> result = (Map<?, ?>) geetest;
        String captchaId = str(result.get("CaptchaID"));
        // Geetest's own service issues a real pass token and checks it. Here it is only a
        // name-based UUID of "CaptchaID:LotNumber" without dashes, so anyone who knows both values
        // can make one without solving the captcha.
        String passToken = UUID.nameUUIDFromBytes((captchaId + ":" + str(result.get("LotNumber")))
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return captchaId.equals(appConfig.get("GEETEST_ID")) && passToken.equals(result.get("PassToken"));
    }

    /** The age on a yyyyMMdd birthday, or -1 when it is no past date. */
    static int age(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(birthday));
            Calendar today = Calendar.getInstance();
            if (birthday.length() != 8 || birth.after(today)) {
                return -1;
            }
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            return today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
        } catch (ParseException e) {
            return -1;
        }
    }

    private static Map<String, Object> defaultStoreConfig() {
        return new HashMap<>(reply("GUEST_CREATE_METHOD", 0, "FIREBASE_ENABLED", 1, "ADJUST_ENABLED", 1, "ADJUST_APPID", "localadjust1",
                "LOGIN", new HashMap<>(reply("SORT", new ArrayList<>(List.of("device", "transcode")), "DEFAULT", "device",
                        "ICON_SIZE", "big", "QUICK_ENABLE", "1"))));
    }

    private static Map<String, Object> defaultAppConfig() {
        return new HashMap<>(reply("GEETEST_ENABLE", true, "GEETEST_ID", "local-geetest", "CAPTCHA_ENABLED", false,
                "ENABLE_AGREEMENT", false, "USER_AGREEMENT", "1", "PRIVACY_AGREEMENT", "1", "CREDIT_INVESTIGATION", "1",
                "ERROR_CODE", "1", "DESTROY_USER_ENABLE", 1, "DESTROY_USER_DAYS", DESTROY_DAYS, "MIGRATE_POPUP", false,
                "TALTATOR_PREFIX", "Player", "NICKNAME_REG", "^[\\w .-]{2,16}$", "LOGIN_AGE_LIMIT_MIN", 14,
                "BIND_METHOD", List.of("facebook", "google", "amazon"),
                "SHARE", reply("Twitter", reply("Enabled", true), "Facebook", reply("Enabled", true), "Instagram", reply("Enabled", true)),
                "RECHARGE_LIMIT", reply("Enable", true, "Items", List.of(
                        reply("Amount", 5000, "Min", 0, "Max", 15), reply("Amount", 20000, "Min", 16, "Max", 19)))));
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        return ok(reply(keysAndValues));
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        return reply("Code", 200, "Data", data);
    }

    static Map<String, Object> fail(int code) {
        return reply("Code", code, "Data", reply());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String str(Object value) {
        return value == null ? "" : value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue()
                ? String.valueOf(((Number) value).longValue()) : String.valueOf(value);
    }

    private static String randomCode(String alphabet, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return code.toString();
    }
}

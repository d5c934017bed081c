/*
 * Stand-in for the NorraVia SDK's account backend (paths of com.norravia.sdkcall.tools.net): settings,
 * error-code list, device accounts, login, transfer codes, phone/e-mail accounts with verification
 * codes, account deletion and rebirth, birthdays and agreements. State lives in memory: accounts by
 * uid, device id to uid, access tokens, transfer codes, codes sent, bindings of outside accounts.
 * The bind helpers (createLogin, link, unlink, reLink) serve every sign-in platform's paths.
 * The settings also hand out the outside platforms' app keys and Adjust's event tokens.
 */
package backend;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;

public final class NorraViaRoutes {

    /** One game account. */
    static final class Account {
        final String uid;
        final String token = BackendServer.token();
        String deviceId;
        String channelId;
        String birth = "";
        String transcode;
        /** Bound outside accounts: platform (taltator, facebook, twitter, google, amazon: the login
         *  reply's name prefixes) to {id, user name}. */
        final Map<String, String[]> bound = new ConcurrentHashMap<>();
        /** While deleted: the time (ms) until which it can be reborn; 0 otherwise. */
        long rebornBefore;

        Account(String uid) {
            this.uid = uid;
        }
    }

    /** How long a deleted account can still be reborn. */
    static final long REBORN_WINDOW_MS = 7L * 24 * 60 * 60 * 1000;
    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    static final Map<String, String> uidByDevice = new ConcurrentHashMap<>();
    static final Map<String, String> uidByAccessToken = new ConcurrentHashMap<>();
    /** "platform:id" of a bound outside account to the uid it signs in to. */
    static final Map<String, String> uidByBinding = new ConcurrentHashMap<>();
    /** Phone/e-mail account to the verification code last sent to it. */
    static final Map<String, String> codesSent = new ConcurrentHashMap<>();
    /** Phone/e-mail account to its {taltator_uid, taltator_token}. */
    static final Map<String, String[]> phoneAccounts = new ConcurrentHashMap<>();
    static final Map<Integer, String> errorCodes = new LinkedHashMap<>();
    /** Agreement name to its pages; their version is agreementVersion. */
    static final Map<String, List<String>> agreements = new ConcurrentHashMap<>();
    static volatile String agreementVersion = "2";
    private static final AtomicLong nextUid = new AtomicLong(100000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private NorraViaRoutes() {
    }

    /** The verification code last sent to a phone/e-mail account, as the player reads it. */
    public static String codeSentTo(String account) {
        return codesSent.get(account);
    }

    static void register() {
        String[][] codes = {
                {"-1", "Unknown Error"}, {"0", "Success"}, {"100100", "Device ID is banned"},
                {"100110", "Verification failed"}, {"100111", "Account creation failed"},
                {"100112", "Account creation success; Account binding failed"},
                {"100113", "Account binding success; Verification failed"},
                {"100114", "IP is restricted during login creation"},
                {"100115", "Device ID is banned during login creation"},
                {"100116", "UID is banned during login creation"}, {"100117", "Missing parameters"},
                {"100120", "Login failed, IP is restricted"}, {"100130", "Login failed, UID is banned"},
                {"100140", "Access Token verification failed"}, {"100150", "UID does not match with Transcode"},
                {"100160", "User birthday has already been added"}, {"100170", "Invalid birthday format"},
                {"100180", "The third party account is not bound with any game account"},
                {"100190", "Failed to verify the third party parameter"},
                {"100200", "The third party account is already bound with another UID"},
                {"100210", "The third party account does not match with the one bound to this account"},
                {"100211", "Platform binding error"}, {"100212", "Platform unbinding error"},
                {"100213", "Unable to unbind the account"}, {"100220", "Authorization canceled"},
                {"100221", "FB authorization failed"}, {"100222", "TW authorization failed"},
                {"100223", "Google authorization failed"}, {"100224", "Unable to use Google service"},
                {"100225", "Google authorization was canceled by user"},
                {"100226", "Unable to login during another login request"},
                {"100227", "Failed to login with the current account"},
                {"100228", "The account was already deleted by user"},
                {"100229", "Account deletion cannot be performed repeatedly"},
                {"100231", "Failed to restore, the account was deleted completely"},
                {"100232", "Unable to restore, no deletion history of the account"},
                {"100233", "Unable to login, the account was deleted"},
                {"100234", "The account is not authorized to login"}, {"100230", "Initialization failed"},
                {"100240", "Apple authorization information does not match"},
                {"100241", "User cancelled Apple authorization request"},
                {"100242", "Apple authorization request failed"},
                {"100243", "Invalid response from Apple authorization request"},
                {"100244", "Failed to process Apple authorization request"},
                {"100245", "Apple authorization request failed for unknown reason"},
                {"100246", "System version does not support Apple authorization"},
                {"100300", "Invalid email address format"}, {"100301", "Email addresses do not match"},
                {"100302", "Verification code request is too frequent"}, {"100303", "Verification failed"},
                {"100304", "Verification failed too many times"}, {"100305", "The account is banned"},
                {"100306", "Verification code cannot be empty"}, {"100404", "Network error"},
                {"200100", "User birthday is required"}, {"200110", "Monthly purchase limit exceeded"},
                {"200120", "Item does not exist"}, {"200130", "Payment method does not exist"},
                {"200140", "serverTag does not exist"}, {"200150", "Payment receipt verification failed"},
                {"200160", "Invalid purchase request"}, {"200170", "Purchase request failed on game server"},
                {"200180", "It takes a long time for searching the purchase result"},
                {"200190", "Order ID does not exist"}, {"200200", "Order status tracking timed out"},
                {"200210", "productid does not exist on payment backend"},
                {"200220", "Payment backend response - payment failed"},
                {"200230", "Payment backend response - payment canceled"},
                {"200240", "Current API version does not support the request"},
                {"200250", "Invalid parameters provided to API"}, {"200260", "Fatal error during API operation"},
                {"200270", "The request is not supported by the Play store on current device"},
                {"200280", "Item has already been purchased, not consumed yet"},
                {"200290", "Item has already been purchased, failed to consume"},
                {"200300", "Unable to purchase the requested item"},
                {"200310", "Unable to connect to Google Play service"},
                {"200320", "Request reached maximum timeout before receiving any response from Google Play"},
                {"200330", "Network connection is turned off"}, {"200340", "Payment canceled by user"},
                {"200350", "Item ID search failed"}, {"200360", "Connection to play services failed"},
                {"300100", "System sharing failed"}, {"200370", "The order was already created"},
                {"200380", "Purchases of minors need the under-age agreement"}
        };
        for (String[] code : codes) {
            errorCodes.put(Integer.parseInt(code[0]), code[1]);
        }
        String pages = BackendServer.url() + "other/page?name=";
        agreements.put("TERMS", List.of(pages + "terms", pages + "privacy"));
        agreements.put("SHOP_AGREEMENT_1", List.of(pages + "payment_services"));
        agreements.put("SHOP_AGREEMENT_2", List.of(pages + "commercial_transactions"));
        agreements.put("SHOP_AGREEMENT_3", List.of(pages + "minor_purchases"));

        route("app/getSettings", NorraViaRoutes::settings);
        route("app/getCode", r -> {
            List<Map<String, Object>> data = new ArrayList<>();
            errorCodes.forEach((code, text) -> {
                if (r.param("all").equals("1") || r.param("codestr").equals(String.valueOf(code))) {
                    data.add(reply("codestr", String.valueOf(code), "codemessage", text));
                }
            });
            return reply("result", data.isEmpty() ? 1 : 0, "data", data);
        });
        route("other/agreements", r -> reply("data", agreements.get("TERMS")));
        route("other/agreement", r -> reply("data", agreements.getOrDefault(r.param("q"), List.of())));
        route("other/page", r -> "<html><body><h1>" + r.param("name") + "</h1><p>version " + agreementVersion
                + "</p></body></html>");
        route("user/create", NorraViaRoutes::createDevice);
        route("user/login", NorraViaRoutes::login);
        route("user/transcode_request", r -> {
            Account account = byAccessToken(r);
            if (account == null) {
                return reply("result", 1000);
            }
            account.transcode = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10);
            return reply("result", 0, "transcode", account.transcode);
        });
        route("user/transcode_verify", r -> {
            Account account = accounts.get(r.param("uid"));
            if (account == null || account.transcode == null || !account.transcode.equalsIgnoreCase(r.param("transcode"))) {
                return reply("result", 1);
            }
            account.transcode = null;
            return reply("result", 0, "uid", account.uid, "token", account.token);
        });
        route("user/birth_set", r -> {
            Account account = byAccessToken(r);
            if (account == null) {
                return reply("result", 1000);
            }
            if (!account.birth.isEmpty()) {
                return reply("result", 1);
            }
            if (!isDate(r.param("birth"))) {
                return reply("result", 2);
            }
            account.birth = r.param("birth");
            return reply("result", 0);
        });
        route("user/destroy", r -> {
            Account account = accounts.get(r.param("uid"));
            if (account == null || !account.token.equals(r.param("token")) || account != byAccessToken(r)) {
                return reply("result", 1);
            }
            if (account.rebornBefore > 0) {
                return reply("result", 2);
            }
            account.rebornBefore = System.currentTimeMillis() + REBORN_WINDOW_MS;
            return reply("result", 0);
        });
        route("user/reborn", r -> {
            Account account = accounts.get(r.param("uid"));
            if (account == null || !account.token.equals(r.param("token"))) {
                return reply("result", 1);
            }
            if (account.rebornBefore == 0) {
                return reply("result", 3);
            }
            if (account.rebornBefore < System.currentTimeMillis()) {
                return reply("result", 2);
            }
            account.rebornBefore = 0;
            return reply("result", 0);
        });
        route("account/taltator_auth_request", r -> {
            if (r.param("account").isEmpty()) {
                return reply("result", 1);
            }
            codesSent.put(r.param("account"), randomCode("0123456789", 6));
            return reply("result", 0);
        });
        route("account/taltator_auth_submit", r -> {
            String account = r.param("account");
            String code = codesSent.get(account);
            if (code == null || !code.equals(r.param("code"))) {
                return reply("result", 50016);
            }
            codesSent.remove(account);
            String[] phone = phoneAccounts.computeIfAbsent(account, a -> new String[]{"T" + nextUid.incrementAndGet(), null});
            phone[1] = BackendServer.token();
            return reply("result", 0, "taltator_uid", phone[0], "taltator_token", phone[1], "taltator_account", account);
        });
        route("user/taltator_createlogin", r -> createLogin(r, "taltator", r.param("taltator_uid"), r.param("taltator_username"), taltatorVerified(r)));
        route("user/taltator_link", r -> link(r, "taltator", r.param("taltator_uid"), r.param("taltator_username"), taltatorVerified(r)));
        route("user/taltator_unlink", r -> unlink(r, "taltator", r.param("taltator_uid"), taltatorVerified(r)));
        route("user/taltator_re_link", r -> reLink(r, "taltator", r.param("taltator_uid"), r.param("taltator_username"), taltatorVerified(r)));
    }

    /** Settings by store: the store tells the service region (ONE store Korea, au Japan). */
    private static Object settings(BackendServer.Request r) {
        String store = r.param("storeId");
        Map<String, Object> settings = new HashMap<>();
        settings.put("app_debug", 0);
        settings.put("LOCATION", store.contains("onestore") ? "kr" : store.equals("au") ? "ja" : "en");
        settings.put("AGREEMENT_URL", BackendServer.url() + "other/agreements");
        settings.put("AGREEMENT_VERSION", agreementVersion);
        settings.putAll(NorraViaPayRoutes.storeSettings.getOrDefault(store, Map.of()));
        settings.put("FACEBOOK_APPID", NorraViaThirdRoutes.FACEBOOK_APPID);
        settings.put("TWITTER_KEY", NorraViaThirdRoutes.TWITTER_KEY);
        settings.put("TWITTER_SECRET", NorraViaThirdRoutes.TWITTER_SECRET);
        settings.put("ANDROID_SERVER_CLIENT_ID", NorraViaThirdRoutes.GOOGLE_SERVER_CLIENT_ID);
        // analytics: Adjust's sandbox, and its token for each event the app reports
        settings.put("ADJUST_APPID", "norraviaapp1");
        settings.put("ADJUST_ISDEBUG", 1);
        settings.put("ADJUST_EVENTTOKENS", reply("account_create", "ev0001", "purchase", "ev0002", "first_purchase_sdk", "ev0003",
                "secondday_retention", "ev0004", "seventhday_retention", "ev0005", "tutorial_complete", "ev0006"));
        return reply("settings", settings);
    }

    private static Object createDevice(BackendServer.Request r) {
        String deviceId = r.param("deviceId");
        if (deviceId.isEmpty()) {
            return reply("result", 1);
        }
        String uid = uidByDevice.get(deviceId);
        boolean isNew = uid == null;
        Account account = isNew ? newAccount(r) : accounts.get(uid);
        if (isNew) {
            account.deviceId = deviceId;
            uidByDevice.put(deviceId, account.uid);
        }
        return reply("result", 0, "uid", account.uid, "token", account.token, "isNew", isNew ? 1 : 0);
    }

    private static Object login(BackendServer.Request r) {
        Account account = accounts.get(r.param("uid"));
        if (account == null || !account.token.equals(r.param("token"))) {
            return reply("result", 1);
        }
        if (account.rebornBefore > 0) {
            return reply("result", 5, "reborn_before_ms", String.valueOf(account.rebornBefore));
        }
        String accessToken = BackendServer.token();
        uidByAccessToken.put(accessToken, account.uid);
        Map<String, Object> answer = reply("result", 0, "accessToken", accessToken, "birth", account.birth,
                "transcode", account.transcode == null ? "NULL" : account.transcode, "channelId", account.channelId);
        account.bound.forEach((platform, idAndName) -> answer.put(platform + "_username", idAndName[1]));
        return answer;
    }

    private static boolean taltatorVerified(BackendServer.Request r) {
        for (String[] phone : phoneAccounts.values()) {
            if (phone[0].equals(r.param("taltator_uid"))) {
                return phone[1] != null && phone[1].equals(r.param("taltator_token"));
            }
        }
        return false;
    }

    /**
     * Signs in with an outside account: the game account it is bound to, or (createNew=1) a new
     * one bound to it. Results: 0, 2 unverified, 3 bound to no account.
     */
    static Object createLogin(BackendServer.Request r, String platform, String id, String name, boolean verified) {
        if (!verified) {
            return reply("result", 2);
        }
        Account account = accounts.get(uidByBinding.getOrDefault(platform + ":" + id, ""));
        boolean isNew = account == null;
        if (isNew) {
            if (!r.param("createNew").equals("1")) {
                return reply("result", 3);
            }
            account = newAccount(r);
            bind(account, platform, id, name);
        }
        return reply("result", 0, "uid", account.uid, "token", account.token, "isNew", isNew ? 1 : 0);
    }

    /** Binds an outside account to the signed-in one. Results: 0, 1 bound elsewhere, 2, 5 deleted, 1000. */
    static Object link(BackendServer.Request r, String platform, String id, String name, boolean verified) {
        Account account = byAccessToken(r);
        if (account == null) {
            return reply("result", 1000);
        }
        if (!verified) {
            return reply("result", 2);
        }
        if (account.rebornBefore > 0) {
            return reply("result", 5);
        }
        String owner = uidByBinding.get(platform + ":" + id);
        if (owner != null && !owner.equals(account.uid)) {
            return reply("result", 1);
        }
        bind(account, platform, id, name);
        return reply("result", 0);
    }

    /**
     * Unbinds an outside account from the signed-in one. Results: 0, 1 not bound to it, 2, 3 when
     * it is the account's last way in (no device, nothing else bound), 1000.
     */
    static Object unlink(BackendServer.Request r, String platform, String id, boolean verified) {
        Account account = byAccessToken(r);
        if (account == null) {
            return reply("result", 1000);
        }
        if (!verified) {
            return reply("result", 2);
        }
        String[] bound = account.bound.get(platform);
        if (bound == null || !bound[0].equals(id)) {
            return reply("result", 1);
        }
        if (account.deviceId == null && account.bound.size() == 1) {
            return reply("result", 3);
        }
        account.bound.remove(platform);
        uidByBinding.remove(platform + ":" + id);
        return reply("result", 0);
    }

    /**
     * Moves an outside account's binding onto this device's account (uid and token of the device
     * account). Results: 0 with that account's uid and token, 1 another one of the platform is
     * bound there, 2, 3 device account not verified, 5 deleted.
     */
    static Object reLink(BackendServer.Request r, String platform, String id, String name, boolean verified) {
        Account account = accounts.get(r.param("uid"));
        if (account == null || !account.token.equals(r.param("token"))) {
            return reply("result", 3);
        }
        if (!verified) {
            return reply("result", 2);
        }
        if (account.rebornBefore > 0) {
            return reply("result", 5);
        }
        String[] bound = account.bound.get(platform);
        if (bound != null && !bound[0].equals(id)) {
            return reply("result", 1);
        }
        Account owner = accounts.get(uidByBinding.getOrDefault(platform + ":" + id, ""));
        if (owner != null) {
            owner.bound.remove(platform);
        }
        bind(account, platform, id, name);
        return reply("result", 0, "uid", account.uid, "token", account.token);
    }

    static void bind(Account account, String platform, String id, String name) {
        String[] old = account.bound.put(platform, new String[]{id, name});
        if (old != null) {
            uidByBinding.remove(platform + ":" + old[0]);
        }
        uidByBinding.put(platform + ":" + id, account.uid);
    }

    static Account byAccessToken(BackendServer.Request r) {
        return accounts.get(uidByAccessToken.getOrDefault(r.param("accessToken"), ""));
    }

    static Account newAccount(BackendServer.Request r) {
        Account account = new Account(String.valueOf(nextUid.incrementAndGet()));
        account.channelId = r.param("channelId");
        accounts.put(account.uid, account);
        return account;
    }

    private static boolean isDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return text.length() == 8 && format.parse(text) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    private static String randomCode(String alphabet, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return code.toString();
    }
}

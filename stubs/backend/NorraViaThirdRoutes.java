/*
 * Stand-in for the NorraVia backend's paths for outside sign-in platforms (Facebook, Twitter,
 * Google and Google Play Games, Amazon): create-login, link, unlink and re-link, served by
 * NorraViaRoutes' bind helpers, and the app's keys for those platforms, which the settings hand
 * out. Credentials pass when they are all present; a Google ID token only when its claims name
 * this app's server client id and the account's id. The Graph API can't be reached from here, so
 * a Facebook account's name is its id; an Amazon account is known by the name its client sends.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Predicate;

import static backend.BackendServer.route;

final class NorraViaThirdRoutes {

    static final String FACEBOOK_APPID = "100000000000001";
    static final String TWITTER_KEY = "norraviaconsumerkey";
    static final String TWITTER_SECRET = "norraviaconsumersecret";
    static final String GOOGLE_SERVER_CLIENT_ID = "100000000001-norravia.apps.googleusercontent.com";

    private NorraViaThirdRoutes() {
    }

    static void register() {
        platform("facebook", "facebook", "facebook_uid", "facebook_uid", NorraViaThirdRoutes::facebook);
        platform("twitter", "twitter", "twitter_id", "twitter_username", NorraViaThirdRoutes::twitter);
        platform("googleplay", "google", "google_id", "google_username", NorraViaThirdRoutes::google);
        platform("amazon", "amazon", "amazon_username", "amazon_username", NorraViaThirdRoutes::amazon);
    }

    /**
     * The four paths of a platform ("user/<path>_createlogin", "_link", "_unlink", "_re_link"),
     * binding its accounts under the platform's name by the id and name in those fields.
     */
    private static void platform(String path, String platform, String idField, String nameField, Predicate<BackendServer.Request> verified) {
        route("user/" + path + "_createlogin", r -> NorraViaRoutes.createLogin(r, platform, r.param(idField), r.param(nameField), verified.test(r)));
        route("user/" + path + "_link", r -> NorraViaRoutes.link(r, platform, r.param(idField), r.param(nameField), verified.test(r)));
        route("user/" + path + "_unlink", r -> NorraViaRoutes.unlink(r, platform, r.param(idField), verified.test(r)));
        route("user/" + path + "_re_link", r -> NorraViaRoutes.reLink(r, platform, r.param(idField), r.param(nameField), verified.test(r)));
    }

    private static boolean facebook(BackendServer.Request r) {
        return !r.param("facebook_uid").isEmpty() && !r.param("facebook_token").isEmpty();
    }

    private static boolean twitter(BackendServer.Request r) {
        return !r.param("twitter_id").isEmpty() && !r.param("twitter_authToken").isEmpty() && !r.param("twitter_authSecret").isEmpty();
    }

    private static boolean amazon(BackendServer.Request r) {
        return !r.param("amazon_accesstoken").isEmpty() && !r.param("amazon_username").isEmpty();
    }

    /** The ID token's claims (its middle part) name this app's server client id and the account. */
    private static boolean google(BackendServer.Request r) {
        String[] parts = r.param("google_idToken").split("\\.");
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return GOOGLE_SERVER_CLIENT_ID.equals(claims.get("aud").getAsString())
                    && !r.param("google_id").isEmpty() && r.param("google_id").equals(claims.get("sub").getAsString());
        } catch (RuntimeException e) {
            return false;
        }
    }
}

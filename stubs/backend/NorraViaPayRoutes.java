/*
 * Stand-in for the NorraVia SDK's payment backend (pay/* paths of com.norravia.sdkcall.tools.net)
 * and its Twitch Prime rewards paths: the game's products in each store, orders created for a
 * signed-in player, their confirmation with the store's receipt, the meta (error texts) the SDK
 * records against them, the Prime offers of each game and those claimed. State lives in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;

public final class NorraViaPayRoutes {

    /** One order as the backend keeps it. */
    public static final class Order {
        public final String orderId;
        public final String uid;
        public final String storeId;
        public final String productId;
        public final String extraData;
        public volatile boolean confirmed;
        /** What the SDK recorded against the order (setOrderMeta), oldest first. */
        public final List<String> meta = new CopyOnWriteArrayList<>();

        Order(String orderId, String uid, String storeId, String productId, String extraData) {
            this.orderId = orderId;
            this.uid = uid;
            this.storeId = storeId;
            this.productId = productId;
            this.extraData = extraData;
        }
    }

    /**
     * The game's products: store, SDK product id, the store's product id, price, currency (ISO 4217
     * numeric). ONE store sells them under the game's own ids, which the SDK hands to it.
     */
    private static final String[][] CATALOGUE = {
            {"googleplay", "gem_100", "gp_gem_100", "0.99", "840"}, {"googleplay", "gem_500", "gp_gem_500", "4.99", "840"},
            {"amazon", "gem_100", "amzn_gem_100", "0.99", "840"}, {"amazon", "gem_500", "amzn_gem_500", "4.99", "840"},
            {"samsung", "gem_100", "ss_gem_100", "0.99", "840"}, {"samsung", "gem_500", "ss_gem_500", "4.99", "840"},
            {"onestore", "gem_100", "gem_100", "1200", "410"}, {"onestore", "gem_500", "gem_500", "5900", "410"},
            {"au", "gem_100", "au_gem_100", "120", "392"}, {"au", "gem_500", "au_gem_500", "610", "392"}};
    static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Game id to its Prime offers. */
    static final Map<String, List<String>> primeOffers = new ConcurrentHashMap<>();
    /** The Prime offers claimed, as uid/offer. */
    private static final Set<String> primeClaims = ConcurrentHashMap.newKeySet();
    /** Store to the app's payment settings there, as the operator set them (au's APP_AUKEY, ...). */
    static final Map<String, Map<String, Object>> storeSettings = new ConcurrentHashMap<>();
    private static final AtomicLong nextOrder = new AtomicLong(5000000);

    private NorraViaPayRoutes() {
    }

    /** The order, null when the backend has none with this id. */
    public static Order order(String orderId) {
        return orderId == null ? null : orders.get(orderId);
    }

    /** Sets one of the app's payment settings for a store, sent with that store's app settings. */
    public static void configureStore(String store, String key, Object value) {
        storeSettings.computeIfAbsent(store, s -> new ConcurrentHashMap<>()).put(key, value);
    }

    static void register() {
        primeOffers.put("1", List.of("prime_gem_pack", "prime_skin_box"));
        route("pay/getProducts", r -> {
            NorraViaRoutes.Account account = NorraViaRoutes.byAccessToken(r);
            if (account == null) {
                return reply("result", 1000);
            }
            String store = account.channelId == null || account.channelId.isEmpty() ? "googleplay" : account.channelId;
            List<Map<String, Object>> products = new ArrayList<>();
            for (String[] p : CATALOGUE) {
                if (p[0].equals(store)) {
                    products.add(reply("storeId", p[0], "productId", p[1], "storeProductId", p[2], "price", p[3],
                            "currencyCode", Integer.parseInt(p[4])));
                }
            }
            return reply("result", 0, "products", products);
        });
        route("pay/createOrder", NorraViaPayRoutes::createOrder);
        route("pay/confirmOrder", NorraViaPayRoutes::confirmOrder);
        route("pay/setOrderMeta", r -> {
            Order order = orders.get(r.param("orderId"));
            if (order == null) {
                return reply("result", 1);
            }
            order.meta.add(r.param("meta"));
            return reply("result", 0);
        });
        route("prime/offers", r -> {
            if (NorraViaRoutes.byAccessToken(r) == null) {
                return reply("result", 1000);
            }
            List<String> offers = primeOffers.get(r.param("gameId"));
            return offers == null ? reply("result", 1) : reply("result", 0, "offer_ids", offers);
        });
        route("prime/notify", r -> {
            NorraViaRoutes.Account account = NorraViaRoutes.byAccessToken(r);
            if (account == null || r.param("amazonToken").isEmpty()) {
                return reply("result", 1000);
            }
            String offer = r.param("offerId");
            if (primeOffers.values().stream().noneMatch(offers -> offers.contains(offer))) {
                return reply("result", 1);
            }
            // each offer is claimed once per account
            return primeClaims.add(account.uid + "/" + offer) ? reply("result", 0, "offer_ids", List.of(offer)) : reply("result", 2);
        });
    }

    /**
     * Results: 0 with orderId and createTime, 1 no birthday set, 3 no such product in the store, 4 no
     * such store, 5 no serverTag, 6 account deleted, 1000 not signed in.
     */
    private static Object createOrder(BackendServer.Request r) {
        NorraViaRoutes.Account account = NorraViaRoutes.byAccessToken(r);
        if (account == null) {
            return reply("result", 1000);
        }
        if (account.rebornBefore > 0) {
            return reply("result", 6);
        }
        if (account.birth.isEmpty()) {
            return reply("result", 1);
        }
        String store = r.param("storeId");
        boolean storeKnown = false;
        boolean productKnown = false;
        for (String[] p : CATALOGUE) {
            storeKnown |= p[0].equals(store);
            productKnown |= p[0].equals(store) && p[1].equals(r.param("productId"));
        }
        if (!storeKnown) {
            return reply("result", 4);
        }
        if (!productKnown) {
            return reply("result", 3);
        }
        if (r.param("serverTag").isEmpty()) {
            return reply("result", 5);
        }
        Order order = new Order("NV" + nextOrder.incrementAndGet(), account.uid, store, r.param("productId"), r.param("extraData"));
        orders.put(order.orderId, order);
        return reply("result", 0, "orderId", order.orderId, "createTime", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Confirms a paid order with the store's receipt. Results: 0 with purch_cnt (the player's
     * confirmed orders), 1 no receipt, 2 not an order of this player, 1000 not signed in. A
     * confirmed order answers 0 again without counting twice.
     */
    private static Object confirmOrder(BackendServer.Request r) {
        NorraViaRoutes.Account account = NorraViaRoutes.byAccessToken(r);
        if (account == null) {
            return reply("result", 1000);
        }
        Order order = orders.get(r.param("orderId"));
        if (order == null || !order.uid.equals(account.uid)) {
            return reply("result", 2);
        }
        if (r.param("receiptData").isEmpty() || r.param("receiptInfo").isEmpty()) {
            return reply("result", 1);
        }
        order.confirmed = true;
        long count = orders.values().stream().filter(o -> o.confirmed && o.uid.equals(account.uid)).count();
        return reply("result", 0, "purch_cnt", String.valueOf(count));
    }
}

/*
 * Stand-in for the TaltaTor SDK's payment backend (the Retrofit paths of PayServiceApi, order/*,
 * and PayGmoServiceApi, gmo/*), under TaltatorRoutes' prefix "taltator/", with the online (GMO)
 * payment page the SDK's web view opens (gmo/page), served here. The game's products are sold in
 * each store under the store's product ids, priced in the currency of the product's area (JP yen,
 * KR won, US dollars elsewhere); online payments sell them in yen. Orders need the player's session;
 * the product's RECHARGE_LIMIT caps a minor's paid total a month (in Japan a birthday is needed
 * first). A store order is confirmed with the store's receipt, which confirms no other order;
 * an online order is paid on its page. State lives in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static backend.BackendServer.reply;
import static backend.BackendServer.route;
import static backend.TaltatorRoutes.P;

public final class TaltatorPayRoutes {

    /** One order as the backend keeps it. */
    public static final class Order {
        public final String id;
        public final String uid;
        public final String store;
        public final String gameProductId;
        public final String name;
        public final double price;
        public final String currency;
        public final String extraData;
        public final long createdAt = System.currentTimeMillis();
        /** Paid: confirmed with the store's receipt, or paid on the online payment page. */
        public volatile boolean paid;
        public volatile String receipt = "";
        /** What the SDK recorded against the order (order/meta), oldest first. */
        public final List<String> meta = new CopyOnWriteArrayList<>();

        Order(String id, String uid, String store, String gameProductId, String name, double price, String currency, String extraData) {
            this.id = id;
            this.uid = uid;
            this.store = store;
            this.gameProductId = gameProductId;
            this.name = name;
            this.price = price;
            this.currency = currency;
            this.extraData = extraData;
        }
    }

    /** The game's products: game product id, name, price in dollars, yen and won. */
    private static final String[][] PRODUCTS = {
            {"gem_100", "100 gems", "0.99", "120", "1200"},
            {"gem_500", "500 gems", "4.99", "610", "5900"},
            {"gem_8000", "8000 gems", "99.99", "9800", "119000"}};
    /** Each store's prefix of its product ids. */
    private static final Map<String, String> STORES = Map.of("googleplay", "gp_", "amazon", "amzn_", "samsung", "ss_",
            "onestore", "os_", "gmo", "gmo_");
    static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicLong nextOrder = new AtomicLong(7000000);

    private TaltatorPayRoutes() {
    }

    /** The order, null when the backend has none with this id. */
    public static Order order(String id) {
        return id == null ? null : orders.get(id);
    }

    /** The last order the game made with this extra data, or null. */
    public static Order orderWithExtraData(String extraData) {
        Order last = null;
        for (Order order : orders.values()) {
            if (order.extraData.equals(extraData) && (last == null || order.createdAt >= last.createdAt)) {
                last = order;
            }
        }
        return last;
    }

    static void register() {
        route(P + "order/products", r -> {
            String store = str(r.json().get("StoreName"));
            return STORES.containsKey(store) ? ok("List", products(store, r.header("PID"))) : fail(300203);
        });
        route(P + "order/create", r -> {
            TaltatorRoutes.User user = TaltatorRoutes.session(r);
            if (user == null) {
                return fail(100401);
            }
            Map<String, Object> body = r.json();
            String id = str(body.get("ProductId"));
            String store = id.contains(".") ? id.substring(0, id.indexOf('.')) : "";
            Map<String, Object> product = STORES.containsKey(store) && !store.equals("gmo") ? find(products(store, user.pid), "ID", id) : null;
            if (product == null) {
                return fail(200120);
            }
            return createOrder(user, store, (String) product.get("GameProductID"), (String) product.get("StoreProductID"),
                    (String) product.get("Name"), (Double) product.get("Price"), (String) product.get("CurrencyCode"),
                    str(body.get("ExtraData")), null);
        });
        route(P + "order/confirm", r -> {
            TaltatorRoutes.User user = TaltatorRoutes.session(r);
            Map<String, Object> body = r.json();
            Order order = orders.get(str(body.get("ID")));
            if (user == null || order == null || !order.uid.equals(user.id)) {
                return fail(200160);
            }
            String receipt = str(body.get("Receipt")) + "\n" + str(body.get("RawData"));
            if (str(body.get("Receipt")).isEmpty() || str(body.get("RawData")).isEmpty()) {
                return fail(200150);
            }
            for (Order other : orders.values()) {
                if (other != order && other.receipt.equals(receipt)) {
                    return fail(200151);
                }
            }
            if (order.paid) {
                return reply("Code", order.receipt.equals(receipt) ? 200152 : 200151, "Data", reply());
            }
            order.receipt = receipt;
            order.paid = true;
            return ok();
        });
        route(P + "order/meta", r -> {
            Map<String, Object> body = r.json();
            Order order = orders.get(str(body.get("ID")));
            if (order == null) {
                return fail(100400);
            }
            order.meta.add(str(body.get("Error")));
            return ok();
        });
        route(P + "order/detail", TaltatorPayRoutes::detail);

        route(P + "gmo/products", r -> ok("List", products("gmo", r.header("PID"))));
        route(P + "gmo/create_order", r -> {
            TaltatorRoutes.User user = TaltatorRoutes.session(r);
            if (user == null) {
                return fail(100401);
            }
            Map<String, Object> body = r.json();
            String gameProductId = str(body.get("GameProductID"));
            String name = str(body.get("ProductName"));
            double price = body.get("Price") instanceof Number ? ((Number) body.get("Price")).doubleValue() : 0;
            if (!gameProductId.isEmpty()) {
                Map<String, Object> product = find(products("gmo", user.pid), "GameProductID", gameProductId);
                if (product == null) {
                    return fail(200120);
                }
                name = (String) product.get("Name");
                price = (Double) product.get("Price");
            }
            int method = body.get("PayMethod") instanceof Number ? ((Number) body.get("PayMethod")).intValue() : 0;
            if (name.isEmpty() || price <= 0 || method < 1 || method > 2) {
                return fail(100400);
            }
            return createOrder(user, "gmo", gameProductId, "gmo_" + gameProductId, name, price, "JPY", str(body.get("ExtraData")), method);
        });
        route(P + "gmo/order_detail", TaltatorPayRoutes::detail);
        route(P + "gmo/page", r -> {
            Order order = orders.get(r.param("order"));
            if (order == null) {
                return null;
            }
            return "<html><body><h1>" + order.name + "</h1><p>" + String.format(Locale.US, "%.2f", order.price) + " "
                    + order.currency + "</p><a id=\"pay\" href=\"page/pay?order=" + order.id + "\">Pay</a> "
                    + "<a id=\"cancel\" href=\"ysgmo://result?code=200154&orderID=" + order.id + "\">Cancel</a></body></html>";
        });
        route(P + "gmo/page/pay", r -> {
            Order order = orders.get(r.param("order"));
            if (order == null) {
                return null;
            }
            boolean first = paidOrders(order.uid, 0).isEmpty();
            order.paid = true;
            return "<html><body><h1>Paid</h1><a id=\"back\" href=\"ysgmo://result?code=200&orderID=" + order.id
                    + "&type=pay&firstPurchase=" + (first ? 1 : 0) + "\">Back to the game</a></body></html>";
        });
    }

    /**
     * Results: 200 with the order (and for an online order its payment: the page to pay on, or for
     * method 2 the numbers to pay with at a shop), 200100 no birthday in Japan, 200110 over the
     * month's limit.
     */
    private static Object createOrder(TaltatorRoutes.User user, String store, String gameProductId, String storeProductId,
                                      String name, double price, String currency, String extraData, Integer gmoMethod) {
        Object limit = TaltatorRoutes.appConfig(user.pid).get("RECHARGE_LIMIT");
        if (limit instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) limit).get("Enable"))) {
            if (user.birthday.isEmpty() && user.pid.toUpperCase(Locale.US).startsWith("JP-")) {
                return fail(200100);
            }
            int age = user.birthday.isEmpty() ? -1 : TaltatorRoutes.age(user.birthday);
            for (Object item : (List<?>) ((Map<?, ?>) limit).get("Items")) {
                Map<?, ?> each = (Map<?, ?>) item;
                if (((Number) each.get("Min")).intValue() <= age && age <= ((Number) each.get("Max")).intValue()) {
                    Calendar month = Calendar.getInstance();
                    month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
                    double paid = paidOrders(user.id, month.getTimeInMillis()).stream().mapToDouble(o -> o.price).sum();
                    if (paid + price > ((Number) each.get("Amount")).doubleValue()) {
                        return fail(200110);
                    }
                }
            }
        }
        Order order = new Order("TT" + nextOrder.incrementAndGet(), user.id, store, gameProductId, name, price, currency, extraData);
        orders.put(order.id, order);
        Map<String, Object> entity = reply("ID", order.id, "StoreName", store, "StoreProductID", storeProductId,
                "GameExtraData", extraData, "CreatedAt", order.createdAt / 1000);
        if (gmoMethod == null) {
            return ok("Order", entity);
        }
        Map<String, Object> gmo = gmoMethod == 1 ? reply("RedirectURL", TaltatorRoutes.url() + "gmo/page?order=" + order.id)
                : reply("Convenience", "shop", "ConfNo", order.id.substring(2), "ReceiptNo", "R" + order.id.substring(2),
                "PaymentTerm", "7", "TranDate", String.valueOf(order.createdAt / 1000));
        return ok("Order", entity, "Gmo", gmo);
    }

    /** An order's state: paid (delivered), whether it was the player's first, the player's paid count. */
    private static Object detail(BackendServer.Request r) {
        TaltatorRoutes.User user = TaltatorRoutes.session(r);
        Order order = orders.get(str(r.json().get("ID")));
        if (user == null || order == null || !order.uid.equals(user.id)) {
            return fail(200160);
        }
        List<Order> paid = paidOrders(user.id, 0);
        paid.sort((a, b) -> Long.compare(a.createdAt, b.createdAt));
        return ok("Delivered", order.paid, "FirstPurchase", !paid.isEmpty() && paid.get(0) == order,
                "Level", String.valueOf(paid.size()));
    }

    private static List<Order> paidOrders(String uid, long since) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.paid && order.uid.equals(uid) && order.createdAt >= since) {
                list.add(order);
            }
        }
        return list;
    }

    /** The products of a store for a product (pid), priced in its area's currency; online in yen. */
    private static List<Map<String, Object>> products(String store, String pid) {
        String area = store.equals("gmo") ? "JP" : String.valueOf(pid).toUpperCase(Locale.US);
        int column = area.startsWith("JP") ? 3 : area.startsWith("KR") ? 4 : 2;
        String currency = column == 3 ? "JPY" : column == 4 ? "KRW" : "USD";
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            list.add(reply("ID", store + "." + p[0], "GameProductID", p[0], "StoreProductID", STORES.get(store) + p[0],
                    "Name", p[1], "Desc", p[1], "Price", Double.parseDouble(p[column]), "CurrencyCode", currency));
        }
        return list;
    }

    private static Map<String, Object> find(List<Map<String, Object>> products, String key, String value) {
        for (Map<String, Object> product : products) {
            if (product.get(key).equals(value)) {
                return product;
            }
        }
        return null;
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        return reply("Code", 200, "Data", reply(keysAndValues));
    }

    private static Map<String, Object> fail(int code) {
        return TaltatorRoutes.fail(code);
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}

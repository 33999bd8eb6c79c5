package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The gift store (shop module): the catalogue of shop_products, the terms (shop_conditions), each
 * user's points, cart, favourites and orders, and the products' pictures (shop_files, served under
 * shop/files/).
 * <p>
 * A user's own state lives in {@code userData(id).shop}: "points" (taken from shop_points on first
 * use), "cart" as [{id, amount}] and "favorites" as product ids. Orders are kept in shop_orders with
 * their user_id and a copy of the products as ordered. An order is "new" (new = 1) until the user
 * opens it. Placing an order takes its sum from the points and its units from the stock; rejecting
 * a new order gives both back.
 * <p>
 * Product errors go out as {"error": {code, message, log: [{id, code}]}} with the codes the app
 * shows: 7001 the product is not available, 7002 not enough units in stock, 7003 not enough points,
 * 7005 no such order, 7006 the order can no longer be canceled, 7007 its status can no longer be
 * changed.
 */
final class GiftStoreEndpoints {
    static final int NOT_AVAILABLE = 7001;
    static final int NOT_ENOUGH_ITEMS = 7002;
    static final int NOT_ENOUGH_POINTS = 7003;
    static final int NO_ORDER = 7005;
    static final int CANNOT_CANCEL = 7006;
    static final int CANNOT_CHANGE_STATUS = 7007;

    /** Order statuses as the app shows them. */
    static final int STATUS_NEW = 0;
    static final int STATUS_DONE = 2;
    static final int STATUS_CANCELED = 3;
    static final int STATUS_NOT_RECEIVED = 6;

    /** Product fields copied into an order, as it was when ordered. */
    private static final String[] ORDERED_FIELDS = {"id", "name", "description", "image", "images", "sku", "price"};

    private final Store store;

    GiftStoreEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("shop/products", r -> products(r.userId(), r.query("sort"), r.queryInt("page", 1), r.queryInt("per_page", Json.PER_PAGE)));
        router.get("shop/products/{id}", r -> product(r.userId(), r.paramInt("id")));
        router.get("shop/conditions", r -> conditions());
        router.get("shop/cart", r -> cart(r.userId()));
        router.post("shop/cart/product/{id}/add", r -> putInCart(r.userId(), r.paramInt("id"), amount(r.body()), true));
        router.post("shop/cart/product/{id}/edit", r -> putInCart(r.userId(), r.paramInt("id"), amount(r.body()), false));
        router.post("shop/cart/product/{id}/delete", r -> removeFromCart(r.userId(), r.paramInt("id")));
        router.post("shop/order/create", r -> createOrder(r.userId()));
        router.get("shop/orders", r -> orders(r.userId(), r.queryInt("page", 1), r.queryInt("per_page", Json.PER_PAGE)));
        router.get("shop/order/{order_id}/view", r -> viewOrder(r.userId(), r.paramInt("order_id")));
        router.post("shop/order/{order_id}/reject", r -> reject(r.userId(), r.paramInt("order_id")));
        router.post("shop/order/{id}/set-not-received", r -> setNotReceived(r.userId(), r.paramInt("id")));
        router.get("shop/files/{name}", r -> file(r.param("name")));
    }

    /** GET shop/products: one page of the catalogue in the asked order, with the user's state. */
    private JsonObject products(int userId, String sort, int page, int perPage) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement element : store.list("shop_products")) {
            products.add(element.getAsJsonObject());
        }
        products.sort(order(sort));
        int size = Math.max(perPage, 1);
        int from = (Math.max(page, 1) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(products.size(), from + size); i++) {
            items.add(product(userId, products.get(i), null));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", Math.max(page, 1));
        meta.addProperty("pages_count", (products.size() + size - 1) / size);
        meta.addProperty("per_page", size);
        meta.addProperty("total_count", products.size());
        JsonObject result = response(userId);
        result.add("products", items);
        result.add("meta", meta);
        return result;
    }

    /** The catalogue order of a "sort" value; an unknown or missing one is the store's own order. */
    private static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> byId = Comparator.comparingLong(p -> number(p, "id"));
        Comparator<JsonObject> byPrice = Comparator.comparingLong(p -> number(p, "price"));
        Comparator<JsonObject> byDate = Comparator.comparingLong(p -> number(p, "created_at"));
        if ("cheap".equals(sort)) {
            return byPrice.thenComparing(byId);
        } else if ("expensive".equals(sort)) {
            return byPrice.reversed().thenComparing(byId);
        } else if ("new".equals(sort)) {
            return byDate.reversed().thenComparing(byId);
        } else if ("old".equals(sort)) {
            return byDate.thenComparing(byId);
        }
        return byId;
    }

    /** GET shop/products/{id}: the product with the user's state. */
    private JsonObject product(int userId, int id) {
        JsonObject result = response(userId);
        result.add("product", product(userId, existing(id), null));
        return result;
    }

    /** GET shop/conditions: the terms of receiving gifts. */
    private JsonObject conditions() {
        JsonObject result = new JsonObject();
        result.addProperty("conditions", Json.str(store.object("shop_conditions"), "conditions"));
        return result;
    }

    /** GET shop/cart: the user's cart with the user's state. */
    private JsonObject cart(int userId) {
        JsonObject result = response(userId);
        JsonArray items = new JsonArray();
        for (JsonElement element : state(userId).getAsJsonArray("cart")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = store.byId("shop_products", line.get("id").getAsInt());
            if (product != null) {
                items.add(product(userId, product, line.get("amount").getAsInt()));
            }
        }
        result.add("products", items);
        return result;
    }

    /**
     * POST shop/cart/product/{id}/add and …/edit {"amount"}: adds amount units to the cart, or sets
     * the cart's units to amount (none removes the product). The product must be available and
     * its stock hold the units asked for.
     */
    private JsonObject putInCart(int userId, int id, int amount, boolean add) {
        JsonObject product = existing(id);
        JsonObject line = cartLine(userId, id);
        int total = add && line != null ? line.get("amount").getAsInt() + amount : amount;
        if (total <= 0) {
            return removeFromCart(userId, id);
        }
        int code = problem(product, total);
        if (code != 0) {
            throw productError(code, id);
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("id", id);
            state(userId).getAsJsonArray("cart").add(line);
        }
        line.addProperty("amount", total);
        return cart(userId);
    }

    /** POST shop/cart/product/{id}/delete: takes the product out of the cart. */
    private JsonObject removeFromCart(int userId, int id) {
        JsonArray cart = state(userId).getAsJsonArray("cart");
        for (int i = cart.size() - 1; i >= 0; i--) {
            if (cart.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                cart.remove(i);
            }
        }
        return cart(userId);
    }

    /**
     * POST shop/order/create: turns the cart into a new order. Every product must be available in
     * the units asked for (else the error logs each failing product) and the sum must not exceed
     * the user's points. The order takes the points and the units, and the cart is emptied.
     */
    private JsonObject createOrder(int userId) {
        JsonObject state = state(userId);
        JsonArray cart = state.getAsJsonArray("cart");
        if (cart.size() == 0) {
            throw new ApiError(1007, "The cart is empty");
        }
        JsonArray log = new JsonArray();
        long sum = 0;
        for (JsonElement element : cart) {
            JsonObject line = element.getAsJsonObject();
            int id = line.get("id").getAsInt();
            int amount = line.get("amount").getAsInt();
            JsonObject product = store.byId("shop_products", id);
            int code = product == null ? NOT_AVAILABLE : problem(product, amount);
            if (code != 0) {
                log.add(logEntry(id, code));
            } else {
                sum += number(product, "price") * amount;
            }
        }
        if (log.size() > 0) {
            int code = log.get(0).getAsJsonObject().get("code").getAsInt();
            throw new ApiError(code, message(code), log);
        }
        if (sum > state.get("points").getAsLong()) {
            throw new ApiError(NOT_ENOUGH_POINTS, message(NOT_ENOUGH_POINTS), new JsonArray());
        }
        JsonArray ordered = new JsonArray();
        for (JsonElement element : cart) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = store.byId("shop_products", line.get("id").getAsInt());
            takeFromStock(product, line.get("amount").getAsInt());
            JsonObject item = new JsonObject();
            for (String field : ORDERED_FIELDS) {
                if (product.has(field)) {
                    item.add(field, product.get(field).deepCopy());
                }
            }
            item.addProperty("amount", line.get("amount").getAsInt());
            ordered.add(item);
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", store.nextId("shop_orders"));
        order.addProperty("user_id", userId);
        order.addProperty("created_at", System.currentTimeMillis() / 1000);
        order.addProperty("status", STATUS_NEW);
        order.addProperty("total_price", sum);
        order.add("comment", null);
        order.addProperty("new", 0);
        order.add("products", ordered);
        store.list("shop_orders").add(order);
        state.addProperty("points", state.get("points").getAsLong() - sum);
        state.add("cart", new JsonArray());
        return orderDto(order);
    }

    /** GET shop/orders: one page of the user's orders, newest first. */
    private JsonObject orders(int userId, int page, int perPage) {
        List<JsonObject> own = ownOrders(userId);
        own.sort(Comparator.<JsonObject>comparingLong(o -> number(o, "created_at")).thenComparingLong(o -> number(o, "id")).reversed());
        int size = Math.max(perPage, 1);
        int from = (Math.max(page, 1) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(own.size(), from + size); i++) {
            JsonObject order = own.get(i);
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "created_at", "status", "total_price", "new"}) {
                row.add(field, order.get(field).deepCopy());
            }
            rows.add(row);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("pages_count", (own.size() + size - 1) / size);
        meta.addProperty("per_page", size);
        meta.addProperty("total_count", own.size());
        JsonObject result = new JsonObject();
        result.add("meta", meta);
        result.add("orders", rows);
        return result;
    }

    /** GET shop/order/{order_id}/view: the user's order, which is no longer new once opened. */
    private JsonObject viewOrder(int userId, int orderId) {
        JsonObject order = ownOrder(userId, orderId);
        order.addProperty("new", 0);
        return orderDto(order);
    }

    /** POST shop/order/{order_id}/reject: a new order is canceled, its points and units given back. */
    private int reject(int userId, int orderId) {
        JsonObject order = ownOrder(userId, orderId);
        if (order.get("status").getAsInt() != STATUS_NEW) {
            throw new ApiError(CANNOT_CANCEL, message(CANNOT_CANCEL));
        }
        for (JsonElement element : order.getAsJsonArray("products")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = store.byId("shop_products", item.get("id").getAsInt());
            if (product != null) {
                takeFromStock(product, -item.get("amount").getAsInt());
            }
        }
        JsonObject state = state(userId);
        state.addProperty("points", state.get("points").getAsLong() + order.get("total_price").getAsLong());
        order.addProperty("status", STATUS_CANCELED);
        return 1;
    }

    /**
     * POST shop/order/{id}/set-not-received: a done order is marked not received, when the shop
     * module's settings let users do so.
     */
    private int setNotReceived(int userId, int orderId) {
        JsonObject order = ownOrder(userId, orderId);
        if (order.get("status").getAsInt() != STATUS_DONE || !usersMayMarkNotReceived()) {
            throw new ApiError(CANNOT_CHANGE_STATUS, message(CANNOT_CHANGE_STATUS));
        }
        order.addProperty("status", STATUS_NOT_RECEIVED);
        return 1;
    }

    private boolean usersMayMarkNotReceived() {
        for (JsonElement element : store.list("modules")) {
            JsonObject module = element.getAsJsonObject();
            if ("shop".equals(Json.str(module, "type")) && module.has("default_settings")
                    && module.get("default_settings").isJsonObject()) {
                return Json.integer(module.getAsJsonObject("default_settings"), "user_can_mark_order_not_received", 0) == 1;
            }
        }
        return false;
    }

    /** GET shop/files/{name}: a picture of one colour made from its shop_files description. */
    private Response file(String name) throws IOException {
        JsonObject spec = store.object("shop_files").getAsJsonObject(name);
        if (spec == null) {
            return Response.json(404, Json.error(404, "No such file: " + name, null));
        }
        BufferedImage image = new BufferedImage(Json.integer(spec, "width", 1), Json.integer(spec, "height", 1), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(Json.str(spec, "color")).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        byte[] bytes = out.toByteArray();
        // Response takes text, so its body array is filled afterwards.
        Response response = new Response(200, "image/png", " ".repeat(bytes.length));
        System.arraycopy(bytes, 0, response.body, 0, bytes.length);
        return response;
    }

    /**
     * Marks or unmarks a product as a user's favourite (the app's favourites call it
     * "shop_product").
     */
    static void setFavorite(Store store, int userId, int productId, boolean favorite) {
        JsonArray favorites = state(store, userId).getAsJsonArray("favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getAsInt() == productId) {
                favorites.remove(i);
            }
        }
        if (favorite) {
            favorites.add(productId);
        }
    }

    /**
     * A ShopItemDto: the product with its availability and the user's favourite flag; amount is
     * the units in the cart or order, left out for the catalogue.
     */
    private JsonObject product(int userId, JsonObject product, Integer amount) {
        JsonObject dto = product.deepCopy();
        dto.remove("created_at");
        int id = dto.get("id").getAsInt();
        dto.addProperty("is_available", isAvailable(product) ? 1 : 0);
        dto.addProperty("is_favorite", contains(state(userId).getAsJsonArray("favorites"), id) ? 1 : 0);
        if (amount != null) {
            dto.addProperty("amount", amount);
        }
        return dto;
    }

    /** A ShopOrderDto: the order with the products as ordered. */
    private static JsonObject orderDto(JsonObject order) {
        JsonObject dto = new JsonObject();
        for (String field : new String[]{"id", "created_at", "status", "total_price", "comment", "products"}) {
            dto.add(field, order.has(field) ? order.get(field).deepCopy() : null);
        }
        return dto;
    }

    /** The envelope's "data": the user's points and the number of the user's orders not yet seen. */
    private JsonObject response(int userId) {
        int newCount = 0;
        for (JsonObject order : ownOrders(userId)) {
            if (Json.integer(order, "new", 0) == 1) {
                newCount++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_points", state(userId).get("points").getAsLong());
        data.addProperty("new_count", newCount);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    /** 0 when amount units of the product can be had, else the product error's code. */
    private static int problem(JsonObject product, int amount) {
        if (!isAvailable(product)) {
            return NOT_AVAILABLE;
        }
        if (Json.integer(product, "is_unlimited", 0) != 1 && amount > number(product, "available_count")) {
            return NOT_ENOUGH_ITEMS;
        }
        return 0;
    }

    /** Available: in stock (or unlimited) and not past its available_till (0 for no end). */
    private static boolean isAvailable(JsonObject product) {
        long till = number(product, "available_till");
        boolean inTime = till <= 0 || till > System.currentTimeMillis() / 1000;
        boolean inStock = Json.integer(product, "is_unlimited", 0) == 1 || number(product, "available_count") > 0;
        return inTime && inStock;
    }

    /** Takes units from a limited product's stock (negative units put them back). */
    private static void takeFromStock(JsonObject product, int units) {
        if (Json.integer(product, "is_unlimited", 0) != 1) {
            product.addProperty("available_count", number(product, "available_count") - units);
        }
    }

    private JsonObject existing(int id) {
        JsonObject product = store.byId("shop_products", id);
        if (product == null) {
            throw productError(NOT_AVAILABLE, id);
        }
        return product;
    }

    private JsonObject cartLine(int userId, int id) {
        for (JsonElement element : state(userId).getAsJsonArray("cart")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> ownOrders(int userId) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement element : store.list("shop_orders")) {
            JsonObject order = element.getAsJsonObject();
            if (Json.integer(order, "user_id", -1) == userId) {
                own.add(order);
            }
        }
        return own;
    }

    private JsonObject ownOrder(int userId, int orderId) {
        JsonObject order = store.byId("shop_orders", orderId);
        if (order == null || Json.integer(order, "user_id", -1) != userId) {
            throw new ApiError(NO_ORDER, message(NO_ORDER));
        }
        return order;
    }

    /** The "amount" of a cart call's body; a missing or non-numeric one is invalid. */
    private static int amount(JsonObject body) {
        int amount = Json.integer(body, "amount", Integer.MIN_VALUE);
        if (amount == Integer.MIN_VALUE) {
            throw new ApiError(1007, "Invalid amount");
        }
        return amount;
    }

    private static ApiError productError(int code, int productId) {
        JsonArray log = new JsonArray();
        log.add(logEntry(productId, code));
        return new ApiError(code, message(code), log);
    }

    private static JsonObject logEntry(int productId, int code) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", productId);
        entry.addProperty("code", code);
        return entry;
    }

    private static String message(int code) {
        switch (code) {
            case NOT_AVAILABLE:
                return "The product is not available";
            case NOT_ENOUGH_ITEMS:
                return "Not enough units in stock";
            case NOT_ENOUGH_POINTS:
                return "Not enough points";
            case NO_ORDER:
                return "No such order";
            case CANNOT_CANCEL:
                return "The order can no longer be canceled";
            default:
                return "The order's status can no longer be changed";
        }
    }

    private JsonObject state(int userId) {
        return state(store, userId);
    }

    /** The user's shop state, made on first use with the user's points from shop_points. */
    private static JsonObject state(Store store, int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("shop")) {
            JsonObject state = new JsonObject();
            state.addProperty("points", Json.integer(store.object("shop_points"), String.valueOf(userId), 0));
            state.add("cart", new JsonArray());
            state.add("favorites", new JsonArray());
            data.add("shop", state);
        }
        return data.getAsJsonObject("shop");
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement element : ids) {
            if (element.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static long number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}

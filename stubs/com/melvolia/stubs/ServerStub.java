/*
 * Stand-in for the meal-card server, which can't be had here. It serves the four methods the app
 * calls, with the data of stubs/server-data.json, checks merId and chkValue as the real server
 * must, and serves stubs/banner.png as the banner image. Started by the tests and the start.
 */
package com.melvolia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ServerStub {
    /** The fields each method signs, in the app's order; chkValue is their MD5 with the key. */
    private static final Map<String, String[]> SIGNED = Map.of(
            "queryRfIndex", new String[]{"merId", "userId", "loginRoleType", "latitude", "longitude", "bannerWidth"},
            "checkGoodReceive", new String[]{"merId", "loginRoleType", "cmpsId"},
            "queryReceiveDateAxis", new String[]{"merId", "userId", "cmpsId", "loginRoleType"},
            "queryPersonalInfo", new String[]{"merId", "userId", "loginRoleType"});

    /** The last request of each method, for the tests to read. */
    public final Map<String, JsonObject> lastRequest = new ConcurrentHashMap<>();
    private final JsonObject data;
    private final HttpServer server;
    private final String base;

    /** Starts on 127.0.0.1 at the given port (0: a free one). */
    public ServerStub(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/server-data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (method.equals("banner.png")) {
            body = Files.readAllBytes(Paths.get("stubs/banner.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JsonElement request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject req = request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
            lastRequest.put(method, req);
            body = reply(method, req).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonObject reply(String method, JsonObject req) {
        String[] signed = SIGNED.get(method);
        if (signed == null) {
            return fail("未知接口");
        }
        StringBuilder text = new StringBuilder();
        for (String field : signed) {
            text.append(field(req, field));
        }
        if (!field(data, "merId").equals(field(req, "merId"))
                || !md5(text + field(data, "signKey")).equals(field(req, "chkValue"))) {
            return fail("验签失败");
        }
        if (method.equals("checkGoodReceive")) {
            return checkGoodReceive(field(req, "cmpsId"));
        }
        JsonObject user = find("users", "userId", field(req, "userId"));
        if (user == null || !field(user, "loginRoleType").equals(field(req, "loginRoleType"))) {
            return fail("用户不存在");
        }
        switch (method) {
            case "queryRfIndex":
                return index(user);
            case "queryReceiveDateAxis":
                return receiveDates(field(req, "cmpsId"));
            default:
                JsonObject reply = ok();
                for (String key : new String[]{"userName", "userTel", "vipDueDate"}) {
                    reply.addProperty(key, field(user, key));
                }
                reply.addProperty("qaUrl", link(field(data, "qaUrl")));
                reply.addProperty("hotLineUrl", link(field(data, "hotLineUrl")));
                return reply;
        }
    }

    /** The user's company and its card sales, the user's VIP state and counts, shops and banners. */
    private JsonObject index(JsonObject user) {
        JsonObject company = find("companies", "cmpsId", field(user, "cmpsId"));
        if (company == null) {
            return fail("公司不存在");
        }
        BigDecimal amount = BigDecimal.ZERO;
        int cards = 0;
        int sales = 0;
        Set<String> customers = new HashSet<>();
        for (JsonElement element : data.getAsJsonArray("sales")) {
            JsonObject sale = element.getAsJsonObject();
            if (field(sale, "cmpsId").equals(field(company, "cmpsId"))) {
                amount = amount.add(new BigDecimal(field(sale, "amount")));
                cards += sale.get("cards").getAsInt();
                customers.add(field(sale, "customer"));
                sales++;
            }
        }
        JsonObject reply = ok();
        reply.addProperty("cmpsName", field(company, "cmpsName"));
        reply.addProperty("totalAmt", amount.setScale(2).toPlainString());
        reply.addProperty("totalNum", String.valueOf(cards));
        reply.addProperty("customNum", String.valueOf(customers.size()));
        reply.addProperty("activetyFlg", field(company, "activetyFlg"));
        reply.addProperty("activetyUrl", link(field(company, "activetyUrl")));
        reply.addProperty("foodSafe", link(field(company, "foodSafe")));
        reply.addProperty("repastNotice", field(company, "repastNotice"));
        for (String key : new String[]{"vipStat", "vipDueDate", "vipDetail"}) {
            reply.addProperty(key, field(user, key));
        }
        int unread = 0;
        for (JsonElement message : user.getAsJsonArray("messages")) {
            unread += message.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
        }
        reply.addProperty("unReadMessNum", String.valueOf(unread));
        reply.addProperty("saleNum", String.valueOf(sales));
        reply.addProperty("couponNum", String.valueOf(user.getAsJsonArray("coupons").size()));
        JsonArray shops = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("companies")) {
            JsonObject shop = new JsonObject();
            shop.addProperty("cmpsId", field(element.getAsJsonObject(), "cmpsId"));
            shop.addProperty("cmpsName", field(element.getAsJsonObject(), "cmpsName"));
            shops.add(shop);
        }
        reply.add("cmpsInfoList", shops);
        JsonArray banners = new JsonArray();
        for (JsonElement element : company.getAsJsonArray("banners")) {
            JsonObject banner = element.getAsJsonObject().deepCopy();
            banner.addProperty("icon", link(field(banner, "icon")));
            banner.addProperty("url", link(field(banner, "url")));
            banners.add(banner);
        }
        reply.add("bannerList", banners);
        return reply;
    }

    /** The company's pending delivery (confirmReceive 0) with its goods and due charge, or 1. */
    private JsonObject checkGoodReceive(String cmpsId) {
        JsonObject company = find("companies", "cmpsId", cmpsId);
        if (company == null) {
            return fail("公司不存在");
        }
        JsonObject reply = ok();
        JsonObject delivery = company.getAsJsonObject("delivery");
        if (delivery == null) {
            reply.addProperty("confirmReceive", "1");
            return reply;
        }
        BigDecimal due = BigDecimal.ZERO;
        for (JsonElement element : delivery.getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            due = due.add(new BigDecimal(field(goods, "goodsPrice")).multiply(new BigDecimal(field(goods, "goodsNum"))));
        }
        reply.addProperty("confirmReceive", "0");
        reply.addProperty("goodReceiveDate", field(delivery, "goodReceiveDate"));
        reply.add("goodsDueChargeList", delivery.getAsJsonArray("goods"));
        reply.addProperty("dueCharge", due.setScale(2).toPlainString());
        return reply;
    }

    private JsonObject receiveDates(String cmpsId) {
        JsonObject company = find("companies", "cmpsId", cmpsId);
        if (company == null) {
            return fail("公司不存在");
        }
        JsonArray dates = new JsonArray();
        for (JsonElement date : company.getAsJsonArray("receiveDates")) {
            JsonObject item = new JsonObject();
            item.add("receiveDate", date);
            dates.add(item);
        }
        JsonObject reply = ok();
        reply.add("receiveDateList", dates);
        return reply;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (field(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A path of the data ("/...") as a link on this server. */
    private String link(String path) {
        return path.startsWith("/") ? base + path.substring(1) : path;
    }

    private static String field(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("transStat", "S");
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("transStat", "F");
        reply.addProperty("respMsg", message);
        return reply;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

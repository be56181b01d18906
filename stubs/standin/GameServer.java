// Stand-in for the game's server: answers the SDK's form-encoded POSTs with JSON from in-memory state.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class GameServer {
    // Paths that take an accessToken: an unknown one answers result 1000.
    private static final String SESSION_PATHS = " user/transcode user/link user/unlink user/delete user/reborn user/birth"
            + " user/agreement pay/getProducts pay/createOrder pay/confirmOrder pay/setOrderMeta ";
    private static final List<Integer> SOCIAL_PLATFORMS = Arrays.asList(2, 3, 5, 8, 10);

    private static class Account {
        String uid, token, birth = "", transcode;
        int purchaseCount;
    }

    private final HttpServer httpServer;
    private final PrivateKey auPrivateKey;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Object> initParams = new LinkedHashMap<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final Map<String, List<String>> primeOffers = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // uid by accessToken
    private final Map<String, String[]> bindings = new HashMap<>(); // {uid, name} by "platform:id"
    private final Map<String, String> codes = new HashMap<>(); // last code by email
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final Set<String> claimedOffers = new HashSet<>(); // amazonToken + "\n" + offerId
    private int lastId = 100000;

    private GameServer() throws IOException, NoSuchAlgorithmException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                GameServer.this.handle(exchange);
            }
        });
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        auPrivateKey = pair.getPrivate();
        initParams.put("LOCATION", "jp");
        initParams.put("AGREEMENT_URL", url() + "agreement");
        initParams.put("TWITTER_KEY", "standin-twitter-key");
        initParams.put("TWITTER_SECRET", "standin-twitter-secret");
        initParams.put("APP_AUPACKAGENAME", "jp.co.garravan.himegamikagura");
        initParams.put("APP_AUKEY", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        products.add(map("productId", "gem_60", "storeProductId", "jp.co.garravan.himegamikagura.gem60", "price", 120, "currencyCode", "JPY"));
        products.add(map("productId", "gem_300", "storeProductId", "jp.co.garravan.himegamikagura.gem300", "price", 480, "currencyCode", "JPY"));
        primeOffers.put("himegami", new ArrayList<>(Arrays.asList("prime_offer_1", "prime_offer_2")));
    }

    public static GameServer start() {
        try {
            GameServer server = new GameServer();
            server.httpServer.start();
            return server;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    public void stop() {
        httpServer.stop(0);
    }

    public Map<String, Object> initParams() {
        return initParams;
    }

    public PrivateKey auPrivateKey() {
        return auPrivateKey;
    }

    public synchronized String codeFor(String email) {
        return codes.get(email);
    }

    public Map<String, List<String>> primeOffers() {
        return primeOffers;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(readAll(exchange.getRequestBody()), "UTF-8").split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] keyAndValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyAndValue[0], "UTF-8"),
                        keyAndValue.length > 1 ? URLDecoder.decode(keyAndValue[1], "UTF-8") : "");
            }
            Map<String, Object> response = answer(exchange.getRequestURI().getPath().substring(1), params);
            byte[] body = response == null ? new byte[0] : gson.toJson(response).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(response == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> params) {
        Account account = accounts.get(sessions.get(params.get("accessToken")));
        if (account == null && SESSION_PATHS.contains(" " + path + " ")) {
            return result(1000);
        }
        int platform;
        try {
            platform = Integer.parseInt(text(params, "platform"));
        } catch (NumberFormatException exception) {
            platform = -1;
        }
        switch (path) {
            case "sdk/init":
                return map("result", 0, "params", initParams);
            case "user/codeLogin":
                platform = 4; // find-or-create by the e-mail, as createLogin
            case "user/createLogin": {
                String bindKey = bindKey(platform, params);
                if (bindKey == null) {
                    return result(1);
                }
                String[] binding = bindings.get(bindKey);
                if (binding != null && !"1".equals(params.get("isCreate"))) {
                    return login(accounts.get(binding[0]), 0, binding[1]);
                }
                Account newAccount = new Account();
                newAccount.uid = String.valueOf(++lastId);
                newAccount.token = randomToken();
                accounts.put(newAccount.uid, newAccount);
                bindings.put(bindKey, new String[]{newAccount.uid, bindName(platform, params)});
                return login(newAccount, 1, bindName(platform, params));
            }
            case "user/login": {
                Account user = accounts.get(params.get("uid"));
                return user != null && user.token.equals(params.get("token")) ? login(user, 0, "") : result(1);
            }
            case "user/transcode":
                account.transcode = randomToken().substring(0, 10).toUpperCase();
                return map("result", 0, "uid", account.uid, "migrationCode", account.transcode);
            case "user/transcodeLogin": {
                Account user = accounts.get(params.get("uid"));
                return user != null && user.transcode != null && user.transcode.equals(params.get("transcode"))
                        ? login(user, 0, "") : result(1);
            }
            case "user/requestCode":
                if (!text(params, "email").contains("@")) {
                    return result(1);
                }
                codes.put(params.get("email"), String.format("%06d", random.nextInt(1000000)));
                return result(0);
            case "user/link": {
                String bindKey = bindKey(platform, params);
                if (bindKey == null) {
                    return result(1);
                }
                String[] binding = bindings.get(bindKey);
                if (binding != null && !binding[0].equals(account.uid)) {
                    return result(2);
                }
                if (ownBindKey(account.uid, platform) != null) {
                    return result(3);
                }
                bindings.put(bindKey, new String[]{account.uid, bindName(platform, params)});
                return map("result", 0, "name", bindName(platform, params));
            }
            case "user/unlink": {
                String bindKey = ownBindKey(account.uid, platform);
                return bindKey == null ? result(1) : map("result", 0, "name", bindings.remove(bindKey)[1]);
            }
            case "user/relink": {
                Account user = accounts.get(params.get("uid"));
                String bindKey = bindKey(platform, params);
                if (user == null || !user.token.equals(params.get("token")) || bindKey == null) {
                    return result(1);
                }
                String oldBindKey = ownBindKey(user.uid, platform);
                if (oldBindKey != null) {
                    bindings.remove(oldBindKey);
                }
                bindings.put(bindKey, new String[]{user.uid, bindName(platform, params)});
                return map("result", 0, "name", bindName(platform, params));
            }
            case "user/delete":
                accounts.remove(account.uid);
                for (Iterator<String[]> iterator = bindings.values().iterator(); iterator.hasNext(); ) {
                    if (iterator.next()[0].equals(account.uid)) {
                        iterator.remove();
                    }
                }
                for (Iterator<String> iterator = sessions.values().iterator(); iterator.hasNext(); ) {
                    if (account.uid.equals(iterator.next())) {
                        iterator.remove();
                    }
                }
                return result(0);
            case "user/reborn":
                account.birth = "";
                account.purchaseCount = 0;
                return result(0);
            case "user/birth":
                account.birth = text(params, "birth");
                return map("result", 0, "birth", account.birth);
            case "user/agreement":
                return map("result", 0, "agreement", "Terms of use of the game (stand-in text).", "version", "2");
            case "user/shopAgreement": {
                String name = text(params, "name");
                if (!name.matches("SHOP_AGREEMENT_[123]")) {
                    return result(1);
                }
                return map("result", 0, "agreement", "Shop agreement " + name + " (stand-in text).");
            }
            case "user/serverToServer": {
                boolean live = accounts.get(sessions.get(params.get("access_token"))) != null;
                boolean valid = live && !text(params, "appid").isEmpty() && !text(params, "secret").isEmpty()
                        && !text(params, "players_id").isEmpty() && !text(params, "tag").isEmpty();
                return result(valid ? 0 : 1);
            }
            case "prime/check":
            case "prime/notify": {
                String amazonToken = text(params, "amazonToken");
                List<String> offers = primeOffers.get(params.get("gameId"));
                if (amazonToken.isEmpty() || offers == null) {
                    return result(1);
                }
                if (path.equals("prime/notify")) {
                    if (!offers.contains(params.get("offerId"))) {
                        return result(1);
                    }
                    claimedOffers.add(amazonToken + "\n" + params.get("offerId"));
                }
                List<String> remainingOffers = new ArrayList<>();
                for (String offerId : offers) {
                    if (!claimedOffers.contains(amazonToken + "\n" + offerId)) {
                        remainingOffers.add(offerId);
                    }
                }
                return map("result", 0, "offer_ids", remainingOffers);
            }
            case "pay/getProducts":
                return map("result", 0, "products", products);
            case "pay/createOrder": {
                boolean known = false;
                for (Map<String, Object> product : products) {
                    known |= String.valueOf(product.get("productId")).equals(params.get("productId"));
                }
                if (!known) {
                    return result(3);
                }
                String orderId = "ORD" + (++lastId);
                orders.put(orderId, map("uid", account.uid, "productId", params.get("productId"), "extraData", params.get("extraData"),
                        "storeId", params.get("storeId"), "serverTag", params.get("serverTag")));
                return map("result", 0, "orderId", orderId, "createTime", String.valueOf(System.currentTimeMillis() / 1000));
            }
            case "pay/confirmOrder": {
                Map<String, Object> order = orders.get(params.get("orderId"));
                if (order == null) {
                    return result(2);
                }
                if (order.containsKey("receiptData")) {
                    return result(1);
                }
                if (text(params, "receiptData").isEmpty()) {
                    return result(3);
                }
                order.put("receiptData", params.get("receiptData"));
                order.put("receiptInfo", params.get("receiptInfo"));
                return map("result", 0, "purch_cnt", String.valueOf(++account.purchaseCount));
            }
            case "pay/setOrderMeta": {
                Map<String, Object> order = orders.get(params.get("orderId"));
                if (order != null) {
                    order.put("meta", params.get("meta"));
                }
                return result(0);
            }
            default:
                return null;
        }
    }

    // The binding key: (0, deviceId), (4, e-mail with its code checked), (social, openId with a token); null when refused.
    private String bindKey(int platform, Map<String, String> params) {
        if (platform == 0) {
            return "0:" + text(params, "deviceId");
        }
        if (platform == 4) {
            String code = codes.get(params.get("email"));
            return code != null && code.equals(params.get("code")) ? "4:" + params.get("email") : null;
        }
        return SOCIAL_PLATFORMS.contains(platform) && !text(params, "token").isEmpty() ? platform + ":" + text(params, "openId") : null;
    }

    private static String bindName(int platform, Map<String, String> params) {
        return platform == 0 ? "" : text(params, platform == 4 ? "email" : "name");
    }

    // The key of the account's binding on that platform, or null.
    private String ownBindKey(String uid, int platform) {
        for (Map.Entry<String, String[]> entry : bindings.entrySet()) {
            if (entry.getKey().startsWith(platform + ":") && entry.getValue()[0].equals(uid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private Map<String, Object> login(Account user, int isNew, String name) {
        String accessToken = randomToken();
        sessions.put(accessToken, user.uid);
        return map("result", 0, "uid", user.uid, "token", user.token, "accessToken", accessToken, "birth", user.birth,
                "isNew", isNew, "name", name);
    }

    private static String randomToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String text(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static Map<String, Object> result(int code) {
        return map("result", code);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int index = 0; index < keysAndValues.length; index += 2) {
            map.put((String) keysAndValues[index], keysAndValues[index + 1]);
        }
        return map;
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) > 0) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }
}

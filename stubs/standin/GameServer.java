// Stand-in for the game's server: answers the SDK's form-encoded POSTs with JSON from in-memory state.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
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
    private static final List<Integer> SOCIAL = Arrays.asList(2, 3, 5, 8, 10);

    private static class Acc {
        String uid, token, birth = "", transcode;
        int purch;
    }

    private final HttpServer http;
    private final PrivateKey auKey;
    private final Gson gson = new Gson();
    private final Random rnd = new Random();
    private final Map<String, Object> initParams = new LinkedHashMap<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final Map<String, List<String>> primeOffers = new HashMap<>();
    private final Map<String, Acc> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // accessToken -> uid
    private final Map<String, String[]> binds = new HashMap<>(); // "platform:id" -> {uid, name}
    private final Map<String, String> codes = new HashMap<>(); // email -> last code
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final Set<String> claimed = new HashSet<>(); // amazonToken + "\n" + offerId
    private int seq = 100000;

    private GameServer() throws IOException, NoSuchAlgorithmException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> handle(ex));
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        auKey = pair.getPrivate();
        initParams.put("LOCATION", "jp");
        initParams.put("AGREEMENT_URL", url() + "agreement");
        initParams.put("TWITTER_KEY", "standin-twitter-key");
        initParams.put("TWITTER_SECRET", "standin-twitter-secret");
        initParams.put("APP_AUPACKAGENAME", "jp.co.garravan.himegamikagura");
        initParams.put("APP_AUKEY", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        products.add(m("productId", "gem_60", "storeProductId", "jp.co.garravan.himegamikagura.gem60", "price", 120, "currencyCode", "JPY"));
        products.add(m("productId", "gem_300", "storeProductId", "jp.co.garravan.himegamikagura.gem300", "price", 480, "currencyCode", "JPY"));
        primeOffers.put("himegami", new ArrayList<>(Arrays.asList("prime_offer_1", "prime_offer_2")));
    }

    public static GameServer start() {
        try {
            GameServer s = new GameServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Map<String, Object> initParams() {
        return initParams;
    }

    public PrivateKey auPrivateKey() {
        return auKey;
    }

    public synchronized String codeFor(String email) {
        return codes.get(email);
    }

    public Map<String, List<String>> primeOffers() {
        return primeOffers;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            for (String kv : new String(readAll(ex.getRequestBody()), "UTF-8").split("&")) {
                if (kv.isEmpty()) continue;
                String[] a = kv.split("=", 2);
                p.put(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
            }
            Map<String, Object> ans = answer(ex.getRequestURI().getPath().substring(1), p);
            byte[] b = ans == null ? new byte[0] : gson.toJson(ans).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(ans == null ? 404 : 200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        Acc a = accounts.get(sessions.get(p.get("accessToken")));
        if (a == null && SESSION_PATHS.contains(" " + path + " ")) return m("result", 1000);
        int pf;
        try {
            pf = Integer.parseInt(s(p, "platform"));
        } catch (NumberFormatException e) {
            pf = -1;
        }
        switch (path) {
            case "sdk/init":
                return m("result", 0, "params", initParams);
            case "user/codeLogin":
                pf = 4; // find-or-create by the e-mail, as createLogin
            case "user/createLogin": {
                String k = key(pf, p);
                if (k == null) return m("result", 1);
                String[] b = binds.get(k);
                if (b != null && !"1".equals(p.get("isCreate"))) return login(accounts.get(b[0]), 0, b[1]);
                Acc n = new Acc();
                n.uid = String.valueOf(++seq);
                n.token = random();
                accounts.put(n.uid, n);
                binds.put(k, new String[]{n.uid, bindName(pf, p)});
                return login(n, 1, bindName(pf, p));
            }
            case "user/login": {
                Acc u = accounts.get(p.get("uid"));
                return u != null && u.token.equals(p.get("token")) ? login(u, 0, "") : m("result", 1);
            }
            case "user/transcode":
                a.transcode = random().substring(0, 10).toUpperCase();
                return m("result", 0, "uid", a.uid, "migrationCode", a.transcode);
            case "user/transcodeLogin": {
                Acc u = accounts.get(p.get("uid"));
                return u != null && u.transcode != null && u.transcode.equals(p.get("transcode")) ? login(u, 0, "") : m("result", 1);
            }
            case "user/requestCode":
                if (!s(p, "email").contains("@")) return m("result", 1);
                codes.put(p.get("email"), String.format("%06d", rnd.nextInt(1000000)));
                return m("result", 0);
            case "user/link": {
                String k = key(pf, p);
                if (k == null) return m("result", 1);
                String[] b = binds.get(k);
                if (b != null && !b[0].equals(a.uid)) return m("result", 2);
                if (own(a.uid, pf) != null) return m("result", 3);
                binds.put(k, new String[]{a.uid, bindName(pf, p)});
                return m("result", 0, "name", bindName(pf, p));
            }
            case "user/unlink": {
                String k = own(a.uid, pf);
                return k == null ? m("result", 1) : m("result", 0, "name", binds.remove(k)[1]);
            }
            case "user/relink": {
                Acc u = accounts.get(p.get("uid"));
                String k = key(pf, p);
                if (u == null || !u.token.equals(p.get("token")) || k == null) return m("result", 1);
                String o = own(u.uid, pf);
                if (o != null) binds.remove(o);
                binds.put(k, new String[]{u.uid, bindName(pf, p)});
                return m("result", 0, "name", bindName(pf, p));
            }
            case "user/delete":
                accounts.remove(a.uid);
                binds.values().removeIf(b -> b[0].equals(a.uid));
                sessions.values().removeIf(a.uid::equals);
                return m("result", 0);
            case "user/reborn":
                a.birth = "";
                a.purch = 0;
                return m("result", 0);
            case "user/birth":
                a.birth = s(p, "birth");
                return m("result", 0, "birth", a.birth);
            case "user/agreement":
                return m("result", 0, "agreement", "Terms of use of the game (stand-in text).", "version", "2");
            case "user/shopAgreement": {
                String name = s(p, "name");
                if (!name.matches("SHOP_AGREEMENT_[123]")) return m("result", 1);
                return m("result", 0, "agreement", "Shop agreement " + name + " (stand-in text).");
            }
            case "user/serverToServer": {
                boolean live = accounts.get(sessions.get(p.get("access_token"))) != null;
                boolean ok = live && !s(p, "appid").isEmpty() && !s(p, "secret").isEmpty()
                        && !s(p, "players_id").isEmpty() && !s(p, "tag").isEmpty();
                return m("result", ok ? 0 : 1);
            }
            case "prime/check":
            case "prime/notify": {
                String t = s(p, "amazonToken");
                List<String> offers = primeOffers.get(p.get("gameId"));
                if (t.isEmpty() || offers == null) return m("result", 1);
                if (path.equals("prime/notify")) {
                    if (!offers.contains(p.get("offerId"))) return m("result", 1);
                    claimed.add(t + "\n" + p.get("offerId"));
                }
                List<String> left = new ArrayList<>();
                for (String o : offers) if (!claimed.contains(t + "\n" + o)) left.add(o);
                return m("result", 0, "offer_ids", left);
            }
            case "pay/getProducts":
                return m("result", 0, "products", products);
            case "pay/createOrder": {
                boolean known = false;
                for (Map<String, Object> pr : products) known |= String.valueOf(pr.get("productId")).equals(p.get("productId"));
                if (!known) return m("result", 3);
                String id = "ORD" + (++seq);
                orders.put(id, m("uid", a.uid, "productId", p.get("productId"), "extraData", p.get("extraData"),
                        "storeId", p.get("storeId"), "serverTag", p.get("serverTag")));
                return m("result", 0, "orderId", id, "createTime", String.valueOf(System.currentTimeMillis() / 1000));
            }
            case "pay/confirmOrder": {
                Map<String, Object> o = orders.get(p.get("orderId"));
                if (o == null) return m("result", 2);
                if (o.containsKey("receiptData")) return m("result", 1);
                if (s(p, "receiptData").isEmpty()) return m("result", 3);
                o.put("receiptData", p.get("receiptData"));
                o.put("receiptInfo", p.get("receiptInfo"));
                return m("result", 0, "purch_cnt", String.valueOf(++a.purch));
            }
            case "pay/setOrderMeta": {
                Map<String, Object> o = orders.get(p.get("orderId"));
                if (o != null) o.put("meta", p.get("meta"));
                return m("result", 0);
            }
            default:
                return null;
        }
    }

    // The binding key: (0, deviceId), (4, e-mail with its code checked), (social, openId with a token); null when refused.
    private String key(int pf, Map<String, String> p) {
        if (pf == 0) return "0:" + s(p, "deviceId");
        if (pf == 4) {
            String code = codes.get(p.get("email"));
            return code != null && code.equals(p.get("code")) ? "4:" + p.get("email") : null;
        }
        return SOCIAL.contains(pf) && !s(p, "token").isEmpty() ? pf + ":" + s(p, "openId") : null;
    }

    private static String bindName(int pf, Map<String, String> p) {
        return pf == 0 ? "" : s(p, pf == 4 ? "email" : "name");
    }

    // The key of the account's binding on that platform, or null.
    private String own(String uid, int pf) {
        for (Map.Entry<String, String[]> e : binds.entrySet())
            if (e.getKey().startsWith(pf + ":") && e.getValue()[0].equals(uid)) return e.getKey();
        return null;
    }

    private Map<String, Object> login(Acc u, int isNew, String name) {
        String at = random();
        sessions.put(at, u.uid);
        return m("result", 0, "uid", u.uid, "token", u.token, "accessToken", at, "birth", u.birth, "isNew", isNew, "name", name);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

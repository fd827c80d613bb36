// Stand-in for the app's backend (the real server can't be had): its in-memory store.
package com.fenvobex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in server knows: the catalogue read from seed.json (cities with districts,
 * provinces, shop types, shops, goods, runners, the system lists, the published app versions) and
 * what the endpoints create (users, sessions, verification codes, payments). Handlers run one at a
 * time under the store's lock.
 */
public class Store {

    /** A verification code lives this long. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    /** One account: a user who signed up, or a runner from the seed. */
    public static class User {
        public String id;
        public String phone;
        /** As the app sends it: the MD5 of the password. */
        public String password = "";
        public String nick = "";
        public String headPic = "";
        public String level = "1";
        /** "0" none, "1"/"2" applied, "3" certified runner */
        public String identityState = "0";
        public String identityShopState = "0";
        /** "0" none, "1" open, "2" in review, "3" refused */
        public String enterpriseState = "0";
        public String agent = "0";
        public String cityId = "";
        public String districtName = "";
        public String township = "";
        public String gps = "";
        public String lng = "";
        public String lat = "";
        public String system = "";
        public String miei = "";
        public String deviceModel = "";
        public String addTime = "";
        public String lastLogin = "";
        /** The token of the latest sign-in; "" before any. */
        public String token = "";
        // runner side
        public String serverState = "0";
        public String vehicle = "";
        public String serverTime = "";
        public String incubator = "0";
        public String isGold = "0";
        public String goldOnline = "0";
        public String autoLoot = "0";
        public String serverUsuallCitys = "";
        public int ordersCreated;
        public int ordersGot;
        public String appraiseSpeed = "0";
        public String appraiseService = "0";
        public String appraiseEfficiency = "0";
    }

    static class Code {
        final String code;
        final long issuedAt;

        Code(String code, long issuedAt) {
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    // ---- seed ----
    public final List<Map<String, Object>> provinces = new ArrayList<>();
    public final List<Map<String, Object>> cities = new ArrayList<>();
    public final List<Map<String, Object>> sellerTypes = new ArrayList<>();
    public final List<Map<String, Object>> sellers = new ArrayList<>();
    public final List<Map<String, Object>> goods = new ArrayList<>();
    /** The lists of getSystemInfo (route, lbs, order, share_website, user). */
    public final Map<String, Object> system = new LinkedHashMap<>();
    /** Published version per app name ("apt"): vesion, add_time, description, download_url. */
    public final Map<String, Map<String, Object>> apps = new LinkedHashMap<>();

    // ---- created through the endpoints ----
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Tokens that a later sign-in replaced, with their user id. */
    final Map<String, String> replacedTokens = new HashMap<>();
    /** phone + "|" + key -> code */
    final Map<String, Code> codes = new HashMap<>();
    /** phone -> the last code issued for it, as the phone received it */
    final Map<String, String> lastCodeByPhone = new HashMap<>();
    /** Ids of whatever test code marked paid (orders, top-ups). */
    final Set<String> paid = new HashSet<>();

    // ---- companies, pictures and errand orders (added for CompanyApi and PhotoApi) ----
    /** The rights a company can give its members (seed "enterprise_rights": type, name). */
    public final List<Map<String, Object>> enterpriseRights = new ArrayList<>();
    /** Companies by their owner's user id. */
    public final Map<String, CompanyApi.Company> companies = new LinkedHashMap<>();
    /** Uploaded pictures by id (Api/Photo/uploadPic). */
    public final Map<String, Request.Upload> pictures = new LinkedHashMap<>();
    /**
     * Errand orders, each a map of the fields the app's OrderInfoBean reads (order_id, release_id,
     * type, state, price, pay_price, is_pay, add_time as seconds, ...), the newest last.
     */
    public final List<Map<String, Object>> orders = new ArrayList<>();

    // ---- invitations, feedback and store-account binding (added for ShareApi, FeedbackApi, BindApi) ----
    /** The delivery platforms a user can bind a store account of (seed "bind_platforms": type, type_name, icon_url, url). */
    public final List<Map<String, Object>> bindPlatforms = new ArrayList<>();
    /** User id -> the user's own invite code. */
    public final Map<String, String> inviteCodes = new HashMap<>();
    /** User id -> the id of the user whose invite code they entered. */
    public final Map<String, String> inviters = new HashMap<>();
    /** User id -> the people the user invited, the oldest first (phone, nick, add_time). */
    public final Map<String, List<Map<String, Object>>> invitations = new HashMap<>();
    /** Feedback the users sent, the oldest first (user_id, content, reply, add_time in seconds). */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** User id -> platform type -> the account bound there. */
    public final Map<String, Map<String, String>> storeBindings = new HashMap<>();
    /** User id -> the token of the Baidu captcha shown to the user last. */
    final Map<String, String> baiduTokens = new HashMap<>();

    // ---- the mall (added for MallApi): favourites, shop reviews, shop coupons, activity goods ----
    /** The mall's own data beside sellers and goods above; filled from the seed by loadSeed. */
    public final Mall mall = new Mall();

    // ---- wallets, red packets, messages, reviews, blocked runners (added for FinanceApi, MessageApi, PersonalApi) ----
    /**
     * Each user's wallet and "my" lists. A balance payment of an order: personal.pay(userId, money,
     * description) (Fail "余额不足" when short); a refund: personal.credit(...); a review of a runner
     * written: personal.addRunnerReview(...); red packets: personal.redPacket(userId, drawId).
     */
    public final Personal personal = new Personal(this);

    // ---- third-party sign-in (added for AccountApi) ----
    /** third_type ("1" QQ, "2" WeChat) + "|" + the platform's uid -> the id of the user it is bound to. */
    public final Map<String, String> thirdBindings = new HashMap<>();

    // ---- errands (added for OrderApi, PriceApi, AddressApi): the orders are the list above ----
    /** Saved addresses by addr_id (Mall&c=User addresses, used by the errand and mall order forms). */
    public final Map<String, Address> addresses = new LinkedHashMap<>();
    /** Errand coupons by user_coupon_id (Api&c=Coupon). */
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    /** Seed "errands": price_rule, adverts, new_user_coupons, iwantdo_types. */
    public final Map<String, Object> errandSeed = new LinkedHashMap<>();

    // ---- the older version's own actions (added for OldApi): pay password, identity, top-up numbers ----
    public final OldApi.Data old = new OldApi.Data();

    // ---- mall orders (added for MallOrderApi): carts being checked out, orders placed, review tags ----
    public final MallOrderApi.Data mallOrders = new MallOrderApi.Data();

    // ---- errand orders after they are placed (added for OrderFlowApi): complaints, add-price payments ----
    public final OrderFlowApi.Data orderFlow = new OrderFlowApi.Data();

    // ---- the older version's orders (added for OldOrderApi): ride-along routes, order timelines, its ratings ----
    public final OldOrderApi.Data oldOrders = new OldOrderApi.Data();

    /** http://127.0.0.1:PORT of the running server: seed paths starting with "/" are served here. */
    public String origin = "";

    private int nextUserId = 10001;
    private final SecureRandom random = new SecureRandom();

    Store() {
        loadSeed();
    }

    // ---------------------------------------------------------------- users and sessions

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    public User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone;
        u.addTime = now();
        users.put(u.id, u);
        return u;
    }

    /** Starts a new session for the user; the token it replaces now answers code 1004. */
    public String signIn(User u) {
        if (!u.token.isEmpty()) replacedTokens.put(u.token, u.id);
        u.token = hex(16);
        u.lastLogin = now();
        return u.token;
    }

    /** The user whose user_id and user_token the request carries, or a Fail. */
    public User signedIn(Request req) {
        String id = req.get("user_id");
        String token = req.get("user_token");
        if (id.isEmpty() || token.isEmpty()) throw new Fail("请先登录", Fail.NOT_SIGNED_IN);
        User u = users.get(id);
        if (u != null && !u.token.isEmpty() && u.token.equals(token)) return u;
        if (id.equals(replacedTokens.get(token))) {
            throw new Fail("账号在别的设备登录，需要重新登录", Fail.SIGNED_IN_ELSEWHERE);
        }
        throw new Fail("登录信息已失效，请重新登录", Fail.NOT_SIGNED_IN);
    }

    // ---------------------------------------------------------------- verification codes

    /** Makes and keeps a new 4-digit code for the phone and purpose, replacing an older one. */
    public String issueCode(String phone, String key) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone + "|" + key, new Code(code, System.currentTimeMillis()));
        lastCodeByPhone.put(phone, code);
        return code;
    }

    /**
     * Checks a code sent for the phone under one of the keys; Fail when none matches. With consume,
     * the matching code can't be used again.
     */
    public void checkCode(String phone, String code, boolean consume, String... keys) {
        if (code.isEmpty()) throw new Fail("请输入验证码");
        boolean expired = false;
        for (String key : keys) {
            Code c = codes.get(phone + "|" + key);
            if (c == null || !c.code.equals(code)) continue;
            if (System.currentTimeMillis() - c.issuedAt > CODE_LIFETIME_MS) {
                expired = true;
                continue;
            }
            if (consume) codes.remove(phone + "|" + key);
            return;
        }
        throw new Fail(expired ? "验证码已过期，请重新获取" : "验证码错误");
    }

    // ---------------------------------------------------------------- payments

    /** Whether test code marked this order or top-up paid (StandInServer.markPaid); never otherwise. */
    public boolean isPaid(String id) {
        return paid.contains(id);
    }

    // ---------------------------------------------------------------- catalogue look-ups

    public Map<String, Object> city(String cityId) {
        for (Map<String, Object> c : cities) {
            if (cityId.equals(c.get("city_id"))) return c;
        }
        return null;
    }

    /** By its name, with or without the trailing 市, or by its other name. */
    public Map<String, Object> cityByName(String name) {
        String bare = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
        for (Map<String, Object> c : cities) {
            String n = str(c.get("city_name"));
            String nBare = n.endsWith("市") ? n.substring(0, n.length() - 1) : n;
            if (n.equals(name) || nBare.equals(bare) || str(c.get("other_name")).equals(name)) return c;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> district(Map<String, Object> city, String districtName) {
        for (Map<String, Object> d : (List<Map<String, Object>>) city.get("districts")) {
            if (districtName.equals(d.get("district_name"))) return d;
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static boolean isPhone(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\D+");
        String[] pb = b.split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    // ---------------------------------------------------------------- seed

    @SuppressWarnings("unchecked")
    private void loadSeed() {
        JsonObject seed;
        try (Reader r = new InputStreamReader(openSeed(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: can't read seed.json", e);
        }
        addAll(provinces, seed, "provinces");
        addAll(cities, seed, "cities");
        addAll(sellerTypes, seed, "seller_types");
        addAll(sellers, seed, "sellers");
        addAll(goods, seed, "goods");
        addAll(enterpriseRights, seed, "enterprise_rights");
        addAll(bindPlatforms, seed, "bind_platforms");
        addAll(mallOrders.appraiseTags, seed, "appraise_tags"); // mall orders (MallOrderApi)
        mall.load(this, (Map<String, Object>) toJava(seed));
        personal.seed(toJava(seed.get("recharge_predefine")), toJava(seed.get("system_notices")));
        errandSeed.putAll((Map<String, Object>) toJava(seed.get("errands")));
        oldOrders.seed(toJava(seed.get("routes"))); // the older version's routes (OldOrderApi)
        system.putAll((Map<String, Object>) toJava(seed.get("system")));
        for (Map.Entry<String, Object> e : ((Map<String, Object>) toJava(seed.get("apps"))).entrySet()) {
            apps.put(e.getKey(), (Map<String, Object>) e.getValue());
        }
        for (Object o : (List<Object>) toJava(seed.get("runners"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = str(m.get("user_id"));
            u.phone = str(m.get("phone"));
            u.nick = str(m.get("nick"));
            u.headPic = str(m.get("head_pic"));
            u.level = str(m.get("level"));
            u.cityId = str(m.get("city_id"));
            u.lng = str(m.get("lng"));
            u.lat = str(m.get("lat"));
            u.gps = u.lng + "," + u.lat;
            u.vehicle = str(m.get("vehicle"));
            u.isGold = str(m.get("is_gold"));
            u.goldOnline = str(m.get("gold_online"));
            u.serverTime = str(m.get("server_time"));
            u.incubator = str(m.get("incubator"));
            u.ordersGot = Integer.parseInt(str(m.get("true_order_get")));
            u.appraiseSpeed = str(m.get("appraise"));
            u.appraiseService = u.appraiseSpeed;
            u.appraiseEfficiency = u.appraiseSpeed;
            u.identityState = "3";
            u.serverState = "1";
            u.addTime = now();
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static void addAll(List<Map<String, Object>> to, JsonObject seed, String name) {
        for (Object o : (List<Object>) toJava(seed.get(name))) to.add((Map<String, Object>) o);
    }

    /** Seed values as maps, lists, Booleans and Strings (numbers keep their literal text). */
    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (!x.getKey().startsWith("_")) m.put(x.getKey(), toJava(x.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(toJava(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }

    /**
     * seed.json: the file named by the system property standin.seed, else stubs/server/seed.json
     * under the working folder or above the folder these classes were loaded from.
     */
    private static InputStream openSeed() throws Exception {
        String named = System.getProperty("standin.seed");
        if (named != null) return Files.newInputStream(new File(named).toPath());
        InputStream onClassPath = Store.class.getResourceAsStream("/seed.json");
        if (onClassPath != null) return onClassPath;
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")));
        try {
            starts.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | SecurityException | NullPointerException ignored) {
        }
        for (File dir : starts) {
            for (File d = dir.getAbsoluteFile(); d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/server/seed.json");
                if (f.isFile()) return Files.newInputStream(f.toPath());
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found");
    }
}

/*
 * Stand-in for the app's own backend (its real server can't be had): the in-memory state, seeded
 * from /server/seed.json, and the logic of each endpoint the app's loaders call. Every answer is
 * computed from this state; BackendServer wraps it in the {code, msg, data} envelope.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

final class State {

    /** An answer with a non-zero code; msg is shown by the app. */
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Req {
        JSONObject q;
        Cust c;
        String id;
    }

    interface Fn { Object call(Req r); }

    /** auth: 0 customer optional, 1 customer required (else code 401). */
    static final class Route {
        final int auth; final Fn fn;
        Route(int auth, Fn fn) { this.auth = auth; this.fn = fn; }
    }

    static final class Cust {
        /** deliverTo: the address the customer's cart was last priced for delivery to. */
        String id, phone, nickname = "", image = "", birthday = "", registerTime, deliverTo;
        int gender, points, growth;
        final Map<String, String> binds = new HashMap<>();
        final Set<String> favs = new LinkedHashSet<>(), signDays = new HashSet<>(), rights = new HashSet<>(),
                activities = new HashSet<>(), flags = new HashSet<>();
        final List<JSONObject> addrs = new ArrayList<>(), coupons = new ArrayList<>(), pointLog = new ArrayList<>();
        final Map<String, Integer> cups = new HashMap<>(), awards = new HashMap<>();
        JSONObject push;
    }

    final JSONObject seed;
    final String base;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Cust> custs = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, JSONObject> pendingThird = new HashMap<>();
    final Set<String> captchaTokens = new HashSet<>();
    final Map<String, JSONObject> shops = new LinkedHashMap<>(), products = new LinkedHashMap<>(), rules = new HashMap<>();
    final List<JSONObject> orders = new ArrayList<>();
    final Map<String, List<JSONObject>> carts = new HashMap<>(), buyNow = new HashMap<>();
    final Map<String, JSONObject> lastSettle = new HashMap<>();
    final Map<String, Integer> stock = new HashMap<>();
    final Set<String> usedCodes = new HashSet<>();
    final Map<String, List<Long>> redeemFails = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    long seq = 1000;

    State(String base) {
        this.base = base;
        try (InputStream in = State.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IllegalStateException("seed /server/seed.json not on the class path");
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object o : seed.getJSONArray("shops")) shops.put(((JSONObject) o).getString("shopId"), (JSONObject) o);
        for (Object o : seed.getJSONArray("products")) products.put(((JSONObject) o).getString("productId"), (JSONObject) o);
        for (Object o : seed.getJSONArray("couponRules")) rules.put(((JSONObject) o).getString("couponRuleId"), (JSONObject) o);
        for (Object o : seed.getJSONArray("oneKey")) stock.put(((JSONObject) o).getString("marketingId"), ((JSONObject) o).getIntValue("stock"));
        Api.register(this);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Wall-clock time. Read through java.time so that a host which fakes System.currentTimeMillis
     * for app code (Robolectric does) still gives the server real time. A test may set it to
     * another time of day.
     */
    java.time.Clock clock = java.time.Clock.systemUTC();

    long now() { return clock.millis(); }

    static String fmt(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }

    String time(long ms) { return fmt(ms, "yyyy-MM-dd HH:mm:ss"); }

    String day(long ms) { return fmt(ms, "yyyy-MM-dd"); }

    static long parseTime(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA);
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return f.parse(s).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Minutes since midnight in Shanghai. */
    int minuteOfDay() {
        String hm = fmt(now(), "HH:mm");
        return Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3));
    }

    static String yuan(long fen) { return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString(); }

    static JSONObject copy(Object o) { return JSON.parseObject(json(o)); }

    static String json(Object o) { return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect); }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static boolean has(String csv, int v) { return csv != null && Arrays.asList(csv.split(",")).contains(String.valueOf(v)); }

    static String str(JSONObject q, String k) { String s = q.getString(k); return s == null ? "" : s.trim(); }

    String nextId() { return String.valueOf(++seq); }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static JSONObject page(List<?> all, int page, int size) {
        size = size <= 0 ? 10 : size;
        page = Math.max(1, page);
        int total = all.size(), from = Math.min(total, (page - 1) * size), to = Math.min(total, from + size);
        return obj("list", new ArrayList<>(all.subList(from, to)), "currPage", page, "pageSize", size,
                "totalCount", total, "totalPage", Math.max(1, (total + size - 1) / size));
    }

    JSONObject seedObj(String k) { return seed.getJSONObject(k); }

    JSONArray seedArr(String k) { return seed.getJSONArray(k); }

    int ruleValue(int ruleType) {
        for (JSONObject r : list(seedArr("rules"))) if (r.getIntValue("ruleType") == ruleType) return r.getIntValue("ruleValue");
        return 0;
    }

    // ---------------------------------------------------------------- accounts

    Cust byPhone(String phone) {
        for (Cust c : custs.values()) if (phone.equals(c.phone)) return c;
        return null;
    }

    Cust byBind(String third, String unionid) {
        for (Cust c : custs.values()) if (unionid != null && unionid.equals(c.binds.get(third))) return c;
        return null;
    }

    Cust customer(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : custs.get(id);
    }

    Cust create(String phone) {
        Cust c = new Cust();
        c.id = "C" + nextId();
        c.phone = phone;
        c.nickname = "幸运用户" + phone.substring(phone.length() - 4);
        c.registerTime = time(now());
        custs.put(c.id, c);
        return c;
    }

    String login(Cust c) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, c.id);
        return t;
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new ApiError(5001, "请输入正确的手机号");
    }

    String issueSms(String phone, String captchaVerifyParam) {
        checkPhone(phone);
        if (!captchaVerifyParam.isEmpty() && !captchaTokens.remove(captchaVerifyParam)) throw new ApiError(5005, "人机验证失败，请重试");
        String code = String.format("%06d", rnd.nextInt(1000000));
        sms.put(phone, new String[]{code, String.valueOf(now() + seedObj("timing").getLongValue("codeSeconds") * 1000)});
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return code;
    }

    void checkSms(String phone, String code) {
        checkPhone(phone);
        String[] s = sms.get(phone);
        if (s == null || !s[0].equals(code) || Long.parseLong(s[1]) < now()) throw new ApiError(5003, "验证码错误或已过期");
        sms.remove(phone);
    }

    String newCaptchaToken() {
        String t = "cv-" + Long.toHexString(rnd.nextLong());
        captchaTokens.add(t);
        return t;
    }

    /** The app URL-encodes nicknames (StringCodec.encode) before sending. */
    static String decodeName(String s) {
        if (s == null) return "";
        try {
            return s.contains("%") || s.contains("+") ? URLDecoder.decode(s, "UTF-8") : s;
        } catch (Exception e) {
            return s;
        }
    }

    JSONObject level(int growth) {
        JSONObject best = null;
        for (JSONObject l : list(seedArr("levels"))) if (l.getIntValue("growthValueMin") <= growth) best = l;
        return best;
    }

    void addPoints(Cust c, int delta, int type, String name) {
        if (delta == 0) return;
        c.points += delta;
        c.pointLog.add(0, obj("changePoint", Math.abs(delta), "changeType", delta > 0 ? 1 : 2, "createdTime", time(now()),
                "pointType", type, "pointTypeName", name));
    }

    boolean hasOrdersInProgress(Cust c) {
        for (JSONObject o : orders) {
            int s = status(o);
            if (c.id.equals(o.getString("customerId")) && (s == 20 || s == 30 || s == 40) && o.getIntValue("isRefund") == 0) return true;
        }
        return false;
    }

    JSONObject userJson(Cust c) {
        JSONObject lv = level(c.growth);
        int lt = lv.getIntValue("levelType");
        JSONArray reached = new JSONArray(), unreached = new JSONArray();
        for (JSONObject r : list(seedArr("rights"))) {
            JSONObject it = obj("rightsId", r.getString("id"), "rightsType", r.getIntValue("category"),
                    "rightsName", r.getString("rightName"), "rightsDesc", r.getString("rightDesc"),
                    "rightsIcon", base + "img/" + r.getString("id") + ".png", "rightsIconV2", base + "img/" + r.getString("id") + "v2.png",
                    "isReceive", c.rights.contains(r.getString("id")) ? 1 : 0, "isOnline", 1, "rightsUrl", "/member/index");
            (r.getIntValue("levelType") <= lt ? reached : unreached).add(it);
        }
        int paid = 0;
        for (JSONObject o : orders) if (c.id.equals(o.getString("customerId")) && o.containsKey("payTime")) paid++;
        long bits = (c.binds.containsKey("wx") ? 1 : 0) | (c.binds.containsKey("alipay") ? 2 : 0);
        boolean over14 = true;
        long bd = c.birthday.isEmpty() ? -1 : parseTime(c.birthday);
        if (bd > 0) over14 = now() - bd >= 14L * 365 * 24 * 3600 * 1000 + 3L * 24 * 3600 * 1000;
        return obj("customerId", c.id, "nickname", c.nickname, "birthday", c.birthday, "gender", c.gender, "image", c.image,
                "mobilePhone", c.phone, "mobile", c.phone, "protectPhone", c.phone.substring(0, 3) + "****" + c.phone.substring(7),
                "customerLevel", lt, "levelName", lv.getString("levelName"), "growthValue", c.growth,
                "customerLevelVo", obj("levelName", lv.getString("levelName"), "levelType", lt,
                        "growthValueMin", lv.getIntValue("growthValueMin"), "growthValueMax", lv.getIntValue("growthValueMax"),
                        "levelRightsList", reached, "unreachedLevelRightsList", unreached),
                "customerPoint", c.points, "customerPointExpire", 0, "showExpire", false, "registerTime", c.registerTime,
                "isOrderFirst", paid == 0 ? 1 : 0, "state", bits, "isBindWeixin", bits & 1, "isBindAlipay", (bits >> 1) & 1,
                "isBindQQ", 0, "isBindWeibo", 0, "isPush", c.push != null ? 1 : 0, "isPerPush", 1, "isVisitWeb", 0,
                "isEdit", 1, "isEditNickname", 1, "isEditImage", 1, "isEditGender", 1, "isEditBirthday", c.birthday.isEmpty() ? 0 : 1,
                "isShowNew", now() - parseTime(c.registerTime) < 7L * 24 * 3600 * 1000 ? 1 : 0,
                "isSignin", c.signDays.contains(day(now())), "isOverFourteen", over14);
    }

    JSONArray memberLevels(Cust c) {
        int growth = c == null ? 0 : c.growth, lt = level(growth).getIntValue("levelType");
        List<JSONObject> levels = list(seedArr("levels"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < levels.size(); i++) {
            JSONObject l = levels.get(i);
            int type = l.getIntValue("levelType");
            Map<Integer, JSONObject> cats = new TreeMap<>();
            int mine = 0;
            for (JSONObject r : list(seedArr("rights"))) {
                if (r.getIntValue("levelType") > type) continue;
                if (r.getIntValue("levelType") == type) mine++;
                boolean coupons = !r.getJSONArray("coupons").isEmpty(), received = c != null && c.rights.contains(r.getString("id"));
                JSONObject cat = cats.computeIfAbsent(r.getIntValue("category"), k -> obj("category", k,
                        "categoryName", r.getString("categoryName"), "rights", new JSONArray()));
                cat.getJSONArray("rights").add(obj("levelType", r.getIntValue("levelType"), "category", r.getIntValue("category"),
                        "id", r.getString("id"), "rightName", r.getString("rightName"), "rightDesc", r.getString("rightDesc"),
                        "imgs", base + "img/" + r.getString("id") + ".png", "jumpUrl", coupons ? "/coupon/mine" : "",
                        "needPop", coupons ? 1 : 0, "receiveType", coupons ? 1 : 0,
                        "receivedStatus", !coupons || c == null || lt < r.getIntValue("levelType") ? 2 : received ? 1 : 0,
                        "isHasRight", lt >= r.getIntValue("levelType") ? "1" : "0"));
            }
            int total = 0;
            for (JSONObject cat : cats.values()) total += cat.getJSONArray("rights").size();
            JSONObject next = i + 1 < levels.size() ? levels.get(i + 1) : null;
            int nextCount = 0;
            if (next != null) for (JSONObject r : list(seedArr("rights"))) if (r.getIntValue("levelType") <= next.getIntValue("levelType")) nextCount++;
            out.add(obj("levelType", type, "levelName", l.getString("levelName"),
                    "growthValueMin", l.getIntValue("growthValueMin"), "growthValueMax", l.getIntValue("growthValueMax"),
                    "currentLevelTxt", type == lt ? "当前等级" : type < lt ? "已达成" : "还差" + (l.getIntValue("growthValueMin") - growth) + "成长值",
                    "nextLevelTxt", next == null ? "已是最高等级" : "升级" + next.getString("levelName") + "需" + next.getIntValue("growthValueMin") + "成长值",
                    "levelUnlockRightsNum", mine, "currentLevelRightsNum", total, "nextLevelRightsNum", nextCount,
                    "categoryRights", new JSONArray(new ArrayList<>(cats.values()))));
        }
        return out;
    }

    // ---------------------------------------------------------------- shops and menu

    JSONObject shop(String id) {
        JSONObject s = id == null ? null : shops.get(id);
        if (s == null) throw new ApiError(8002, "门店不存在");
        return s;
    }

    /** 1 open, 2 outside its hours, 0 closed for the day ("" hours means never). */
    int openStatus(String hours) {
        if (hours == null || !hours.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) return 0;
        int from = Integer.parseInt(hours.substring(0, 2)) * 60 + Integer.parseInt(hours.substring(3, 5));
        int to = Integer.parseInt(hours.substring(6, 8)) * 60 + Integer.parseInt(hours.substring(9, 11)), m = minuteOfDay();
        return m >= from && m < to ? 1 : 2;
    }

    boolean takeoutOpen(JSONObject s) { return s.getIntValue("takeoutStatus") == 1 && openStatus(s.getString("takeoutTime")) == 1; }

    JSONObject shopJson(JSONObject s, Double lat, Double lng, Cust c) {
        JSONObject o = copy(s);
        o.remove("soldOut");
        o.put("operationTime", s.getString("bizTime"));
        o.put("takeoutOperationTime", s.getString("takeoutTime"));
        o.put("bizTimeCustom", s.getString("bizTime"));
        o.put("operationStatus", openStatus(s.getString("bizTime")));
        o.put("takeoutOperationStatus", openStatus(s.getString("takeoutTime")) == 1 ? 1 : 0);
        o.put("shopStatus", 1);
        o.put("contractStatus", 1);
        o.put("licenseStatus", 1);
        o.put("payStatus", 1);
        o.put("bizType", 1);
        o.put("shopNotice", String.join("；", s.getJSONArray("shopNoticeList").toJavaList(String.class)));
        o.put("hasCollectShop", c != null && c.favs.contains(s.getString("shopId")));
        o.put("nightDeFeeList", new JSONArray());
        o.put("distance", lat == null ? null : String.valueOf(Math.round(dist(s, lat, lng))));
        return o;
    }

    double dist(JSONObject s, double lat, double lng) { return meters(lat, lng, s.getDoubleValue("latitude"), s.getDoubleValue("longitude")); }

    /** Shops within km of the point, nearest first. */
    List<JSONObject> near(double lat, double lng, double km) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : shops.values()) if (dist(s, lat, lng) <= km * 1000) l.add(s);
        l.sort(Comparator.comparingDouble(s -> dist(s, lat, lng)));
        return l;
    }

    boolean deliverable(JSONObject s, double lat, double lng) {
        return s.getIntValue("takeoutStatus") == 1 && dist(s, lat, lng) <= s.getDoubleValue("radius") * 1000;
    }

    /** {inRange, outRange, isRecommend, recommendedShop} for a delivery point. */
    JSONObject deliveryShops(double lat, double lng, double km, Cust c, Collection<String> only) {
        JSONArray in = new JSONArray(), out = new JSONArray();
        for (JSONObject s : near(lat, lng, Math.max(km, 10))) {
            if (only != null && !only.contains(s.getString("shopId"))) continue;
            (deliverable(s, lat, lng) && takeoutOpen(s) ? in : out).add(shopJson(s, lat, lng, c));
        }
        return obj("inRange", in, "outRange", out, "isRecommend", in.size() == 1, "recommendedShop", in.size() == 1 ? in.get(0) : null);
    }

    Set<String> soldOut(JSONObject shop) { return new HashSet<>(shop.getJSONArray("soldOut").toJavaList(String.class)); }

    String orderTypes(JSONObject p) { return p.getString("orderType") == null ? "1,2" : p.getString("orderType"); }

    /** A product as the app's MxbcProduct reads it, with its state at the shop. */
    JSONObject productJson(JSONObject p, JSONObject shop) {
        JSONObject o = copy(p);
        for (String k : new String[]{"cups", "productAttrs", "productSpecs", "productLabels", "combos"})
            if (!o.containsKey(k)) o.put(k, new JSONArray());
        o.put("orderType", orderTypes(p));
        o.put("productStatus", shop != null && soldOut(shop).contains(p.getString("productId")) ? 3 : 1);
        o.put("modifiedTime", "2024-12-01 00:00:00");
        o.put("productLogo", base + "img/" + p.getString("productId") + ".png");
        o.put("productImg", base + "img/" + p.getString("productId") + "-big.png");
        o.put("showStyle", 1);
        JSONArray combos = new JSONArray();
        for (JSONObject ref : list(p.getJSONArray("combos"))) {
            JSONObject sub = productJson(products.get(ref.getString("productId")), shop);
            sub.put("productAmount", ref.getIntValue("productAmount"));
            combos.add(sub);
        }
        o.put("combos", combos);
        if (p.containsKey("comboGroups")) {
            JSONArray groups = new JSONArray();
            for (JSONObject g : list(p.getJSONArray("comboGroups"))) {
                JSONObject go = obj("groupId", g.getString("groupId"), "groupName", g.getString("groupName"),
                        "selectQuantity", g.getIntValue("selectQuantity"), "combos", new JSONArray());
                for (Object id : g.getJSONArray("combos")) go.getJSONArray("combos").add(productJson(products.get((String) id), shop));
                groups.add(go);
            }
            o.put("comboGroups", groups);
        }
        if (p.containsKey("giftPack")) {
            JSONObject gp = o.getJSONObject("giftPack");
            JSONArray rs = new JSONArray();
            int max = 0;
            for (JSONObject ref : list(gp.getJSONArray("couponRule"))) {
                JSONObject r = rules.get(ref.getString("couponRuleId"));
                int worth = worth(r);
                max += worth * ref.getIntValue("sendNum");
                rs.add(obj("couponRuleId", r.getString("couponRuleId"), "couponRuleName", r.getString("couponName"),
                        "couponType", Integer.parseInt(r.getString("couponType")), "couponAmountShow", worth,
                        "couponDiscount", r.getIntValue("value"), "enableAmountShow", r.getIntValue("min") / 100,
                        "amountDesc", amountDesc(r), "sendNum", ref.getIntValue("sendNum"), "validType", 2,
                        "vaildDays", r.getIntValue("validDays"), "maxDiscountAmountShow", worth / 100.0));
            }
            gp.put("couponRule", rs);
            gp.put("giftPackMaxDiscountAmountShow", max / 100);
        }
        return o;
    }

    JSONArray menu(JSONObject shop, int orderType) {
        JSONArray out = new JSONArray();
        for (JSONObject cat : list(seedArr("categories"))) {
            JSONObject co = copy(cat);
            JSONArray ps = new JSONArray();
            for (Object id : cat.getJSONArray("products")) {
                JSONObject p = products.get((String) id);
                if (has(orderTypes(p), orderType)) ps.add(productJson(p, shop));
            }
            co.put("products", ps);
            co.put("cornerTag", null);
            out.add(co);
        }
        return out;
    }

    // ---------------------------------------------------------------- cart lines

    /** A cart line from an AddCartParam-shaped map. */
    static JSONObject line(JSONObject src) {
        JSONObject l = obj("productId", str(src, "productId"), "productAmount", src.getIntValue("productAmount"),
                "cupId", str(src, "cupId"), "groupId", str(src, "groupId"), "attributeIds", new JSONArray(), "specIds", new JSONArray(),
                "comboProductDetail", new JSONArray());
        if (src.getJSONArray("attributeIds") != null) l.getJSONArray("attributeIds").addAll(src.getJSONArray("attributeIds"));
        for (JSONObject s : list(src.getJSONArray("specIds")))
            l.getJSONArray("specIds").add(obj("specId", s.getString("specId"), "selectAmount", Math.max(1, s.getIntValue("selectAmount"))));
        for (JSONObject sub : list(src.getJSONArray("comboProductDetail"))) l.getJSONArray("comboProductDetail").add(line(sub));
        return l;
    }

    static String key(JSONObject l) {
        List<String> a = new ArrayList<>(l.getJSONArray("attributeIds").toJavaList(String.class)), s = new ArrayList<>();
        for (JSONObject sp : list(l.getJSONArray("specIds"))) s.add(sp.getString("specId") + "x" + sp.getIntValue("selectAmount"));
        Collections.sort(a);
        Collections.sort(s);
        StringBuilder b = new StringBuilder(l.getString("productId") + "|" + l.getString("cupId") + "|" + a + "|" + s);
        for (JSONObject sub : list(l.getJSONArray("comboProductDetail"))) b.append("{").append(sub.getString("groupId")).append(key(sub)).append("x").append(sub.getIntValue("productAmount")).append("}");
        return b.toString();
    }

    static JSONObject find(JSONArray groups, String groupKey, String itemKey, String id) {
        for (JSONObject g : list(groups))
            for (JSONObject it : list(g.getJSONArray(groupKey))) if (id.equals(it.getString(itemKey))) return it;
        return null;
    }

    static JSONObject find(JSONArray items, String idKey, String id) {
        for (JSONObject it : list(items)) if (id.equals(it.getString(idKey))) return it;
        return null;
    }

    /** Checks a line against the product and shop, filling a default cup; throws the app's 61xx codes. */
    void validate(JSONObject l, JSONObject shop, int orderType, boolean sub) {
        JSONObject p = products.get(l.getString("productId"));
        if (p == null) throw new ApiError(6104, "商品不存在或已下架");
        String name = p.getString("productName");
        if (!sub && !has(orderTypes(p), orderType)) throw new ApiError(6102, name + "不支持当前点餐方式");
        if (!sub && p.getIntValue("productType") == 3) throw new ApiError(6102, "券包请在券包页购买");
        if (soldOut(shop).contains(p.getString("productId"))) throw new ApiError(6101, name + "已售罄");
        JSONArray cups = p.getJSONArray("cups");
        if (cups != null && !cups.isEmpty()) {
            if (l.getString("cupId").isEmpty()) l.put("cupId", cups.getJSONObject(0).getString("specId"));
            if (find(cups, "specId", l.getString("cupId")) == null) throw new ApiError(6103, name + "规格已变更，请重新选择");
        }
        for (Object a : l.getJSONArray("attributeIds"))
            if (find(p.getJSONArray("productAttrs"), "productAttrs", "attributeId", (String) a) == null) throw new ApiError(6103, name + "口味已变更，请重新选择");
        for (JSONObject g : list(p.getJSONArray("productSpecs"))) {
            int n = 0;
            for (JSONObject s : list(l.getJSONArray("specIds"))) if (find(g.getJSONArray("specs"), "specId", s.getString("specId")) != null) n += s.getIntValue("selectAmount");
            if (n > g.getIntValue("maxSelect") || n < g.getIntValue("minSelect")) throw new ApiError(6105, g.getString("specName") + "可选" + g.getIntValue("minSelect") + "-" + g.getIntValue("maxSelect") + "份");
        }
        for (JSONObject s : list(l.getJSONArray("specIds")))
            if (find(p.getJSONArray("productSpecs"), "specs", "specId", s.getString("specId")) == null) throw new ApiError(6103, name + "加料已变更，请重新选择");
        JSONArray subs = l.getJSONArray("comboProductDetail");
        if (p.getIntValue("productType") == 2) {
            if (subs.isEmpty()) for (JSONObject ref : list(p.getJSONArray("combos")))
                subs.add(line(obj("productId", ref.getString("productId"), "productAmount", ref.getIntValue("productAmount"))));
            for (JSONObject s : list(subs)) {
                if (find(p.getJSONArray("combos"), "productId", s.getString("productId")) == null) throw new ApiError(6106, name + "套餐内容已变更");
                validate(s, shop, orderType, true);
            }
        } else if (p.getIntValue("productType") == 4) {
            for (JSONObject g : list(p.getJSONArray("comboGroups"))) {
                int n = 0;
                for (JSONObject s : list(subs)) {
                    if (!g.getString("groupId").equals(s.getString("groupId"))) continue;
                    if (!g.getJSONArray("combos").contains(s.getString("productId"))) throw new ApiError(6106, name + "套餐内容已变更");
                    n += Math.max(1, s.getIntValue("productAmount"));
                    validate(s, shop, orderType, true);
                }
                if (n != g.getIntValue("selectQuantity")) throw new ApiError(6106, "请在" + g.getString("groupName") + "中选择" + g.getIntValue("selectQuantity") + "份");
            }
        }
    }

    /** Topping prices of one unit of a line, sub-items included (a sub-item's cup adds nothing, as the app prices combos). */
    int extras(JSONObject l) {
        JSONObject p = products.get(l.getString("productId"));
        int x = 0;
        for (JSONObject s : list(l.getJSONArray("specIds"))) {
            JSONObject sp = find(p.getJSONArray("productSpecs"), "specs", "specId", s.getString("specId"));
            if (sp != null) x += sp.getIntValue("specPrice") * s.getIntValue("selectAmount");
        }
        for (JSONObject sub : list(l.getJSONArray("comboProductDetail"))) x += extras(sub) * Math.max(1, sub.getIntValue("productAmount"));
        return x;
    }

    int unit(JSONObject l, boolean origin) {
        JSONObject p = products.get(l.getString("productId"));
        JSONObject cup = find(p.getJSONArray("cups"), "specId", l.getString("cupId"));
        int b = p.getIntValue("productPrice");
        if (origin && p.getIntValue("originPrice") > 0) b = p.getIntValue("originPrice");
        // a cup's price stands for the product's price (the app's ProductAttrItem does the same)
        return (cup != null ? cup.getIntValue("specPrice") : b) + extras(l);
    }

    /** Cups a line counts for the collect card. */
    int cupCount(JSONObject l) {
        JSONArray subs = l.getJSONArray("comboProductDetail");
        int n = 0;
        if (subs.isEmpty()) n = 1;
        else for (JSONObject s : list(subs)) n += Math.max(1, s.getIntValue("productAmount"));
        return n * l.getIntValue("productAmount");
    }

    JSONObject cartProduct(JSONObject l) {
        JSONObject p = products.get(l.getString("productId"));
        JSONObject o = obj("cartProductViewId", l.getString("cartProductViewId"), "productId", p.getString("productId"),
                "productName", p.getString("productName"), "productType", p.getIntValue("productType"),
                "productLogo", base + "img/" + p.getString("productId") + ".png", "productImg", base + "img/" + p.getString("productId") + "-big.png",
                "productAmount", l.getIntValue("productAmount"), "groupId", l.getString("groupId"),
                "modifiedTime", "2024-12-01 00:00:00", "productModifiedTime", "2024-12-01 00:00:00", "createdTime", l.getString("createdTime"),
                "canUseCoupon", 1, "mealFee", 0, "cupId", l.getString("cupId"), "specs", new JSONArray(), "attrs", new JSONArray(),
                "comboProductDetail", new JSONArray(), "productVoucherList", new JSONArray(), "promotionLabels", new JSONArray());
        JSONObject cup = find(p.getJSONArray("cups"), "specId", l.getString("cupId"));
        o.put("cupName", cup == null ? "" : cup.getString("specName"));
        for (Object a : l.getJSONArray("attributeIds")) {
            JSONObject at = find(p.getJSONArray("productAttrs"), "productAttrs", "attributeId", (String) a);
            o.getJSONArray("attrs").add(obj("attributeId", a, "attributeName", at == null ? "" : at.getString("attributeName")));
        }
        for (JSONObject s : list(l.getJSONArray("specIds"))) {
            JSONObject sp = find(p.getJSONArray("productSpecs"), "specs", "specId", s.getString("specId"));
            o.getJSONArray("specs").add(obj("specId", s.getString("specId"), "specName", sp == null ? "" : sp.getString("specName"),
                    "specPrice", sp == null ? 0 : sp.getIntValue("specPrice"), "selectAmount", s.getIntValue("selectAmount")));
        }
        for (JSONObject sub : list(l.getJSONArray("comboProductDetail"))) o.getJSONArray("comboProductDetail").add(cartProduct(sub));
        int u = unit(l, false), uo = unit(l, true), n = Math.max(1, l.getIntValue("productAmount"));
        o.put("productPrice", u);
        o.put("price", u * n);
        o.put("originPrice", uo * n);
        o.put("discountAmount", 0);
        o.put("discountPrice", 0);
        return o;
    }

    String cartKey(Cust c, String shopId, int orderType) { return c.id + "|" + shopId + "|" + orderType; }

    List<JSONObject> cart(Cust c, String shopId, int orderType) {
        return carts.computeIfAbsent(cartKey(c, shopId, orderType), k -> new ArrayList<>());
    }

    /** Adds amount of a line (merging equal lines); amount below 1 removes it. */
    void addLine(List<JSONObject> cart, JSONObject l, int amount) {
        String k = key(l);
        for (Iterator<JSONObject> it = cart.iterator(); it.hasNext(); ) {
            JSONObject e = it.next();
            if (!key(e).equals(k)) continue;
            int n = e.getIntValue("productAmount") + amount;
            if (n > 99) throw new ApiError(6105, "单个商品最多购买99份");
            if (n <= 0) it.remove();
            else e.put("productAmount", n);
            return;
        }
        if (amount <= 0) throw new ApiError(8008, "购物车商品已变更");
        if (amount > 99) throw new ApiError(6105, "单个商品最多购买99份");
        l.put("productAmount", amount);
        l.put("cartProductViewId", "v" + nextId());
        l.put("createdTime", time(now()));
        cart.add(l);
    }

    // ---------------------------------------------------------------- coupons

    static String amountDesc(JSONObject r) {
        int min = r.getIntValue("min");
        return min > 0 ? "满" + yuan(min) + "元可用" : "无门槛";
    }

    /** What a coupon of the rule takes off: a product voucher its cup's price, the others their value. */
    int worth(JSONObject r) {
        return "5".equals(r.getString("couponType")) ? products.get(r.getString("goodsId")).getIntValue("productPrice") : r.getIntValue("value");
    }

    /** Gives a customer a coupon of a rule; source is where it came from (order code, code, right). */
    JSONObject grant(Cust c, String ruleId, String source, String activityName) {
        JSONObject r = rules.get(ruleId);
        long t = now();
        JSONObject k = obj("couponCode", "CP" + nextId() + (rnd.nextInt(900) + 100), "couponRuleId", ruleId,
                "couponName", r.getString("couponName"), "couponType", r.getString("couponType"),
                "deductType", r.getIntValue("deductType"), "deliveryDeduceType", r.getIntValue("deliveryDeduceType"),
                "goodsId", r.getString("goodsId"), "couponStatus", 0, "createdTime", time(t), "startTime", time(t),
                "endTime", time(t + r.getLongValue("validDays") * 24 * 3600 * 1000), "orderType", r.getString("orderType"),
                "channelType", r.getString("channelType"), "amountDesc", amountDesc(r), "canUseMore", 0,
                "activityName", activityName, "activityCode", source, "enableAmount", r.getIntValue("min") / 100.0,
                "priceOriginal", yuan(r.getIntValue("value")), "priceOriginalShow", worth(r),
                "couponDiscount", r.getIntValue("value"), "channelSource", 0, "channelSourceShow", activityName, "sellType", 0, "couponTag", "",
                "remark", amountDesc(r) + "，领取后" + r.getIntValue("validDays") + "天内有效", "listImgUrl", r.getString("listImgUrl"), "popImgUrl", r.getString("popImgUrl"),
                "_min", r.getIntValue("min"), "_max", r.getIntValue("max"), "_shops", r.getJSONArray("shopIds"), "_source", source);
        c.coupons.add(0, k);
        return k;
    }

    /** 0 unused, 2 used, 3 expired, 10 invalid. */
    int couponStatus(JSONObject k) {
        int s = k.getIntValue("couponStatus");
        return s == 0 && parseTime(k.getString("endTime")) < now() ? 3 : s;
    }

    static JSONObject out(JSONObject k) {
        JSONObject o = copy(k);
        o.keySet().removeIf(x -> x.startsWith("_"));
        return o;
    }

    JSONObject coupon(Cust c, String code) {
        for (JSONObject k : c.coupons) if (k.getString("couponCode").equals(code)) return k;
        return null;
    }

    boolean usable(JSONObject k, String shopId, int orderType) {
        JSONArray sh = k.getJSONArray("_shops");
        return couponStatus(k) == 0 && has(k.getString("orderType"), orderType) && (sh == null || sh.contains(shopId));
    }

    /** Usable coupons of a customer at a shop: product vouchers (type 5) or the others. */
    List<JSONObject> couponsAt(Cust c, String shopId, int orderType, boolean vouchers) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject k : c.coupons) if (usable(k, shopId, orderType) && "5".equals(k.getString("couponType")) == vouchers) l.add(k);
        return l;
    }

    // ---------------------------------------------------------------- settlement

    JSONObject address(Cust c, String id) {
        for (JSONObject a : c.addrs) if (a.getString("consigneeAddressId").equals(id)) return a;
        return null;
    }

    /**
     * Prices lines as the app's CartResp reads them. q may carry useCouponMode/couponCode,
     * useProductVoucherMode/selectedProductVoucherList, pointDeduct, plusDiscountProductList and
     * consigneeAddressId. Keys starting with "_" are for the order and are removed before sending.
     */
    JSONObject settle(Cust c, JSONObject shop, int orderType, List<JSONObject> lines, JSONObject q) {
        String shopId = shop.getString("shopId");
        JSONArray prods = new JSONArray();
        Map<String, JSONObject> byView = new HashMap<>();
        int goods = 0, origin = 0, amount = 0;
        for (JSONObject l : lines) {
            JSONObject cp = cartProduct(l);
            prods.add(cp);
            byView.put(l.getString("cartProductViewId"), cp);
            goods += cp.getIntValue("price");
            origin += cp.getIntValue("originPrice");
            amount += l.getIntValue("productAmount");
        }
        JSONObject r = obj("shopId", shopId, "orderType", orderType, "customerId", c.id, "products", prods, "errorCode", 0);
        // product vouchers
        int voucher = 0;
        List<String> used = new ArrayList<>();
        if (q.containsKey("useProductVoucherMode") && q.getIntValue("useProductVoucherMode") == 0
                && list(q.getJSONArray("selectedProductVoucherList")).isEmpty() && str(q, "couponCode").isEmpty()) {
            // vouchers on without naming any: the server gives each cup a usable voucher of its product
            List<JSONObject> free = couponsAt(c, shopId, orderType, true);
            JSONArray pick = new JSONArray();
            for (Object o : prods) {
                JSONObject cp = (JSONObject) o;
                JSONArray codes = new JSONArray();
                for (Iterator<JSONObject> it = free.iterator(); it.hasNext() && codes.size() < cp.getIntValue("productAmount"); ) {
                    JSONObject k = it.next();
                    if (cp.getString("productId").equals(k.getString("goodsId"))) { codes.add(k.getString("couponCode")); it.remove(); }
                }
                if (!codes.isEmpty()) pick.add(obj("cartProductViewId", cp.getString("cartProductViewId"), "couponCodeList", codes));
            }
            q.put("useProductVoucherMode", 1);
            q.put("selectedProductVoucherList", pick);
        }
        if (q.getIntValue("useProductVoucherMode") == 1) {
            for (JSONObject sel : list(q.getJSONArray("selectedProductVoucherList"))) {
                JSONObject cp = byView.get(sel.getString("cartProductViewId"));
                if (cp == null) continue;
                int n = 0;
                for (Object code : sel.getJSONArray("couponCodeList") == null ? new JSONArray() : sel.getJSONArray("couponCodeList")) {
                    JSONObject k = coupon(c, (String) code);
                    if (k == null || used.contains(code) || !usable(k, shopId, orderType) || !"5".equals(k.getString("couponType"))
                            || !cp.getString("productId").equals(k.getString("goodsId")) || n >= cp.getIntValue("productAmount"))
                        throw new ApiError(8104, "商品券不可用：" + (k == null ? code : k.getString("couponName")));
                    int d = k.getIntValue("deductType") == 1 ? cp.getIntValue("productPrice") : Math.min(k.getIntValue("couponDiscount"), cp.getIntValue("productPrice"));
                    n++;
                    used.add((String) code);
                    voucher += d;
                    cp.put("price", cp.getIntValue("price") - d);
                    cp.put("discountPrice", cp.getIntValue("discountPrice") + d);
                    cp.put("discountAmount", cp.getIntValue("discountAmount") + d);
                    cp.getJSONArray("productVoucherList").add(obj("couponId", k.getString("couponCode"), "couponCode", k.getString("couponCode"),
                            "couponName", k.getString("couponName"), "couponCost", d / 100.0, "priceOriginalShow", d,
                            "couponType", "5", "couponChannelSource", 0));
                }
            }
        }
        for (Object o : prods) {
            JSONObject cp = (JSONObject) o;
            cp.put("productVoucherValid", 0);
            for (JSONObject k : c.coupons) if ("5".equals(k.getString("couponType")) && usable(k, shopId, orderType) && cp.getString("productId").equals(k.getString("goodsId"))) cp.put("productVoucherValid", 1);
        }
        // shop marketing (full reduction)
        int mk = 0, afterV = goods - voucher;
        String desc = "";
        for (JSONObject m : list(seedArr("marketing"))) {
            if (!has(m.getString("orderType"), orderType)) continue;
            if (afterV >= m.getIntValue("threshold")) {
                mk = m.getIntValue("discount");
                r.put("marketingId", m.getString("marketingId"));
                r.put("marketingName", m.getString("marketingName"));
                desc = "已享" + m.getString("marketingName");
            } else if (afterV > 0) desc = "再买" + yuan(m.getIntValue("threshold") - afterV) + "元可享" + m.getString("marketingName");
        }
        int baseAmount = afterV - mk;
        // delivery
        int fee = 0, canDeliver = 1;
        JSONObject df = shop.getJSONObject("deliveryFee");
        if (orderType == 2) {
            JSONObject a = address(c, str(q, "consigneeAddressId"));
            fee = df == null ? 0 : df.getIntValue("firstDeliveryFee");
            canDeliver = 0;
            if (a != null) {
                double km = dist(shop, a.getDoubleValue("latitude"), a.getDoubleValue("longitude")) / 1000;
                if (df != null) fee += (int) Math.ceil(Math.max(0, km - df.getDoubleValue("firstDeliveryDistance")) / Math.max(0.1, df.getDoubleValue("extraDeliveryDistance"))) * df.getIntValue("extraDeliveryFee");
                canDeliver = km <= shop.getDoubleValue("radius") && takeoutOpen(shop) && baseAmount >= shop.getIntValue("minDeliveryAmount") ? 1 : 0;
                r.put("_address", a);
                c.deliverTo = a.getString("consigneeAddressId");
            }
        }
        // coupon
        int coupon = 0;
        boolean freeDelivery = false;
        String code = str(q, "couponCode");
        if (q.getIntValue("useCouponMode") == 2 && code.isEmpty()) {
            // coupons on without a code: the server picks the usable coupon that takes off most
            int best = 0;
            for (JSONObject k : couponsAt(c, shopId, orderType, false)) {
                int d = "3".equals(k.getString("couponType")) ? baseAmount * (100 - k.getIntValue("couponDiscount")) / 100
                        : "8".equals(k.getString("couponType")) ? fee : Math.min(k.getIntValue("couponDiscount"), baseAmount);
                if ("3".equals(k.getString("couponType")) && k.getIntValue("_max") > 0) d = Math.min(d, k.getIntValue("_max"));
                if (baseAmount >= k.getIntValue("_min") && d > best) { best = d; code = k.getString("couponCode"); }
            }
            if (!code.isEmpty()) { q.put("useCouponMode", 1); q.put("couponCode", code); }
        }
        if (q.getIntValue("useCouponMode") == 1 && !code.isEmpty()) {
            JSONObject k = coupon(c, code);
            if (k == null || !usable(k, shopId, orderType) || "5".equals(k.getString("couponType")) || baseAmount < k.getIntValue("_min"))
                throw new ApiError(8104, "优惠券不可用" + (k == null ? "" : "：" + k.getString("couponName")));
            String t = k.getString("couponType");
            if ("3".equals(t)) {
                coupon = baseAmount * (100 - k.getIntValue("couponDiscount")) / 100;
                if (k.getIntValue("_max") > 0) coupon = Math.min(coupon, k.getIntValue("_max"));
            } else if ("8".equals(t)) freeDelivery = true;
            else coupon = Math.min(k.getIntValue("couponDiscount"), baseAmount);
            used.add(code);
            r.put("couponCode", code);
            r.put("couponId", code);
            r.put("couponName", k.getString("couponName"));
        }
        // plus (add-on at a special price)
        JSONObject plus = seedObj("plus");
        int plusTotal = 0, plusOrigin = 0, plusCount = 0;
        JSONArray plusLines = new JSONArray();
        List<JSONObject> plusReq = list(q.getJSONArray("plusDiscountProductList"));
        for (JSONObject pr : plusReq) plusCount += Math.max(1, pr.getIntValue("productAmount"));
        if (!plusReq.isEmpty()) {
            if (baseAmount < plus.getIntValue("threshold")) { r.put("errorCode", 8130); r.put("errorMsg", "订单满" + yuan(plus.getIntValue("threshold")) + "元才可加价购"); }
            else if (plusCount > plus.getIntValue("orderLimitTotal")) { r.put("errorCode", 8131); r.put("errorMsg", "加价购最多选" + plus.getIntValue("orderLimitTotal") + "件"); }
            else for (JSONObject pr : plusReq) {
                JSONObject pp = find(plus.getJSONArray("products"), "productId", str(pr, "productId"));
                if (pp == null || soldOut(shop).contains(pp.getString("productId"))) { r.put("errorCode", 8132); r.put("errorMsg", "加价购商品已售罄"); plusLines.clear(); plusTotal = plusOrigin = 0; break; }
                JSONObject l = line(pr);
                l.put("cartProductViewId", "plus-" + pp.getString("productId"));
                JSONObject cp = cartProduct(l);
                int n = Math.max(1, pr.getIntValue("productAmount"));
                cp.put("productPrice", pp.getIntValue("productPrice"));
                cp.put("price", pp.getIntValue("productPrice") * n);
                cp.put("marketingId", plus.getString("marketingId"));
                cp.put("marketingName", plus.getString("marketingName"));
                cp.put("marketingType", plus.getIntValue("marketingType"));
                cp.put("canUseCoupon", 0);
                plusLines.add(cp);
                plusTotal += cp.getIntValue("price");
                plusOrigin += cp.getIntValue("originPrice");
                amount += n;
            }
        }
        prods.addAll(plusLines);
        if (freeDelivery) coupon = fee;
        int sub = baseAmount - coupon + plusTotal + fee;
        // points
        int pointDisc = 0;
        JSONObject pd = q.getJSONObject("pointDeduct");
        if (pd != null && pd.getIntValue("pointUsed") > 0) {
            int perYuan = Math.max(1, ruleValue(2)), cap = (sub * seedObj("pointDeduct").getIntValue("maxRate") / 100) * perYuan / 100;
            int pts = Math.min(pd.getIntValue("pointUsed"), Math.min(c.points, cap));
            pointDisc = pts * 100 / perYuan;
            r.put("pointDeductDiscount", obj("discountPrice", pointDisc, "marketingId", seedObj("pointDeduct").getString("marketingId"), "pointUsed", pts));
            r.put("_points", pts);
        }
        int price = Math.max(0, sub - pointDisc);
        r.put("_used", used);
        r.put("_lines", lines);
        r.put("originPrice", origin + plusOrigin + fee);
        r.put("originPriceNoDeliveryFee", origin + plusOrigin);
        r.put("price", price);
        r.put("priceNoDeliveryFee", price - fee);
        r.put("productAmount", amount);
        r.put("couponDiscount", !used.isEmpty() && !code.isEmpty() && q.getIntValue("useCouponMode") == 1 ? coupon : voucher);
        r.put("selectedCouponCategory", q.getIntValue("useCouponMode") == 1 && !code.isEmpty() ? 2 : voucher > 0 ? 1 : 0);
        r.put("marketingDiscount", mk);
        r.put("discountPrice", voucher + mk + coupon + pointDisc + (plusOrigin - plusTotal));
        r.put("hasDiscounts", voucher + mk + coupon + pointDisc > 0 ? 1 : 0);
        r.put("discountDesc", desc);
        r.put("couponThresholdPrice", baseAmount);
        r.put("couponCallbackInfo", shopId + ":" + orderType + ":" + baseAmount + ":" + fee);
        r.put("mealFee", 0);
        r.put("deliveryFee", fee);
        r.put("deliveryType", shop.getIntValue("deliveryType"));
        r.put("canBeDelivered", canDeliver);
        // the delivery rule above: an address in range first, then the minimum amount
        r.put("minDeliveryType", 3);
        r.put("minDeliveryAmount", shop.getIntValue("minDeliveryAmount"));
        r.put("firstDeliveryFee", df == null ? 0 : df.getIntValue("firstDeliveryFee"));
        r.put("firstDeliveryDistance", df == null ? 0 : df.getDoubleValue("firstDeliveryDistance"));
        r.put("extraDeliveryFee", df == null ? 0 : df.getIntValue("extraDeliveryFee"));
        r.put("deliveryFeeInfo", obj("hasNightDeFee", false, "nightDeFeeRules", new JSONArray()));
        r.put("maxAddProductNum", 99);
        return r;
    }

    /**
     * The lines a settlement works on: buy-now products (kept under their transToken, which is
     * made and put into q when new), or else the stored cart.
     */
    List<JSONObject> linesFor(Cust c, JSONObject shop, int orderType, JSONObject q) {
        String tt = str(q, "transToken");
        JSONArray ps = q.getJSONArray("products");
        if (ps == null || ps.isEmpty()) return cart(c, shop.getString("shopId"), orderType);
        if (buyNow.containsKey(tt)) return buyNow.get(tt);
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject p : list(ps)) {
            JSONObject l = line(p);
            validate(l, shop, orderType, false);
            addLine(lines, l, Math.max(1, p.getIntValue("productAmount")));
        }
        if (tt.isEmpty()) q.put("transToken", tt = "T" + Long.toHexString(rnd.nextLong()));
        buyNow.put(tt, lines);
        return lines;
    }

    static JSONObject send(JSONObject r) {
        JSONObject o = copy(r);
        o.keySet().removeIf(x -> x.startsWith("_"));
        return o;
    }

    // ---------------------------------------------------------------- orders

    /** The order status, moved on by time once paid: 20 making, 30 ready or on its way, 50 done. */
    int status(JSONObject o) {
        int s = o.getIntValue("orderStatus");
        if ((s == 20 || s == 30) && o.getIntValue("orderType") != 3) {
            long paid = o.getLongValue("_paid"), t = now() - paid;
            JSONObject tm = seedObj("timing");
            int ns = t >= tm.getLongValue("finishSeconds") * 1000 ? 50 : t >= tm.getLongValue("makeSeconds") * 1000 ? 30 : 20;
            if (ns != s) {
                o.put("orderStatus", ns);
                if (ns == 50) o.put("finishTime", time(paid + tm.getLongValue("finishSeconds") * 1000));
            }
            if (o.getIntValue("orderType") == 2 && o.getIntValue("deliveryType") == 2 && o.getIntValue("isRefund") != 1) rider(o, t, tm);
            return ns;
        }
        return s;
    }

    /**
     * A third-party rider's state for a paid delivery order, moved on by time: 10 waiting for a
     * rider, 50 taken (a rider from the seed, by order), 60 at the shop, 70 on the way once the
     * order is ready, 80 delivered when it is done.
     */
    void rider(JSONObject o, long t, JSONObject tm) {
        long make = tm.getLongValue("makeSeconds") * 1000;
        int ds = t >= tm.getLongValue("finishSeconds") * 1000 ? 80 : t >= make ? 70 : t >= make * 3 / 4 ? 60 : t >= make / 2 ? 50 : 10;
        ds = Math.max(ds, o.getIntValue("_rider")); // the rider service's callback may be ahead of the clock
        o.put("driverStatus", ds);
        if (ds >= 50 && !o.containsKey("driverName")) {
            JSONArray riders = seedArr("riders");
            JSONObject d = riders.getJSONObject(Math.floorMod(o.getString("orderId").hashCode(), riders.size()));
            o.put("driverName", d.getString("driverName"));
            o.put("driverPhone", d.getString("driverPhone"));
        }
    }

    /** The rider service's callback for a paid delivery order: the rider's status moves on to driverStatus. */
    void riderCallback(String orderCode, int driverStatus) {
        for (JSONObject o : orders)
            if (o.getString("orderCode").equals(orderCode) && o.getIntValue("orderType") == 2 && o.getIntValue("deliveryType") == 2 && o.containsKey("_paid")) {
                o.put("_rider", driverStatus);
                status(o);
                return;
            }
        throw new ApiError(7001, "订单不存在");
    }

    JSONObject order(Cust c, String codeOrId) {
        for (JSONObject o : orders)
            if (c.id.equals(o.getString("customerId")) && (o.getString("orderCode").equals(codeOrId) || o.getString("orderId").equals(codeOrId))) {
                status(o);
                return o;
            }
        throw new ApiError(7001, "订单不存在");
    }

    JSONObject orderProduct(JSONObject cp) {
        JSONObject o = obj("price", cp.getIntValue("price"), "productPrice", cp.getIntValue("productPrice"),
                "discountPrice", cp.getIntValue("discountPrice"), "originPrice", cp.getIntValue("originPrice"),
                "productAmount", cp.getIntValue("productAmount"), "productType", cp.getIntValue("productType"),
                "cupName", cp.getString("cupName"), "cupId", cp.getString("cupId"), "productId", cp.getString("productId"),
                "productName", cp.getString("productName"), "productLogo", cp.getString("productLogo"),
                "orderDetailId", "d" + nextId(), "groupId", cp.getString("groupId"), "marketingId", cp.getString("marketingId"),
                "marketingName", cp.getString("marketingName"), "attrs", cp.getJSONArray("attrs"), "specs", cp.getJSONArray("specs"),
                "productVoucherList", cp.getJSONArray("productVoucherList"), "promotionLabels", new JSONArray(), "combos", new JSONArray());
        List<String> an = new ArrayList<>(), sn = new ArrayList<>();
        if (!cp.getString("cupName").isEmpty()) an.add(cp.getString("cupName"));
        for (JSONObject a : list(cp.getJSONArray("attrs"))) an.add(a.getString("attributeName"));
        for (JSONObject s : list(cp.getJSONArray("specs"))) sn.add(s.getString("specName") + "x" + s.getIntValue("selectAmount"));
        o.put("attr", String.join("/", an));
        o.put("spec", String.join("/", sn));
        for (JSONObject sub : list(cp.getJSONArray("comboProductDetail"))) o.getJSONArray("combos").add(orderProduct(sub));
        return o;
    }

    /** Saves an order (status 10, to pay) from a settlement; coupons and points are held by it. */
    JSONObject saveOrder(Cust c, JSONObject shop, int orderType, JSONObject r, JSONObject q) {
        long t = now();
        String id = nextId();
        JSONObject o = obj("orderId", id, "orderCode", fmt(t, "yyyyMMddHHmmss") + id, "customerId", c.id,
                "shopId", shop.getString("shopId"), "shopName", shop.getString("shopName"), "shopCode", shop.getString("shopCode"),
                "latitude", shop.getDoubleValue("latitude"), "longitude", shop.getDoubleValue("longitude"),
                "orderType", orderType, "orderStatus", 10, "orderTime", time(t), "orderSource", 0, "isRefund", 0, "refundStatus", 0,
                "payType", 0, "deliveryType", shop.getIntValue("deliveryType"), "takeType", q.getIntValue("takeType") == 2 ? 2 : 1,
                "takeTime", str(q, "takeTime"), "remark", str(q, "remark"), "tableware", q.getIntValue("tableware"),
                "price", r.getIntValue("price"), "originPrice", r.getIntValue("originPrice"), "productCount", r.getIntValue("productAmount"),
                "discountPrice", r.getIntValue("discountPrice"), "couponCode", r.getString("couponCode"), "couponId", r.getString("couponId"),
                "couponName", r.getString("couponName"), "couponDiscount", r.getIntValue("couponDiscount"),
                "marketingId", r.getString("marketingId"), "marketingName", r.getString("marketingName"),
                "marketingDiscount", r.getIntValue("marketingDiscount"), "deliveryFee", r.getIntValue("deliveryFee"),
                "deliveryFeeMerchant", 0, "mealFee", 0, "firstDeliveryFee", r.getIntValue("firstDeliveryFee"),
                "firstDeliveryDistance", r.getDoubleValue("firstDeliveryDistance"), "extraDeliveryFee", r.getIntValue("extraDeliveryFee"),
                "hasNightDefee", false, "nightDeFee", 0, "orderDetailList", new JSONArray(), "timestamp", String.valueOf(t),
                "_used", r.get("_used"), "_points", r.getIntValue("_points"), "_lines", copy(obj("l", r.get("_lines"))).getJSONArray("l"));
        for (JSONObject cp : list(r.getJSONArray("products"))) o.getJSONArray("orderDetailList").add(orderProduct(cp));
        JSONObject a = r.getJSONObject("_address");
        if (orderType == 2 && a != null) {
            o.put("consignee", a.getString("consigneeName"));
            o.put("consigneePhone", a.getString("mobilePhone"));
            o.put("consigneeAddress", a.getString("address"));
            o.put("consigneeAddressDetail", a.getString("detailAddress"));
            o.put("_addressId", a.getString("consigneeAddressId"));
            o.put("latitude", a.getDoubleValue("latitude"));
            o.put("longitude", a.getDoubleValue("longitude"));
            o.put("sendTime", str(q, "takeTime"));
        }
        for (Object code : r.getJSONArray("_used")) coupon(c, (String) code).put("couponStatus", 2);
        addPoints(c, -r.getIntValue("_points"), 2, "下单抵扣");
        orders.add(0, o);
        c.flags.add("order");
        return o;
    }

    /** Gives back what an unpaid or refunded order held. */
    void release(Cust c, JSONObject o) {
        for (Object code : o.getJSONArray("_used")) {
            JSONObject k = coupon(c, (String) code);
            if (k != null) k.put("couponStatus", 0);
        }
        addPoints(c, o.getIntValue("_points"), 1, "订单退回");
    }

    /** Marks an order paid (what the payment callback would do) and credits points, growth, cups, packs. */
    JSONObject pay(String orderCode, int payType) {
        JSONObject o = null;
        for (JSONObject x : orders) if (x.getString("orderCode").equals(orderCode) || x.getString("orderId").equals(orderCode)) o = x;
        if (o == null) throw new ApiError(7001, "订单不存在");
        if (o.getIntValue("orderStatus") != 10) throw new ApiError(7002, "订单不是待支付状态");
        Cust c = custs.get(o.getString("customerId"));
        long t = now();
        int n = 0;
        for (JSONObject x : orders) if (x.getString("shopId").equals(o.getString("shopId")) && x.containsKey("payTime") && x.getString("payTime").startsWith(day(t))) n++;
        o.put("orderStatus", 20);
        o.put("payTime", time(t));
        o.put("_paid", t);
        o.put("payType", payType);
        o.put("takeNo", String.valueOf(101 + n));
        // delivery now (no time booked): expected when the order is done
        if (o.getIntValue("orderType") == 2 && str(o, "sendTime").isEmpty())
            o.put("sendTime", time(t + seedObj("timing").getLongValue("finishSeconds") * 1000));
        int yuanPaid = o.getIntValue("price") / 100;
        addPoints(c, yuanPaid * ruleValue(1), 1, "消费得币");
        c.growth += yuanPaid;
        c.flags.add("pay");
        if (o.getIntValue("orderType") == 3) {
            o.put("orderStatus", 50);
            JSONObject p = products.get(o.getJSONArray("orderDetailList").getJSONObject(0).getString("productId"));
            for (JSONObject ref : list(p.getJSONObject("giftPack").getJSONArray("couponRule")))
                for (int i = 0; i < ref.getIntValue("sendNum"); i++) grant(c, ref.getString("couponRuleId"), o.getString("orderCode"), p.getString("productName"));
            return o;
        }
        int cupsNow = 0;
        for (JSONObject l : list(o.getJSONArray("_lines"))) cupsNow += cupCount(l);
        String shopId = o.getString("shopId");
        JSONObject cc = seedObj("collectCard");
        int total = c.cups.merge(shopId, cupsNow, Integer::sum), need = cc.getIntValue("needNum");
        while (c.awards.getOrDefault(shopId, 0) < total / need) {
            c.awards.merge(shopId, 1, Integer::sum);
            grant(c, cc.getString("award"), o.getString("orderCode"), cc.getString("activityName"));
        }
        return o;
    }

    /** A coupon pack bought at a shop (what the payment mini program starts): an unpaid virtual order. */
    JSONObject buyPack(Cust c, String shopId, String productId) {
        JSONObject shop = shop(shopId), p = products.get(productId);
        if (p == null || p.getIntValue("productType") != 3) throw new ApiError(6104, "券包不存在");
        if (soldOut(shop).contains(productId)) throw new ApiError(6101, "券包已售罄");
        JSONObject l = line(obj("productId", productId, "productAmount", 1));
        l.put("cartProductViewId", "pack");
        JSONObject r = settle(c, shop, 1, Collections.singletonList(l), new JSONObject());
        return saveOrder(c, shop, 3, r, new JSONObject());
    }

    boolean packRefundable(Cust c, JSONObject o) {
        if (o.getIntValue("orderStatus") != 50 || o.getIntValue("isRefund") == 1) return false;
        if (now() - o.getLongValue("_paid") > seedObj("timing").getLongValue("refundDays") * 24 * 3600 * 1000) return false;
        for (JSONObject k : c.coupons) if (o.getString("orderCode").equals(k.getString("_source")) && couponStatus(k) != 0) return false;
        return true;
    }

    JSONObject packRecord(Cust c, JSONObject o) {
        JSONObject d = o.getJSONArray("orderDetailList").getJSONObject(0);
        return obj("orderId", o.getString("orderId"), "orderCode", o.getString("orderCode"), "productId", d.getString("productId"),
                "productName", d.getString("productName"), "shopId", o.getString("shopId"), "shopCode", o.getString("shopCode"),
                "shopName", o.getString("shopName"), "price", o.getIntValue("price"), "payTime", o.getString("payTime"),
                "refundStatus", o.getIntValue("refundStatus"), "orderStatus", o.getIntValue("orderStatus"), "customerId", c.id,
                "originPrice", d.getIntValue("originPrice"), "discountPrice", d.getIntValue("originPrice") - o.getIntValue("price"),
                "productCount", 1, "canRefund", packRefundable(c, o), "isRefund", o.getIntValue("isRefund"), "orderTime", o.getString("orderTime"));
    }

    JSONObject orderOut(JSONObject o) {
        status(o);
        JSONObject x = copy(o);
        x.keySet().removeIf(k -> k.startsWith("_"));
        return x;
    }

    /** The update package the version check points at. */
    byte[] apk() {
        return ("LuckyCup update package " + seedObj("version").getString("versionNo") + "\n").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- test and tool access

    String lastSmsCode(String phone) { String[] s = sms.get(phone); return s == null ? null : s[0]; }
}

/*
 * Stand-in for the app's own backend: the table of endpoints (path -> handler) the app's loaders
 * call, each reading the request as the app sends it and answering from State.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static server.State.*;

final class Api {

    private Api() {
    }

    static void register(State s) {
        Map<String, Route> m = s.routes;
        // ------------------------------------------------------------ app
        m.put("/api/v1/app/getTimestamp", new Route(0, r -> obj("timestamp", s.now())));
        m.put("/api/v1/app/config", new Route(0, r -> s.seedObj("appConfig")));
        m.put("/api/v1/app/version", new Route(0, r -> {
            JSONObject v = copy(s.seedObj("version"));
            byte[] apk = s.apk();
            v.put("apkUrl", s.base + "apk/" + v.remove("apk"));
            v.put("fileSize", apk.length);
            v.put("fileMd5", md5(apk));
            v.put("isForce", 0);
            return v;
        }));
        m.put("/api/v1/searchWord/list", new Route(0, r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : list(s.seedArr("hotWords"))) if (has(w.getString("channelType"), r.q.getIntValue("channelType"))) l.add(w);
            l.sort(Comparator.comparingInt(w -> w.getIntValue("sortIndex")));
            return l;
        }));
        m.put("/api/v1/msgpush/reg", new Route(1, r -> {
            r.c.push = obj("clientId", str(r.q, "clientId"), "clientType", str(r.q, "clientType"), "regId", str(r.q, "regId"),
                    "regType", r.q.getIntValue("regType"), "brand", str(r.q, "brand"), "time", s.time(s.now()));
            return new JSONObject();
        }));
        m.put("/api/v1/duiba/getLoginUrl", new Route(1, r -> {
            String mall = s.seedObj("appConfig").getString("mallUrl");
            if (mall == null || mall.isEmpty()) throw new ApiError(404, "商城暂未开放");
            return obj("loginUrl", mall + "?uid=" + r.c.id + "&redirect=" + java.net.URLEncoder.encode(str(r.q, "dbredirect"), java.nio.charset.StandardCharsets.UTF_8));
        }));
        m.put("/api/v1/adinfo/adplace/query", new Route(0, r -> {
            JSONArray out = new JSONArray();
            JSONObject ads = s.seedObj("ads");
            for (Object code : r.q.getJSONArray("adPlaceCodeList") == null ? new JSONArray() : r.q.getJSONArray("adPlaceCodeList")) {
                JSONArray l = ads.getJSONArray((String) code);
                if (l == null) continue;
                JSONArray infos = new JSONArray();
                for (JSONObject a : list(l)) {
                    JSONObject x = copy(a);
                    x.put("adPlaceName", code);
                    infos.add(x);
                }
                out.add(obj("adPlaceCode", code, "adInfoList", infos));
            }
            return out;
        }));
        m.put("/api/v1/hotProduct/list", new Route(0, r -> {
            Map<String, Integer> sold = new HashMap<>();
            for (JSONObject o : s.orders)
                if (o.containsKey("payTime")) for (JSONObject d : list(o.getJSONArray("orderDetailList"))) sold.merge(d.getString("productId"), d.getIntValue("productAmount"), Integer::sum);
            List<String> ids = new ArrayList<>(s.seedArr("hotProducts").toJavaList(String.class));
            ids.sort((a, b) -> sold.getOrDefault(b, 0) - sold.getOrDefault(a, 0));
            JSONArray out = new JSONArray();
            for (int i = 0; i < ids.size(); i++) {
                JSONObject p = s.products.get(ids.get(i));
                out.add(obj("productId", ids.get(i), "productName", p.getString("productName"), "productPrice", p.getIntValue("productPrice"),
                        "productLogo", s.base + "img/" + ids.get(i) + ".png", "sortIndex", i, "soldCount", sold.getOrDefault(ids.get(i), 0)));
            }
            return out;
        }));
        // ------------------------------------------------------------ log-in and account
        m.put("/api/v1/app/captchaSms", new Route(0, r -> {
            s.issueSms(str(r.q, "mobilePhone"), str(r.q, "captchaVerifyParam"));
            return new JSONObject();
        }));
        m.put("/api/v1/app/login", new Route(0, r -> {
            String phone = str(r.q, "mobilePhone");
            s.checkSms(phone, str(r.q, "captcha"));
            Cust c = s.byPhone(phone);
            boolean fresh = c == null;
            if (fresh) c = s.create(phone);
            return obj("accessToken", s.login(c), "isBindPhone", 1, "isNewReg", fresh ? 1 : 0);
        }));
        m.put("/api/v1/customer/updatePhone", new Route(1, r -> {
            String phone = str(r.q, "mobilePhone");
            if (s.byPhone(phone) != null) throw new ApiError(5010, "该手机号已被绑定");
            s.checkSms(phone, str(r.q, "captcha"));
            r.c.phone = phone;
            return new JSONObject();
        }));
        m.put("/api/v1/app/getUserInfo", new Route(0, r -> {
            String code = str(r.q, "code"), third = str(r.q, "third");
            if (code.isEmpty() || !("wx".equals(third) || "alipay".equals(third))) throw new ApiError(5006, "授权失败，请重试");
            String h = Integer.toHexString((third + code).hashCode());
            JSONObject u = obj("nickname", ("wx".equals(third) ? "微信用户" : "支付宝用户") + h.substring(0, Math.min(4, h.length())),
                    "image", s.base + "img/avatar-" + h + ".png", "gender", "0", "openId", third + "-open-" + h, "unionid", third + "-union-" + h, "third", third);
            s.pendingThird.put(third, u);
            return u;
        }));
        m.put("/api/v1/app/loginByUnionid", new Route(0, r -> {
            String third = str(r.q, "third"), unionid = str(r.q, "unionid");
            Cust c = s.byBind(third, unionid);
            if (c != null) return obj("accessToken", s.login(c), "isBindPhone", 1);
            JSONObject p = s.pendingThird.get(third);
            if (p == null || !(unionid.equals(p.getString("unionid")) || unionid.equals(p.getString("openId"))))
                s.pendingThird.put(third, obj("unionid", unionid, "openId", unionid, "third", third, "nickname", "", "image", ""));
            return obj("isBindPhone", 0);
        }));
        m.put("/api/v1/app/bindToPhone", new Route(0, r -> {
            String third = str(r.q, "third"), phone = str(r.q, "mobilePhone");
            JSONObject p = s.pendingThird.get(third);
            if (p == null) throw new ApiError(5012, "请先完成第三方授权");
            s.checkSms(phone, str(r.q, "captcha"));
            return bindThird(s, p, phone, true);
        }));
        m.put("/api/v1/app/thirdReg", new Route(0, r -> {
            String third = str(r.q, "third"), unionid = str(r.q, "unionid"), phone = str(r.q, "mobilePhone");
            Cust c = s.byBind(third, unionid);
            if (c != null) return obj("accessToken", s.login(c));
            if (phone.isEmpty()) throw new ApiError(5012, "请绑定手机号");
            s.checkSms(phone, str(r.q, "captcha"));
            JSONObject p = obj("unionid", unionid, "openId", str(r.q, "openId"), "third", third,
                    "nickname", decodeName(r.q.getString("nickname")), "image", str(r.q, "image"), "gender", str(r.q, "gender"));
            JSONObject res = bindThird(s, p, phone, false);
            res.remove("merged");
            return res;
        }));
        m.put("/api/v1/app/bindToUnionid", new Route(1, r -> {
            String third = str(r.q, "third"), unionid = str(r.q, "unionid");
            Cust other = s.byBind(third, unionid);
            if (other != null && other != r.c) throw new ApiError(5009, "该账户已绑定过其他手机号");
            if (r.c.binds.containsKey(third) && !unionid.equals(r.c.binds.get(third))) throw new ApiError(5010, "该手机号已绑定其他账户");
            r.c.binds.put(third, unionid);
            return obj("merged", 0);
        }));
        m.put("/api/v1/app/thirdUnbind", new Route(1, r -> {
            if (r.c.binds.remove(str(r.q, "third")) == null) throw new ApiError(5011, "未绑定该账户");
            return new JSONObject();
        }));
        m.put("/api/v1/app/unreg", new Route(1, r -> {
            if (s.hasOrdersInProgress(r.c)) throw new ApiError(7017, "有进行中的订单，请在订单完成后注销");
            s.custs.remove(r.c.id);
            s.tokens.values().removeIf(r.c.id::equals);
            return new JSONObject();
        }));
        m.put("/api/v1/customer/info", new Route(1, r -> s.userJson(r.c)));
        m.put("/api/v1/customer/update", new Route(1, r -> {
            if (r.q.containsKey("nickname")) {
                String n = decodeName(r.q.getString("nickname")).trim();
                if (n.isEmpty() || n.length() > 20) throw new ApiError(5050, "昵称需为1-20个字");
                r.c.nickname = n;
            }
            if (r.q.containsKey("gender")) r.c.gender = r.q.getIntValue("gender");
            if (r.q.containsKey("birthday")) {
                String b = str(r.q, "birthday");
                if (!b.isEmpty() && (parseTime(b) < 0 || parseTime(b) > s.now())) throw new ApiError(5051, "生日格式不正确");
                r.c.birthday = b.length() > 10 ? b.substring(0, 10) : b;
            }
            if (r.q.containsKey("image")) r.c.image = str(r.q, "image");
            return new JSONObject();
        }));
        m.put("/submsg/webapp/v1/user-behavior/get", new Route(1, r -> obj("addProduct", r.c.flags.contains("addProduct"),
                "consignAddress", !r.c.addrs.isEmpty(), "takeOutAddress", r.c.flags.contains("takeOutAddress"), "order", r.c.flags.contains("order"),
                "pay", r.c.flags.contains("pay"), "searchShopOrProduct", r.c.flags.contains("search"))));
        // ------------------------------------------------------------ member, points
        m.put("/api/v1/customerule/point", new Route(0, r -> s.seedArr("rules")));
        m.put("/api/v1/memberRights/levels", new Route(0, r -> s.memberLevels(r.c)));
        m.put("/api/v1/memberRights/getCoupons", new Route(1, r -> {
            JSONObject right = find(s.seedArr("rights"), "id", str(r.q, "rightId"));
            if (right == null || right.getJSONArray("coupons").isEmpty()) throw new ApiError(5030, "该权益不可领取");
            if (s.level(r.c.growth).getIntValue("levelType") < right.getIntValue("levelType")) throw new ApiError(5031, "会员等级未达到");
            if (!r.c.rights.add(right.getString("id"))) throw new ApiError(5032, "该权益已领取");
            JSONArray got = new JSONArray();
            for (Object id : right.getJSONArray("coupons")) got.add(out(s.grant(r.c, (String) id, right.getString("id"), right.getString("rightName"))));
            return obj("coupons", got);
        }));
        m.put("/api/v1/customer/getPointList", new Route(1, r -> {
            int type = r.q.getIntValue("changeType");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : r.c.pointLog) if (type != 1 && type != 2 || p.getIntValue("changeType") == type) l.add(p);
            return page(l, r.q.getIntValue("pageNumber"), r.q.getIntValue("pageSize"));
        }));
        m.put("/api/v1/customer/signin", new Route(1, r -> {
            if (!r.c.signDays.add(s.day(s.now()))) throw new ApiError(5020, "今日已签到");
            s.addPoints(r.c, s.ruleValue(3), 3, "每日签到");
            return obj("point", s.ruleValue(3), "customerPoint", r.c.points);
        }));
        m.put("/api/v1/customer/myCoffeeCalendar", new Route(1, r -> {
            String from = str(r.q, "startTime"), to = str(r.q, "endTime");
            JSONObject out = new JSONObject(new TreeMap<>());
            for (JSONObject o : s.orders) {
                if (!r.c.id.equals(o.getString("customerId")) || !o.containsKey("payTime") || o.getIntValue("isRefund") == 1 || o.getIntValue("orderType") == 3) continue;
                String d = o.getString("payTime").substring(0, 10);
                if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
                    int cups = 0;
                    for (JSONObject l : list(o.getJSONArray("_lines"))) cups += s.cupCount(l);
                    out.put(d, out.getIntValue(d) + cups);
                }
            }
            return out;
        }));
        m.put("/api/v1/accumulatePoint/querySchedule", new Route(1, r -> {
            JSONObject cc = s.seedObj("collectCard");
            Collection<String> ids = r.q.getJSONArray("shopIds") != null ? r.q.getJSONArray("shopIds").toJavaList(String.class) : r.c.cups.keySet();
            JSONArray out = new JSONArray();
            for (String id : ids) if (s.shops.containsKey(id)) out.add(schedule(s, r.c, id, cc));
            return out;
        }));
        // ------------------------------------------------------------ addresses
        m.put("/api/v1/consigneeaddress/save", new Route(1, r -> {
            JSONObject a = checkAddress(r.q);
            a.put("consigneeAddressId", "A" + s.nextId());
            r.c.addrs.add(0, a);
            r.c.flags.add("takeOutAddress");
            return obj("consigneeAddressId", a.getString("consigneeAddressId"));
        }));
        m.put("/api/v1/consigneeaddress/update", new Route(1, r -> {
            JSONObject old = s.address(r.c, str(r.q, "consigneeAddressId"));
            if (old == null) throw new ApiError(5043, "地址不存在");
            old.putAll(checkAddress(r.q));
            return obj("consigneeAddressId", old.getString("consigneeAddressId"));
        }));
        m.put("/api/v1/consigneeaddress/delete/{}", new Route(1, r -> {
            if (!r.c.addrs.removeIf(a -> a.getString("consigneeAddressId").equals(r.id))) throw new ApiError(5043, "地址不存在");
            return new JSONObject();
        }));
        m.put("/api/v1/consigneeaddress/info/{}", new Route(1, r -> {
            JSONObject a = s.address(r.c, r.id);
            if (a == null) throw new ApiError(5043, "地址不存在");
            return a;
        }));
        m.put("/api/v3/consigneeaddress/listAll", new Route(1, r -> {
            JSONArray in = new JSONArray(), outR = new JSONArray();
            JSONObject shop = s.shops.get(str(r.q, "shopId"));
            for (JSONObject a : r.c.addrs)
                (shop == null || s.deliverable(shop, a.getDoubleValue("latitude"), a.getDoubleValue("longitude")) ? in : outR).add(a);
            return obj("inRange", in, "outRange", outR);
        }));
        // ------------------------------------------------------------ shops
        m.put("/api/v2/shopinfo/findNear", new Route(0, r -> {
            double lat = r.q.getDoubleValue("latitude"), lng = r.q.getDoubleValue("longitude");
            if (r.c != null) r.c.flags.add("search");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject sh : s.near(lat, lng, r.q.getDoubleValue("distance"))) l.add(s.shopJson(sh, lat, lng, r.c));
            return page(l, r.q.getIntValue("page"), r.q.getIntValue("limit") <= 0 ? 20 : r.q.getIntValue("limit")).get("list");
        }));
        m.put("/api/v2/shopinfo/findNearWithCoupon", new Route(0, r -> {
            double lat = r.q.getDoubleValue("latitude"), lng = r.q.getDoubleValue("longitude");
            JSONArray out = new JSONArray();
            for (JSONObject sh : s.near(lat, lng, r.q.getDoubleValue("distance")))
                if (ruleAt(s, str(r.q, "couponRuleId"), sh.getString("shopId"))) out.add(s.shopJson(sh, lat, lng, r.c));
            return out;
        }));
        m.put("/api/v3/shopinfo/findRecommend", new Route(0, r -> {
            double lat = r.q.getDoubleValue("latitude"), lng = r.q.getDoubleValue("longitude");
            List<JSONObject> l = s.near(lat, lng, r.q.getDoubleValue("distance"));
            for (JSONObject sh : l)
                if (s.openStatus(sh.getString("bizTime")) == 1) {
                    JSONObject o = s.shopJson(sh, lat, lng, r.c);
                    o.put("hasNearShop", l.size() > 1);
                    return o;
                }
            return new JSONObject();
        }));
        m.put("/api/v3/shopinfo/findDeliverable", new Route(0, r ->
                s.deliveryShops(r.q.getDoubleValue("latitude"), r.q.getDoubleValue("longitude"), r.q.getDoubleValue("distance"), r.c, null)));
        m.put("/api/v3/shopinfo/findDeliverableWithCoupon", new Route(0, r -> {
            List<String> only = new ArrayList<>();
            JSONArray ids = r.q.getJSONArray("shopIds") == null ? new JSONArray() : r.q.getJSONArray("shopIds");
            for (String id : s.shops.keySet())
                if (ruleAt(s, str(r.q, "couponRuleId"), id) && (r.q.getIntValue("isDynamicShop") != 1 || ids.contains(id))) only.add(id);
            return s.deliveryShops(r.q.getDoubleValue("latitude"), r.q.getDoubleValue("longitude"), r.q.getDoubleValue("distance"), r.c, only);
        }));
        m.put("/api/v2/shopinfo/findOften", new Route(1, r -> {
            Map<String, Integer> n = new HashMap<>();
            for (JSONObject o : s.orders) if (r.c.id.equals(o.getString("customerId")) && o.containsKey("payTime")) n.merge(o.getString("shopId"), 1, Integer::sum);
            List<String> ids = new ArrayList<>(n.keySet());
            ids.sort((a, b) -> n.get(b) - n.get(a));
            JSONArray out = new JSONArray();
            for (String id : ids) out.add(s.shopJson(s.shops.get(id), null, null, r.c));
            return out;
        }));
        m.put("/api/v3/shopinfo/findFavorite", new Route(1, r -> {
            JSONArray out = new JSONArray();
            for (String id : r.c.favs) out.add(s.shopJson(s.shops.get(id), null, null, r.c));
            return out;
        }));
        m.put("/api/v3/shopinfo/favorite", new Route(1, r -> {
            r.c.favs.add(s.shop(str(r.q, "shopId")).getString("shopId"));
            return new JSONObject();
        }));
        m.put("/api/v3/shopinfo/cancelFavorite", new Route(1, r -> {
            if (!r.c.favs.remove(str(r.q, "shopId"))) throw new ApiError(8009, "未收藏该门店");
            return new JSONObject();
        }));
        m.put("/api/v2/shopinfo/get/{}", new Route(0, r -> s.shopJson(s.shop(r.id), null, null, r.c)));
        m.put("/api/v4/shopinfo/getShopContactInfo", new Route(0, r -> {
            for (JSONObject sh : s.shops.values())
                if (sh.getString("shopCode").equals(str(r.q, "shopCode")) || sh.getString("shopId").equals(str(r.q, "shopCode")))
                    return obj("shopId", sh.getString("shopId"), "shopCode", sh.getString("shopCode"), "shopName", sh.getString("shopName"),
                            "contactPhone", sh.getString("contactPhone"), "contactPhone2", sh.getString("contactPhone2"));
            throw new ApiError(8002, "门店不存在");
        }));
        // ------------------------------------------------------------ menu
        m.put("/api/v2/shop/menu/info", new Route(0, r -> s.menu(s.shop(str(r.q, "shopId")), r.q.getIntValue("orderType"))));
        m.put("/api/v2/shop/listMarketing", new Route(0, r -> {
            s.shop(str(r.q, "shopId"));
            JSONArray out = new JSONArray();
            for (JSONObject mk : list(s.seedArr("marketing")))
                if (has(mk.getString("orderType"), r.q.getIntValue("orderType")))
                    out.add(obj("marketingName", mk.getString("marketingName"), "marketingDetailInfo", mk.getString("marketingDetailInfo"), "tag", mk.getString("tag")));
            return out;
        }));
        m.put("/api/v2/shop/product/detail", new Route(0, r -> {
            JSONObject p = s.products.get(str(r.q, "productId"));
            if (p == null) throw new ApiError(6104, "商品不存在或已下架");
            JSONObject shop = s.shop(str(r.q, "shopId"));
            if (s.soldOut(shop).contains(p.getString("productId"))) throw new ApiError(6101, p.getString("productName") + "已售罄");
            int u = p.getIntValue("productPrice"), o = Math.max(u, p.getIntValue("originPrice"));
            return obj("detailImages", Collections.singletonList(s.base + "img/" + p.getString("productId") + "-detail.png"),
                    "materialDesc", p.getString("materialDesc"),
                    "priceDesc", o > u ? "划线价" + yuan(o) + "元为门店原价，现价" + yuan(u) + "元" : "售价" + yuan(u) + "元");
        }));
        m.put("/api/v2/shop/product/multiquery", new Route(0, r -> {
            JSONObject shop = s.shop(str(r.q, "shopId"));
            JSONArray out = new JSONArray();
            for (Object id : r.q.getJSONArray("productIdList") == null ? new JSONArray() : r.q.getJSONArray("productIdList")) {
                JSONObject p = s.products.get((String) id);
                if (p != null) {
                    JSONObject x = s.productJson(p, shop);
                    if (x.getIntValue("productStatus") == 1) out.add(x);
                }
            }
            return out;
        }));
        m.put("/api/v1/refundreasonconf/list", new Route(0, r -> s.seedArr("refundReasons")));
        Cart.register(s);
    }

    static JSONObject bindThird(State s, JSONObject p, String phone, boolean merge) {
        String third = p.getString("third"), unionid = p.getString("unionid");
        Cust c = s.byPhone(phone);
        boolean existed = c != null;
        if (existed && c.binds.containsKey(third) && !unionid.equals(c.binds.get(third))) throw new ApiError(5010, "绑定失败，该手机号已被绑定");
        Cust other = s.byBind(third, unionid);
        if (other != null && other != c) throw new ApiError(5009, "该账户已绑定过其他手机号");
        if (!existed) {
            c = s.create(phone);
            if (p.getString("nickname") != null && !p.getString("nickname").isEmpty()) c.nickname = p.getString("nickname");
            if (p.getString("image") != null) c.image = p.getString("image");
        }
        c.binds.put(third, unionid);
        s.pendingThird.remove(third);
        return obj("accessToken", s.login(c), "merged", existed && merge ? 1 : 0);
    }

    static JSONObject checkAddress(JSONObject q) {
        if (str(q, "consigneeName").isEmpty()) throw new ApiError(5040, "请填写收货人");
        if (!str(q, "mobilePhone").matches("1\\d{10}")) throw new ApiError(5041, "请填写正确的手机号");
        if (str(q, "address").isEmpty() || q.getDoubleValue("latitude") == 0) throw new ApiError(5042, "请选择收货地址");
        return obj("address", str(q, "address"), "detailAddress", str(q, "detailAddress"), "consigneeName", str(q, "consigneeName"),
                "mobilePhone", str(q, "mobilePhone"), "gender", q.getIntValue("gender"),
                "latitude", q.getDoubleValue("latitude"), "longitude", q.getDoubleValue("longitude"));
    }

    /** Whether coupons of a rule can be used at a shop; an empty rule id means any shop. */
    static boolean ruleAt(State s, String ruleId, String shopId) {
        if (ruleId.isEmpty()) return true;
        JSONObject rule = s.rules.get(ruleId);
        return rule != null && (rule.getJSONArray("shopIds") == null || rule.getJSONArray("shopIds").contains(shopId));
    }

    static JSONObject schedule(State s, Cust c, String shopId, JSONObject cc) {
        int total = c.cups.getOrDefault(shopId, 0), need = cc.getIntValue("needNum");
        return obj("shopId", shopId, "activityName", cc.getString("activityName"), "awardDesc", cc.getString("awardDesc"),
                "rulePageUrl", cc.getString("rulePageUrl"), "needNum", need - total % need, "totalNum", total, "currentNum", total % need, "cupNum", need);
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

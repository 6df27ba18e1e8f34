/*
 * Stand-in for the app's own backend: the endpoints of carts, settlement, orders and coupons
 * (path -> handler), computed from State.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static server.State.*;

final class Cart {

    private Cart() {
    }

    static void register(State s) {
        Map<String, Route> m = s.routes;
        // ------------------------------------------------------------ cart
        m.put("/api/v3/shoppingCart/listCartProducts", new Route(1, r -> {
            JSONObject shop = s.shop(str(r.q, "shopId"));
            int type = r.q.getIntValue("orderType");
            return send(s.settle(r.c, shop, type, s.cart(r.c, shop.getString("shopId"), type), r.q));
        }));
        m.put("/api/v3/shoppingCart/addProduct", new Route(1, r -> change(s, r, true)));
        m.put("/api/v3/shoppingCart/updateProductQty", new Route(1, r -> change(s, r, false)));
        m.put("/api/v3/shoppingCart/clearCart", new Route(1, r -> {
            s.cart(r.c, s.shop(str(r.q, "shopId")).getString("shopId"), r.q.getIntValue("orderType")).clear();
            return new JSONObject();
        }));
        m.put("/api/v3/shoppingCart/order/onemore", new Route(1, r -> {
            JSONObject o = s.order(r.c, str(r.q, "orderCode"));
            if (o.getIntValue("orderType") == 3) throw new ApiError(7005, "券包订单不支持再来一单");
            JSONObject shop = s.shop(o.getString("shopId"));
            int type = o.getIntValue("orderType");
            List<JSONObject> cart = s.cart(r.c, shop.getString("shopId"), type);
            JSONArray invalid = new JSONArray();
            for (JSONObject l : list(o.getJSONArray("_lines"))) {
                JSONObject x = State.line(l);
                try {
                    s.validate(x, shop, type, false);
                    s.addLine(cart, x, l.getIntValue("productAmount"));
                } catch (ApiError e) {
                    JSONObject p = s.products.get(l.getString("productId"));
                    invalid.add(obj("productId", l.getString("productId"), "productName", p == null ? "" : p.getString("productName"),
                            "productStatus", e.code == 6101 ? 3 : 2, "productAmount", l.getIntValue("productAmount")));
                }
            }
            r.c.flags.add("addProduct");
            return obj("customerId", r.c.id, "shopId", shop.getString("shopId"), "orderType", type,
                    "consigneeAddressId", o.getString("_addressId"), "invalidProductList", invalid);
        }));
        // ------------------------------------------------------------ settlement
        m.put("/api/v3/shoppingCart/settlement/update", new Route(1, r -> {
            JSONObject shop = s.shop(str(r.q, "shopId"));
            int type = r.q.getIntValue("orderType");
            JSONObject q = r.q;
            List<JSONObject> lines = s.linesFor(r.c, shop, type, q);
            if (lines.isEmpty()) throw new ApiError(8003, "购物车为空，请先选择商品");
            for (JSONObject l : lines) s.validate(l, shop, type, false);
            s.lastSettle.put(r.c.id, q);
            JSONObject res = send(s.settle(r.c, shop, type, lines, q));
            if (!str(q, "transToken").isEmpty()) res.put("transToken", str(q, "transToken"));
            return res;
        }));
        m.put("/api/v3/shoppingCart/calcprice", new Route(1, r -> {
            JSONObject shop = s.shop(str(r.q, "shopId"));
            int type = r.q.getIntValue("orderType");
            JSONObject last = s.lastSettle.get(r.c.id);
            if (last != null && !r.q.containsKey("consigneeAddressId")) r.q.put("consigneeAddressId", last.get("consigneeAddressId"));
            JSONObject res = send(s.settle(r.c, shop, type, s.linesFor(r.c, shop, type, r.q), r.q));
            if (!str(r.q, "transToken").isEmpty()) res.put("transToken", str(r.q, "transToken"));
            return res;
        }));
        m.put("/api/v3/shoppingCart/settlement/marketing/list", new Route(1, r -> {
            JSONObject shop = s.shop(str(r.q, "shopId"));
            int type = r.q.getIntValue("orderType");
            List<JSONObject> lines = s.linesFor(r.c, shop, type, r.q);
            JSONObject base = s.settle(r.c, shop, type, lines, new JSONObject());
            JSONObject out = new JSONObject();
            JSONObject cc = s.seedObj("collectCard"), sc = Api.schedule(s, r.c, shop.getString("shopId"), cc);
            int cups = 0;
            for (JSONObject l : lines) cups += s.cupCount(l);
            sc.put("marketingId", cc.getString("marketingId"));
            sc.put("curOrderNum", cups);
            out.put("collectCardVo", sc);
            int perYuan = Math.max(1, s.ruleValue(2)), price = base.getIntValue("price");
            int cap = Math.min(r.c.points, (price * s.seedObj("pointDeduct").getIntValue("maxRate") / 100) * perYuan / 100);
            out.put("pointDeductMarketing", obj("marketingId", s.seedObj("pointDeduct").getString("marketingId"),
                    "ruleDesc", find(s.seedArr("rules"), "ruleType", "2").getString("ruleDesc"), "customerPoint", r.c.points,
                    "pointUsed", cap, "pointDed", cap * 100 / perYuan, "available", cap * 100 / perYuan,
                    "discountDesc", cap > 0 ? "可用" + cap + "幸运币抵" + yuan(cap * 100L / perYuan) + "元" : "幸运币不足", "isSelect", false));
            JSONObject plus = s.seedObj("plus");
            if (base.getIntValue("couponThresholdPrice") >= plus.getIntValue("threshold")) {
                JSONArray ps = new JSONArray();
                for (JSONObject pp : list(plus.getJSONArray("products"))) {
                    JSONObject p = s.products.get(pp.getString("productId"));
                    if (p == null || s.soldOut(shop).contains(p.getString("productId"))) continue;
                    JSONObject x = s.productJson(p, shop);
                    x.put("originPrice", p.getIntValue("productPrice"));
                    x.put("productPrice", pp.getIntValue("productPrice"));
                    x.put("marketingStock", pp.getIntValue("marketingStock"));
                    x.put("orderLimit", plus.getIntValue("orderLimitTotal"));
                    x.put("productAmount", 0);
                    ps.add(x);
                }
                out.put("plusDiscountMarketing", obj("showNow", true, "marketingName", plus.getString("marketingName"),
                        "marketingId", plus.getString("marketingId"), "marketingType", plus.getIntValue("marketingType"),
                        "orderLimitTotal", plus.getIntValue("orderLimitTotal"), "products", ps, "selectPlusProducts", new JSONArray()));
            }
            return out;
        }));
        // ------------------------------------------------------------ orders
        m.put("/api/v2/order/save", new Route(1, r -> {
            JSONObject shop = s.shop(str(r.q, "shopId"));
            int type = r.q.getIntValue("orderType");
            JSONObject sj = s.shopJson(shop, null, null, r.c);
            if (sj.getIntValue("operationStatus") != 1) throw new ApiError(8002, "门店休息中，暂不接单");
            if (type == 2 && !s.takeoutOpen(shop)) throw new ApiError(8002, "门店外卖休息中");
            List<JSONObject> lines = s.linesFor(r.c, shop, type, r.q);
            if (lines.isEmpty()) throw new ApiError(8003, "购物车为空，请先选择商品");
            for (JSONObject l : lines)
                try {
                    s.validate(l, shop, type, false);
                } catch (ApiError e) {
                    throw new ApiError(e.code == 6101 ? 8004 : 8005, e.getMessage());
                }
            JSONObject q = r.q, last = s.lastSettle.get(r.c.id);
            if (last != null && str(last, "shopId").equals(shop.getString("shopId"))) {
                if (!q.containsKey("pointDeduct") && last.containsKey("pointDeduct")) q.put("pointDeduct", last.get("pointDeduct"));
                if (!q.containsKey("consigneeAddressId")) q.put("consigneeAddressId", last.get("consigneeAddressId"));
            }
            if (str(q, "consigneeAddressId").isEmpty()) q.put("consigneeAddressId", r.c.deliverTo);
            q.put("useCouponMode", str(q, "couponCode").isEmpty() ? 0 : 1);
            q.put("useProductVoucherMode", q.getJSONArray("selectedProductVoucherList") == null ? -1 : 1);
            JSONObject res = s.settle(r.c, shop, type, lines, q);
            if (res.getIntValue("errorCode") != 0) throw new ApiError(res.getIntValue("errorCode"), res.getString("errorMsg"));
            if (type == 2 && res.getIntValue("canBeDelivered") != 1) throw new ApiError(8006, "收货地址不在配送范围或未达起送价");
            if (q.getIntValue("takeType") == 2) {
                long t = parseTime(str(q, "takeTime"));
                if (t < s.now()) throw new ApiError(8007, "预约时间已过，请重新选择");
            }
            JSONObject o = s.saveOrder(r.c, shop, type, res, q);
            if (q.getJSONArray("products") != null && !q.getJSONArray("products").isEmpty()) s.buyNow.remove(str(q, "transToken"));
            else s.cart(r.c, shop.getString("shopId"), type).clear();
            return obj("orderCode", o.getString("orderCode"), "orderId", o.getString("orderId"));
        }));
        m.put("/api/v2/order/cust/info/{}", new Route(1, r -> s.orderOut(s.order(r.c, r.id))));
        m.put("/api/v2/order/cust/list", new Route(1, r -> {
            int type = r.q.getIntValue("type");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.orders) {
                if (!r.c.id.equals(o.getString("customerId")) || o.getIntValue("orderType") == 3) continue;
                int st = s.status(o);
                if (type == 0 || type == 2 && (st >= 50 || st == 80) || type == 3 && o.getIntValue("isRefund") == 1 || type == 1 && st < 50)
                    l.add(s.orderOut(o));
            }
            return page(l, r.q.getIntValue("page"), r.q.getIntValue("limit"));
        }));
        m.put("/api/v2/order/cancel", new Route(1, r -> {
            JSONObject o = s.order(r.c, str(r.q, "orderCode"));
            if (o.getIntValue("orderStatus") != 10) throw new ApiError(7002, "订单已支付，请申请退款");
            o.put("orderStatus", 80);
            o.put("cancelTime", s.time(s.now()));
            o.put("cancelType", 1);
            s.release(r.c, o);
            return new JSONObject();
        }));
        m.put("/api/v2/order/refund", new Route(1, r -> {
            JSONObject o = s.order(r.c, str(r.q, "orderCode"));
            int st = s.status(o);
            if (o.getIntValue("isRefund") == 1) throw new ApiError(7004, "该订单已申请退款");
            if (st != 20 && st != 30 && st != 40 || o.getIntValue("orderType") == 3) throw new ApiError(7003, "订单当前状态不可退款");
            int type = r.q.getIntValue("refundReasonType"), reason = r.q.containsKey("refundReason") ? r.q.getIntValue("refundReason") : 12;
            JSONObject group = find(s.seedArr("refundReasons"), "reasonId", String.valueOf(reason == 12 ? 12 : type));
            JSONObject item = group == null ? null : find(group.getJSONArray("child"), "reasonId", String.valueOf(reason));
            String remark = str(r.q, "refundRemark");
            if (reason == 12 && remark.isEmpty()) throw new ApiError(7006, "请填写退款原因");
            String t = s.time(s.now());
            int price = o.getIntValue("price");
            o.putAll(obj("isRefund", 1, "refundStatus", 30, "refundType", 1, "refundReason", reason, "refundReasonType", type,
                    "refundReasonTypeName", group == null ? "" : group.getString("name"), "refundReasonName", item == null ? remark : item.getString("name"),
                    "refundRemark", remark, "refundTime", t, "refundMerchantTime", t, "refundPay", (double) price, "refundPayTime", t,
                    "orderStatus", 90, "orderRefundRecordVoList", Collections.singletonList(obj("refundPay", (double) price, "refundPayTime", t))));
            s.release(r.c, o);
            int cups = 0;
            for (JSONObject l : list(o.getJSONArray("_lines"))) cups += s.cupCount(l);
            r.c.cups.merge(o.getString("shopId"), -cups, Integer::sum);
            s.addPoints(r.c, -Math.min(r.c.points, price / 100 * s.ruleValue(1)), 2, "退款扣回");
            r.c.growth = Math.max(0, r.c.growth - price / 100);
            return new JSONObject();
        }));
        m.put("/api/v1/customer/getOrderPointAndGrowth", new Route(1, r -> {
            int yuan = r.q.getIntValue("actualPayAmount") / 100;
            return obj("point", yuan * s.ruleValue(1), "growth", yuan);
        }));
        // ------------------------------------------------------------ coupons
        m.put("/api/v1/customercoupons/coupons", new Route(1, r -> {
            int st = r.q.getIntValue("couponStatus");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject k : r.c.coupons) if (s.couponStatus(k) == st) l.add(out(k));
            return page(l, r.q.getIntValue("pageNumber"), r.q.getIntValue("pageSize"));
        }));
        m.put("/api/v1/customercoupons/total", new Route(1, r -> {
            String shopId = str(r.q, "shopId");
            int n = 0, st = r.q.getIntValue("couponStatus");
            for (JSONObject k : r.c.coupons)
                if (s.couponStatus(k) == st && (shopId.isEmpty() || k.getJSONArray("_shops") == null || k.getJSONArray("_shops").contains(shopId))) n++;
            return obj("count", n);
        }));
        m.put("/api/v1/customercoupons/shopTotal", new Route(1, r -> {
            String shopId = s.shop(str(r.q, "shopId")).getString("shopId");
            List<JSONObject> v1 = s.couponsAt(r.c, shopId, 1, true), v2 = s.couponsAt(r.c, shopId, 2, true);
            int self = s.couponsAt(r.c, shopId, 1, false).size() + v1.size(), take = s.couponsAt(r.c, shopId, 2, false).size() + v2.size();
            String jump = !v1.isEmpty() ? v1.get(0).getString("goodsId") : !v2.isEmpty() ? v2.get(0).getString("goodsId") : "";
            return obj("selfCount", self, "takeAwayCount", take, "selfNeedCouponCount", v1.size(), "takeAwayNeedCouponCount", v2.size(),
                    "count", Math.max(self, take), "jumpProductId", jump);
        }));
        m.put("/api/v1/customercoupons/availableCouponsNew", new Route(1, r -> {
            String shopId = str(r.q, "shopId");
            int type = r.q.getIntValue("orderType"), base = (int) Math.round(r.q.getDoubleValue("discountAmount") * 100);
            Set<String> goods = new HashSet<>();
            for (JSONObject g : list(r.q.getJSONArray("goodsList"))) goods.add(g.getString("goodsId"));
            JSONArray normal = new JSONArray(), vouchers = new JSONArray();
            // the settlement's callback info ends with its delivery fee, which a free-delivery coupon takes off
            String[] cb = str(r.q, "couponCallbackInfo").split(":");
            int fee = cb.length > 3 ? Integer.parseInt(cb[3]) : 0;
            if (r.q.getIntValue("productCouponType") != 1)
                for (JSONObject k : s.couponsAt(r.c, shopId, type, false)) {
                    JSONObject o = out(k);
                    if ("8".equals(k.getString("couponType"))) o.put("priceOriginalShow", fee);
                    if (k.getIntValue("_min") <= base) normal.add(o);
                }
            for (JSONObject k : s.couponsAt(r.c, shopId, type, true)) if (goods.contains(k.getString("goodsId"))) vouchers.add(out(k));
            return obj("normalCoupons", normal, "productCoupons", vouchers);
        }));
        m.put("/api/v1/customercoupons/orderCouponDetail", new Route(1, r -> {
            JSONObject o = s.order(r.c, str(r.q, "orderId"));
            JSONArray out = new JSONArray();
            for (JSONObject k : r.c.coupons)
                if (o.getString("orderCode").equals(k.getString("_source")) || o.getJSONArray("_used").contains(k.getString("couponCode"))) out.add(out(k));
            if (out.isEmpty()) throw new ApiError(7007, "该订单暂无优惠券");
            return out;
        }));
        m.put("/api/v2/shop/redeem", new Route(1, r -> {
            String code = str(r.q, "redeemCode").toUpperCase(Locale.ROOT);
            List<Long> fails = s.redeemFails.computeIfAbsent(r.c.id, k -> new ArrayList<>());
            fails.removeIf(t -> t < s.now() - 2 * 3600 * 1000L);
            if (fails.size() >= 5) return obj("status", 9);
            JSONObject rc = find(s.seedArr("redeemCodes"), "code", code);
            int status = rc == null ? 1 : s.usedCodes.contains(code) ? 2 : parseTime(rc.getString("startTime")) > s.now() ? 5
                    : parseTime(rc.getString("endTime")) < s.now() ? 6 : 8;
            if (status != 8) {
                fails.add(s.now());
                return obj("status", status);
            }
            s.usedCodes.add(code);
            for (Object id : rc.getJSONArray("rules")) s.grant(r.c, (String) id, code, "兑换码兑换");
            return obj("status", 8);
        }));
        m.put("/api/v2/shop/getMarketingInfoByYjlq", new Route(0, r -> {
            JSONObject a = find(s.seedArr("oneKey"), "marketingId", str(r.q, "marketingId"));
            if (a == null) return obj("canReceive", 2);
            int can = oneKeyState(s, a, r.c);
            JSONObject o = obj("marketingId", a.getString("marketingId"), "marketingName", a.getString("marketingName"),
                    "marketingImageUrl", a.getString("marketingImageUrl"), "shareImageUrl", a.getString("shareImageUrl"), "canReceive", can);
            if (can == 3) return o;
            JSONArray rs = new JSONArray();
            for (JSONObject ref : list(a.getJSONArray("rules"))) {
                JSONObject rule = s.rules.get(ref.getString("couponRuleId"));
                rs.add(obj("couponRuleId", rule.getString("couponRuleId"), "couponRuleName", rule.getString("couponName"),
                        "couponType", Integer.parseInt(rule.getString("couponType")), "deductType", rule.getIntValue("deductType"),
                        "couponAmount", rule.getIntValue("value") / 100.0, "couponDiscount", rule.getIntValue("value"),
                        "enableAmount", rule.getIntValue("min") / 100.0, "maxDiscountAmount", rule.getIntValue("max") / 100.0,
                        "couponTag", amountDesc(rule), "num", ref.getIntValue("num")));
            }
            o.put("couponRules", rs);
            return o;
        }));
        m.put("/api/v2/shop/receiveCouponsByYjlq", new Route(1, r -> {
            JSONObject a = find(s.seedArr("oneKey"), "marketingId", str(r.q, "marketingId"));
            if (a == null) return obj("canReceive", 2);
            int can = oneKeyState(s, a, r.c);
            if (can != 1) return obj("canReceive", can);
            r.c.activities.add(a.getString("marketingId"));
            s.stock.merge(a.getString("marketingId"), -1, Integer::sum);
            for (JSONObject ref : list(a.getJSONArray("rules")))
                for (int i = 0; i < ref.getIntValue("num"); i++) s.grant(r.c, ref.getString("couponRuleId"), a.getString("marketingId"), a.getString("marketingName"));
            return obj("canReceive", 1);
        }));
        m.put("/api/v2/order/virtual/list", new Route(1, r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.orders)
                if (r.c.id.equals(o.getString("customerId")) && o.getIntValue("orderType") == 3 && o.containsKey("payTime")) l.add(s.packRecord(r.c, o));
            return page(l, r.q.getIntValue("page"), r.q.getIntValue("limit"));
        }));
        m.put("/api/v2/order/virtual/refund", new Route(1, r -> {
            JSONObject o = s.order(r.c, str(r.q, "orderCode"));
            if (o.getIntValue("orderType") != 3 || !s.packRefundable(r.c, o)) throw new ApiError(7030, "券包已使用或已过退款期，不可退款");
            for (JSONObject k : r.c.coupons) if (o.getString("orderCode").equals(k.getString("_source"))) k.put("couponStatus", 10);
            o.putAll(obj("isRefund", 1, "refundStatus", 30, "refundTime", s.time(s.now()), "refundPay", (double) o.getIntValue("price")));
            s.addPoints(r.c, -Math.min(r.c.points, o.getIntValue("price") / 100 * s.ruleValue(1)), 2, "退款扣回");
            return new JSONObject();
        }));
    }

    /** addProduct adds productAmount of a line; updateProductQty moves an existing line by productAmount (+1 / -1). */
    static Object change(State s, Req r, boolean add) {
        JSONObject shop = s.shop(str(r.q, "shopId"));
        int type = r.q.getIntValue("orderType"), amount = r.q.getIntValue("productAmount");
        JSONObject l = State.line(r.q);
        s.validate(l, shop, type, false);
        List<JSONObject> cart = s.cart(r.c, shop.getString("shopId"), type);
        if (add && amount < 1) throw new ApiError(6105, "购买数量不正确");
        s.addLine(cart, l, amount);
        r.c.flags.add("addProduct");
        return send(s.settle(r.c, shop, type, cart, r.q));
    }

    /** 1 can receive, 0 received already, 3 outside its time, 4 none left. */
    static int oneKeyState(State s, JSONObject a, Cust c) {
        if (parseTime(a.getString("startTime")) > s.now() || parseTime(a.getString("endTime")) < s.now()) return 3;
        if (c != null && c.activities.contains(a.getString("marketingId"))) return 0;
        return s.stock.getOrDefault(a.getString("marketingId"), 0) <= 0 ? 4 : 1;
    }
}

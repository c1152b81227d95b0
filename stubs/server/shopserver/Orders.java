// Stand-in for the shop's back end (for tests and the app's start): the order calls (preview, submit, pay, order lists, detail, delete, cancel, remind, receipt).
package shopserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A big order (table big_orders) is what the member submits and pays; it holds one small order
 * (table orders, border_id) per merchant. States: 1 待付款, 2 待发货, 3 待收货 (shipped by the
 * merchant, outside the app), 4 待评价, 5 已完成, 6 已取消.
 */
public final class Orders {

    private static final int PAGE_SIZE = 5;
    private static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};
    private static final String[] LEVEL_NAMES = {"一级", "二级", "三级"};

    private Orders() {
    }

    /** Order/submit_order {m_id, carts_id, pay_way, delivery_type}: the preview of an order from the carts. */
    public static Map<String, Object> Order_submit_order(Req q) {
        Preview pv = preview(q);
        if (pv.error != null) {
            return Reply.error(pv.error);
        }
        List<Map<String, Object>> goodsInfo = new ArrayList<Map<String, Object>>();
        for (Part part : pv.parts) {
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("merchants_name", part.merchant.get("mct_name"));
            info.put("delivery_fee", money(part.deliveryFee));
            info.put("goods_money", money(part.goodsMoney));
            info.put("list", part.goods);
            goodsInfo.add(info);
        }
        List<Map<String, Object>> sendTime = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 3; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            Map<String, Object> date = new LinkedHashMap<String, Object>();
            date.put("date", day.toString());
            date.put("alias_name", i == 1 ? "明天" : i == 2 ? "后天" : day.format(DateTimeFormatter.ofPattern("MM月dd日")));
            sendTime.add(date);
        }
        Map<String, Object> deliveryTime = new LinkedHashMap<String, Object>();
        deliveryTime.put("send_time", sendTime);
        deliveryTime.put("send_time_range", company().get("send_time_range"));

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("reduce_fee", pv.reduce == 0 ? "0" : money(pv.reduce));
        data.put("delivery_fee", pv.deliveryFee);
        data.put("show_delivery_type", pv.delivery ? "1" : "0");
        data.put("delivery_time", deliveryTime);
        Map<String, Object> address = previewAddress(q.p("m_id"));
        if (address != null) {
            data.put("address_info", Db.pick(address, "address_id", "is_default", "consignee", "mobile", "address"));
        }
        data.put("goods_info", goodsInfo);
        data.put("goods_number", String.valueOf(pv.number));
        data.put("goods_money", round(pv.goodsMoney));
        data.put("prepaid_fee", pv.prepaid);
        data.put("pay_way", pv.partPay ? "2" : "1");
        return Reply.ok(data);
    }

    /**
     * Order/confirm_order {m_id, carts_id, pay_way, pay_type, delivery_type, address_id, send_time,
     * send_time_range, remark}: creates the big order and one small order per merchant, unpaid,
     * and removes the carts.
     */
    public static Map<String, Object> Order_confirm_order(Req q) {
        Preview pv = preview(q);
        if (pv.error != null) {
            return Reply.error(pv.error);
        }
        Map<String, Object> address = Db.find("addresses", "address_id", q.p("address_id"));
        if (address == null || !q.p("m_id").equals(address.get("m_id"))) {
            return Reply.error("请选择收货地址");
        }
        if (q.p("send_time").trim().isEmpty()) {
            return Reply.error(pv.delivery ? "请选择送达时间" : "请选择自提时间");
        }
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

        Map<String, Object> big = new LinkedHashMap<String, Object>();
        String bigId = Db.nextId("big_orders", "order_id");
        big.put("order_id", bigId);
        big.put("order_sn", "B" + day + String.format(Locale.US, "%04d", Integer.parseInt(bigId)));
        big.put("m_id", q.p("m_id"));
        fillOrder(big, q, address, now, pv.goodsMoney, pv.deliveryFee, pv.reduce, pv.partPay);
        big.put("goods_number", String.valueOf(pv.number));
        Db.rows("big_orders").add(big);

        double reduceLeft = pv.reduce;
        for (int i = 0; i < pv.parts.size(); i++) {
            Part part = pv.parts.get(i);
            double reduce = i == pv.parts.size() - 1 ? reduceLeft : round(pv.reduce * part.goodsMoney / pv.goodsMoney);
            reduceLeft = round(reduceLeft - reduce);
            Map<String, Object> small = new LinkedHashMap<String, Object>();
            String id = Db.nextId("orders", "order_id");
            small.put("order_id", id);
            small.put("order_sn", "S" + day + String.format(Locale.US, "%04d", Integer.parseInt(id)));
            small.put("border_id", bigId);
            small.put("border_sn", big.get("order_sn"));
            small.put("m_id", q.p("m_id"));
            small.put("mct_id", part.merchant.get("mct_id"));
            small.put("is_remind", "0");
            fillOrder(small, q, address, now, part.goodsMoney, part.deliveryFee, reduce, pv.partPay);
            small.put("goods_number", String.valueOf(part.number));
            small.put("cancel_reason", "");
            small.put("goods", part.goods);
            Db.rows("orders").add(small);
        }
        for (Iterator<Map<String, Object>> it = Db.rows("carts").iterator(); it.hasNext(); ) {
            if (pv.cartIds.contains(String.valueOf(it.next().get("carts_id")))) {
                it.remove();
            }
        }

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("pay_type", "0");
        data.put("border_sn", big.get("order_sn"));
        data.put("border_id", bigId);
        data.put("pay_way", big.get("pay_way"));
        data.put("prepaid_fee", big.get("prepaid_fee"));
        data.put("remark", big.get("remark"));
        data.put("delivery_type", big.get("delivery_type"));
        return Reply.ok("订单提交成功", data);
    }

    /** GoodsPay/order_validate {order_sn}: the order can still be paid. */
    public static Map<String, Object> GoodsPay_order_validate(Req q) {
        Map<String, Object> big = Db.find("big_orders", "order_sn", q.p("order_sn"));
        String error = payError(big);
        if (error != null) {
            return Reply.error(error);
        }
        for (Map<String, Object> small : Db.where("orders", "border_id", big.get("order_id"))) {
            for (Map<String, Object> item : goodsOf(small)) {
                Map<String, Object> goods = Db.find("goods", "goods_id", item.get("goods_id"));
                if (goods == null || !"1".equals(goods.get("is_selling"))) {
                    return Reply.error("商品" + item.get("goods_name") + "已下架");
                }
            }
        }
        return Reply.ok("可以支付", null);
    }

    /** GoodsPay/balance_pay {order_sn}: pays the amount due now from the member's balance. */
    public static Map<String, Object> GoodsPay_balance_pay(Req q) {
        Map<String, Object> big = Db.find("big_orders", "order_sn", q.p("order_sn"));
        String error = payError(big);
        if (error != null) {
            return Reply.error(error);
        }
        Map<String, Object> member = Db.find("members", "m_id", big.get("m_id"));
        double balance = Db.toDouble(member == null ? null : member.get("balance"));
        double due = Db.toDouble(big.get("prepaid_fee"));
        if (member == null || balance < due) {
            return Reply.error("余额不足");
        }
        member.put("balance", money(balance - due));
        setState(big, "2");
        big.put("pay_type", "1");
        for (Map<String, Object> small : Db.where("orders", "border_id", big.get("order_id"))) {
            setState(small, "2");
            small.put("pay_type", "1");
        }
        return Reply.ok("支付成功", null);
    }

    /** GoodsPay/alipay_pay {order_sn}: what the Alipay SDK needs to pay the order. */
    public static Map<String, Object> GoodsPay_alipay_pay(Req q) {
        Map<String, Object> big = Db.find("big_orders", "order_sn", q.p("order_sn"));
        String error = payError(big);
        if (error != null) {
            return Reply.error(error);
        }
        StringBuilder body = new StringBuilder();
        for (Map<String, Object> small : Db.where("orders", "border_id", big.get("order_id"))) {
            for (Map<String, Object> item : goodsOf(small)) {
                body.append(body.length() == 0 ? "" : ",").append(item.get("goods_name"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_sn", big.get("order_sn"));
        data.put("subject", "订单" + big.get("order_sn"));
        data.put("body", body.toString());
        data.put("total_fee", big.get("prepaid_fee"));
        data.put("notify_url", "http://app.shop.example/index.php/Api/GoodsPay/alipay_notify");
        return Reply.ok(data);
    }

    /** GoodsPay/wxchat_pay {order_sn}: the WeChat pay request; free -1 means the order has a sum to pay. */
    public static Map<String, Object> GoodsPay_wxchat_pay(Req q) {
        Map<String, Object> big = Db.find("big_orders", "order_sn", q.p("order_sn"));
        String error = payError(big);
        if (error != null) {
            return Reply.error(error);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("free", Db.toDouble(big.get("prepaid_fee")) > 0 ? -1 : 0);
        data.put("appid", "wx5e6f7a8b9c0d1e2f");
        data.put("partnerid", "1900000109");
        data.put("prepayid", "wx" + big.get("order_sn"));
        data.put("noncestr", md5(String.valueOf(System.nanoTime())).substring(0, 16));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("package", "Sign=WXPay");
        data.put("sign", md5(data.toString()).toUpperCase(Locale.US));
        return Reply.ok(data);
    }

    /** OrderRecord/order_wait_pay {m_id, p}: the member's unpaid big orders, newest first. */
    public static Map<String, Object> OrderRecord_order_wait_pay(Req q) {
        List<Map<String, Object>> all = newestFirst(mine("big_orders", q.p("m_id"), "1"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> big : Reply.page(all, q.page(), PAGE_SIZE)) {
            Map<String, Object> row = Db.pick(big, "order_id", "order_sn", "actual_price", "goods_number", "state_name");
            List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> small : Db.where("orders", "border_id", big.get("order_id"))) {
                Map<String, Object> shop = Db.pick(small, "actual_price", "goods_money");
                shop.put("merchants_name", merchant(small).get("mct_name"));
                shop.put("list", goodsOf(small));
                info.add(shop);
            }
            row.put("order_info", info);
            rows.add(row);
        }
        return Reply.ok(rows, Reply.totalPage(all.size(), PAGE_SIZE));
    }

    /** OrderRecord/order_wait_receipt {m_id, p}: paid small orders waiting for delivery or receipt, and cancelled ones. */
    public static Map<String, Object> OrderRecord_order_wait_receipt(Req q) {
        return smallList(q, "2", "3", "6");
    }

    /** OrderRecord/order_wait_appraise {m_id, p}: received small orders to review. */
    public static Map<String, Object> OrderRecord_order_wait_appraise(Req q) {
        return smallList(q, "4");
    }

    /** OrderRecord/order_complete {m_id, p}: reviewed small orders. */
    public static Map<String, Object> OrderRecord_order_complete(Req q) {
        return smallList(q, "5");
    }

    /** OrderRecord/big_order_info {order_id}: a big order with its goods by merchant. */
    public static Map<String, Object> OrderRecord_big_order_info(Req q) {
        Map<String, Object> big = Db.find("big_orders", "order_id", q.p("order_id"));
        if (big == null) {
            return Reply.error("订单不存在");
        }
        Map<String, Object> data = detail(big);
        data.put("goods_number", big.get("goods_number"));
        List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> small : Db.where("orders", "border_id", big.get("order_id"))) {
            Map<String, Object> shop = Db.pick(small, "delivery_fee", "goods_money");
            shop.put("merchants_name", merchant(small).get("mct_name"));
            shop.put("list", goodsOf(small));
            info.add(shop);
        }
        data.put("order_info", info);
        return Reply.ok(data);
    }

    /** OrderRecord/small_order_info {order_id}: one merchant's order. */
    public static Map<String, Object> OrderRecord_small_order_info(Req q) {
        Map<String, Object> small = Db.find("orders", "order_id", q.p("order_id"));
        if (small == null) {
            return Reply.error("订单不存在");
        }
        Map<String, Object> data = detail(small);
        data.put("merchants_name", merchant(small).get("mct_name"));
        data.put("prepaid_fee", small.get("prepaid_fee"));
        data.put("order_info", goodsOf(small));
        return Reply.ok(data);
    }

    /** OrderRecord/delete_order {order_id}: deletes an unpaid big order with its small orders. */
    public static Map<String, Object> OrderRecord_delete_order(Req q) {
        Map<String, Object> big = Db.find("big_orders", "order_id", q.p("order_id"));
        if (big == null) {
            return Reply.error("订单不存在");
        }
        if (!"1".equals(big.get("order_state"))) {
            return Reply.error("只能删除待付款的订单");
        }
        Db.rows("big_orders").remove(big);
        Db.rows("orders").removeAll(Db.where("orders", "border_id", big.get("order_id")));
        return Reply.ok("删除成功", null);
    }

    /** OrderRecord/cancel_order {order_id, reason}: cancels a paid small order not yet shipped; the paid sum goes back to the balance. */
    public static Map<String, Object> OrderRecord_cancel_order(Req q) {
        Map<String, Object> small = Db.find("orders", "order_id", q.p("order_id"));
        if (small == null) {
            return Reply.error("订单不存在");
        }
        if (!"2".equals(small.get("order_state"))) {
            return Reply.error("只能取消待发货的订单");
        }
        String reason = q.p("reason").trim();
        if (reason.codePointCount(0, reason.length()) < 15) {
            return Reply.error("取消原因至少15个字");
        }
        setState(small, "6");
        small.put("cancel_reason", reason);
        Map<String, Object> member = Db.find("members", "m_id", small.get("m_id"));
        if (member != null) {
            member.put("balance", money(Db.toDouble(member.get("balance")) + Db.toDouble(small.get("prepaid_fee"))));
        }
        syncBig(small);
        return Reply.ok("取消成功，已付款项将退回余额", null);
    }

    /** OrderRecord/remind_delivery {order_id, m_id}: tells the merchant once to ship. */
    public static Map<String, Object> OrderRecord_remind_delivery(Req q) {
        Map<String, Object> small = Db.find("orders", "order_id", q.p("order_id"));
        if (small == null || !q.p("m_id").equals(small.get("m_id"))) {
            return Reply.error("订单不存在");
        }
        if (!"2".equals(small.get("order_state"))) {
            return Reply.error("订单不是待发货状态");
        }
        if ("1".equals(small.get("is_remind"))) {
            return Reply.error("您已提醒过商家发货");
        }
        small.put("is_remind", "1");
        return Reply.ok("已提醒商家发货", null);
    }

    /** OrderRecord/confirm_receipt {order_id, m_id}: a shipped small order is received and waits for a review. */
    public static Map<String, Object> OrderRecord_confirm_receipt(Req q) {
        Map<String, Object> small = Db.find("orders", "order_id", q.p("order_id"));
        if (small == null || !q.p("m_id").equals(small.get("m_id"))) {
            return Reply.error("订单不存在");
        }
        if (!"3".equals(small.get("order_state"))) {
            return Reply.error("订单还未发货");
        }
        setState(small, "4");
        syncBig(small);
        return Reply.ok("确认收货成功", null);
    }

    // ---- the preview of carts ----

    /** One merchant's part of an order. */
    private static final class Part {
        Map<String, Object> merchant;
        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        double goodsMoney;
        double deliveryFee;
        int number;
    }

    private static final class Preview {
        String error;
        List<String> cartIds = new ArrayList<String>();
        List<Part> parts = new ArrayList<Part>();
        boolean delivery;
        boolean partPay;
        double goodsMoney;
        double deliveryFee;
        double reduce;
        double prepaid;
        int number;
    }

    /** The member's chosen carts priced by merchant; pay_way 2 pays the prepaid rate now, delivery_type 1 is pickup (no fee). */
    private static Preview preview(Req q) {
        Preview pv = new Preview();
        if (Db.find("members", "m_id", q.p("m_id")) == null) {
            pv.error = "请先登录";
            return pv;
        }
        pv.delivery = !"1".equals(q.p("delivery_type"));
        pv.partPay = "2".equals(q.p("pay_way"));
        Map<String, Part> byMerchant = new LinkedHashMap<String, Part>();
        for (String id : q.p("carts_id").split(",")) {
            Map<String, Object> cart = Db.find("carts", "carts_id", id.trim());
            Map<String, Object> goods = cart == null ? null : Db.find("goods", "goods_id", cart.get("goods_id"));
            if (goods == null || !q.p("m_id").equals(cart.get("m_id"))) {
                continue;
            }
            pv.cartIds.add(id.trim());
            Part part = byMerchant.get(String.valueOf(goods.get("mct_id")));
            if (part == null) {
                part = new Part();
                part.merchant = Db.find("merchants", "mct_id", goods.get("mct_id"));
                part.deliveryFee = pv.delivery ? Db.toDouble(part.merchant.get("delivery_fee")) : 0;
                byMerchant.put(String.valueOf(goods.get("mct_id")), part);
            }
            int number = Db.toInt(cart.get("number"));
            int level = Db.levelIndex(String.valueOf(cart.get("goods_level")));
            double price = Db.unitPrice(goods, level, number);
            Map<String, Object> item = Db.pick(goods, "goods_id", "goods_name", "goods_pic", "goods_desc");
            item.put("price", money(price));
            item.put("number", String.valueOf(number));
            item.put("unit_name", goods.get("unit_name"));
            item.put("goods_level", LEVEL_NAMES[level]);
            item.put("mct_id", goods.get("mct_id"));
            part.goods.add(item);
            part.goodsMoney = round(part.goodsMoney + price * number);
            part.number += number;
        }
        if (byMerchant.isEmpty()) {
            pv.error = "请选择要结算的商品";
            return pv;
        }
        pv.parts.addAll(byMerchant.values());
        for (Part part : pv.parts) {
            pv.goodsMoney = round(pv.goodsMoney + part.goodsMoney);
            pv.deliveryFee = round(pv.deliveryFee + part.deliveryFee);
            pv.number += part.number;
        }
        if (pv.goodsMoney >= Db.toDouble(company().get("reduce_full"))) {
            pv.reduce = Db.toDouble(company().get("reduce_money"));
        }
        pv.prepaid = prepaid(pv.goodsMoney + pv.deliveryFee - pv.reduce, pv.partPay);
        return pv;
    }

    /** The money fields, state, delivery, address and time of a new order (big or small). */
    private static void fillOrder(Map<String, Object> order, Req q, Map<String, Object> address, String now,
                                  double goodsMoney, double deliveryFee, double reduce, boolean partPay) {
        double actual = round(goodsMoney + deliveryFee - reduce);
        setState(order, "1");
        order.put("goods_money", money(goodsMoney));
        order.put("delivery_fee", money(deliveryFee));
        order.put("reduce_fee", reduce == 0 ? "0" : money(reduce));
        order.put("prepaid_fee", money(prepaid(actual, partPay)));
        order.put("actual_price", money(actual));
        order.put("pay_way", partPay ? "2" : "1");
        order.put("pay_type", "0");
        order.put("delivery_type", "1".equals(q.p("delivery_type")) ? "1" : "2");
        order.put("address_id", address.get("address_id"));
        order.put("consignee", address.get("consignee"));
        order.put("mobile", address.get("mobile"));
        order.put("address", address.get("address"));
        order.put("send_time", q.p("send_time"));
        order.put("send_time_range", q.p("send_time_range"));
        order.put("remark", q.p("remark"));
        order.put("ctime", now);
    }

    /** The member's default address, else the first one (not default), else null. */
    private static Map<String, Object> previewAddress(String mId) {
        List<Map<String, Object>> addresses = Db.where("addresses", "m_id", mId);
        for (Map<String, Object> address : addresses) {
            if ("1".equals(address.get("is_default"))) {
                return address;
            }
        }
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    // ---- order records ----

    private static Map<String, Object> smallList(Req q, String... states) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (String state : states) {
            all.addAll(mine("orders", q.p("m_id"), state));
        }
        all = newestFirst(all);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> small : Reply.page(all, q.page(), PAGE_SIZE)) {
            Map<String, Object> row = Db.pick(small, "order_id", "order_sn", "order_state", "is_remind", "state_name", "actual_price");
            row.put("merchants_name", merchant(small).get("mct_name"));
            row.put("mct_phone", merchant(small).get("mct_phone"));
            row.put("order_info", goodsOf(small));
            rows.add(row);
        }
        return Reply.ok(rows, Reply.totalPage(all.size(), PAGE_SIZE));
    }

    /** The fields both detail screens read; delivery_time "1970-01-01 " when no time was chosen. */
    private static Map<String, Object> detail(Map<String, Object> order) {
        Map<String, Object> data = Db.pick(order, "order_sn", "reduce_fee", "delivery_type", "delivery_fee", "goods_money",
                "actual_price", "pay_way", "pay_type", "consignee", "mobile", "address", "remark");
        String sendTime = String.valueOf(order.get("send_time"));
        data.put("delivery_time", (sendTime.isEmpty() ? "1970-01-01" : sendTime) + " " + order.get("send_time_range"));
        return data;
    }

    private static List<Map<String, Object>> mine(String table, String mId, String state) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : Db.where(table, "m_id", mId)) {
            if (state.equals(row.get("order_state"))) {
                found.add(row);
            }
        }
        return found;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int byTime = String.valueOf(b.get("ctime")).compareTo(String.valueOf(a.get("ctime")));
                return byTime != 0 ? byTime : Db.toInt(b.get("order_id")) - Db.toInt(a.get("order_id"));
            }
        });
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> goodsOf(Map<String, Object> small) {
        Object goods = small.get("goods");
        return goods instanceof List ? (List<Map<String, Object>>) goods : new ArrayList<Map<String, Object>>();
    }

    private static Map<String, Object> merchant(Map<String, Object> small) {
        Map<String, Object> mct = Db.find("merchants", "mct_id", small.get("mct_id"));
        return mct == null ? new LinkedHashMap<String, Object>() : mct;
    }

    /** Why the big order cannot be paid, or null. */
    private static String payError(Map<String, Object> big) {
        if (big == null) {
            return "订单不存在";
        }
        return "1".equals(big.get("order_state")) ? null : "该订单已支付或已关闭";
    }

    private static void setState(Map<String, Object> order, String state) {
        order.put("order_state", state);
        order.put("state_name", STATE_NAMES[Integer.parseInt(state)]);
    }

    /** The big order takes the state its small orders share. */
    private static void syncBig(Map<String, Object> small) {
        Map<String, Object> big = Db.find("big_orders", "order_id", small.get("border_id"));
        if (big == null) {
            return;
        }
        for (Map<String, Object> other : Db.where("orders", "border_id", small.get("border_id"))) {
            if (!small.get("order_state").equals(other.get("order_state"))) {
                return;
            }
        }
        setState(big, String.valueOf(small.get("order_state")));
    }

    // ---- prices ----

    private static Map<String, Object> company() {
        return Db.rows("company").get(0);
    }

    private static double prepaid(double actual, boolean partPay) {
        return round(partPay ? actual * Db.toDouble(company().get("prepaid_rate")) : actual);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

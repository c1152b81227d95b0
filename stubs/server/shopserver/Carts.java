// Stand-in for the shop's back end (for tests and the app's start): the cart calls (market cart, origin cart, quantities, totals).
package shopserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Carts {

    private Carts() {
    }

    /** Carts/carts_list {mct_cate_id, m_id}: the member's carts of the category, one group per market. */
    public static Map<String, Object> Carts_carts_list(Req q) {
        return Reply.ok(cartsData(q.p("m_id"), q.p("mct_cate_id"), "market_name"));
    }

    /** Carts/carts_origin_list {mct_cate_id, m_id}: the same, one group per merchant. */
    public static Map<String, Object> Carts_carts_origin_list(Req q) {
        return Reply.ok(cartsData(q.p("m_id"), q.p("mct_cate_id"), "mct_id"));
    }

    /** Carts/save_carts {carts_id, number}: sets the quantity (at least 1, at most the level's stock). */
    public static Map<String, Object> Carts_save_carts(Req q) {
        Map<String, Object> cart = Db.find("carts", "carts_id", q.p("carts_id"));
        if (cart == null) {
            return Reply.error("购物车商品不存在");
        }
        int number;
        try {
            number = Integer.parseInt(q.p("number").trim());
        } catch (NumberFormatException e) {
            return Reply.error("数量有误");
        }
        if (number < 1) {
            return Reply.error("商品数量不能少于1");
        }
        Map<String, Object> goods = Db.find("goods", "goods_id", cart.get("goods_id"));
        String stockKey = "level" + (Db.levelIndex(String.valueOf(cart.get("goods_level"))) + 1) + "_stock";
        if (goods != null && number > Db.toInt(goods.get(stockKey))) {
            return Reply.error("库存不足！");
        }
        cart.put("number", String.valueOf(number));
        return Reply.ok("修改成功", null);
    }

    /** Carts/delete_carts {carts_id (comma separated)}: removes those cart rows. */
    public static Map<String, Object> Carts_delete_carts(Req q) {
        List<String> ids = ids(q.p("carts_id"));
        boolean removed = false;
        for (Iterator<Map<String, Object>> it = Db.rows("carts").iterator(); it.hasNext(); ) {
            if (ids.contains(String.valueOf(it.next().get("carts_id")))) {
                it.remove();
                removed = true;
            }
        }
        return removed ? Reply.ok("删除成功", null) : Reply.error("购物车商品不存在");
    }

    /** Carts/delete_all_carts {m_id, mct_cate_id}: removes the member's carts of the category. */
    public static Map<String, Object> Carts_delete_all_carts(Req q) {
        boolean removed = false;
        for (Iterator<Map<String, Object>> it = Db.rows("carts").iterator(); it.hasNext(); ) {
            Map<String, Object> cart = it.next();
            Map<String, Object> goods = Db.find("goods", "goods_id", cart.get("goods_id"));
            if (q.p("m_id").equals(String.valueOf(cart.get("m_id"))) && goods != null
                    && q.p("mct_cate_id").equals(String.valueOf(goods.get("mct_cate_id")))) {
                it.remove();
                removed = true;
            }
        }
        return removed ? Reply.ok("清空成功", null) : Reply.error("您还没有添加购物车哦~");
    }

    /**
     * Carts/calc_carts_fee {carts_id}: the total of the chosen carts and the smallest total of one
     * market among them (the minimum order counts per market).
     */
    public static Map<String, Object> Carts_calc_carts_fee(Req q) {
        Map<String, Double> byMarket = new LinkedHashMap<String, Double>();
        double total = 0;
        for (String id : ids(q.p("carts_id"))) {
            Map<String, Object> cart = Db.find("carts", "carts_id", id);
            Map<String, Object> goods = cart == null ? null : Db.find("goods", "goods_id", cart.get("goods_id"));
            if (goods == null) {
                continue;
            }
            Map<String, Object> mct = Db.find("merchants", "mct_id", goods.get("mct_id"));
            String market = String.valueOf(mct == null ? goods.get("mct_id") : mct.get("market_name"));
            double money = lineMoney(cart, goods);
            total += money;
            byMarket.put(market, (byMarket.containsKey(market) ? byMarket.get(market) : 0) + money);
        }
        double least = 0;
        for (double money : byMarket.values()) {
            least = least == 0 ? money : Math.min(least, money);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("total_goods_money", money(total));
        data.put("least_goods_money", money(least));
        return Reply.ok(data);
    }

    /** Carts/calc_carts_origin_fee {carts_id}: data is the total of the chosen carts, as text. */
    public static Map<String, Object> Carts_calc_carts_origin_fee(Req q) {
        double total = 0;
        for (String id : ids(q.p("carts_id"))) {
            Map<String, Object> cart = Db.find("carts", "carts_id", id);
            Map<String, Object> goods = cart == null ? null : Db.find("goods", "goods_id", cart.get("goods_id"));
            if (goods != null) {
                total += lineMoney(cart, goods);
            }
        }
        return Reply.ok(money(total));
    }

    /** {start_sell_fee, carts[{merchants_name, market_name, list[...]}]}, grouped by the merchant field groupKey. */
    private static Map<String, Object> cartsData(String mId, String mctCateId, String groupKey) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> cart : Db.where("carts", "m_id", mId)) {
            Map<String, Object> goods = Db.find("goods", "goods_id", cart.get("goods_id"));
            if (goods == null || !mctCateId.equals(String.valueOf(goods.get("mct_cate_id")))) {
                continue;
            }
            Map<String, Object> mct = Db.find("merchants", "mct_id", goods.get("mct_id"));
            String key = String.valueOf(mct == null ? goods.get("mct_id") : mct.get(groupKey));
            Map<String, Object> group = groups.get(key);
            if (group == null) {
                group = new LinkedHashMap<String, Object>();
                group.put("merchants_name", mct == null ? "" : mct.get("mct_name"));
                group.put("market_name", mct == null ? "" : mct.get("market_name"));
                group.put("list", new ArrayList<Map<String, Object>>());
                groups.put(key, group);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) group.get("list");
            list.add(item(cart, goods));
        }
        Map<String, Object> cate = Db.find("mct_cate", "mct_cate_id", mctCateId);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("start_sell_fee", cate == null ? "0" : cate.get("start_sell_fee"));
        data.put("carts", new ArrayList<Map<String, Object>>(groups.values()));
        return data;
    }

    private static Map<String, Object> item(Map<String, Object> cart, Map<String, Object> goods) {
        String level = String.valueOf(cart.get("goods_level"));
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("carts_id", String.valueOf(cart.get("carts_id")));
        item.put("goods_id", String.valueOf(goods.get("goods_id")));
        item.put("goods_pic", goods.get("goods_pic"));
        item.put("goods_name", goods.get("goods_name"));
        item.put("goods_desc", goods.get("goods_desc"));
        item.put("number", String.valueOf(cart.get("number")));
        item.put("price", money(Db.unitPrice(goods, Db.levelIndex(level), Db.toInt(cart.get("number")))));
        item.put("unit_name", goods.get("unit_name"));
        item.put("goods_level", new String[] {"一级", "二级", "三级"}[Db.levelIndex(level)]);
        return item;
    }

    private static double lineMoney(Map<String, Object> cart, Map<String, Object> goods) {
        int number = Db.toInt(cart.get("number"));
        return Db.unitPrice(goods, Db.levelIndex(String.valueOf(cart.get("goods_level"))), number) * number;
    }

    /** The ids of a comma separated list; empty parts (a trailing ",") are skipped. */
    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<String>();
        for (String id : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static String money(double value) {
        return value == 0 ? "0" : String.format(Locale.US, "%.2f", value);
    }
}

// Stand-in for the shop's back end (for tests and the app's start): the city list, the town list and the category goods list.
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Browse {

    /** Goods a page of Goods/platform_goods_list. */
    static final int PAGE_SIZE = 10;

    private Browse() {
    }

    /** Index/city_list: every city {area_id, area_name, pinyin}. */
    public static Map<String, Object> Index_city_list(Req q) {
        List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> city : Db.rows("cities")) {
            cities.add(Db.pick(city, "area_id", "area_name", "pinyin"));
        }
        return Reply.ok(cities);
    }

    /** Goods/town_area_list {city_name}: the towns of the city {area_id, area_name}. */
    public static Map<String, Object> Goods_town_area_list(Req q) {
        List<Map<String, Object>> towns = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> town : Db.where("towns", "city_name", q.p("city_name"))) {
            towns.add(Db.pick(town, "area_id", "area_name"));
        }
        if (towns.isEmpty()) {
            return Reply.error("该城市暂无乡镇");
        }
        return Reply.ok(towns);
    }

    /**
     * Goods/platform_goods_list {p, m_id, city_name, mct_cate_id, goods_syscate_id ("0": all),
     * order, town_id, keywords}: the goods on sale of the category in the city (or the town),
     * sorted and paged; with the member's cart count in that category, his role and the
     * category's goods categories.
     */
    public static Map<String, Object> Goods_platform_goods_list(Req q) {
        String mctCateId = q.p("mct_cate_id");
        String syscateId = q.p("goods_syscate_id");
        String townId = q.p("town_id");
        String keywords = q.p("keywords").trim();

        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : Db.where("goods", "mct_cate_id", mctCateId)) {
            if (!"1".equals(g.get("is_selling"))
                    || !q.p("city_name").equals(g.get("city_name"))
                    || (!townId.isEmpty() && !townId.equals(g.get("town_id")))
                    || (!syscateId.isEmpty() && !"0".equals(syscateId) && !syscateId.equals(g.get("goods_syscate_id")))
                    || (!keywords.isEmpty() && !(text(g, "goods_name") + " " + text(g, "goods_desc")).contains(keywords))) {
                continue;
            }
            found.add(g);
        }
        Collections.sort(found, order(q.p("order")));

        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : Reply.page(found, q.page(), PAGE_SIZE)) {
            goods.add(Db.pick(g, "goods_id", "goods_pic", "goods_name", "goods_desc", "price", "price_4",
                    "unit_name", "goods_weight", "goods_syscate_id", "sell_volume"));
        }

        int cartsCount = 0;
        for (Map<String, Object> cart : Db.where("carts", "m_id", q.p("m_id"))) {
            Map<String, Object> g = Db.find("goods", "goods_id", cart.get("goods_id"));
            if (g != null && mctCateId.equals(g.get("mct_cate_id"))) {
                cartsCount++;
            }
        }
        Map<String, Object> member = Db.find("members", "m_id", q.p("m_id"));

        List<Map<String, Object>> syscate = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cate : Db.where("syscate", "mct_cate_id", mctCateId)) {
            syscate.add(Db.pick(cate, "goods_syscate_id", "cate_name"));
        }

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("carts_count", String.valueOf(cartsCount));
        data.put("member_role", member == null ? "0" : text(member, "member_role"));
        data.put("syscate", syscate);
        data.put("goods", goods);
        return Reply.ok(data, Reply.totalPage(found.size(), PAGE_SIZE));
    }

    /** sell_volume: best sellers first; new_goods: newest first; price_asc / price_desc by price. */
    private static Comparator<Map<String, Object>> order(final String order) {
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if ("new_goods".equals(order)) {
                    return text(b, "ctime").compareTo(text(a, "ctime"));
                }
                if ("price_asc".equals(order)) {
                    return Double.compare(number(a, "price"), number(b, "price"));
                }
                if ("price_desc".equals(order)) {
                    return Double.compare(number(b, "price"), number(a, "price"));
                }
                return Double.compare(number(b, "sell_volume"), number(a, "sell_volume"));
            }
        };
    }

    private static String text(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static double number(Map<String, Object> row, String key) {
        try {
            return Double.parseDouble(text(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

// Stand-in for the shop's back end (for tests and the app's start): goods detail and price, follows (favourites), add to cart, comments, a shop's goods.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Goods {

    private static final int COMMENT_PAGE = 10;
    private static final int FOLLOW_PAGE = 10;
    private static final int SHOP_GOODS_PAGE = 6;

    private Goods() {
    }

    /** Goods/goods_info {goods_id, m_id ("0" logged out)}: the goods, its merchant, follow state, first comment and count, the member's role. */
    public static Map<String, Object> Goods_goods_info(Req q) {
        Map<String, Object> goods = Db.find("goods", "goods_id", q.p("goods_id"));
        if (goods == null) {
            return Reply.error("商品不存在");
        }
        Map<String, Object> member = Db.find("members", "m_id", q.p("m_id"));
        List<Map<String, Object>> comments = comments(q.p("goods_id"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("goods", goods);
        data.put("merchant", Db.find("merchants", "mct_id", goods.get("mct_id")));
        data.put("is_follow", follow(q.p("m_id"), q.p("goods_id")) == null ? 0 : 1);
        data.put("comment", Reply.page(comments, 1, 1));
        data.put("comment_count", comments.size());
        data.put("member_role", member == null ? "" : member.get("member_role"));
        return Reply.ok(data);
    }

    /**
     * Goods/obtain_goods_price {goods_id, goods_level, number}: what that many cost at that level.
     * level_a is priced by price_1..3, level_b by price_4..6, level_c by price_7..9; the second and
     * third price of a level apply from priceb_number and pricec_number pieces on.
     */
    public static Map<String, Object> Goods_obtain_goods_price(Req q) {
        Map<String, Object> goods = Db.find("goods", "goods_id", q.p("goods_id"));
        int level = level(q.p("goods_level"));
        int number = Db.toInt(q.p("number"));
        if (goods == null || level < 0 || number < 1) {
            return Reply.error("参数错误");
        }
        return Reply.ok(String.format(Locale.US, "%.2f", Db.unitPrice(goods, level, number) * number));
    }

    /** Follow/add_follow {goods_id, m_id}. */
    public static Map<String, Object> Follow_add_follow(Req q) {
        if (Db.find("members", "m_id", q.p("m_id")) == null || Db.find("goods", "goods_id", q.p("goods_id")) == null) {
            return Reply.error("收藏失败");
        }
        if (follow(q.p("m_id"), q.p("goods_id")) == null) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("m_id", q.p("m_id"));
            row.put("goods_id", q.p("goods_id"));
            row.put("ctime", now());
            Db.rows("follows").add(row);
        }
        return Reply.ok("收藏成功", new LinkedHashMap<String, Object>());
    }

    /** Follow/delete_follow {goods_id, m_id}. */
    public static Map<String, Object> Follow_delete_follow(Req q) {
        Map<String, Object> row = follow(q.p("m_id"), q.p("goods_id"));
        if (row == null) {
            return Reply.error("该商品未收藏");
        }
        Db.rows("follows").remove(row);
        return Reply.ok("取消收藏成功", new LinkedHashMap<String, Object>());
    }

    /** Follow/delete_all_follow {m_id}. */
    public static Map<String, Object> Follow_delete_all_follow(Req q) {
        Db.rows("follows").removeAll(Db.where("follows", "m_id", q.p("m_id")));
        return Reply.ok("清空成功", new LinkedHashMap<String, Object>());
    }

    /** Follow/follow_list {m_id, p}: the followed goods, newest follow first. */
    public static Map<String, Object> Follow_follow_list(Req q) {
        List<Map<String, Object>> follows = Db.where("follows", "m_id", q.p("m_id"));
        Collections.sort(follows, newestFirst());
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : follows) {
            Map<String, Object> goods = Db.find("goods", "goods_id", f.get("goods_id"));
            if (goods != null) {
                list.add(Db.pick(goods, "goods_id", "goods_pic", "goods_name", "goods_desc", "price", "unit_name", "goods_weight"));
            }
        }
        return Reply.ok(Reply.page(list, q.page(), FOLLOW_PAGE), Reply.totalPage(list.size(), FOLLOW_PAGE));
    }

    /** Carts/add_carts {goods_id, number, goods_level, m_id}: adds to the member's row of that goods and level, or a new row. */
    public static Map<String, Object> Carts_add_carts(Req q) {
        Map<String, Object> goods = Db.find("goods", "goods_id", q.p("goods_id"));
        int level = level(q.p("goods_level"));
        int number = Db.toInt(q.p("number"));
        if (Db.find("members", "m_id", q.p("m_id")) == null) {
            return Reply.error("请先登录");
        }
        if (goods == null || level < 0 || number < 1) {
            return Reply.error("参数错误");
        }
        Map<String, Object> row = null;
        for (Map<String, Object> c : Db.where("carts", "m_id", q.p("m_id"))) {
            if (q.p("goods_id").equals(String.valueOf(c.get("goods_id"))) && q.p("goods_level").equals(c.get("goods_level"))) {
                row = c;
            }
        }
        int total = number + (row == null ? 0 : Db.toInt(row.get("number")));
        if (total > Db.toInt(goods.get("level" + (level + 1) + "_stock"))) {
            return Reply.error("库存不足！");
        }
        if (row == null) {
            row = new LinkedHashMap<String, Object>();
            row.put("carts_id", Db.nextId("carts", "carts_id"));
            row.put("m_id", q.p("m_id"));
            row.put("goods_id", q.p("goods_id"));
            row.put("number", "0");
            row.put("goods_level", q.p("goods_level"));
            Db.rows("carts").add(row);
        }
        row.put("number", String.valueOf(total));
        return Reply.ok("加入购物车成功", row);
    }

    /** Comment/comment_list {goods_id, P (or p)}: newest first, with the writer's nickname and head. */
    public static Map<String, Object> Comment_comment_list(Req q) {
        List<Map<String, Object>> list = comments(q.p("goods_id"));
        return Reply.ok(Reply.page(list, q.page(), COMMENT_PAGE), Reply.totalPage(list.size(), COMMENT_PAGE));
    }

    /** Comment/add_comment {order_id, level, content}: a comment on each goods of an order to review, which is then done. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> Comment_add_comment(Req q) {
        Map<String, Object> order = Db.find("orders", "order_id", q.p("order_id"));
        if (order == null || !"4".equals(String.valueOf(order.get("order_state")))) {
            return Reply.error("该订单不能评价");
        }
        if (q.p("content").trim().isEmpty()) {
            return Reply.error("请输入评论内容");
        }
        for (Map<String, Object> g : (List<Map<String, Object>>) order.get("goods")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("comment_id", Db.nextId("comments", "comment_id"));
            row.put("goods_id", g.get("goods_id"));
            row.put("order_id", q.p("order_id"));
            row.put("m_id", order.get("m_id"));
            row.put("mct_id", order.get("mct_id"));
            row.put("level", "-1".equals(q.p("level")) ? "-1" : "1");
            row.put("content", q.p("content"));
            row.put("ctime", now());
            row.put("status", "1");
            Db.rows("comments").add(row);
        }
        order.put("order_state", "5");
        order.put("state_name", "已完成");
        // the whole order is done once none of its shops' orders waits for a review
        Map<String, Object> big = Db.find("big_orders", "order_id", order.get("border_id"));
        boolean waiting = false;
        for (Map<String, Object> small : Db.where("orders", "border_id", order.get("border_id"))) {
            waiting |= "4".equals(String.valueOf(small.get("order_state")));
        }
        if (big != null && !waiting && "4".equals(String.valueOf(big.get("order_state")))) {
            big.put("order_state", "5");
            big.put("state_name", "已完成");
        }
        return Reply.ok("评价成功", new LinkedHashMap<String, Object>());
    }

    /** Merchants/shop_goods_list {mct_id, goods_cate_id ("0" all), p, city_name, lng, lat}: the shop, its categories and a page of its goods. */
    public static Map<String, Object> Merchants_shop_goods_list(Req q) {
        Map<String, Object> merchant = Db.find("merchants", "mct_id", q.p("mct_id"));
        if (merchant == null) {
            return Reply.error("店铺不存在");
        }
        String cate = q.p("goods_cate_id");
        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : Db.where("goods", "mct_id", q.p("mct_id"))) {
            if (cate.isEmpty() || "0".equals(cate) || cate.equals(String.valueOf(g.get("goods_cate_id")))) {
                goods.add(g);
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("merchant", merchant);
        data.put("cate", Db.where("shop_cate", "mct_id", q.p("mct_id")));
        data.put("goods", Reply.page(goods, q.page(), SHOP_GOODS_PAGE));
        return Reply.ok(data, Reply.totalPage(goods.size(), SHOP_GOODS_PAGE));
    }

    private static List<Map<String, Object>> comments(String goodsId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : Db.where("comments", "goods_id", goodsId)) {
            if ("1".equals(String.valueOf(c.get("status")))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(c);
                Map<String, Object> member = Db.find("members", "m_id", c.get("m_id"));
                row.put("m_nickname", member == null ? "" : member.get("m_nickname"));
                row.put("m_head", member == null ? "" : member.get("m_head"));
                list.add(row);
            }
        }
        Collections.sort(list, newestFirst());
        return list;
    }

    private static Map<String, Object> follow(String mId, String goodsId) {
        for (Map<String, Object> f : Db.where("follows", "m_id", mId)) {
            if (goodsId.equals(String.valueOf(f.get("goods_id")))) {
                return f;
            }
        }
        return null;
    }

    /** 0, 1, 2 for level_a, level_b, level_c; -1 otherwise. */
    private static int level(String goodsLevel) {
        return "level_a".equals(goodsLevel) ? 0 : "level_b".equals(goodsLevel) ? 1 : "level_c".equals(goodsLevel) ? 2 : -1;
    }

    private static Comparator<Map<String, Object>> newestFirst() {
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("ctime")).compareTo(String.valueOf(a.get("ctime")));
            }
        };
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

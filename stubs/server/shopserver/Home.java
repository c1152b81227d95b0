// Stand-in for the shop's back end (for tests and the app's start): the home page, version and crash log calls.
package shopserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Home {

    private static final int SECTION_SIZE = 6;

    private Home() {
    }

    /** Index/index {lng, lat, city_name}: banner, the 5 merchant categories, a goods section for each. */
    public static Map<String, Object> Index_index(Req q) {
        String city = q.p("city_name");

        List<Map<String, Object>> advert = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> ad : Db.rows("adverts")) {
            String adCity = String.valueOf(ad.get("city_name"));
            if (adCity.isEmpty() || adCity.equals(city)) {
                advert.add(ad);
            }
        }

        List<Map<String, Object>> mctCate = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cate : Db.rows("mct_cate")) {
            mctCate.add(Db.pick(cate, "mct_cate_id", "cate_name", "cate_pic", "intro"));
        }

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("advert", advert);
        data.put("mct_cate", mctCate);
        data.put("origin", section(city, "1"));
        data.put("province", section(city, "2"));
        data.put("city", section(city, "3"));
        data.put("nearby", section(city, "4"));
        data.put("town", section(city, "5"));
        return Reply.ok(data);
    }

    /** Index/version {platform}: the newest row of the version table {version_code, version_name, apk_url, intro}. */
    public static Map<String, Object> Index_version(Req q) {
        Map<String, Object> newest = null;
        for (Map<String, Object> row : Db.rows("version")) {
            if (newest == null || ((Number) row.get("version_code")).longValue() > ((Number) newest.get("version_code")).longValue()) {
                newest = row;
            }
        }
        if (newest == null) {
            return Reply.error("暂无版本信息");
        }
        return Reply.ok(Db.pick(newest, "version_code", "version_name", "apk_url", "intro"));
    }

    /** Index/crash_log, multipart file crash_log: keeps the report's text in the crash_logs table. */
    public static Map<String, Object> Index_crash_log(Req q) {
        byte[] log = q.files.get("crash_log");
        if (log == null) {
            return Reply.error("没有日志文件");
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("crash_id", Db.nextId("crash_logs", "crash_id"));
        row.put("file_name", q.fileNames.get("crash_log"));
        row.put("content", new String(log, StandardCharsets.UTF_8));
        row.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Db.rows("crash_logs").add(row);
        return Reply.ok("上传成功", Db.pick(row, "crash_id"));
    }

    /** {goods: [...]}: the first goods of the city in the merchant category. */
    private static Map<String, Object> section(String city, String mctCateId) {
        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : Db.where("goods", "mct_cate_id", mctCateId)) {
            if (goods.size() < SECTION_SIZE && city.equals(g.get("city_name"))) {
                goods.add(Db.pick(g, "goods_id", "goods_pic", "goods_name", "price", "unit_name", "goods_weight"));
            }
        }
        Map<String, Object> section = new LinkedHashMap<String, Object>();
        section.put("goods", goods);
        return section;
    }
}

// Stand-in for the shop's back end (for tests and the app's start): help articles, the user agreement, about us and feedback.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Info {

    private Info() {
    }

    /** Article/common_question: the help articles {article_id, title}. */
    public static Map<String, Object> Article_common_question(Req q) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : Db.where("articles", "type", "question")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("article_id", a.get("article_id"));
            row.put("title", a.get("title"));
            list.add(row);
        }
        return Reply.ok(list);
    }

    /** Article/common_question_detail {article_id}: one article {article_id, title, content (HTML)}. */
    public static Map<String, Object> Article_common_question_detail(Req q) {
        Map<String, Object> a = Db.find("articles", "article_id", q.p("article_id"));
        if (a == null) {
            return Reply.error("文章不存在");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("article_id", a.get("article_id"));
        data.put("title", a.get("title"));
        data.put("content", a.get("content"));
        return Reply.ok(data);
    }

    /** Article/about_us: {company_name, customer_phone}. */
    public static Map<String, Object> Article_about_us(Req q) {
        Map<String, Object> company = Db.rows("company").get(0);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("company_name", company.get("company_name"));
        data.put("customer_phone", company.get("customer_phone"));
        return Reply.ok(data);
    }

    /** Feedback/add_feedback {phone, content}: stored in table feedback. */
    public static Map<String, Object> Feedback_add_feedback(Req q) {
        String content = q.p("content").trim();
        String phone = q.p("phone").trim();
        if (content.isEmpty()) {
            return Reply.error("请输入反馈内容");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            return Reply.error("请输入正确的手机号");
        }
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("feedback_id", Db.nextId("feedback", "feedback_id"));
        f.put("phone", phone);
        f.put("content", content);
        f.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Db.rows("feedback").add(f);
        return Reply.ok("提交成功，感谢您的反馈", f.get("feedback_id"));
    }
}

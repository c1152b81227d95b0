// Stand-in for the shop's back end (for tests and the app's start): the reply shape {flag, message, data, total_page} and paging.
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {

    private Reply() {
    }

    public static Map<String, Object> ok(Object data) {
        return ok("成功", data);
    }

    public static Map<String, Object> ok(Object data, int totalPage) {
        Map<String, Object> reply = ok("成功", data);
        reply.put("total_page", totalPage);
        return reply;
    }

    public static Map<String, Object> ok(String message, Object data) {
        return reply("success", message, data);
    }

    /** An error without data (a bean's object field would not read an empty text). */
    public static Map<String, Object> error(String message) {
        return reply("error", message, null);
    }

    public static Map<String, Object> error(String message, Object data) {
        return reply("error", message, data);
    }

    /** Page p (from 1) of the list, size rows a page; empty past the end. */
    public static <T> List<T> page(List<T> all, int p, int size) {
        int from = Math.max(0, (p - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The number of pages for count rows, at least 1. */
    public static int totalPage(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private static Map<String, Object> reply(String flag, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("flag", flag);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}

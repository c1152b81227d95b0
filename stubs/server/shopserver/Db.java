// Stand-in for the shop's back end (for tests and the app's start): the in-memory state, seeded from the data file.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables by name, each a list of rows (JSON objects) from stubs/server/data.json. Rows are live:
 * handlers change them in place, add and remove them. Integers in the file stay Long, texts String.
 */
public final class Db {

    public static final String UPLOAD_URL = "http://app.shop.example/uploads/";

    private static Map<String, List<Map<String, Object>>> tables;
    private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    private Db() {
    }

    /** The table's rows (live list); a table used for the first time starts empty. */
    public static synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = state().get(table);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            state().put(table, rows);
        }
        return rows;
    }

    /** The first row whose key equals value (compared as text), or null. */
    public static synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : rows(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose key equals value (compared as text), in table order; a new list. */
    public static synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The largest numeric value of key in the table plus one, as text ("1" for an empty table). */
    public static synchronized String nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> row : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(String.valueOf(row.get(key))));
            } catch (NumberFormatException e) {
                // not a number: not an id
            }
        }
        return String.valueOf(max + 1);
    }

    /** Keeps an uploaded file in memory and returns the URL it is served at. */
    public static synchronized String saveUpload(String fileName, byte[] bytes) {
        String name = (uploads.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, bytes);
        return UPLOAD_URL + name;
    }

    /** An uploaded file by its name under /uploads/, or null. */
    public static synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    /** Drops all changes: reloads the data file and forgets uploads. */
    public static synchronized void reset() {
        tables = load();
        uploads.clear();
    }

    /** The row's values under the given keys, in that order. */
    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> picked = new LinkedHashMap<String, Object>();
        for (String key : keys) {
            picked.put(key, row.get(key));
        }
        return picked;
    }

    static int toInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double toDouble(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** level_a/b/c -> 0/1/2. */
    static int levelIndex(String level) {
        return "level_c".equals(level) ? 2 : "level_b".equals(level) ? 1 : 0;
    }

    /** Level 0 uses price_1..3, 1 price_4..6, 2 price_7..9; the step by quantity at pricea/b/c_number. */
    static double unitPrice(Map<String, Object> goods, int level, int number) {
        int step = number >= toInt(goods.get("pricec_number")) ? 2 : number >= toInt(goods.get("priceb_number")) ? 1 : 0;
        return toDouble(goods.get("price_" + (level * 3 + step + 1)));
    }

    private static Map<String, List<Map<String, Object>>> state() {
        if (tables == null) {
            tables = load();
        }
        return tables;
    }

    private static Map<String, List<Map<String, Object>>> load() {
        String path = System.getProperty("shop.server.data", "stubs/server/data.json");
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        try {
            Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8);
            try {
                Map<String, List<Map<String, Object>>> loaded = gson.fromJson(in,
                        new TypeToken<LinkedHashMap<String, ArrayList<LinkedHashMap<String, Object>>>>() {
                        }.getType());
                return loaded;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the shop data file " + path, e);
        }
    }
}

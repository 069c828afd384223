/*
 * Part of the stand-in backend (see StubServer): the data it serves, as named tables of JSON
 * rows. It starts from seed.json and changes with the requests; reset() returns to the seed.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {

    private JSONObject data;

    Store() {
        reset();
    }

    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            // The seed's pictures (img/...), pages (web/...) and update package (apk/...) are named on this server.
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\"(img|web|apk)/", "\"" + StubServer.url("$1/")));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }

    /** The table of that name, made empty when the seed has none. */
    public JSONArray table(String name) {
        JSONArray t = data.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            put(data, name, t);
        }
        return t;
    }

    /** The rows of a table that pass the test. */
    public List<JSONObject> rows(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            JSONObject row = t.optJSONObject(i);
            if (row != null && test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public JSONObject find(String table, String field, Object value) {
        List<JSONObject> found = rows(table, r -> r.has(field) && String.valueOf(value).equals(r.opt(field).toString()));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row, giving it the next free integer id in idField. */
    public JSONObject insert(String table, String idField, JSONObject row) {
        int max = 0;
        for (JSONObject r : rows(table, r -> true)) {
            max = Math.max(max, r.optInt(idField));
        }
        put(row, idField, max + 1);
        table(table).put(row);
        return row;
    }

    /** Removes the rows that pass the test; returns how many went. */
    public int delete(String table, Predicate<JSONObject> test) {
        JSONArray t = table(table);
        JSONArray kept = new JSONArray();
        int removed = 0;
        for (int i = 0; i < t.length(); i++) {
            JSONObject row = t.optJSONObject(i);
            if (row != null && test.test(row)) {
                removed++;
            } else {
                kept.put(t.opt(i));
            }
        }
        put(data, table, kept);
        return removed;
    }

    /** JSONObject.put without the checked exception. */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows as a JSON array, for a reply. */
    public static JSONArray array(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.put(r);
        }
        return a;
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic list queries of the backend: URL query parsing, the {@code search_<OP>_<dotted.field>}
 * filters and the Spring-style page ({@code page} is 1-based, {@code page.size} its length).
 */
final class Pages {
    private static final int DEFAULT_SIZE = 20;

    private Pages() {
    }

    /** Splits a raw query string into decoded names and values, in their order. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Filters the items by every search_ parameter, sorts them by id and cuts out the page asked for. */
    static JsonObject page(List<JsonObject> items, Map<String, String> q) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject item : items) {
            if (matches(item, q)) {
                hits.add(item);
            }
        }
        hits.sort(Comparator.comparingLong(o -> o.has("id") ? o.get("id").getAsLong() : 0));
        int size = Math.max(1, number(q.get("page.size"), DEFAULT_SIZE));
        int index = Math.max(1, number(q.get("page"), 1)) - 1;
        int from = (int) Math.min((long) index * size, hits.size());
        int to = Math.min(from + size, hits.size());
        int totalPages = (hits.size() + size - 1) / size;

        JsonArray content = new JsonArray();
        hits.subList(from, to).forEach(content::add);
        JsonObject sort = new JsonObject();
        sort.addProperty("direction", "ASC");
        sort.addProperty("property", "id");
        sort.addProperty("ignoreCase", false);
        sort.addProperty("nullHandling", "NATIVE");
        sort.addProperty("ascending", true);
        JsonArray sorts = new JsonArray();
        sorts.add(sort);

        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("first", index == 0);
        page.addProperty("last", index + 1 >= totalPages);
        page.addProperty("number", index);
        page.addProperty("numberOfElements", to - from);
        page.addProperty("size", size);
        page.add("sort", sorts);
        page.addProperty("totalElements", hits.size());
        page.addProperty("totalPages", totalPages);
        return page;
    }

    /**
     * EQ compares numbers by value and anything else as text, LIKE is a substring test that an empty
     * value always passes, GT, GTE, LT and LTE compare. A missing field fails every test but an empty LIKE.
     */
    static boolean matches(JsonObject item, Map<String, String> q) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            String name = e.getKey();
            int cut = name.indexOf('_', "search_".length());
            if (!name.startsWith("search_") || cut < 0) {
                continue;
            }
            String op = name.substring("search_".length(), cut);
            String want = e.getValue();
            String have = text(field(item, name.substring(cut + 1)));
            if (op.equals("LIKE")) {
                if (!want.isEmpty() && (have == null || !have.contains(want))) {
                    return false;
                }
                continue;
            }
            if (have == null) {
                return false;
            }
            int c = compare(have, want);
            boolean ok;
            switch (op) {
                case "EQ": ok = c == 0; break;
                case "GT": ok = c > 0; break;
                case "GTE": ok = c >= 0; break;
                case "LT": ok = c < 0; break;
                case "LTE": ok = c <= 0; break;
                default: throw new IllegalArgumentException("unknown search operator " + op);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Follows a dotted path such as productCategory.id; null where it ends. */
    static JsonElement field(JsonObject item, String dotted) {
        JsonElement at = item;
        for (String part : dotted.split("\\.")) {
            if (at == null || !at.isJsonObject()) {
                return null;
            }
            at = at.getAsJsonObject().get(part);
        }
        return at;
    }

    /** The text of a JSON primitive, or null for a missing value, null, an object or an array. */
    static String text(JsonElement e) {
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static int compare(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
        } catch (NumberFormatException notNumbers) {
            return a.compareTo(b);
        }
    }

    static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

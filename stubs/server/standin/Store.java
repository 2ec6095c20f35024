/*
 * Stand-in for the data behind the app's own servers (the v5 API, the legacy API, the ride API),
 * which cannot be had here. An in-memory store for StandInServer: named tables of JSON objects
 * (users, sessions, posts, the sponsorship...), each keyed by a string id, kept in insertion order.
 * Every method locks the store, and values are copied in and out, so handlers running on several
 * threads never share a mutable object.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    private long lastId;

    /** A new id, unique across all tables of this store. */
    synchronized long newId() {
        return ++lastId;
    }

    synchronized void put(String table, String key, JsonObject value) {
        table(table).put(key, value.deepCopy());
    }

    /** The object stored under the key, or null when there is none. */
    synchronized JsonObject get(String table, String key) {
        JsonObject value = table(table).get(key);
        return value == null ? null : value.deepCopy();
    }

    /** Removes and returns the object stored under the key, or null when there was none. */
    synchronized JsonObject remove(String table, String key) {
        return table(table).remove(key);
    }

    /** Every object of the table, oldest first. */
    synchronized List<JsonObject> all(String table) {
        List<JsonObject> values = new ArrayList<>();
        for (JsonObject value : table(table).values()) {
            values.add(value.deepCopy());
        }
        return values;
    }

    private Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }
}

// Stand-in for Realm (io.realm:realm-android-library), whose native library cannot load under
// Robolectric: the real jar stays on the class path for its annotations and interfaces, and these
// classes replace the ones the project calls, keeping every realm file's objects in memory.
// Only the members this project calls, written from its callers.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** A query over a snapshot of objects; each condition narrows it, all conditions must hold. */
public class RealmQuery<E> {
    private final RealmStore store;
    private List<E> items;
    private long limit = -1;

    RealmQuery(RealmStore store, List<E> items) {
        this.store = store;
        this.items = new ArrayList<>(items);
    }

    private RealmQuery<E> filter(Predicate<E> condition) {
        List<E> kept = new ArrayList<>();
        for (E item : items) {
            if (condition.test(item)) kept.add(item);
        }
        items = kept;
        return this;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return filter(item -> same(RealmStore.read(item, field), value));
    }

    public RealmQuery<E> notEqualTo(String field, Object value) {
        return filter(item -> !same(RealmStore.read(item, field), value));
    }

    public RealmQuery<E> in(String field, Object[] values) {
        return filter(item -> {
            Object actual = RealmStore.read(item, field);
            for (Object value : values) {
                if (same(actual, value)) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> lessThan(String field, Object value) {
        return filter(item -> compare(RealmStore.read(item, field), value) < 0);
    }

    public RealmQuery<E> greaterThan(String field, Object value) {
        return filter(item -> compare(RealmStore.read(item, field), value) > 0);
    }

    /** Conditions are joined by "and" already. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (a, b) -> compare(RealmStore.read(a, field), RealmStore.read(b, field)));
        if (order == Sort.DESCENDING) Collections.reverse(sorted);
        items = sorted;
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = limit >= 0 && items.size() > limit ? items.subList(0, (int) limit) : items;
        return new RealmResults<>(store, found);
    }

    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }

    public long count() {
        return limit >= 0 ? Math.min(limit, items.size()) : items.size();
    }
}

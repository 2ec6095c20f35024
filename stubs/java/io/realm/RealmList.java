// Stand-in for Realm (io.realm:realm-android-library), whose native library cannot load under
// Robolectric: the real jar stays on the class path for its annotations and interfaces, and these
// classes replace the ones the project calls, keeping every realm file's objects in memory.
// Only the members this project calls, written from its callers.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** A list field of a model class. */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(java.util.Arrays.asList(objects));
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(null, this);
    }

    public double average(String field) {
        return average(this, field);
    }

    public Number max(String field) {
        return extreme(this, field, 1);
    }

    public Number min(String field) {
        return extreme(this, field, -1);
    }

    /** The mean of a numeric field, 0 for no objects. */
    static double average(List<?> items, String field) {
        double sum = 0;
        int count = 0;
        for (Object item : items) {
            Object value = RealmStore.read(item, field);
            if (value instanceof Number) {
                sum += ((Number) value).doubleValue();
                count++;
            }
        }
        return count == 0 ? 0.0 : sum / count;
    }

    /** The largest (sign 1) or smallest (sign -1) value of a numeric field, null for no objects. */
    static Number extreme(List<?> items, String field, int sign) {
        Number best = null;
        for (Object item : items) {
            Object value = RealmStore.read(item, field);
            if (value instanceof Number && (best == null || sign * RealmQuery.compare(value, best) > 0)) {
                best = (Number) value;
            }
        }
        return best;
    }
}

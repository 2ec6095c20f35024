// Stand-in for Realm (io.realm:realm-android-library), whose native library cannot load under
// Robolectric: the real jar stays on the class path for its annotations and interfaces, and these
// classes replace the ones the project calls, keeping every realm file's objects in memory.
// Only the members this project calls, written from its callers.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** The objects a query found. */
public class RealmResults<E> extends ArrayList<E> {
    private final RealmStore store;

    RealmResults(RealmStore store, List<E> items) {
        super(items);
        this.store = store;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, this);
    }

    /** Removes the found objects from their realm file. */
    public boolean deleteAllFromRealm() {
        for (E item : this) {
            if (item instanceof RealmObject) ((RealmObject) item).deleteFromRealm();
            else if (store != null) store.remove(item);
        }
        boolean changed = !isEmpty();
        clear();
        return changed;
    }

    public double average(String field) {
        return RealmList.average(this, field);
    }

    public Number max(String field) {
        return RealmList.extreme(this, field, 1);
    }

    public Number min(String field) {
        return RealmList.extreme(this, field, -1);
    }
}

// Stand-in for Realm (io.realm:realm-android-library), whose native library cannot load under
// Robolectric: the real jar stays on the class path for its annotations and interfaces, and these
// classes replace the ones the project calls, keeping every realm file's objects in memory.
// Only the members this project calls, written from its callers.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

/** Base of the stored model classes; remembers the realm files holding the object. */
public abstract class RealmObject implements RealmModel {
    final transient Set<RealmStore> realmStores = new LinkedHashSet<>();

    /** Removes this object from every realm file that holds it. */
    public final void deleteFromRealm() {
        for (RealmStore store : new LinkedHashSet<>(realmStores)) {
            store.remove(this);
        }
    }

    public final boolean isManaged() {
        return !realmStores.isEmpty();
    }

    public final boolean isValid() {
        return true;
    }
}

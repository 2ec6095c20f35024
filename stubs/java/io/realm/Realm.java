// Stand-in for Realm (io.realm:realm-android-library), whose native library cannot load under
// Robolectric: the real jar stays on the class path for its annotations and interfaces, and these
// classes replace the ones the project calls, keeping every realm file's objects in memory.
// Only the members this project calls, written from its callers.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** An open handle on one realm file. */
public class Realm {
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    public static synchronized void init(Context context) {
        RealmConfiguration.setDefaultDirectory(context.getFilesDir());
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return new Realm(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    /** Drops the file's objects and the file. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Runs the transaction; writes of one file never interleave. */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, store.all(type));
    }

    public <E> E createObject(Class<E> type) {
        E object = newInstance(type);
        store.add(object);
        return object;
    }

    public <E> E createObject(Class<E> type, Object primaryKeyValue) {
        E object = newInstance(type);
        Field key = RealmStore.primaryKey(type);
        if (key == null) throw new IllegalArgumentException(type.getName() + " has no primary key");
        try {
            key.set(object, primaryKeyValue);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        store.add(object);
        return object;
    }

    /** Stores the object, replacing the one with the same primary key. */
    public <E> E copyToRealmOrUpdate(E object) {
        store.add(object);
        return object;
    }

    public <E> E copyToRealm(E object) {
        store.add(object);
        return object;
    }

    public void insertOrUpdate(Object object) {
        store.add(object);
    }

    public void insert(Object object) {
        store.add(object);
    }

    /** Objects are plain objects here, so a copy is the object itself. */
    public <E> E copyFromRealm(E object) {
        return object;
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copy = new ArrayList<>();
        for (E object : objects) copy.add(object);
        return copy;
    }

    public void deleteAll() {
        store.clear();
    }

    /** Every handle sees the same objects, so there is nothing to refresh. */
    public void refresh() {
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private static <E> E newInstance(Class<E> type) {
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
    }
}

// Stand-in for Realm (io.realm:realm-android-library), whose native library cannot load under
// Robolectric: the real jar stays on the class path for its annotations and interfaces, and these
// classes replace the ones the project calls, keeping every realm file's objects in memory.
// Only the members this project calls, written from its callers.
package io.realm;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

/** The objects of one realm file, by class; one store per file path for the whole process. */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final String path;
    private final Map<Class<?>, List<Object>> objects = new LinkedHashMap<>();

    private RealmStore(String path) {
        this.path = path;
    }

    /** The store of a file; the file itself is created so that callers can see it exists. */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        String path = configuration.getPath();
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore(path);
            STORES.put(path, store);
        }
        File file = new File(path);
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (parent != null) parent.mkdirs();
                file.createNewFile();
            } catch (IOException ignored) {
                // The data stays in memory even when the marker file cannot be written.
            }
        }
        return store;
    }

    static synchronized boolean delete(RealmConfiguration configuration) {
        RealmStore store = STORES.remove(configuration.getPath());
        if (store != null) store.clear();
        File file = new File(configuration.getPath());
        return !file.exists() || file.delete();
    }

    synchronized <E> List<E> all(Class<E> type) {
        List<E> result = new ArrayList<>();
        for (Map.Entry<Class<?>, List<Object>> entry : objects.entrySet()) {
            if (type.isAssignableFrom(entry.getKey())) {
                for (Object o : entry.getValue()) result.add(type.cast(o));
            }
        }
        return result;
    }

    synchronized void add(Object object) {
        List<Object> list = objects.computeIfAbsent(object.getClass(), k -> new ArrayList<>());
        for (Object o : list) {
            if (o == object) return;
        }
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object value = read(object, key);
            for (int i = 0; i < list.size(); i++) {
                if (RealmQuery.same(read(list.get(i), key), value)) {
                    forget(list.get(i));
                    list.set(i, object);
                    remember(object);
                    return;
                }
            }
        }
        list.add(object);
        remember(object);
    }

    synchronized void remove(Object object) {
        List<Object> list = objects.get(object.getClass());
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                forget(object);
                return;
            }
        }
    }

    synchronized void clear() {
        for (List<Object> list : objects.values()) {
            for (Object o : list) forget(o);
        }
        objects.clear();
    }

    private void remember(Object object) {
        if (object instanceof RealmObject) ((RealmObject) object).realmStores.add(this);
    }

    private void forget(Object object) {
        if (object instanceof RealmObject) ((RealmObject) object).realmStores.remove(this);
    }

    static Field primaryKey(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + type.getName());
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object read(Object object, String name) {
        return read(object, field(object.getClass(), name));
    }
}

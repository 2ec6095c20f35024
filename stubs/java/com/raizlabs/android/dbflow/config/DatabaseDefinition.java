// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's database file and the table adapters registered on it. A model class without a
 * registered adapter gets its generated one, named after it with "Table" or "_Table" appended,
 * the first time it is queried; its table is created then.
 */
public class DatabaseDefinition {

    private static DatabaseDefinition appDatabase;

    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    protected DatabaseDefinition(String name) {
        helper = new SQLiteOpenHelper(FlowManager.getContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DatabaseDefinition getAppDatabase() {
        if (appDatabase == null) {
            appDatabase = new DatabaseDefinition("AppDatabase.db");
        }
        return appDatabase;
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(helper.getWritableDatabase());
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            adapter = createAdapter(modelClass);
            getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private <T> ModelAdapter<T> createAdapter(Class<T> modelClass) {
        for (String suffix : new String[]{"Table", "_Table"}) {
            try {
                Class<?> adapterClass = Class.forName(modelClass.getName() + suffix);
                return (ModelAdapter<T>) adapterClass.getConstructor(DatabaseDefinition.class).newInstance(this);
            } catch (ClassNotFoundException e) {
                // try the next name
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the adapter of " + modelClass.getName(), e);
            }
        }
        throw new IllegalArgumentException("No table adapter for " + modelClass.getName());
    }
}

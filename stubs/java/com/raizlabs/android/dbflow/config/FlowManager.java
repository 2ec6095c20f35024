// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the configuration and the database holders created from it.
 */
public final class FlowManager {

    private static FlowConfig config;
    private static final List<DatabaseHolder> databaseHolders = new ArrayList<>();

    private FlowManager() {
    }

    /**
     * Creates every holder named in the config. Calling init again adds the holders not loaded
     * yet and keeps the newest config.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.getDatabaseHolders()) {
            if (isLoaded(holderClass)) {
                continue;
            }
            try {
                databaseHolders.add(holderClass.getDeclaredConstructor().newInstance());
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException
                     | InvocationTargetException e) {
                throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
            }
        }
        config = flowConfig;
    }

    /**
     * Closes the databases and forgets the config and the holders, so the next init starts afresh.
     * The holders here register no database, so there is no open database to close.
     */
    public static synchronized void close() {
        databaseHolders.clear();
        config = null;
    }

    /**
     * The application context of the last init; the databases are opened with it.
     */
    static synchronized Context getContext() {
        return config.getContext();
    }

    private static boolean isLoaded(Class<? extends DatabaseHolder> holderClass) {
        for (DatabaseHolder holder : databaseHolders) {
            if (holder.getClass() == holderClass) {
                return true;
            }
        }
        return false;
    }
}

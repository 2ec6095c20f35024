// Stand-in for DBFlow 4.x, which is not served here: only the members this project calls, written
// from its callers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What FlowManager.init needs: the application context and the database holder classes.
 */
public final class FlowConfig {

    private final Context context;
    private final List<Class<? extends DatabaseHolder>> databaseHolders;

    private FlowConfig(Builder builder) {
        this.context = builder.context;
        this.databaseHolders =
                Collections.unmodifiableList(new ArrayList<>(builder.databaseHolders));
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    Context getContext() {
        return context;
    }

    List<Class<? extends DatabaseHolder>> getDatabaseHolders() {
        return databaseHolders;
    }

    public static final class Builder {

        private final Context context;
        // Insertion order, duplicates dropped, so init creates each holder once.
        private final List<Class<? extends DatabaseHolder>> databaseHolders = new ArrayList<>();

        public Builder(Context context) {
            // The application context, so the config does not keep an activity alive.
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> databaseHolderClass) {
            if (!databaseHolders.contains(databaseHolderClass)) {
                databaseHolders.add(databaseHolderClass);
            }
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}

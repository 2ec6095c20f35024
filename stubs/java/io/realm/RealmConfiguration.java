// Stand-in for Realm (io.realm:realm-android-library), whose native library cannot load under
// Robolectric: the real jar stays on the class path for its annotations and interfaces, and these
// classes replace the ones the project calls, keeping every realm file's objects in memory.
// Only the members this project calls, written from its callers.
package io.realm;

import java.io.File;

/** Names a realm file: its directory and name. */
public class RealmConfiguration {
    private static File defaultDirectory;

    private final File directory;
    private final String name;
    private final long schemaVersion;

    private RealmConfiguration(File directory, String name, long schemaVersion) {
        this.directory = directory;
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    static void setDefaultDirectory(File directory) {
        defaultDirectory = directory;
    }

    public String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public String getRealmFileName() {
        return name;
    }

    public File getRealmDirectory() {
        return directory;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private File directory = defaultDirectory;
        private String name = "default.realm";
        private long schemaVersion;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** Objects live in memory under their own class, so no migration is ever needed. */
        public Builder migration(RealmMigration migration) {
            return this;
        }

        /** Modules only restrict the schema, which the in-memory store does not need. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            if (directory == null) throw new IllegalStateException("Call Realm.init(Context) first");
            return new RealmConfiguration(directory, name, schemaVersion);
        }
    }
}

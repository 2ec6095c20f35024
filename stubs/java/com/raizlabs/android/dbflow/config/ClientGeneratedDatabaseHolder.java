// Stand-in for the database holder that DBFlow's annotation processor would generate for the app.
// DBFlow is not served here, and the tree holds no @Database class, so the holder registers no
// database.
package com.raizlabs.android.dbflow.config;

public final class ClientGeneratedDatabaseHolder extends DatabaseHolder {
}

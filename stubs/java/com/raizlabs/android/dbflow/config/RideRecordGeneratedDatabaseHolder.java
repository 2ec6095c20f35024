// Stand-in for the database holder that DBFlow's annotation processor would generate for the ride
// recorder. DBFlow is not served here, and the tree holds no @Database class, so the holder
// registers no database.
package com.raizlabs.android.dbflow.config;

public final class RideRecordGeneratedDatabaseHolder extends DatabaseHolder {
}

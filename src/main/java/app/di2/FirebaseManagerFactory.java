package app.di2;

import app.firebase.FirebaseManager;
import dagger.internal.Preconditions;

/**
 * FirebaseManager from AppModule.provideSyncHelper. A null result is rejected.
 */
public final class FirebaseManagerFactory {
  private FirebaseManagerFactory() {
  }

  public static FirebaseManager provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideSyncHelper());
  }
}

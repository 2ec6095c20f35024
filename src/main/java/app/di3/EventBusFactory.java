/*
 * Returns Contacts from AppModule.provideContactsProvider and rejects null; it is uncached, so
 * every use calls the module again.
 */
package app.di3;

import contacts.Contacts;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class EventBusFactory implements Factory<Contacts> {
  public static Contacts provide(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideContactsProvider());
  }
}

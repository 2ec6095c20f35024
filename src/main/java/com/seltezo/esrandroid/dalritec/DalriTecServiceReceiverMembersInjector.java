/*
 * Sets a DalriTecServiceReceiver's preferenceStore field to the given UserPreferences; the
 * abstract class holds only this static setter.
 */
package com.seltezo.esrandroid.dalritec;

import app.device.UserPreferences;
import dagger.MembersInjector;

public abstract class DalriTecServiceReceiverMembersInjector implements MembersInjector<DalriTecServiceReceiver> {
  public static void injectPreferenceStore(DalriTecServiceReceiver instance, UserPreferences preferenceStore) {
    instance.preferenceStore = preferenceStore;
  }
}

/*
 * Static setter the dependency injection component calls to put the RealmStorage onto a
 * RideUploadSession's field.
 */
package com.seltezo.prinevel.dataprovider;


import dagger.MembersInjector;

/**
 * Sets the upload session's ride store.
 */
public abstract class RideUploadSessionMembersInjector implements MembersInjector<RideUploadSession> {
  public static void injectRealmStorage(RideUploadSession instance, RealmStorage realmStorage) {
    instance.realmStorage = realmStorage;
  }
}

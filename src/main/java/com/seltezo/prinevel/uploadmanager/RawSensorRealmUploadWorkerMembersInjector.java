package com.seltezo.prinevel.uploadmanager;

import com.seltezo.prinevel.dataprovider.RealmStorage;
import upload.RideDataProvider;

import dagger.MembersInjector;

/**
 * Sets the worker's injected fields; the method names follow the bound types the component
 * passes, the assignments the worker's field names.
 */
public abstract class RawSensorRealmUploadWorkerMembersInjector implements MembersInjector<UploadManager.RawSensorRealmUploadWorker> {
  public static void injectRideDataProvider(UploadManager.RawSensorRealmUploadWorker instance, RideDataProvider provider) {
    instance.provider = provider;
  }

  public static void injectRealmStorage(UploadManager.RawSensorRealmUploadWorker instance, RealmStorage realmStorage) {
    instance.realmStorage = realmStorage;
  }
}

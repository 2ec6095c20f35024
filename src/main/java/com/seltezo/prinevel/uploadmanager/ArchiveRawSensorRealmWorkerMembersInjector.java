package com.seltezo.prinevel.uploadmanager;

import app.elnovia.RideTracker;
import app.teldalia.vm.SensorDataViewModel;
import upload.RideDataProvider;

import dagger.MembersInjector;

/**
 * Sets the worker's injected fields; the method names follow the bound types the component
 * passes, the assignments the worker's field names.
 */
public abstract class ArchiveRawSensorRealmWorkerMembersInjector implements MembersInjector<UploadManager.ArchiveRawSensorRealmWorker> {
  public static void injectRideTracker(UploadManager.ArchiveRawSensorRealmWorker instance, RideTracker logger) {
    instance.logger = logger;
  }

  public static void injectRideDataProvider(UploadManager.ArchiveRawSensorRealmWorker instance, RideDataProvider provider) {
    instance.provider = provider;
  }

  public static void injectSensorDataViewModel(UploadManager.ArchiveRawSensorRealmWorker instance, SensorDataViewModel sensorDataViewModel) {
    instance.sensorDataViewModel = sensorDataViewModel;
  }
}

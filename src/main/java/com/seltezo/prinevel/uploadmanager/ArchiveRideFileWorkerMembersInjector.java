package com.seltezo.prinevel.uploadmanager;

import app.elnovia.RideTracker;
import upload.RideDataProvider;

import dagger.MembersInjector;

/**
 * Sets the worker's injected fields; the method names follow the bound types the component
 * passes, the assignments the worker's field names.
 */
public abstract class ArchiveRideFileWorkerMembersInjector implements MembersInjector<UploadManager.ArchiveRideFileWorker> {
  public static void injectRideTracker(UploadManager.ArchiveRideFileWorker instance, RideTracker logger) {
    instance.logger = logger;
  }

  public static void injectRideDataProvider(UploadManager.ArchiveRideFileWorker instance, RideDataProvider provider) {
    instance.provider = provider;
  }
}

package com.seltezo.prinevel.uploadmanager;

import app.elnovia.RideTracker;

import dagger.MembersInjector;

/**
 * Sets the worker's injected fields; the method names follow the bound types the component
 * passes, the assignments the worker's field names.
 */
public abstract class PackageRideFileWorkerMembersInjector implements MembersInjector<UploadManager.PackageRideFileWorker> {
  public static void injectRideTracker(UploadManager.PackageRideFileWorker instance, RideTracker logger) {
    instance.logger = logger;
  }
}

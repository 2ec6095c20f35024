package com.seltezo.prinevel.uploadmanager;

import app.elnovia.RideTracker;
import app.ride.S3Uploader;

import dagger.MembersInjector;

/**
 * Sets the worker's injected fields; the method names follow the bound types the component
 * passes, the assignments the worker's field names.
 */
public abstract class UploadRideFileWorkerMembersInjector implements MembersInjector<UploadManager.UploadRideFileWorker> {
  public static void injectS3Uploader(UploadManager.UploadRideFileWorker instance, S3Uploader s3Uploader) {
    instance.s3Uploader = s3Uploader;
  }

  public static void injectRideTracker(UploadManager.UploadRideFileWorker instance, RideTracker logger) {
    instance.logger = logger;
  }
}

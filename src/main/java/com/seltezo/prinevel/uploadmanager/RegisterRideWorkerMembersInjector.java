package com.seltezo.prinevel.uploadmanager;

import app.elnovia.RideTracker;
import app.prinevel.network.RideIncidentRepository;

import dagger.MembersInjector;

/**
 * Sets the worker's injected fields; the method names follow the bound types the component
 * passes, the assignments the worker's field names.
 */
public abstract class RegisterRideWorkerMembersInjector implements MembersInjector<UploadManager.RegisterRideWorker> {
  public static void injectRideIncidentRepository(UploadManager.RegisterRideWorker instance, RideIncidentRepository rideIncidentRepository) {
    instance.rideIncidentRepository = rideIncidentRepository;
  }

  public static void injectRideTracker(UploadManager.RegisterRideWorker instance, RideTracker logger) {
    instance.logger = logger;
  }
}

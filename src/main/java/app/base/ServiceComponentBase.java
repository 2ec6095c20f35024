package app.base;

import app.hilt.ComponentOwner;
import app.inject.ServiceInjector;
import app.viewmodel.ServiceFactories;

/**
 * Bundles the service injector and the service factory entry point and adds no members.
 */
public abstract class ServiceComponentBase implements ServiceInjector, ServiceFactories.ServiceEntryPoint, ComponentOwner {
}

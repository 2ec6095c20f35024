package app.base;

import app.hilt.ComponentOwner;
import app.inject.ComponentInjector;

/**
 * Bundles only the generic component injector with ComponentOwner and adds no members.
 */
public abstract class ComponentBase implements ComponentInjector, ComponentOwner {
}

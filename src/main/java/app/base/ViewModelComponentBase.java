package app.base;

import app.hilt.ComponentOwner;
import app.inject.ViewModelInjector;

/**
 * Bundles the view-model-level injector interfaces and declares nothing itself.
 */
public abstract class ViewModelComponentBase implements ViewModelInjector, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b_2.d_2, ComponentOwner {
}

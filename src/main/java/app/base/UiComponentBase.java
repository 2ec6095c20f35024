/*
 * Hilt view component type that also carries the configurator and map injector interfaces, adding
 * no members of its own.
 */
package app.base;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ViewComponent;

import com.seltezo.esrandroid.teldalia.uicomponents.TeldaliaConfiguratorViewInjector;
import com.seltezo.esrandroid.myspin.components.CustomMySpinMapInjector;

public abstract class UiComponentBase implements TeldaliaConfiguratorViewInjector, CustomMySpinMapInjector, ViewComponent, GeneratedComponent {
}

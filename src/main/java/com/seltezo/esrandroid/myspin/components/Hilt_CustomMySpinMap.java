/*
 * Base class that injects CustomMySpinMap's fields through Hilt as soon as either constructor
 * runs, except in layout editor edit mode. The component manager is created lazily on first use
 * and supplies the component, which is cast to CustomMySpinMapInjector to perform the injection.
 */
package com.seltezo.esrandroid.myspin.components;

import android.content.Context;
import android.util.AttributeSet;

import com.bosch.myspin.serversdk.maps.MySpinMapView;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CustomMySpinMap extends MySpinMapView
    implements GeneratedComponentManager<Object> {
  private ViewComponentManager componentManagerInstance;

  Hilt_CustomMySpinMap(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();}
  }

  public final ViewComponentManager componentManager() {
    if (componentManagerInstance == null) {
      componentManagerInstance = createViewComponentManager();
    }
    return componentManagerInstance;
  }

  protected ViewComponentManager createViewComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The flag is set before injecting, so any second call, including a reentrant one, returns
   * immediately.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((CustomMySpinMapInjector) generatedComponent())
          .injectCustomMySpinMap((CustomMySpinMap) UnsafeCasts.unsafeCast(this));}
  }

  private boolean injected;

  Hilt_CustomMySpinMap(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();}
  }
}

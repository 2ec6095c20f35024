/*
 * Gives TeldaliaConfiguratorView, a ConstraintLayout, its Hilt injection through a
 * ViewComponentManager. inject casts the manager's component to TeldaliaConfiguratorViewInjector
 * and fills the subclass's fields, guarded by the injected flag.
 */
package com.seltezo.esrandroid.teldalia.uicomponents;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Base of TeldaliaConfiguratorView. Every constructor injects immediately, outside edit mode.
 */
public abstract class Hilt_TeldaliaConfiguratorView extends ConstraintLayout implements GeneratedComponentManager<Object> {

  private ViewComponentManager componentManager;

  /**
   * Defaults to false; set before the injection call, so a repeated inject() does nothing.
   */
  private boolean injected;

  Hilt_TeldaliaConfiguratorView(Context context) {
    super(context);
    // isInEditMode is true when layout editing tools draw the view; injection is skipped there and
    // injected stays false.
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_TeldaliaConfiguratorView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_TeldaliaConfiguratorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    // The cast to TeldaliaConfiguratorViewInjector throws ClassCastException if the component does
    // not implement it.
    if (!injected) {
      injected = true;
      ((TeldaliaConfiguratorViewInjector) generatedComponent()).injectTeldaliaConfiguratorView(UnsafeCasts.unsafeCast(this));
    }
  }
}

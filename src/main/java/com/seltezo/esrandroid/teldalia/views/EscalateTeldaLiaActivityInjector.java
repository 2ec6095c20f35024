package com.seltezo.esrandroid.teldalia.views;

/**
 * generatedComponent() is cast to this type to inject EscalateTeldaLiaActivity.
 */
public interface EscalateTeldaLiaActivityInjector {

  void injectEscalateTeldaLiaActivity(EscalateTeldaLiaActivity activity);
}

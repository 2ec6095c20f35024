package com.seltezo.esrandroid.fenvadex.components;

/**
 * This is implemented by the object that generatedComponent returns. Hilt_CustomFenvaDexMap.inject
 * casts to this type.
 */
public interface CustomFenvaDexMapInjector {
  void injectCustomFenvaDexMap(CustomFenvaDexMap map);
}

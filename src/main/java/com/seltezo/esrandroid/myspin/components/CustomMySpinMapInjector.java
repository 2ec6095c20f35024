/*
 * Receives a CustomMySpinMap so its injected fields can be filled.
 */
package com.seltezo.esrandroid.myspin.components;

public interface CustomMySpinMapInjector {
  void injectCustomMySpinMap(CustomMySpinMap map);
}

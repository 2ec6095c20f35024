/*
 * Hilt_HubActivity.inject casts the result of generatedComponent() to this type.
 */
package com.seltezo.esrandroid.core.views;

public interface HubActivityInjector {

  void injectHubActivity(HubActivity activity);
}

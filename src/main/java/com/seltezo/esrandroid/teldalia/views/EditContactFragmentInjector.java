/*
 * Hilt_EditContactFragment.inject casts its component to this type to inject.
 */
package com.seltezo.esrandroid.teldalia.views;

public interface EditContactFragmentInjector {

  void injectEditContactFragment(EditContactFragment fragment);
}

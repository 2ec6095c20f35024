/*
 * One-method interface for performing injection into an EsrApp instance.
 */
package app.base;

import com.seltezo.esrandroid.application.EsrApp;

public interface AppInjector {
    void injectApp(EsrApp esrApp);
}

package app.base;

import app.cache.CacheInjector;
import app.context.AppRegistry;
import app.hilt.ComponentOwner;
import app.hilt.HiltContextChecker;

import javax.inject.Singleton;

@Singleton
public abstract class SingletonComponentBase implements AppInjector, CacheInjector, AppRegistry.ContentUploadProvider, AppRegistry.FirebaseManagerProvider, AppRegistry.GamingServiceProvider, AppRegistry.DalriTecServiceProvider, HiltContextChecker.ContextEntryPoint, dagger.hilt.android.internal.managers.b_2.b_3, ComponentOwner {
}

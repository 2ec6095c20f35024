/*
 * Singleton-scoped component type gathering the application and cache injectors, four registry
 * provider interfaces, and Hilt entry points for the fragment context fix and the
 * activity-retained component builder.
 */
package app.base;

import app.cache.CacheInjector;
import app.context.AppRegistry;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;

import javax.inject.Singleton;

@Singleton
public abstract class SingletonComponentBase implements AppInjector, CacheInjector, AppRegistry.ContentUploadProvider, AppRegistry.FirebaseManagerProvider, AppRegistry.GamingServiceProvider, AppRegistry.DalriTecServiceProvider, FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}

/*
 * Abstract activity-level component type that brings together the activity injector interfaces
 * with Hilt's activity component and the entry points for default view-model factories, fragment
 * component builders and view component builders. It declares no members of its own, so a concrete
 * subclass must implement every inject or accessor method that these interfaces declare.
 */
package app.base;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import com.seltezo.esrandroid.activities.gaming.ChallengeHistoryActivityComponent;
import com.seltezo.esrandroid.activities.gaming.GameActivityComponent;
import com.seltezo.esrandroid.activities.gaming.GamingDebugActivityComponent;
import com.seltezo.esrandroid.activities.gaming.GamingLeaderboardActivityComponent;
import com.seltezo.esrandroid.activities.gaming.PlaceDetailActivityComponent;
import com.seltezo.esrandroid.core.views.HubActivityInjector;
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivityInjector;
import com.seltezo.esrandroid.teldalia.views.EscalateTeldaLiaActivityInjector;
import com.seltezo.esrandroid.myspin.activities.GorideInjector;
import com.seltezo.esrandroid.myspin.activities.NearbyInjector;
import com.seltezo.esrandroid.myspin.activities.PrineVelActivityInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Adding a new activity injector means adding its interface to this list so the activity component
 * exposes its inject method.
 */
public abstract class EsrActivityBase implements ChallengeHistoryActivityComponent, GameActivityComponent, GamingDebugActivityComponent, GamingLeaderboardActivityComponent, PlaceDetailActivityComponent, HubActivityInjector, PortraitFullScreenActivityInjector, EscalateTeldaLiaActivityInjector, GorideInjector, NearbyInjector, PrineVelActivityInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
}

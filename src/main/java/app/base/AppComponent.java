/*
 * Builds the app's Dagger/Hilt component tree and fills the injected members of activities,
 * fragments, views and a DalriTecServiceReceiver. builder() yields AppComponentImpl, the root that
 * owns the two modules and nine providers. Its retainedComponentBuilder leads to
 * ActivityRetainedComponentImpl and then ActivityCImpl, which builds FragmentCImpl and ViewCImpl;
 * FragmentCImpl in turn builds ViewWithFragmentCImpl. Each child keeps references to its
 * ancestors, and every populate method pulls its values from the root's providers through static
 * accessors. Those providers are SwitchingProvider instances keyed by integer id, so
 * initializeProviders and the switch in get() must stay in step.
 */
package app.base;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import com.seltezo.esrandroid.gaming.views.ChallengeDetailBottomSheetFragmentMembersInjector;
import com.seltezo.esrandroid.gaming.views.ChallengeProgressBottomSheetMembersInjector;
import app.ui.items.ConnectionViewModel;
import app.device.UserPreferences;
import app.di.core.SingletonProvider;
import dagger.internal.Preconditions;
import app.di.core.Provider2;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import app.firebase.FirebaseManager;
import app.gaming.GamingService;
import com.seltezo.esrandroid.fragments.gaming.GameTermsFragmentMembersInjector;
import com.seltezo.esrandroid.fragments.gaming.GamingAreaFragmentMembersInjector;
import com.seltezo.esrandroid.goride.views.GoMapFragmentMembersInjector;
import com.seltezo.esrandroid.goride.views.GoRideMembersInjector;
import com.seltezo.esrandroid.goride.views.SaveRideFragmentMembersInjector;
import tracking.ChallengeStatusChecks;
import com.seltezo.esrandroid.dalritec.DalriTecServiceReceiverMembersInjector;
import app.dalritec.GalraNorSyncController;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import app.di2.AppModule;
import app.di2.ConnectionViewModelFactory;
import app.di2.FnocViewModelFactory;
import app.di2.ContentUploadManagerFactory;
import app.di2.FirebaseManagerFactory;
import app.di2.GamingServiceFactory;
import app.di2.RideViewModelFactory;
import app.di2.SensorDataViewModelFactory;
import app.di2.TrackingViewModelFactory;
import app.di2.RidingDataViewModelFactory;
import com.seltezo.esrandroid.nearby.views.NearbyFragmentMembersInjector;
import app.storage.FileStorage;
import app.teldalia.vm.FnocViewModel;
import app.teldalia.vm.RideViewModel;
import app.teldalia.vm.SensorDataViewModel;
import app.teldalia.vm.TrackingViewModel;
import app.teldalia.vm.RidingDataViewModel;

import com.seltezo.esrandroid.activities.gaming.ChallengeHistoryActivity;
import com.seltezo.esrandroid.activities.gaming.ChallengeHistoryActivityMembersInjector;
import com.seltezo.esrandroid.activities.gaming.GameActivity;
import com.seltezo.esrandroid.activities.gaming.GameActivityMembersInjector;
import com.seltezo.esrandroid.activities.gaming.GamingDebugActivity;
import com.seltezo.esrandroid.activities.gaming.GamingDebugActivityMembersInjector;
import com.seltezo.esrandroid.activities.gaming.GamingLeaderboardActivity;
import com.seltezo.esrandroid.activities.gaming.GamingLeaderboardActivityMembersInjector;
import com.seltezo.esrandroid.activities.gaming.PlaceDetailActivity;
import com.seltezo.esrandroid.activities.gaming.PlaceDetailActivityMembersInjector;
import com.seltezo.esrandroid.application.EsrApp;
import com.seltezo.esrandroid.content.ContentUploadManager;
import com.seltezo.esrandroid.core.views.HubActivity;
import com.seltezo.esrandroid.core.views.HubActivityMembersInjector;
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity;
import com.seltezo.esrandroid.core.views.SettingsBottomDialogFragment;
import com.seltezo.esrandroid.core.views.SettingsBottomDialogFragmentMembersInjector;
import com.seltezo.esrandroid.teldalia.uicomponents.TeldaliaConfiguratorView;
import com.seltezo.esrandroid.teldalia.uicomponents.TeldaliaConfiguratorViewMembersInjector;
import com.seltezo.esrandroid.teldalia.views.TeldaLiaEscalationFragment;
import com.seltezo.esrandroid.teldalia.views.TeldaLiaEscalationFragmentMembersInjector;
import com.seltezo.esrandroid.teldalia.views.EditContactFragment;
import com.seltezo.esrandroid.teldalia.views.EditContactFragmentMembersInjector;
import com.seltezo.esrandroid.teldalia.views.EscalateTeldaLiaActivity;
import com.seltezo.esrandroid.teldalia.views.EscalateTeldaLiaActivityMembersInjector;
import com.seltezo.esrandroid.teldalia.views.ManageTeldaliaFragment;
import com.seltezo.esrandroid.teldalia.views.ManageTeldaliaFragmentMembersInjector;
import com.seltezo.esrandroid.fragments.GoRidePanelFragment;
import com.seltezo.esrandroid.fragments.GoRidePanelFragmentMembersInjector;
import com.seltezo.esrandroid.fragments.gaming.GameTermsFragment;
import com.seltezo.esrandroid.fragments.gaming.GamingAreaFragment;
import com.seltezo.esrandroid.gaming.views.ChallengeDetailBottomSheetFragment;
import com.seltezo.esrandroid.gaming.views.ChallengeProgressBottomSheet;
import com.seltezo.esrandroid.goride.views.GoMapFragment;
import com.seltezo.esrandroid.goride.views.GoRide;
import com.seltezo.esrandroid.goride.views.SaveRideFragment;
import com.seltezo.esrandroid.dalritec.DalriTecServiceReceiver;
import com.seltezo.esrandroid.myspin.activities.GorideMembersInjector;
import com.seltezo.esrandroid.myspin.activities.MySpinGoride;
import com.seltezo.esrandroid.myspin.activities.MySpinNearby;
import com.seltezo.esrandroid.myspin.activities.MySpinPrineVelActivity;
import com.seltezo.esrandroid.myspin.activities.NearbyMembersInjector;
import com.seltezo.esrandroid.myspin.activities.PrineVelActivityMembersInjector;
import com.seltezo.esrandroid.myspin.components.CustomMySpinMap;
import com.seltezo.esrandroid.myspin.components.CustomMySpinMapMembersInjector;
import com.seltezo.esrandroid.nearby.views.NearbyFragment;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Entry point only: the class has no instance members, and every component type below is a private
 * nested class reached through builder().
 */
public final class AppComponent {
    /**
     * Returns a new Builder on every call, so two separately built components share no modules
     * unless the caller passes the same ApplicationContextModule to both.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the two modules for AppComponentImpl. Only appModule has a setter, so
     * activityRetainedModule is always filled in by build() itself.
     */
    public static final class Builder {
        /**
         * AppModule handed to the content upload, Firebase and gaming factories in
         * SwitchingProvider; it stays null until the first build().
         */
        private AppModule activityRetainedModule;
        /**
         * Source of the Application instance that FileStorage, ChallengeStatusChecks,
         * ContentUploadManagerFactory and GamingServiceFactory receive.
         */
        private ApplicationContextModule appModule;

        /**
         * Only appModule has to be supplied. Without it, every binding that resolves a context
         * through ApplicationContextModule_ProvideApplicationFactory.provideApplication(appModule) would receive null.
         */
        public SingletonComponentBase build() {
            final Class<ApplicationContextModule> typeNamed = ApplicationContextModule.class;
            // Throws IllegalStateException when appModule(...) was never called, before any
            // component object is created.
            Preconditions.checkBuilderRequirement(this.appModule, typeNamed);
            // Defaulted only while still null. Calling build() twice on one Builder therefore
            // reuses the AppModule created by the first call, so both components get the same
            // AppModule and the same appModule.
            if (this.activityRetainedModule == null) {
                this.activityRetainedModule = new AppModule();
            }
            // The constructor runs initializeProviders, so the returned component's providers are
            // already assigned and its getters and inject methods can be called at once.
            return new AppComponentImpl(this.appModule, this.activityRetainedModule);
        }
        
        /**
         * Rejects null with NullPointerException via checkNotNull, and a second call replaces the
         * stored module. Returns this so the call can be chained before build().
         */
        public Builder appModule(final ApplicationContextModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Private, so a Builder can only come from AppComponent.builder().
         */
        private Builder() {
        }
    }
    
    /**
     * Builder for the activity-level component, handed out by
     * ActivityRetainedComponentImpl.activityComponentBuilder. It carries the root and retained
     * components so that the ActivityCImpl it builds can reach the shared providers.
     */
    private static final class ActivityCBuilder implements ActivityComponentBuilder
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        /**
         * The one value the caller must supply; it stays null until activity(...) is called.
         */
        private Activity activity;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public EsrActivityBase build() {
            // Throws IllegalStateException if activity(...) was skipped; the Activity.class
            // argument names the missing value in the message.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activity);
        }
        
        @Override
        public ActivityCBuilder activity(final Activity activity) {
            // A null activity fails here with NullPointerException rather than later in build().
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        /**
         * Private: instances come only from activityComponentBuilder(), which supplies both parent
         * components.
         */
        private ActivityCBuilder(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }
    }
    
    /**
     * Builder for a view-level component under one activity. Each
     * ActivityCImpl.viewComponentBuilder() call returns a new one, and a View must be set before
     * build().
     */
    private static final class ViewCBuilder implements ViewComponentBuilder
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityCImpl activityCImpl;
        private final AppComponentImpl appComponentImpl;
        private View view;
        
        @Override
        public UiComponentBase build() {
            // Throws IllegalStateException when view(...) was not called.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl, this.view);
        }
        
        @Override
        public ViewCBuilder view(final View view) {
            // A null view is rejected with NullPointerException.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        private ViewCBuilder(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final ActivityCImpl activityCImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = activityCImpl;
        }
    }
    
    /**
     * Component for views attached to an activity. Its two inject methods set view-model fields on
     * CustomMySpinMap and TeldaliaConfiguratorView, taking every value from AppComponentImpl's
     * providers rather than from anything this component holds.
     */
    private static final class ViewCImpl extends UiComponentBase
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityCImpl activityCImpl;
        private final ViewCImpl viewCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public void injectCustomMySpinMap(final CustomMySpinMap map) {
            this.populateCustomMySpinMap(map);
        }
        
        @Override
        public void injectTeldaliaConfiguratorView(final TeldaliaConfiguratorView view) {
            this.populateTeldaliaConfigurator(view);
        }
        
        private ViewCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final ActivityCImpl activityCImpl, final View view) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = activityCImpl;
            this.viewCImpl = this;
        }
        
        /**
         * Sets two fields: RideViewModel from teldaliaProvider and FnocViewModel from
         * contactProvider. The accessors return a raw Provider2, so each value is cast, and
         * pairing an accessor with the wrong type shows up as a ClassCastException at injection
         * time rather than at compile time. The view is returned only so the call can be chained;
         * injectTeldaliaConfiguratorView ignores the result.
         */
        private TeldaliaConfiguratorView populateTeldaliaConfigurator(final TeldaliaConfiguratorView teldaliaConfiguratorView) {
            TeldaliaConfiguratorViewMembersInjector.injectTeldaLiaViewModel(teldaliaConfiguratorView, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            TeldaliaConfiguratorViewMembersInjector.injectFnocProviderViewModel(teldaliaConfiguratorView, 
                    (FnocViewModel) AppComponentImpl.getContactProvider(this.appComponentImpl).get());
            return teldaliaConfiguratorView;
        }
        
        /**
         * Sets TrackingViewModel from mySpinProvider and RidingDataViewModel from
         * userSettingsProvider, the same two providers that ChallengeDetailBottomSheetFragment and
         * MySpinGoride draw on.
         */
        private CustomMySpinMap populateCustomMySpinMap(final CustomMySpinMap customMySpinMap) {
            CustomMySpinMapMembersInjector.injectLocationViewModel(customMySpinMap, 
                    (TrackingViewModel) AppComponentImpl.getMySpinProvider(this.appComponentImpl).get());
            CustomMySpinMapMembersInjector.injectRidingDataViewModel(customMySpinMap, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return customMySpinMap;
        }
    }
    
    /**
     * Requires the SavedStateHandleHolder before it will build. The holder is handed to
     * ActivityRetainedComponentImpl.
     */
    private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder
    {
        /**
         * Null until savedStateHandleHolder(...) is called; build() checks it.
         */
        private dagger.hilt.android.internal.managers.SavedStateHandleHolder holder;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public ViewModelComponentBase build() {
            // Throws IllegalStateException when no holder was supplied, before the retained
            // component exists.
            Preconditions.checkBuilderRequirement(this.holder, dagger.hilt.android.internal.managers.SavedStateHandleHolder.class);
            // The result is declared as ViewModelComponentBase, which
            // ActivityRetainedComponentImpl extends.
            return new ActivityRetainedComponentImpl(this.appComponentImpl, this.holder);
        }
        
        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(final dagger.hilt.android.internal.managers.SavedStateHandleHolder holder) {
            // A null holder fails at once with NullPointerException.
            this.holder = Preconditions.checkNotNull(holder);
            return this;
        }

        /**
         * Only retainedComponentBuilder() creates this builder, passing the root component.
         */
        private ActivityRetainedCBuilder(final AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }
    
    /**
     * Builder for ViewModelCImpl. ActivityCImpl.getHiltInternalFactoryFactory hands a new one to
     * Hilt's factory, and both savedStateHandle and viewModelLifecycle must be set on it before
     * build().
     */
    private static final class ViewModelCBuilder implements ViewModelComponentBuilder
    {
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public ServiceComponentBase build() {
            // The handle is checked first, so when both values are missing the
            // IllegalStateException names SavedStateHandle.
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            // The result is typed as ServiceComponentBase, which ViewModelCImpl extends.
            return new ViewModelCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.savedStateHandle, this.viewModelLifecycle);
        }
        
        @Override
        public ViewModelCBuilder savedStateHandle(final SavedStateHandle handle) {
            // A null handle throws NullPointerException here.
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }
        
        @Override
        public ViewModelCBuilder viewModelLifecycle(final ViewModelLifecycle lifecycle) {
            // A null lifecycle throws NullPointerException here.
            this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }

        private ViewModelCBuilder(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }
    }
    
    /**
     * Fragment-level component built by FragmentCBuilder. Each public inject method forwards to a
     * private populate method, which sets the fragment's fields through its MembersInjector and
     * takes each value from one of AppComponentImpl's providers. It also supplies the view-model
     * factory and the builder for views inside the fragment.
     */
    private static final class FragmentCImpl extends FragmentComponentBase
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the host activity's component, so a fragment's factory is built the
            // same way as the activity's. Each call yields a new factory object, because
            // ActivityCImpl builds one per call.
            return this.activityCImpl.getHiltInternalFactoryFactory();
        }
        
        @Override
        public void injectGoRide(final GoRide ride) {
            this.populateGoRide(ride);
        }
        
        @Override
        public void injectChallengeProgress(final ChallengeProgressBottomSheet sheet) {
            this.populateChallengeProgress(sheet);
        }
        
        @Override
        public void inject(final GoRidePanelFragment fragment) {
            this.populateGoRidePanel(fragment);
        }
        
        @Override
        public void injectChallengeDetail(final ChallengeDetailBottomSheetFragment fragment) {
            this.populateChallengeDetail(fragment);
        }
        
        @Override
        public void injectNearbyFragment(final NearbyFragment fragment) {
            this.populateNearby(fragment);
        }
        
        @Override
        public void injectSaveRideFragment(final SaveRideFragment fragment) {
            this.populateSaveRide(fragment);
        }
        
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Passes this fragment component along with its ancestors, so a view inside the
            // fragment is tied to both its fragment and its activity; the caller must still set a
            // View.
            return new ViewWithFragmentCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl, this.fragmentCImpl);
        }
        
        @Override
        public void injectGameTerms(final GameTermsFragment fragment) {
            this.populateGameTerms(fragment);
        }
        
        @Override
        public void injectGoMapFragment(final GoMapFragment fragment) {
            this.populateGoMap(fragment);
        }
        
        @Override
        public void injectTeldaLiaEscalationFragment(final TeldaLiaEscalationFragment fragment) {
            this.populateTeldaLiaEscalation(fragment);
        }
        
        @Override
        public void injectGamingArea(final GamingAreaFragment fragment) {
            this.populateGamingArea(fragment);
        }
        
        @Override
        public void injectSettingsBottomDialogFragment(final SettingsBottomDialogFragment fragment) {
            this.populateSettingsBottomDialog(fragment);
        }
        
        @Override
        public void injectEditContactFragment(final EditContactFragment fragment) {
            this.populateEditContact(fragment);
        }
        
        @Override
        public void injectManageTeldaliaFragment(final ManageTeldaliaFragment fragment) {
            this.populateManageTeldalia(fragment);
        }
        
        private FragmentCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final ActivityCImpl activityCImpl, final Fragment fragment) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = activityCImpl;
            // This self reference is what viewWithFragmentComponentBuilder passes down as the
            // parent fragment component.
            this.fragmentCImpl = this;
        }
        
        /**
         * Same pair as TeldaliaConfiguratorView: RideViewModel from teldaliaProvider and
         * FnocViewModel from contactProvider.
         */
        private TeldaLiaEscalationFragment populateTeldaLiaEscalation(final TeldaLiaEscalationFragment teldaLiaEscalationFragment) {
            TeldaLiaEscalationFragmentMembersInjector.injectTeldaLiaViewModel(teldaLiaEscalationFragment, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            TeldaLiaEscalationFragmentMembersInjector.injectFnocProviderViewModel(teldaLiaEscalationFragment, 
                    (FnocViewModel) AppComponentImpl.getContactProvider(this.appComponentImpl).get());
            return teldaLiaEscalationFragment;
        }
        
        /**
         * The widest injection in the file: six fields, each from a different provider (gaming
         * service, tracking, riding data, ride, sensor data and connection). Adding a dependency
         * here needs a provider field, an id in initializeProviders, a matching case in
         * SwitchingProvider.get and a static accessor.
         */
        private GoRide populateGoRide(final GoRide goRide) {
            GoRideMembersInjector.injectGamingService(goRide, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectTrackingViewModel(goRide, 
                    (TrackingViewModel) AppComponentImpl.getMySpinProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectRidingDataViewModel(goRide, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectRideViewModel(goRide, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectSensorDataViewModel(goRide, 
                    (SensorDataViewModel) AppComponentImpl.getPrineVelProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectConnectionViewModel(goRide, 
                    (ConnectionViewModel) AppComponentImpl.getRideStateProvider(this.appComponentImpl).get());
            return goRide;
        }
        
        /**
         * Sets RideViewModel from teldaliaProvider and RidingDataViewModel from
         * userSettingsProvider, the same pair HubActivity receives.
         */
        private GoRidePanelFragment populateGoRidePanel(final GoRidePanelFragment goRidePanelFragment) {
            GoRidePanelFragmentMembersInjector.injectTeldaLiaViewModel(goRidePanelFragment, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            GoRidePanelFragmentMembersInjector.injectRidingDataViewModel(goRidePanelFragment, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return goRidePanelFragment;
        }
        
        /**
         * ConnectionViewModel from rideStateProvider goes into the field set by
         * injectNetworkConnectivityViewModel, alongside RideViewModel and TrackingViewModel.
         */
        private ManageTeldaliaFragment populateManageTeldalia(final ManageTeldaliaFragment manageTeldaliaFragment) {
            ManageTeldaliaFragmentMembersInjector.injectTeldaLiaViewModel(manageTeldaliaFragment, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            ManageTeldaliaFragmentMembersInjector.injectLocationViewModel(manageTeldaliaFragment, 
                    (TrackingViewModel) AppComponentImpl.getMySpinProvider(this.appComponentImpl).get());
            ManageTeldaliaFragmentMembersInjector.injectNetworkConnectivityViewModel(manageTeldaliaFragment, 
                    (ConnectionViewModel) AppComponentImpl.getRideStateProvider(this.appComponentImpl).get());
            return manageTeldaliaFragment;
        }
        
        /**
         * Takes RidingDataViewModel from userSettingsProvider and TrackingViewModel from
         * mySpinProvider.
         */
        private ChallengeDetailBottomSheetFragment populateChallengeDetail(final ChallengeDetailBottomSheetFragment challengeDetailBottomSheetFragment) {
            ChallengeDetailBottomSheetFragmentMembersInjector.injectRidingDataViewModel(challengeDetailBottomSheetFragment, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            ChallengeDetailBottomSheetFragmentMembersInjector.injectLocationViewModel(challengeDetailBottomSheetFragment, 
                    (TrackingViewModel) AppComponentImpl.getMySpinProvider(this.appComponentImpl).get());
            return challengeDetailBottomSheetFragment;
        }
        
        /**
         * Needs only GamingService, from gamingServiceProvider (id 2).
         */
        private ChallengeProgressBottomSheet populateChallengeProgress(final ChallengeProgressBottomSheet challengeProgressBottomSheet) {
            ChallengeProgressBottomSheetMembersInjector.injectGamingService(challengeProgressBottomSheet, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return challengeProgressBottomSheet;
        }
        
        /**
         * Needs only FnocViewModel, from contactProvider (id 7).
         */
        private EditContactFragment populateEditContact(final EditContactFragment editContactFragment) {
            EditContactFragmentMembersInjector.injectFnocProviderViewModel(editContactFragment, 
                    (FnocViewModel) AppComponentImpl.getContactProvider(this.appComponentImpl).get());
            return editContactFragment;
        }
        
        /**
         * Needs only GamingService from gamingServiceProvider, like GamingAreaFragment below.
         */
        private GameTermsFragment populateGameTerms(final GameTermsFragment gameTermsFragment) {
            GameTermsFragmentMembersInjector.injectGamingService(gameTermsFragment, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return gameTermsFragment;
        }
        
        private GamingAreaFragment populateGamingArea(final GamingAreaFragment gamingAreaFragment) {
            GamingAreaFragmentMembersInjector.injectGamingService(gamingAreaFragment, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return gamingAreaFragment;
        }
        
        /**
         * The value passed to injectUserPreferences is the RidingDataViewModel from
         * userSettingsProvider; TrackingViewModel comes from mySpinProvider.
         */
        private GoMapFragment populateGoMap(final GoMapFragment goMapFragment) {
            GoMapFragmentMembersInjector.injectTrackingViewModel(goMapFragment, 
                    (TrackingViewModel) AppComponentImpl.getMySpinProvider(this.appComponentImpl).get());
            GoMapFragmentMembersInjector.injectUserPreferences(goMapFragment, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return goMapFragment;
        }
        
        /**
         * Needs only TrackingViewModel, from mySpinProvider (id 5).
         */
        private NearbyFragment populateNearby(final NearbyFragment nearbyFragment) {
            NearbyFragmentMembersInjector.injectLocationViewModel(nearbyFragment, 
                    (TrackingViewModel) AppComponentImpl.getMySpinProvider(this.appComponentImpl).get());
            return nearbyFragment;
        }
        
        /**
         * Needs only RidingDataViewModel, from userSettingsProvider (id 3).
         */
        private SaveRideFragment populateSaveRide(final SaveRideFragment saveRideFragment) {
            SaveRideFragmentMembersInjector.injectRidingDataViewModel(saveRideFragment, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return saveRideFragment;
        }
        
        /**
         * Like SaveRideFragment, it receives only RidingDataViewModel.
         */
        private SettingsBottomDialogFragment populateSettingsBottomDialog(final SettingsBottomDialogFragment settingsBottomDialogFragment) {
            SettingsBottomDialogFragmentMembersInjector.injectRidingDataViewModel(settingsBottomDialogFragment, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return settingsBottomDialogFragment;
        }
    }
    
    /**
     * Activity-level component. Besides the inject methods for each activity type, it creates the
     * builders for fragment and view components and the Hilt view-model factory. It keeps a self
     * reference so those builders can name it as their parent.
     */
    private static final class ActivityCImpl extends EsrActivityBase
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityCImpl activityCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public void injectGamingDebugActivity(final GamingDebugActivity activity) {
            this.populateGamingDebug(activity);
        }
        
        @Override
        public void injectChallengeHistoryActivity(final ChallengeHistoryActivity activity) {
            this.populateChallengeHistory(activity);
        }
        
        /**
         * Sets RidingDataViewModel from userSettingsProvider and RideViewModel from
         * teldaliaProvider.
         */
        private HubActivity populateHub(final HubActivity hubActivity) {
            HubActivityMembersInjector.injectRidingDataViewModel(hubActivity, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            HubActivityMembersInjector.injectTeldaLiaViewModel(hubActivity, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            return hubActivity;
        }
        
        /**
         * Needs only GamingService.
         */
        private PlaceDetailActivity populatePlaceDetail(final PlaceDetailActivity placeDetailActivity) {
            PlaceDetailActivityMembersInjector.injectGamingService(placeDetailActivity, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return placeDetailActivity;
        }
        
        @Override
        public void injectGoride(final MySpinGoride goride) {
            this.populateMySpinGoride(goride);
        }
        
        @Override
        public void injectNearby(final MySpinNearby nearby) {
            this.populateMySpinNearby(nearby);
        }
        
        @Override
        public void injectGameActivity(final GameActivity activity) {
            this.populateGameActivity(activity);
        }
        
        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // Returns a new builder on each call, parented to this activity component.
            return new ViewCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl);
        }
        
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Builds a new factory on every call from an empty key map and a new
            // ViewModelCBuilder. Because this map and both maps in ViewModelCImpl are empty, this
            // component registers no view models with Hilt's factory. The view-model types used in
            // this file reach screens through the inject methods instead.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableMap.of(), new ViewModelCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl));
        }
        
        @Override
        public void injectPlaceDetailActivity(final PlaceDetailActivity activity) {
            this.populatePlaceDetail(activity);
        }
        
        /**
         * PortraitFullScreenActivity has nothing to inject, so the body is empty; the override
         * still has to exist because the supertype declares it.
         */
        @Override
        public void injectPortraitFullScreenActivity(final PortraitFullScreenActivity activity) {
        }
        
        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Returns a new builder on each call, parented to this activity component and its
            // retained component.
            return new FragmentCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl);
        }
        
        @Override
        public void injectGamingLeaderboardActivity(final GamingLeaderboardActivity activity) {
            this.populateLeaderboard(activity);
        }
        
        @Override
        public void injectEscalateTeldaLiaActivity(final EscalateTeldaLiaActivity activity) {
            this.populateEscalateTeldaLia(activity);
        }
        
        @Override
        public void injectPrineVelActivity(final MySpinPrineVelActivity activity) {
            this.populateMySpinPrineVel(activity);
        }
        
        private ActivityCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final Activity activity) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            // activityCImpl is this instance; viewComponentBuilder and fragmentComponentBuilder
            // pass it down to their builders.
            this.activityCImpl = this;
        }
        
        @Override
        public void injectHubActivity(final HubActivity activity) {
            this.populateHub(activity);
        }
        
        /**
         * The leaderboard, challenge history, debug and game activities each take only
         * GamingService from gamingServiceProvider.
         */
        private GamingLeaderboardActivity populateLeaderboard(final GamingLeaderboardActivity gamingLeaderboardActivity) {
            GamingLeaderboardActivityMembersInjector.injectGamingService(gamingLeaderboardActivity, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return gamingLeaderboardActivity;
        }
        
        private ChallengeHistoryActivity populateChallengeHistory(final ChallengeHistoryActivity challengeHistoryActivity) {
            ChallengeHistoryActivityMembersInjector.injectGamingService(challengeHistoryActivity, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return challengeHistoryActivity;
        }
        
        private GamingDebugActivity populateGamingDebug(final GamingDebugActivity gamingDebugActivity) {
            GamingDebugActivityMembersInjector.injectGamingService(gamingDebugActivity, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return gamingDebugActivity;
        }
        
        /**
         * Uses GorideMembersInjector from the myspin activities package, not the
         * GoRideMembersInjector used for GoRide. It sets TrackingViewModel and
         * RidingDataViewModel.
         */
        private MySpinGoride populateMySpinGoride(final MySpinGoride mySpinGoride) {
            GorideMembersInjector.injectLocationViewModel(mySpinGoride, 
                    (TrackingViewModel) AppComponentImpl.getMySpinProvider(this.appComponentImpl).get());
            GorideMembersInjector.injectRidingDataViewModel(mySpinGoride, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return mySpinGoride;
        }
        
        /**
         * Needs only TrackingViewModel, through NearbyMembersInjector.
         */
        private MySpinNearby populateMySpinNearby(final MySpinNearby mySpinNearby) {
            NearbyMembersInjector.injectLocationViewModel(mySpinNearby, 
                    (TrackingViewModel) AppComponentImpl.getMySpinProvider(this.appComponentImpl).get());
            return mySpinNearby;
        }
        
        /**
         * Needs only RideViewModel, from teldaliaProvider (id 4).
         */
        private EscalateTeldaLiaActivity populateEscalateTeldaLia(final EscalateTeldaLiaActivity escalateTeldaLiaActivity) {
            EscalateTeldaLiaActivityMembersInjector.injectTeldaLiaViewModel(escalateTeldaLiaActivity, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            return escalateTeldaLiaActivity;
        }
        
        private GameActivity populateGameActivity(final GameActivity gameActivity) {
            GameActivityMembersInjector.injectGamingService(gameActivity, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return gameActivity;
        }
        
        /**
         * Draws from four different providers: RideViewModel, RidingDataViewModel, SensorDataViewModel
         * and FnocViewModel.
         */
        private MySpinPrineVelActivity populateMySpinPrineVel(final MySpinPrineVelActivity mySpinPrineVelActivity) {
            PrineVelActivityMembersInjector.injectTeldaLiaViewModel(mySpinPrineVelActivity, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            PrineVelActivityMembersInjector.injectRidingDataViewModel(mySpinPrineVelActivity, 
                    (RidingDataViewModel) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            PrineVelActivityMembersInjector.injectSensorDataViewModel(mySpinPrineVelActivity, 
                    (SensorDataViewModel) AppComponentImpl.getPrineVelProvider(this.appComponentImpl).get());
            PrineVelActivityMembersInjector.injectFnocProviderViewModel(mySpinPrineVelActivity, 
                    (FnocViewModel) AppComponentImpl.getContactProvider(this.appComponentImpl).get());
            return mySpinPrineVelActivity;
        }
    }
    
    /**
     * Builder for FragmentCImpl, created on each call by ActivityCImpl.fragmentComponentBuilder; a
     * Fragment must be set before build().
     */
    private static final class FragmentCBuilder implements FragmentComponentBuilder
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private Fragment fragment;
        private final ActivityCImpl activityCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public FragmentComponentBase build() {
            // Throws IllegalStateException when fragment(...) was not called.
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl, this.fragment);
        }
        
        @Override
        public FragmentCBuilder fragment(final Fragment fragment) {
            // A null fragment is rejected with NullPointerException.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        private FragmentCBuilder(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final ActivityCImpl activityCImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = activityCImpl;
        }
    }
    
    /**
     * ViewModel-scoped component built through ViewModelCBuilder. Both of its maps are empty, so
     * Hilt's view-model factory finds no entries here.
     */
    private static final class ViewModelCImpl extends ServiceComponentBase
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ViewModelCImpl viewModelCImpl;
        private final AppComponentImpl appComponentImpl;
        
        /**
         * Empty immutable map: no assisted view-model factories are registered.
         */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }
        
        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            // Empty immutable map: no view-model providers are keyed here.
            return ImmutableMap.of();
        }
        
        private ViewModelCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final SavedStateHandle savedStateHandle, final ViewModelLifecycle viewModelLifecycle) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.viewModelCImpl = this;
        }
    }
    
    /**
     * Root singleton component. It owns appModule and activityRetainedModule, creates the nine
     * SwitchingProvider-backed providers in its constructor, serves GamingService,
     * FirebaseManager, ContentUploadManager and GalraNorSyncController to callers, and injects
     * DalriTecServiceReceiver. Nested components reach its fields through the static accessors
     * below.
     */
    private static final class AppComponentImpl extends SingletonComponentBase
    {
        /**
         * Providers map to what they supply as follows. userSettingsProvider gives
         * RidingDataViewModel, teldaliaProvider RideViewModel and configProvider FirebaseManager.
         * mySpinProvider gives TrackingViewModel, prineVelProvider SensorDataViewModel and
         * rideStateProvider ConnectionViewModel.
         */
        private Provider2<RidingDataViewModel> userSettingsProvider;
        private Provider2<RideViewModel> teldaliaProvider;
        /**
         * Supplies FnocViewModel, built by case 7 of SwitchingProvider.get.
         */
        private Provider2<FnocViewModel> contactProvider;
        private Provider2<FirebaseManager> configProvider;
        /**
         * Passed to the ContentUploadManager, FirebaseManager and GamingService factories.
         */
        private final AppModule activityRetainedModule;
        /**
         * Id 2; read by getGamingService and by every GamingService injection.
         */
        private Provider2<GamingService> gamingServiceProvider;
        private Provider2<TrackingViewModel> mySpinProvider;
        private Provider2<ConnectionViewModel> rideStateProvider;
        /**
         * Id 0; read only by getContentUploadManager.
         */
        private Provider2<ContentUploadManager> contentUploadManagerProvider;
        /**
         * Self reference handed to each SwitchingProvider and to ActivityRetainedCBuilder.
         */
        private final AppComponentImpl appComponentImpl;
        private Provider2<SensorDataViewModel> prineVelProvider;
        /**
         * Every Application instance in this component is resolved from this module through
         * provideApplication.
         */
        private final ApplicationContextModule appModule;

        /**
         * These static accessors let SwitchingProvider and the other nested classes read this
         * component's fields.
         */
        static ApplicationContextModule getAppModule(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.appModule;
        }

        static AppModule getActivityRetainedModule(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.activityRetainedModule;
        }

        /**
         * The provider accessors return the raw Provider2 type, so callers cast the result of
         * get() to the class they expect.
         */
        static Provider2 getTeldaliaProvider(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.teldaliaProvider;
        }

        static Provider2 getContactProvider(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.contactProvider;
        }

        static Provider2 getGamingServiceProvider(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.gamingServiceProvider;
        }

        static Provider2 getMySpinProvider(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.mySpinProvider;
        }

        static Provider2 getRideStateProvider(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.rideStateProvider;
        }

        static Provider2 getUserSettingsProvider(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.userSettingsProvider;
        }

        static Provider2 getPrineVelProvider(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.prineVelProvider;
        }
        
        /**
         * Builds a new FileStorage on each call; only case 2 of SwitchingProvider.get uses it.
         */
        static FileStorage getFileStorage(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.createFileStorage();
        }
        
        @Override
        public void injectDalriTecServiceReceiver(final DalriTecServiceReceiver receiver) {
            // Forwards to injectReceiver, which sets the preference store.
            this.injectReceiver(receiver);
        }
        
        /**
         * EsrApp has no fields to fill here, so the body is empty.
         */
        @Override
        public void injectApp(final EsrApp app) {
        }
        
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Returns a new builder on each call; the caller must provide a SavedStateHandleHolder
            // before build().
            return new ActivityRetainedCBuilder(this.appComponentImpl);
        }
        
        @Override
        public ContentUploadManager getContentUploadManager() {
            // Delegates to provider id 0; whether repeated calls return the same manager depends
            // on the SingletonProvider wrapper.
            return this.contentUploadManagerProvider.get();
        }
        
        @Override
        public GalraNorSyncController getDalriTecServiceManager() {
            // Not backed by a provider. Every call creates a new GalraNorSyncController with a
            // new UserPreferences and a new ChallengeStatusChecks.
            return new GalraNorSyncController(new UserPreferences(), this.createChallengeStatusChecks());
        }
        
        private DalriTecServiceReceiver injectReceiver(final DalriTecServiceReceiver dalriTecServiceReceiver) {
            // Each receiver gets its own new UserPreferences, not a shared one.
            DalriTecServiceReceiverMembersInjector.injectPreferenceStore(dalriTecServiceReceiver, new UserPreferences());
            return dalriTecServiceReceiver;
        }
        
        /**
         * Resolves the Application from appModule on each call and wraps it in a new FileStorage.
         */
        private FileStorage createFileStorage() {
            return new FileStorage(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.appModule));
        }
        
        /**
         * Assigns all nine providers, each a SwitchingProvider wrapped by
         * SingletonProvider.provider. The id given here selects the case that
         * SwitchingProvider.get runs; for example, configProvider with id 1 gets
         * FirebaseManagerFactory.provide(...). Swapping two ids would make the unchecked (T) cast
         * in get() yield the wrong type, which then fails at the caller's cast.
         */
        private void initializeProviders(final ApplicationContextModule appModule, final AppModule activityRetainedModule) {
            this.contentUploadManagerProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 0));
            this.configProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 1));
            this.gamingServiceProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 2));
            this.userSettingsProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 3));
            this.teldaliaProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 4));
            this.mySpinProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 5));
            this.prineVelProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 6));
            this.contactProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 7));
            this.rideStateProvider = SingletonProvider.provider(new SwitchingProvider<>(this.appComponentImpl, 8));
        }
        
        /**
         * Creates a new ChallengeStatusChecks on each call, built on the Application from
         * appModule; only getDalriTecServiceManager uses it.
         */
        private ChallengeStatusChecks createChallengeStatusChecks() {
            return new ChallengeStatusChecks(ApplicationContextModule_ProvideApplicationFactory.provideApplication(this.appModule));
        }
        
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Empty immutable set, so this component contributes no value for that flag.
            return ImmutableSet.of();
        }
        
        /**
         * The modules are stored before initializeProviders runs, so any provider that reads them
         * through the accessors finds them set.
         */
        private AppComponentImpl(final ApplicationContextModule appModule, final AppModule activityRetainedModule) {
            this.appComponentImpl = this;
            this.activityRetainedModule = activityRetainedModule;
            this.appModule = appModule;
            this.initializeProviders(appModule, activityRetainedModule);
        }
        
        @Override
        public GamingService getGamingService() {
            // Returns what gamingServiceProvider (id 2) supplies.
            return this.gamingServiceProvider.get();
        }
        
        @Override
        public FirebaseManager getFirebaseManager() {
            // Returns what configProvider (id 1) supplies.
            return this.configProvider.get();
        }

        /**
         * One provider class serves all nine bindings by switching on id. Each instance keeps the
         * root component so that its case can read the modules and build helper objects on demand.
         */
        private static final class SwitchingProvider<T> implements Provider2<T>
        {
            private final AppComponentImpl appComponentImpl;
            private final int id;

            SwitchingProvider(final AppComponentImpl appComponentImpl, final int id) {
                this.appComponentImpl = appComponentImpl;
                this.id = id;
            }

            // Creates the binding selected by id
            @Override
            public T get() {
                // Worked case: id 2 calls GamingServiceFactory.provide with
                // activityRetainedModule, the Application from appModule and a new FileStorage
                // from getFileStorage. Each call of this method runs the factory again; any reuse
                // comes from the SingletonProvider wrapper.
                switch (this.id) {
                    case 0:
                        // Resolves the context from appModule each time and builds a new
                        // UserPreferences for each manager.
                        return (T) ContentUploadManagerFactory.provide(AppComponentImpl.getActivityRetainedModule(this.appComponentImpl),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.appComponentImpl)), new UserPreferences());
                    case 1:
                        // FirebaseManager needs only the AppModule.
                        return (T) FirebaseManagerFactory.provide(AppComponentImpl.getActivityRetainedModule(this.appComponentImpl));
                    case 2:
                        return (T) GamingServiceFactory.provide(AppComponentImpl.getActivityRetainedModule(this.appComponentImpl),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.getAppModule(this.appComponentImpl)), AppComponentImpl.getFileStorage(this.appComponentImpl));
                    case 3:
                        // Ids 3 to 8 call argument-free factories for the view-model types.
                        return (T) RidingDataViewModelFactory.provide();
                    case 4:
                        return (T) RideViewModelFactory.provide();
                    case 5:
                        return (T) TrackingViewModelFactory.provide();
                    case 6:
                        return (T) SensorDataViewModelFactory.provide();
                    case 7:
                        return (T) FnocViewModelFactory.provide();
                    case 8:
                        return (T) ConnectionViewModelFactory.provide();
                    default:
                        // Any id outside 0 to 8 fails with an AssertionError carrying that id.
                        throw new AssertionError(this.id);
                }
            }
        }
    }
    
    /**
     * Retained component created by each ActivityRetainedCBuilder.build() call. It builds
     * ActivityCBuilder instances and exposes the ActivityRetainedLifecycle through its own
     * provider.
     */
    private static final class ActivityRetainedComponentImpl extends ViewModelComponentBase
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private Provider2<ActivityRetainedLifecycle> lifecycleProvider;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Returns a new builder on each call, tied to this retained component and the root.
            return new ActivityCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl);
        }
        
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // Comes from lifecycleProvider, which initialize creates once.
            return this.lifecycleProvider.get();
        }
        
        private ActivityRetainedComponentImpl(final AppComponentImpl appComponentImpl, final dagger.hilt.android.internal.managers.SavedStateHandleHolder h) {
            this.activityRetainedComponentImpl = this;
            this.appComponentImpl = appComponentImpl;
            // Sets lifecycleProvider before the constructor returns, so
            // getActivityRetainedLifecycle never sees null.
            this.initialize(h);
        }
        
        private void initialize(final dagger.hilt.android.internal.managers.SavedStateHandleHolder h) {
            // Only id 0 exists for this component.
            this.lifecycleProvider = SingletonProvider.provider(new ActivityRetainedSwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, 0));
        }
        
        /**
         * Switching provider with a single case; any other id throws AssertionError.
         */
        private static final class ActivityRetainedSwitchingProvider<T> implements Provider2<T>
        {
            private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
            private final AppComponentImpl appComponentImpl;
            private final int id;
            
            ActivityRetainedSwitchingProvider(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }
            
            @Override
            public T get() {
                if (this.id == 0) {
                    // Gets the lifecycle from the factory in Hilt's
                    // ActivityRetainedComponentManager lifecycle module.
                    return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                }
                throw new AssertionError(this.id);
            }
        }
    }
    
    /**
     * Builder for a view nested in a fragment, returned by
     * FragmentCImpl.viewWithFragmentComponentBuilder; a View must be set before build().
     */
    private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final FragmentCImpl fragmentCImpl;
        private View view;
        private final ActivityCImpl activityCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public ViewWithFragmentCBuilder view(final View view) {
            // A null view throws NullPointerException here.
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
        
        @Override
        public ComponentBase build() {
            // Throws IllegalStateException when view(...) was skipped.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewWithFragmentCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl, this.fragmentCImpl, this.view);
        }

        private ViewWithFragmentCBuilder(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final ActivityCImpl activityCImpl, final FragmentCImpl fragmentCImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }
    }
    
    /**
     * Holds its four ancestor components and defines no inject methods of its own.
     */
    private static final class ViewWithFragmentCImpl extends ComponentBase
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final FragmentCImpl fragmentCImpl;
        private final ViewWithFragmentCImpl viewWithFragmentCImpl;
        private final ActivityCImpl activityCImpl;
        private final AppComponentImpl appComponentImpl;

        private ViewWithFragmentCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final ActivityCImpl activityCImpl, final FragmentCImpl fragmentCImpl, final View view) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
            this.viewWithFragmentCImpl = this;
        }
    }
}

package app.base;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import appcontext.ContextFactory;
import appcontext.ContextModule;
import builders.ActivityComponentBuilder;
import builders.ActivityRetainedComponentBuilder;
import builders.FragmentComponentBuilder;
import builders.ViewComponentBuilder;
import builders.ViewModelComponentBuilder;
import builders.ViewWithFragmentComponentBuilder;
import challenges.ChallengeDetailBottomSheetFragmentMembersInjector;
import challenges.ChallengeProgressBottomSheetMembersInjector;
import app.ui.items.ConnectionViewModel;
import device.PreferenceStore;
import di.DoubleCheck;
import di.Preconditions;
import di.Provider2;
import factories.InternalFactoryFactoryCreator;
import factories.ViewModelFactories;
import firebase.FirebaseManager;
import app.gaming.GamingService;
import gamingfragments.GameTermsFragmentMembersInjector;
import gamingfragments.GamingAreaFragmentMembersInjector;
import goride.GoMapFragmentMembersInjector;
import goride.GoRideMembersInjector;
import goride.SaveRideFragmentMembersInjector;
import dalritec.DalriTecContext;
import dalritec.DalriTecServiceReceiverMembersInjector;
import app.dalritec.GalraNorSyncController;
import lifecycle.ActivityRetainedLifecycle;
import lifecycle.ViewModelLifecycle;
import modules.AppModule;
import modules.ConnectionViewModelFactory;
import modules.ContactViewModelFactory;
import modules.ContentUploadManagerFactory;
import modules.FirebaseManagerFactory;
import modules.GamingServiceFactory;
import modules.RideViewModelFactory;
import modules.SensorDataViewModelFactory;
import modules.TrackingViewModelFactory;
import modules.UserPreferencesFactory;
import nearby.NearbyFragmentMembersInjector;
import app.storage.FileStorage;
import viewmodels.ContactViewModel;
import app.teldalia.vm.RideViewModel;
import app.teldalia.vm.SensorDataViewModel;
import app.teldalia.vm.TrackingViewModel;
import app.device.UserPreferences;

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
import com.seltezo.esrandroid.fenvadex.activities.GorideMembersInjector;
import com.seltezo.esrandroid.fenvadex.activities.FenvaDexGoride;
import com.seltezo.esrandroid.fenvadex.activities.FenvaDexNearby;
import com.seltezo.esrandroid.fenvadex.activities.FenvaDexPrineVelActivity;
import com.seltezo.esrandroid.fenvadex.activities.NearbyMembersInjector;
import com.seltezo.esrandroid.fenvadex.activities.PrineVelActivityMembersInjector;
import com.seltezo.esrandroid.fenvadex.components.CustomFenvaDexMap;
import com.seltezo.esrandroid.fenvadex.components.CustomFenvaDexMapMembersInjector;
import com.seltezo.esrandroid.nearby.views.NearbyFragment;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Root of the component tree. AppComponentImpl holds the app-wide providers. The
 * activity-retained, activity, fragment, view, view-model and view-with-fragment components hang
 * below it and reach those providers through the parent references they are built with.
 */
public final class AppComponent {
    /**
     * Every call returns an independent Builder. Two builds therefore produce two separate graphs,
     * each with its own set of providers.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * This Builder has no setter for this field, so build() always fills it with a fresh
         * AppModule.
         */
        private AppModule activityRetainedModule;
        private ContextModule appModule;

        /**
         * Only appModule has to be supplied. Without it, every binding that resolves a context
         * through ContextFactory.provideContext(appModule) would receive null.
         */
        public AppSingletonComponent build() {
            final Class<ContextModule> typeNamed = ContextModule.class;
            Preconditions.checkBuilderRequirement(this.appModule, typeNamed);
            // The AppModule is stored back on the Builder, so a second build() reuses this same
            // instance instead of creating another.
            if (this.activityRetainedModule == null) {
                this.activityRetainedModule = new AppModule();
            }
            return new AppComponentImpl(this.appModule, this.activityRetainedModule);
        }
        
        public Builder appModule(final ContextModule appModule) {
            // Passing the module through checkNotNull catches a null when it is set, not later in
            // build().
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        private Builder() {
        }
    }
    
    /**
     * Builds one activity component per Activity, sharing the app and activity-retained components
     * it was created from.
     */
    private static final class ActivityCBuilder implements ActivityComponentBuilder
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private Activity activity;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public AppActivityComponent build() {
            // The activity is required here even though ActivityCImpl does not keep a reference to
            // it.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activity);
        }
        
        @Override
        public ActivityCBuilder activity(final Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        private ActivityCBuilder(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }
    }
    
    /**
     * Builds a view component under a given activity component. Every component it builds shares
     * that activity's parents.
     */
    private static final class ViewCBuilder implements ViewComponentBuilder
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityCImpl activityCImpl;
        private final AppComponentImpl appComponentImpl;
        private View view;
        
        @Override
        public AppViewComponent build() {
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl, this.view);
        }
        
        @Override
        public ViewCBuilder view(final View view) {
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
     * Injects custom views. Every dependency comes from the app-level providers, and none from the
     * view or its activity.
     */
    private static final class ViewCImpl extends AppViewComponent
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityCImpl activityCImpl;
        private final ViewCImpl viewCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public void injectCustomFenvaDexMap(final CustomFenvaDexMap map) {
            this.populateCustomFenvaDexMap(map);
        }
        
        @Override
        public void inject(final TeldaliaConfiguratorView view) {
            this.populateTeldaliaConfigurator(view);
        }
        
        /**
         * The view is required by the builder but is not stored.
         */
        private ViewCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final ActivityCImpl activityCImpl, final View view) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = activityCImpl;
            this.viewCImpl = this;
        }
        
        /**
         * The getters return a raw Provider2, so the casts are unchecked. If a SwitchingProvider
         * id maps to the wrong type, the failure shows up here as a ClassCastException.
         */
        private TeldaliaConfiguratorView populateTeldaliaConfigurator(final TeldaliaConfiguratorView teldaliaConfiguratorView) {
            TeldaliaConfiguratorViewMembersInjector.injectRideViewModel(teldaliaConfiguratorView, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            TeldaliaConfiguratorViewMembersInjector.injectContactViewModel(teldaliaConfiguratorView, 
                    (ContactViewModel) AppComponentImpl.getContactProvider(this.appComponentImpl).get());
            return teldaliaConfiguratorView;
        }
        
        /**
         * Reads the same wrapped providers as every other injection site. Whatever caching
         * DoubleCheck applies to them is therefore shared with the fragments and activities.
         */
        private CustomFenvaDexMap populateCustomFenvaDexMap(final CustomFenvaDexMap customFenvaDexMap) {
            CustomFenvaDexMapMembersInjector.injectTrackingViewModel(customFenvaDexMap, 
                    (TrackingViewModel) AppComponentImpl.getFenvaDexProvider(this.appComponentImpl).get());
            CustomFenvaDexMapMembersInjector.injectUserPreferences(customFenvaDexMap, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return customFenvaDexMap;
        }
    }
    
    /**
     * Requires the managers.h holder before it will build. The holder is handed to
     * ActivityRetainedComponentImpl.
     */
    private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder
    {
        private dagger.hilt.android.internal.managers.h holder;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public AppActivityRetainedComponent build() {
            Preconditions.checkBuilderRequirement(this.holder, dagger.hilt.android.internal.managers.h.class);
            return new ActivityRetainedComponentImpl(this.appComponentImpl, this.holder);
        }
        
        @Override
        public ActivityRetainedCBuilder managerProvider(final dagger.hilt.android.internal.managers.h holder) {
            this.holder = Preconditions.checkNotNull(holder);
            return this;
        }

        private ActivityRetainedCBuilder(final AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }
    
    /**
     * Both values are required. build() checks savedStateHandle first, so when both are missing
     * the problem is reported for SavedStateHandle.
     */
    private static final class ViewModelCBuilder implements ViewModelComponentBuilder
    {
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public AppViewModelComponent build() {
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.savedStateHandle, this.viewModelLifecycle);
        }
        
        @Override
        public ViewModelCBuilder savedStateHandle(final SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }
        
        @Override
        public ViewModelCBuilder viewModelLifecycle(final ViewModelLifecycle lifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }

        private ViewModelCBuilder(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }
    }
    
    /**
     * Injects fragments, always from the app-level providers. It keeps its parent chain so that
     * view-with-fragment builders can be created from it.
     */
    private static final class FragmentCImpl extends AppFragmentComponent
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public ViewModelFactories.InternalFactoryFactory getFragmentComponentBuilder() {
            // Delegates to the owning activity component, which creates a new factory and a new
            // ViewModelCBuilder on every call.
            return this.activityCImpl.getViewModelComponentBuilder();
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
        public void injectNearby(final NearbyFragment fragment) {
            this.populateNearby(fragment);
        }
        
        @Override
        public void injectSaveRide(final SaveRideFragment fragment) {
            this.populateSaveRide(fragment);
        }
        
        @Override
        public ViewWithFragmentComponentBuilder getViewWithFragmentComponentBuilder() {
            // Each call returns a new builder bound to this fragment component and all of its
            // parents.
            return new ViewWithFragmentCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl, this.fragmentCImpl);
        }
        
        @Override
        public void injectGameTerms(final GameTermsFragment fragment) {
            this.populateGameTerms(fragment);
        }
        
        @Override
        public void injectGoMap(final GoMapFragment fragment) {
            this.populateGoMap(fragment);
        }
        
        @Override
        public void inject(final TeldaLiaEscalationFragment fragment) {
            this.populateTeldaLiaEscalation(fragment);
        }
        
        @Override
        public void injectGamingArea(final GamingAreaFragment fragment) {
            this.populateGamingArea(fragment);
        }
        
        @Override
        public void inject(final SettingsBottomDialogFragment fragment) {
            this.populateSettingsBottomDialog(fragment);
        }
        
        @Override
        public void inject(final EditContactFragment fragment) {
            this.populateEditContact(fragment);
        }
        
        @Override
        public void inject(final ManageTeldaliaFragment fragment) {
            this.populateManageTeldalia(fragment);
        }
        
        /**
         * The fragment is required by the builder but is not stored.
         */
        private FragmentCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final ActivityCImpl activityCImpl, final Fragment fragment) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = this;
        }
        
        private TeldaLiaEscalationFragment populateTeldaLiaEscalation(final TeldaLiaEscalationFragment teldaLiaEscalationFragment) {
            TeldaLiaEscalationFragmentMembersInjector.injectRideViewModel(teldaLiaEscalationFragment, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            TeldaLiaEscalationFragmentMembersInjector.injectContactViewModel(teldaLiaEscalationFragment, 
                    (ContactViewModel) AppComponentImpl.getContactProvider(this.appComponentImpl).get());
            return teldaLiaEscalationFragment;
        }
        
        /**
         * Six injections, each drawn from a different app-level provider. The casts fail at
         * runtime if a provider's id maps to another type.
         */
        private GoRide populateGoRide(final GoRide goRide) {
            GoRideMembersInjector.injectGamingService(goRide, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectTrackingViewModel(goRide, 
                    (TrackingViewModel) AppComponentImpl.getFenvaDexProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectUserPreferences(goRide, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectRideViewModel(goRide, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectSensorDataViewModel(goRide, 
                    (SensorDataViewModel) AppComponentImpl.getPrineVelProvider(this.appComponentImpl).get());
            GoRideMembersInjector.injectConnectionViewModel(goRide, 
                    (ConnectionViewModel) AppComponentImpl.getRideStateProvider(this.appComponentImpl).get());
            return goRide;
        }
        
        private GoRidePanelFragment populateGoRidePanel(final GoRidePanelFragment goRidePanelFragment) {
            GoRidePanelFragmentMembersInjector.injectRideViewModel(goRidePanelFragment, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            GoRidePanelFragmentMembersInjector.injectUserPreferences(goRidePanelFragment, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return goRidePanelFragment;
        }
        
        private ManageTeldaliaFragment populateManageTeldalia(final ManageTeldaliaFragment manageTeldaliaFragment) {
            ManageTeldaliaFragmentMembersInjector.injectRideViewModel(manageTeldaliaFragment, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            ManageTeldaliaFragmentMembersInjector.injectTrackingViewModel(manageTeldaliaFragment, 
                    (TrackingViewModel) AppComponentImpl.getFenvaDexProvider(this.appComponentImpl).get());
            ManageTeldaliaFragmentMembersInjector.injectConnectionViewModel(manageTeldaliaFragment, 
                    (ConnectionViewModel) AppComponentImpl.getRideStateProvider(this.appComponentImpl).get());
            return manageTeldaliaFragment;
        }
        
        private ChallengeDetailBottomSheetFragment populateChallengeDetail(final ChallengeDetailBottomSheetFragment challengeDetailBottomSheetFragment) {
            ChallengeDetailBottomSheetFragmentMembersInjector.injectUserPreferences(challengeDetailBottomSheetFragment, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            ChallengeDetailBottomSheetFragmentMembersInjector.injectTrackingViewModel(challengeDetailBottomSheetFragment, 
                    (TrackingViewModel) AppComponentImpl.getFenvaDexProvider(this.appComponentImpl).get());
            return challengeDetailBottomSheetFragment;
        }
        
        private ChallengeProgressBottomSheet populateChallengeProgress(final ChallengeProgressBottomSheet challengeProgressBottomSheet) {
            ChallengeProgressBottomSheetMembersInjector.injectGamingService(challengeProgressBottomSheet, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return challengeProgressBottomSheet;
        }
        
        private EditContactFragment populateEditContact(final EditContactFragment editContactFragment) {
            EditContactFragmentMembersInjector.injectContactViewModel(editContactFragment, 
                    (ContactViewModel) AppComponentImpl.getContactProvider(this.appComponentImpl).get());
            return editContactFragment;
        }
        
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
        
        private GoMapFragment populateGoMap(final GoMapFragment goMapFragment) {
            GoMapFragmentMembersInjector.injectTrackingViewModel(goMapFragment, 
                    (TrackingViewModel) AppComponentImpl.getFenvaDexProvider(this.appComponentImpl).get());
            GoMapFragmentMembersInjector.injectUserPreferences(goMapFragment, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return goMapFragment;
        }
        
        private NearbyFragment populateNearby(final NearbyFragment nearbyFragment) {
            NearbyFragmentMembersInjector.injectTrackingViewModel(nearbyFragment, 
                    (TrackingViewModel) AppComponentImpl.getFenvaDexProvider(this.appComponentImpl).get());
            return nearbyFragment;
        }
        
        private SaveRideFragment populateSaveRide(final SaveRideFragment saveRideFragment) {
            SaveRideFragmentMembersInjector.injectUserPreferences(saveRideFragment, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return saveRideFragment;
        }
        
        private SettingsBottomDialogFragment populateSettingsBottomDialog(final SettingsBottomDialogFragment settingsBottomDialogFragment) {
            SettingsBottomDialogFragmentMembersInjector.injectUserPreferences(settingsBottomDialogFragment, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return settingsBottomDialogFragment;
        }
    }
    
    /**
     * Injects activities from the app-level providers. It is the parent for the fragment, view and
     * view-model builders it creates.
     */
    private static final class ActivityCImpl extends AppActivityComponent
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
        
        private HubActivity populateHub(final HubActivity hubActivity) {
            HubActivityMembersInjector.injectUserPreferences(hubActivity, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            HubActivityMembersInjector.injectRideViewModel(hubActivity, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            return hubActivity;
        }
        
        private PlaceDetailActivity populatePlaceDetail(final PlaceDetailActivity placeDetailActivity) {
            PlaceDetailActivityMembersInjector.injectGamingService(placeDetailActivity, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return placeDetailActivity;
        }
        
        @Override
        public void injectGoride(final FenvaDexGoride goride) {
            this.populateFenvaDexGoride(goride);
        }
        
        @Override
        public void injectNearby(final FenvaDexNearby nearby) {
            this.populateFenvaDexNearby(nearby);
        }
        
        @Override
        public void injectGameActivity(final GameActivity activity) {
            this.populateGameActivity(activity);
        }
        
        @Override
        public ViewComponentBuilder getViewComponentBuilder() {
            return new ViewCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl);
        }
        
        @Override
        public ViewModelFactories.InternalFactoryFactory getViewModelComponentBuilder() {
            // The key map is empty, so no view-model keys are registered. A new ViewModelCBuilder
            // is created per call.
            return InternalFactoryFactoryCreator.create(ImmutableMap.of(), new ViewModelCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl));
        }
        
        @Override
        public void injectPlaceDetailActivity(final PlaceDetailActivity activity) {
            this.populatePlaceDetail(activity);
        }
        
        @Override
        public void inject(final PortraitFullScreenActivity activity) {
        }
        
        @Override
        public FragmentComponentBuilder getFragmentComponentBuilder() {
            // Each call returns a new builder sharing this activity component and its parents.
            return new FragmentCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl);
        }
        
        @Override
        public void injectGamingLeaderboardActivity(final GamingLeaderboardActivity activity) {
            this.populateLeaderboard(activity);
        }
        
        @Override
        public void inject(final EscalateTeldaLiaActivity activity) {
            this.populateEscalateTeldaLia(activity);
        }
        
        @Override
        public void injectPrineVelActivity(final FenvaDexPrineVelActivity activity) {
            this.populateFenvaDexPrineVel(activity);
        }
        
        /**
         * The activity is required by the builder but is not stored.
         */
        private ActivityCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final Activity activity) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityCImpl = this;
        }
        
        @Override
        public void inject(final HubActivity activity) {
            this.populateHub(activity);
        }
        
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
        
        private FenvaDexGoride populateFenvaDexGoride(final FenvaDexGoride fenvaDexGoride) {
            GorideMembersInjector.injectTrackingViewModel(fenvaDexGoride, 
                    (TrackingViewModel) AppComponentImpl.getFenvaDexProvider(this.appComponentImpl).get());
            GorideMembersInjector.injectUserPreferences(fenvaDexGoride, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            return fenvaDexGoride;
        }
        
        private FenvaDexNearby populateFenvaDexNearby(final FenvaDexNearby fenvaDexNearby) {
            NearbyMembersInjector.injectTrackingViewModel(fenvaDexNearby, 
                    (TrackingViewModel) AppComponentImpl.getFenvaDexProvider(this.appComponentImpl).get());
            return fenvaDexNearby;
        }
        
        private EscalateTeldaLiaActivity populateEscalateTeldaLia(final EscalateTeldaLiaActivity escalateTeldaLiaActivity) {
            EscalateTeldaLiaActivityMembersInjector.injectRideViewModel(escalateTeldaLiaActivity, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            return escalateTeldaLiaActivity;
        }
        
        private GameActivity populateGameActivity(final GameActivity gameActivity) {
            GameActivityMembersInjector.injectGamingService(gameActivity, 
                    (GamingService) AppComponentImpl.getGamingServiceProvider(this.appComponentImpl).get());
            return gameActivity;
        }
        
        /**
         * Draws from four different providers: RideViewModel, UserPreferences, SensorDataViewModel
         * and ContactViewModel.
         */
        private FenvaDexPrineVelActivity populateFenvaDexPrineVel(final FenvaDexPrineVelActivity fenvaDexPrineVelActivity) {
            PrineVelActivityMembersInjector.injectRideViewModel(fenvaDexPrineVelActivity, 
                    (RideViewModel) AppComponentImpl.getTeldaliaProvider(this.appComponentImpl).get());
            PrineVelActivityMembersInjector.injectUserPreferences(fenvaDexPrineVelActivity, 
                    (UserPreferences) AppComponentImpl.getUserSettingsProvider(this.appComponentImpl).get());
            PrineVelActivityMembersInjector.injectSensorDataViewModel(fenvaDexPrineVelActivity, 
                    (SensorDataViewModel) AppComponentImpl.getPrineVelProvider(this.appComponentImpl).get());
            PrineVelActivityMembersInjector.injectContactViewModel(fenvaDexPrineVelActivity, 
                    (ContactViewModel) AppComponentImpl.getContactProvider(this.appComponentImpl).get());
            return fenvaDexPrineVelActivity;
        }
    }
    
    /**
     * Builds a fragment component under a given activity component. The fragment must be set
     * before build().
     */
    private static final class FragmentCBuilder implements FragmentComponentBuilder
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private Fragment fragment;
        private final ActivityCImpl activityCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public AppFragmentComponent build() {
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentCImpl(this.appComponentImpl, this.activityRetainedComponentImpl, this.activityCImpl, this.fragment);
        }
        
        @Override
        public FragmentCBuilder fragment(final Fragment fragment) {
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
     * Both maps are empty and immutable, so a lookup for any ViewModel class finds nothing here.
     * The view models used in this graph come from the app-level providers instead.
     */
    private static final class ViewModelCImpl extends AppViewModelComponent
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final ViewModelCImpl viewModelCImpl;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }
        
        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            return ImmutableMap.of();
        }
        
        /**
         * The savedStateHandle and viewModelLifecycle are required by the builder but are not
         * stored.
         */
        private ViewModelCImpl(final AppComponentImpl appComponentImpl, final ActivityRetainedComponentImpl activityRetainedComponentImpl, final SavedStateHandle savedStateHandle, final ViewModelLifecycle viewModelLifecycle) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.viewModelCImpl = this;
        }
    }
    
    /**
     * App-wide component. It owns nine providers, built lazily through SwitchingProvider ids 0 to
     * 8, plus the two modules they read.
     */
    private static final class AppComponentImpl extends AppSingletonComponent
    {
        /**
         * Providers map to what they supply as follows. userSettingsProvider gives
         * UserPreferences, teldaliaProvider RideViewModel and configProvider FirebaseManager.
         * fenvaDexProvider gives TrackingViewModel, prineVelProvider SensorDataViewModel and
         * rideStateProvider ConnectionViewModel.
         */
        private Provider2<UserPreferences> userSettingsProvider;
        private Provider2<RideViewModel> teldaliaProvider;
        private Provider2<ContactViewModel> contactProvider;
        private Provider2<FirebaseManager> configProvider;
        private final AppModule activityRetainedModule;
        private Provider2<GamingService> gamingServiceProvider;
        private Provider2<TrackingViewModel> fenvaDexProvider;
        private Provider2<ConnectionViewModel> rideStateProvider;
        private Provider2<ContentUploadManager> contentUploadManagerProvider;
        /**
         * Always this. It is the reference passed to every SwitchingProvider and child builder.
         */
        private final AppComponentImpl appComponentImpl;
        private Provider2<SensorDataViewModel> prineVelProvider;
        private final ContextModule appModule;

        /**
         * The static accessors below let SwitchingProvider and the child components read modules
         * and providers through their stored AppComponentImpl reference.
         */
        static ContextModule getAppModule(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.appModule;
        }

        static AppModule getActivityRetainedModule(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.activityRetainedModule;
        }

        /**
         * Returns a raw Provider2, so every caller casts the result of get() to the expected type.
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

        static Provider2 getFenvaDexProvider(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.fenvaDexProvider;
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
         * Builds a new FileStorage on each call. Only SwitchingProvider case 2 uses it, once per
         * GamingService creation.
         */
        static FileStorage getPlatform(final AppComponentImpl appComponentImpl) {
            return appComponentImpl.createPlatform();
        }
        
        @Override
        public void injectDalriTecServiceReceiver(final DalriTecServiceReceiver receiver) {
            this.injectReceiver(receiver);
        }
        
        @Override
        public void injectApp(final EsrApp app) {
        }
        
        @Override
        public ActivityRetainedComponentBuilder getActivityRetainedBuilder() {
            // New builder per call. Every activity-retained component it builds shares this app
            // component.
            return new ActivityRetainedCBuilder(this.appComponentImpl);
        }
        
        @Override
        public ContentUploadManager getContentUploadManager() {
            // Reads the provider backed by SwitchingProvider id 0.
            return this.contentUploadManagerProvider.get();
        }
        
        @Override
        public GalraNorSyncController getDalriTecServiceManager() {
            // Not backed by a provider. Every call creates a new GalraNorSyncController with a
            // new PreferenceStore and a new DalriTecContext.
            return new GalraNorSyncController(new PreferenceStore(), this.createAppContext());
        }
        
        private DalriTecServiceReceiver injectReceiver(final DalriTecServiceReceiver dalriTecServiceReceiver) {
            // Each receiver gets its own new PreferenceStore, not a shared one.
            DalriTecServiceReceiverMembersInjector.injectPreferenceStore(dalriTecServiceReceiver, new PreferenceStore());
            return dalriTecServiceReceiver;
        }
        
        private FileStorage createPlatform() {
            return new FileStorage(ContextFactory.provideContext(this.appModule));
        }
        
        /**
         * Ids 0 to 8 must match the cases in SwitchingProvider.get(). The (T) casts there are
         * unchecked, so a mismatch still compiles and only fails at an injection cast. Both
         * parameters are unused: the providers read the modules back through appComponentImpl when
         * get() runs. Nothing is created here.
         */
        private void initializeProviders(final ContextModule appModule, final AppModule activityRetainedModule) {
            this.contentUploadManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 0));
            this.configProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 1));
            this.gamingServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 2));
            this.userSettingsProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 3));
            this.teldaliaProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 4));
            this.fenvaDexProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 5));
            this.prineVelProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 6));
            this.contactProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 7));
            this.rideStateProvider = DoubleCheck.provider(new SwitchingProvider<>(this.appComponentImpl, 8));
        }
        
        private DalriTecContext createAppContext() {
            return new DalriTecContext(ContextFactory.provideContext(this.appModule));
        }
        
        @Override
        public Set<Boolean> getFeatureFlags() {
            // An empty, immutable set.
            return ImmutableSet.of();
        }
        
        /**
         * appComponentImpl must be assigned before initializeProviders, which hands it to every
         * SwitchingProvider; assigned later, they would all hold null. The modules are also set
         * first because get() reads them through that reference.
         */
        private AppComponentImpl(final ContextModule appModule, final AppModule activityRetainedModule) {
            this.appComponentImpl = this;
            this.activityRetainedModule = activityRetainedModule;
            this.appModule = appModule;
            this.initializeProviders(appModule, activityRetainedModule);
        }
        
        @Override
        public GamingService getGamingService() {
            return this.gamingServiceProvider.get();
        }
        
        @Override
        public FirebaseManager getFirebaseManager() {
            return this.configProvider.get();
        }

        /**
         * One class serves all nine bindings; id selects the binding. For example, id 4 yields
         * RideViewModelFactory.provide().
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
                switch (this.id) {
                    case 0:
                        // Resolves the context from appModule each time and builds a new
                        // PreferenceStore for each manager.
                        return (T) ContentUploadManagerFactory.provide(AppComponentImpl.getActivityRetainedModule(this.appComponentImpl),
                                ContextFactory.provideContext(AppComponentImpl.getAppModule(this.appComponentImpl)), new PreferenceStore());
                    case 1:
                        return (T) FirebaseManagerFactory.provide(AppComponentImpl.getActivityRetainedModule(this.appComponentImpl));
                    case 2:
                        // Needs both modules plus a FileStorage created just for this call.
                        return (T) GamingServiceFactory.provide(AppComponentImpl.getActivityRetainedModule(this.appComponentImpl),
                                ContextFactory.provideContext(AppComponentImpl.getAppModule(this.appComponentImpl)), AppComponentImpl.getPlatform(this.appComponentImpl));
                    case 3:
                        return (T) UserPreferencesFactory.provide();
                    case 4:
                        return (T) RideViewModelFactory.provide();
                    case 5:
                        return (T) TrackingViewModelFactory.provide();
                    case 6:
                        return (T) SensorDataViewModelFactory.provide();
                    case 7:
                        return (T) ContactViewModelFactory.provide();
                    case 8:
                        return (T) ConnectionViewModelFactory.provide();
                    // An unknown id fails only when get() is called, not when the provider is
                    // constructed.
                    default:
                        throw new AssertionError(this.id);
                }
            }
        }
    }
    
    /**
     * Activity-retained component. It holds a single lifecycle provider and creates activity
     * builders that share it.
     */
    private static final class ActivityRetainedComponentImpl extends AppActivityRetainedComponent
    {
        private final ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private Provider2<ActivityRetainedLifecycle> lifecycleProvider;
        private final AppComponentImpl appComponentImpl;
        
        @Override
        public ActivityComponentBuilder getViewModelComponentBuilder() {
            // Returns an ActivityCBuilder. Every activity component it builds shares this retained
            // component.
            return new ActivityCBuilder(this.appComponentImpl, this.activityRetainedComponentImpl);
        }
        
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return this.lifecycleProvider.get();
        }
        
        private ActivityRetainedComponentImpl(final AppComponentImpl appComponentImpl, final dagger.hilt.android.internal.managers.h h) {
            // Must be assigned before initialize(), which passes this reference to the switching
            // provider.
            this.activityRetainedComponentImpl = this;
            this.appComponentImpl = appComponentImpl;
            this.initialize(h);
        }
        
        /**
         * The holder h is accepted but not read here.
         */
        private void initialize(final dagger.hilt.android.internal.managers.h h) {
            this.lifecycleProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<>(this.appComponentImpl, this.activityRetainedComponentImpl, 0));
        }
        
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
                // Only id 0 exists; any other id throws AssertionError on get().
                if (this.id == 0) {
                    return (T) dagger.hilt.android.internal.managers.c_2.a();
                }
                throw new AssertionError(this.id);
            }
        }
    }
    
    /**
     * Builds components for views created under a fragment, carrying the full parent chain down
     * from the fragment component.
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
            this.view = Preconditions.checkNotNull(view);
            return this;
        }
        
        @Override
        public AppViewWithFragmentComponent build() {
            // The view is mandatory even though ViewWithFragmentCImpl does not store it.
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
     * Holds only its parent references. Nothing is injected through it.
     */
    private static final class ViewWithFragmentCImpl extends AppViewWithFragmentComponent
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

package app.base;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.FragmentComponent;
import com.seltezo.esrandroid.nearby.views.NearbyFragment_GeneratedInjector;
import com.seltezo.esrandroid.goride.views.SaveRideFragmentComponent;
import com.seltezo.esrandroid.goride.views.GoRideInjector;
import com.seltezo.esrandroid.goride.views.GoMapFragmentInjector;
import com.seltezo.esrandroid.gaming.views.ChallengeProgressComponent;
import com.seltezo.esrandroid.gaming.views.ChallengeDetailComponent;
import com.seltezo.esrandroid.fragments.gaming.GameTermsComponent;
import com.seltezo.esrandroid.fragments.gaming.GamingAreaComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import com.seltezo.esrandroid.core.views.SettingsBottomDialogFragmentInjector;
import com.seltezo.esrandroid.teldalia.views.TeldaLiaEscalationFragmentInjector;
import com.seltezo.esrandroid.teldalia.views.EditContactFragmentInjector;
import com.seltezo.esrandroid.teldalia.views.ManageTeldaliaFragmentInjector;
import com.seltezo.esrandroid.fragments.GoRidePanelFragmentInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Bundles the fragment injectors with Hilt's fragment entry points, so whatever implements this
 * type must also provide every inject method they declare. It adds no members itself.
 */
public abstract class FragmentComponentBase implements SettingsBottomDialogFragmentInjector, TeldaLiaEscalationFragmentInjector, EditContactFragmentInjector, ManageTeldaliaFragmentInjector, GoRidePanelFragmentInjector, GamingAreaComponent, GameTermsComponent, SaveRideFragmentComponent, GoRideInjector, GoMapFragmentInjector, NearbyFragment_GeneratedInjector, ChallengeProgressComponent, ChallengeDetailComponent, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}

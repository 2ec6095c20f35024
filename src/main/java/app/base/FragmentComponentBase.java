package app.base;

import W0.J_2;

import app.hilt.ComponentOwner;
import app.inject.FragmentInjector;
import app.listeners.RefreshListener;
import app.listeners.SwipeListener;
import app.scope.ScopeListener;
import app.scope.ScopeOwner;
import app.ui.ClickCallback;
import app.ui.DialogListener;
import app.viewmodel.ViewModelFactories;
import app.widget.PreferenceWatcher;
import com.seltezo.esrandroid.core.views.SettingsBottomDialogFragmentInjector;
import com.seltezo.esrandroid.teldalia.views.TeldaLiaEscalationFragmentInjector;
import com.seltezo.esrandroid.teldalia.views.EditContactFragmentInjector;
import com.seltezo.esrandroid.teldalia.views.ManageTeldaliaFragmentInjector;
import com.seltezo.esrandroid.fragments.GoRidePanelFragmentInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Bundles fragment injectors together with listener, scope and preference interfaces, so whatever
 * implements this type must also provide every callback they declare. It adds no members itself.
 */
public abstract class FragmentComponentBase implements SettingsBottomDialogFragmentInjector, TeldaLiaEscalationFragmentInjector, EditContactFragmentInjector, ManageTeldaliaFragmentInjector, GoRidePanelFragmentInjector, DialogListener, ClickCallback, SwipeListener, RefreshListener, ScopeListener, J_2, ScopeOwner, PreferenceWatcher, FragmentInjector, ViewModelFactories.FragmentFactoryEntryPoint, ViewComponentManager.b_2, ComponentOwner {
}

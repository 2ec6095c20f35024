/*
 * Abstract Hilt component type combining the view-with-fragment component and generated-component
 * markers.
 */
package app.base;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;

public abstract class ComponentBase implements ViewWithFragmentComponent, GeneratedComponent {
}

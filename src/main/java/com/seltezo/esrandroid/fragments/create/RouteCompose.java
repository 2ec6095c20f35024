package com.seltezo.esrandroid.fragments.create;

import app.compose.adapter.RidePickerAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.dialogs.RouteCropper;
import com.seltezo.esrandroid.dialogs.RoutePicker;
import com.seltezo.esrandroid.model.content.create.RouteContent;
import com.seltezo.esrandroid.model.content.create.data.MapRoute;

import actions.RouteActions;
import callbacks.ComposerCallbacks;
import listeners.RouteCropperListener;
import listeners.RoutePickerListener;

/**
 * RouteCompose.java
 *
 * Compose a route.
 *
 */
public class RouteCompose extends BaseCompose implements
        RoutePickerListener,
        RouteCropperListener,
        RouteActions {

/*********************************************************************************************/
/* DATA */

    private RidePickerAdapter routeAdapter;

    /**
     * Built in onCreate, then shared as the inherited post and handed to the adapter, so all three
     * hold the same instance.
     */
    private RouteContent routeModel;

/*********************************************************************************************/
/* METHODS */

    /* Builder */

    public static RouteCompose newInstance( ComposerCallbacks callbacks ) {

        RouteCompose composeFragment = new RouteCompose();
        // Both inherited fields get the same callbacks object; it is set on the instance, not
        // stored in the arguments bundle.
        composeFragment.callbacks = callbacks;
        composeFragment.presenter = callbacks;

        return composeFragment;

    }



    public static RouteCompose newInstanceForRide( ComposerCallbacks callbacks, String rideId ) {

        RouteCompose composeFragment = new RouteCompose();
        composeFragment.callbacks = callbacks;
        composeFragment.presenter = callbacks;

        // Assign the RideId to the arguments
        Bundle args = new Bundle();
        // This key must match the "ride_id" read back in onCreate and onViewCreated.
        args.putString( "ride_id", rideId );
        composeFragment.setArguments(args);

        return composeFragment;

    }



    private void showRoutePicker() {

        // Instantiate the route picker dialog fragment
        RoutePicker routePicker = RoutePicker.newInstance();
        // Without a listener the picker's events would not reach this fragment.
        routePicker.setListener( this );

        // Display it
        routePicker.show( getChildFragmentManager(), "RoutePicker" );

    }



    private void showRouteCropper( String rideId ) {

        RouteCropper routeCropper = RouteCropper.newInstance( rideId );
        // Routes onRouteCropped back to this fragment.
        routeCropper.setListener( this );

        // Display it
        routeCropper.show( getChildFragmentManager(), "RoutePicker" );

    }


/*********************************************************************************************/
/* LIFECYCLE */

    @Override
    protected void setupRecyclerView() {

        // The adapter gets this same routeModel and is also stored in the inherited adapter field.
        this.routeAdapter = new RidePickerAdapter( this.getActivity(), this.routeModel, this );
        this.adapter = this.routeAdapter;

        recyclerView.setLayoutManager( new LinearLayoutManager( this.getActivity() ) );
        recyclerView.setAdapter( this.routeAdapter );

    }



    @Override
    public void onCreate( @Nullable android.os.Bundle savedInstanceState ) {

        super.onCreate( savedInstanceState );

        // With a ride_id argument the model is bound to that ride, with 0 as the second argument;
        // otherwise an empty model is used.
        if ( getArguments() != null && getArguments().containsKey( "ride_id" ) ) {

            this.routeModel = new RouteContent( getArguments().getString( "ride_id" ), 0 );

        } else {

            this.routeModel = new RouteContent();

        }

        // Bind the model to the composer post handler
        this.post = this.routeModel;

    }



    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {

        super.onViewCreated( view, savedInstanceState );

        this.setupToolbar( R.string.compose_route_title );

        // Check if this is being created for an existing Ride
        if ( this.routeModel.getRouteName() != null
                && !this.routeModel.getRouteName().isEmpty() ) {

            // The name check only decides whether to open; the cropper receives the ride_id
            // argument, not the route name.
            this.showRouteCropper( getArguments().getString( "ride_id" ) );

        }

    }



/*********************************************************************************************/
/* Listener interfaces */

    @Override
    public void onCancelled() {

        // routeAdapter stays null until setupRecyclerView has run; events arriving before that are
        // ignored.
        if ( this.routeAdapter != null ) {

            this.routeAdapter.requestRides();

        }

    }



    @Override
    public void onRouteCropped( MapRoute croppedRoute, String routeName ) {

        // The model is only updated when the adapter exists, so a crop arriving earlier leaves the
        // route data unchanged.
        if ( this.routeAdapter != null ) {

            // Show the cropped route name in the view
            this.routeAdapter.showSelectedRide( routeName );

            // And update the route data for the composer
            this.routeModel.setRouteData( croppedRoute );

        }

    }



    @Override
    public void onConfirming() {

        if (this.routeAdapter != null ) {

            this.routeAdapter.showLoading();

        }


    }


/*********************************************************************************************/
/* RouteActions interface */

    /**
     * Called once a ride has been picked: shows the RouteCropper dialog
     * for it.
     */
    @Override
    public void onRouteChosen( String routeName ) {

        // Launch the route cropper
        this.showRouteCropper( routeName );

    }



    /**
     * Brings up the cropper for a route already being worked on, otherwise the ride picker.
     *
     */
    @Override
    public void onPickRide() {

        // If the user is working on a previously started route, bring up the cropper again
        if ( this.routeModel.getRideGuid() > 0 ) {

            // Show the cropper for this route rather than cause the flow to go back to
            // picking a ride
            this.showRouteCropper( this.routeModel.getRouteName() );

        } else {

            // Open the ride picker and await an event which signals it to bring up the
            // cropper: onCropRequested()
            this.showRoutePicker();

        }

    }



/*********************************************************************************************/
/* Base override */

    /**
     * Is this compose ready for publishing?
     *
     * <p>
     * This is determined by whether the route data is complete.
     * </p>
     *
     * @return true/false
     */
    @Override
    protected boolean canPublish() {

        // If the route data is not complete,
        if ( !this.routeModel.getData().hasMapAndRoute() ) {

            // Let the user know to finish entering the route data
            Toast.makeText(
                    this.getActivity(),
                    R.string.compose_route_data_not_entered,
                    Toast.LENGTH_LONG).show();

            // Incomplete route data stops here with false, after the warning toast.
            return false;

        }

        // This toast is also shown when the data is complete, right before returning true.
        Toast.makeText(
                this.getActivity(),
                R.string.compose_route_data_not_ready,
                Toast.LENGTH_LONG )
                .show();

        return true;

    }





}

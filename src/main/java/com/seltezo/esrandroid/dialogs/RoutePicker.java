/*
 * Dialog listing the user's routes in a RecyclerView. The adapter reports a tapped ride id through
 * onRouteSelected, which closes the dialog and passes the id on to the RouteListener.
 */
package com.seltezo.esrandroid.dialogs;

import app.databinding.ComposeRoutePickerFragmentLayoutBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltezo.esrandroid.R;

import adapters.RouteListAdapter;
import route.RouteCallback;
import route.RouteListener;

public class RoutePicker extends AppCompatDialogFragment implements RouteCallback {

	private RouteListener listener;

	public static RoutePicker newInstance() {
		return new RoutePicker();
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final ComposeRoutePickerFragmentLayoutBinding binding = ComposeRoutePickerFragmentLayoutBinding.inflate(getActivity().getLayoutInflater(), container, false);
		//noinspection ConstantConditions
		getDialog().setTitle(R.string.compose_route_dialog_title);
		return binding.getRoot();
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RecyclerView recyclerView = view.findViewById(R.id.compose_route_recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		// This fragment is passed to the adapter as the RouteCallback that receives the tapped
		// ride id.
		RouteListAdapter adapter = new RouteListAdapter(getActivity(), this);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override public void onRouteSelected(String rideId) {
		// The dialog closes before the id is forwarded. listener is called without a null check,
		// so setListener must be called before the user can tap a route.
		dismiss();
		listener.onRouteChosen(rideId);
	}

	public void setListener(RouteListener listener) {
		this.listener = listener;
	}
}

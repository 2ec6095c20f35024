/*
 * Shows a ride-picker button in the compose list's subheader row, whose text and clickability
 * follow a three-value state: none, loading or selected. Each public method sets the state and
 * then rebinds the subheader row. Taps on the button go to the picker listener's onPickRide. The
 * same listener is passed to super as the compose listener.
 */
package app.compose.adapter;

import com.seltezo.esrandroid.model.content.create.ComposeModel;
import app.databinding.ItemGamingRouteRowBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltezo.esrandroid.R;

import listeners.RidePickerListener;

public class RidePickerAdapter extends ComposeAdapter {

  private ItemGamingRouteRowBinding pickerBinding;
  private String selectedRide;

  private final RidePickerListener pickerListener;

  /**
   * State codes compared only within this class.
   */
  private final int stateNone = -111;
  private final int stateLoading = -112;
  private final int stateSelected = -113;

  private int state = stateNone;

  public RidePickerAdapter(Context context, ComposeModel content, RidePickerListener listener) {
    super(context, content, listener);

    this.pickerListener = listener;
  }

  @Override
  protected RecyclerView.ViewHolder createSubheaderHolder(ViewGroup parent) {
    pickerBinding = ItemGamingRouteRowBinding.inflate(LayoutInflater.from(context), parent, false);
    return new PickerHolder();
  }

  private void onPickerClick(View view) {
    pickerListener.onPickRide();
  }

  @Override
  protected void bindSubheader(RecyclerView.ViewHolder holder) {
    // Any other state value leaves the button's text as it was.
    switch (state) {
      case stateNone:
        pickerBinding.routeButton.setText(R.string.create_hint_pick_ride);
        pickerBinding.routeButton.setClickable(true);
        break;
      case stateLoading:
        pickerBinding.routeButton.setText(R.string.common_loading);
        pickerBinding.routeButton.setClickable(false);
        break;
      case stateSelected:
        // showSelectedRide sets this text together with stateSelected.
        pickerBinding.routeButton.setText(selectedRide);
        pickerBinding.routeButton.setClickable(true);
        break;
    }

    // The listener is set again on every bind, whatever the state.
    pickerBinding.routeButton.setOnClickListener(this::onPickerClick);
  }

  /**
   * Has the same effect as showLoading.
   */
  public void requestRides() {
    state = stateLoading;
    refreshSubheader();
  }

  public void showLoading() {
    state = stateLoading;
    refreshSubheader();
  }

  public void showSelectedRide(String rideName) {
    selectedRide = rideName;
    state = stateSelected;

    refreshSubheader();
  }

  private class PickerHolder extends RecyclerView.ViewHolder {

    public PickerHolder() {
      super(pickerBinding.getRoot());
    }
  }
}

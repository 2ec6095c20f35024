/*
 * Fragment base that watches connectivity from onResume to onPause and shows a no-internet message
 * when the connection drops while it is visible and active. It also offers a location-permission
 * dialog, whose buttons open app settings or finish the activities and restart the app. It also
 * sets up a toolbar whose navigation click goes to the presenter. Two guards share the dialog
 * state: dialogShowing covers the location dialog and also blocks message dialogs, while the
 * dialog field holds the current message dialog. Dialogs need hostContext, set in onAttach.
 * setupToolbar needs a subclass to assign toolbar and presenter first.
 */
package com.seltezo.esrandroid.shitlist;

import app.context.AppRegistry;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seltezo.esrandroid.R;

import app.device.ConnectivityObserver;
import app.device.NetworkType2;

@Deprecated
public abstract class BaseFragment extends Fragment implements ConnectivityObserver.Observer2 {

    protected Context hostContext = null;
    protected boolean resumed = false;
    /**
     * Defaults to true, and the constructor copies it into internetConnected, so the fragment
     * starts out assuming it is connected.
     */
    protected Boolean active = true;
    private Boolean internetConnected;
    /**
     * Cleared by the message dialog's dismiss listener; while set, further message dialogs are not
     * shown.
     */
    private AlertDialog dialog = null;
    private Boolean dialogShowing = false;

    protected Toolbar toolbar;
    protected Presenter presenter;
    // Cleared when a subclass starts building its view.
    protected boolean viewReady = false;

    public BaseFragment() {
        this.internetConnected = active;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    /**
     * Only dismisses; the field itself is reset by the dismiss listener set in showMessageDialog.
     */
    private void dismissDialog() {
        if (dialog == null) {
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void showLocationPermissionDialog(String message) {
        if (dialogShowing) return;
        // Not cancelable, so the back key does not close it and only the two buttons do.
        AlertDialog tempDialog = new AlertDialog.Builder(hostContext)
                .setCancelable(false)
                .setTitle(R.string.global_location_permission_dialog_title)
                .setMessage(message)
                .setPositiveButton(hostContext.getString(R.string.location_settings_dialog_enable),
                        (dialog, which) -> {
                            Intent intent = AppRegistry.INSTANCE.createAppSettingsIntent();
                            this.startActivity(intent);
                            dialog.dismiss();
                        })
                .setNegativeButton(hostContext.getString(R.string.location_settings_dialog_exit_app),
                        (dialog, which) -> {
                            dialog.dismiss();
                            exitApp();
                        })
                .setOnDismissListener(dialog -> {
                    // Runs after either button dismisses the dialog, allowing a later call to show
                    // it again.
                    dialogShowing = false;
                })
                .create();
        tempDialog.setCanceledOnTouchOutside(false);
        if (!tempDialog.isShowing()) {
            tempDialog.show();
            dialogShowing = true;
        }
    }

    /**
     * title is a string resource id. toolbar and presenter must already be assigned or this throws
     * a NullPointerException.
     */
    protected void setupToolbar(int title) {
        toolbar.setNavigationIcon(AppRegistry.INSTANCE.getFontManager().createIconDrawable(R.string.ic_clear, 0, 0));
        toolbar.setNavigationOnClickListener(view -> {
            presenter.onNavigationClicked();
        });
        toolbar.setTitle(title);
    }

    private void exitApp() {
        // Closes this activity and those below it in the same task, then asks the registry to
        // restart the app; with no activity, nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().finishAffinity();
            AppRegistry.INSTANCE.restartApp();
        }
    }

    protected void showMessageDialog(String message) {
        if (dialogShowing) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(hostContext)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(hostContext.getString(R.string.common_ok), (dialogInterface, which) -> {
                })
                .setOnDismissListener(dialogInterface -> {
                    dialog = null;
                });
        // An existing message dialog is kept and the new message is dropped; the builder made
        // above is then discarded.
        if (dialog != null) {
            return;
        }
        dialog = builder.create();
        // Created even when hidden, but shown only while the fragment is visible.
        if (this.isVisible() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void showNoInternetDialog() {
        showMessageDialog(getString(R.string.toast_not_internet_connection));
    }

    private void onConnectionChanged(Boolean connected) {
        // Repeated reports of the same state are ignored, so a dialog is acted on only at a real
        // transition.
        if (internetConnected == connected) return;
        this.internetConnected = connected;

        // Example: a drop to false while active and visible skips this branch and posts the
        // dialog. A later true comes here and dismisses any open message dialog.
        if (connected || !active || !isVisible()) {
            dismissDialog();
            return;
        }

        // Posting to the main looper builds and shows the dialog on the main thread, whichever
        // thread delivered the callback.
        new Handler(hostContext.getMainLooper()).post(this::showNoInternetDialog);
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();

        // Observation stops when paused, so connection changes are reported only while the
        // fragment is resumed.
        AppRegistry.INSTANCE.getNetworkConnectivity().removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        AppRegistry.INSTANCE.getNetworkConnectivity().addObserver(this);
        // Refreshing the baseline on resume means a drop that happened while paused is not treated
        // as a change. Example: disconnected during the pause gives false here, and a later false
        // report is ignored.
        internetConnected = AppRegistry.INSTANCE.getNetworkConnectivity().isConnected();
    }

    /**
     * Network type is ignored; only the connected state drives the dialog.
     */
    @Override
    public void onNetworkTypeChanged(NetworkType2 networkType) {

    }

    @Override
    public void onConnectedChanged(boolean connected) {
        onConnectionChanged(connected);
    }
}

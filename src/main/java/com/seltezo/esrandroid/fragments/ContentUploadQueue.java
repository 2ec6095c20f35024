/*
 * Shows the upload queue as a list with an empty-state message, a network switch and a back button
 * in the toolbar. onViewCreated finds the views, hands the shared contents list to a QueueAdapter
 * and fills it. reloadContents later refills that same list from UploadContent.getAll whenever a
 * DBUploadContentEvent arrives, which can only happen between onResume and onPause while the
 * fragment is registered on the EventBus. The switch writes the all-network setting and calls
 * syncContent, the remove dialog leaves in-flight items alone, and back clicks go to a
 * BackNavigationListener.
 */
package com.seltezo.esrandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.adapters.QueueAdapter;
import com.seltezo.esrandroid.ui.navigation.BackNavigationListener;
import com.seltezo.esrandroid.events.DBUploadContentEvent;
import com.seltezo.esrandroid.model.UploadContent;
import com.seltezo.esrandroid.shitlist.BaseFragment;

import app.context.AppRegistry;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContentUploadQueue extends BaseFragment {

    /**
     * Handed to the QueueAdapter in onViewCreated; when the adapter invokes it with an item,
     * showRemoveDialog asks for confirmation for that item.
     */
    private QueueAdapter.RemoveListener removeListener = this::showRemoveDialog;
    private TextView networkDescView;
    private Switch networkSwitch;
    private TextView emptyMessageView;
    /**
     * The same list object is given to the adapter; reloadContents clears and refills it in place,
     * then notifies the adapter.
     */
    private ArrayList<UploadContent> contents = new ArrayList<>();
    private QueueAdapter adapter;
    private RecyclerView recyclerView;
    private BackNavigationListener backNavigationListener;

    public static ContentUploadQueue newInstance(BackNavigationListener backListener) {
        ContentUploadQueue instance = new ContentUploadQueue();
        instance.backNavigationListener = backListener;
        return instance;
    }

    private void updateNetworkDesc() {
        if (AppRegistry.INSTANCE.getUserSettings().isAllNetworkEnabled()) {
            networkDescView.setText(R.string.upload_queue_all_network_on_desc);
        } else {
            networkDescView.setText(R.string.upload_queue_all_network_off_desc);
        }
    }

    private void setupNetworkSwitch() {
        boolean uploadAnyNetwork = AppRegistry.INSTANCE.getUserSettings().isAllNetworkEnabled();
        networkSwitch.setChecked(uploadAnyNetwork);
        updateNetworkDesc();
        // The listener is attached only after setChecked above, so restoring the saved value at
        // startup neither saves the setting nor starts a sync.
        networkSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateNetworkDesc();
            AppRegistry.INSTANCE.getUserSettings().setAllNetworkEnabled(isChecked);
            AppRegistry.INSTANCE.syncContent();
        });
    }

    private void showRemoveDialog(UploadContent contentToRemove) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.common_dialog_are_you_sure_title)
                .setMessage(R.string.upload_queue_remove_story_dialog_msg)
                .setNegativeButton(R.string.common_no, (dialog, which) -> {})
                .setPositiveButton(R.string.common_yes, (dialog, which) -> {
                    // An item that is still in flight stays in the queue and the user gets a toast
                    // instead; only idle items are removed.
                    if (contentToRemove.isInFlight()) {
                        Toast.makeText(getActivity(), R.string.upload_queue_remove_story_toast_uploading, Toast.LENGTH_LONG).show();
                    } else {
                        contentToRemove.removeRow();
                        Toast.makeText(getActivity(), R.string.upload_queue_remove_story_toast_deleted, Toast.LENGTH_LONG).show();
                    }

                })
                .show();
    }

    private void showEmptyView() {
        emptyMessageView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's layout space reserved while the message is
        // shown.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void showRecyclerView() {
        emptyMessageView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void reloadContents() {
        contents.clear();
        contents.addAll(UploadContent.getAll());
        adapter.notifyDataSetChanged();
        // For example, three stored items show the list, while zero items hide it behind the empty
        // message.
        if (contents.size() > 0) {
            showRecyclerView();
        } else {
            showEmptyView();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off this fragment's options menu and asks the activity to rebuild its menu so the
        // change takes effect.
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue, container, false);
    }

    /**
     * Sticky, so registering in onResume also delivers the last sticky DBUploadContentEvent, if
     * any; MAIN delivery keeps the view updates on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DBUploadContentEvent event) {
        reloadContents();
    }

    @Override
    public void onPause() {
        // No reloads run while paused; onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.queue_ui_toolbar);
        networkSwitch = view.findViewById(R.id.upload_network_settings_switch);
        networkDescView = view.findViewById(R.id.upload_settings_network_desc_tv);
        emptyMessageView = view.findViewById(R.id.queue_item_empty_view_msg);
        recyclerView = view.findViewById(R.id.queue_ui_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before reloadContents, which calls notifyDataSetChanged on it.
        adapter = new QueueAdapter(getActivity(), contents, removeListener);
        recyclerView.setAdapter(adapter);
        showRecyclerView();
        reloadContents();
        setupNetworkSwitch();
        toolbar.setTitle(R.string.toolbar_title_upload_queue);
        toolbar.setNavigationOnClickListener(navigation -> navigateBack());
    }

    private void navigateBack() {
        // After recreation the factory's listener is gone; the hosting activity is the listener.
        BackNavigationListener listener = backNavigationListener;
        if (listener == null && getActivity() instanceof BackNavigationListener) {
            listener = (BackNavigationListener) getActivity();
        }
        // With neither a stored listener nor a listening activity, the click does nothing.
        if (listener != null) {
            listener.onBackRequested();
        }
    }
}

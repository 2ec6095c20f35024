/*
 * Base fragment for composing a post made of components shown in a RecyclerView. Subclasses supply
 * the concrete model, the adapter and the final check. A subclass assigns post in its onCreate,
 * after this onCreate has started a reverse geocode of the last recorded location. onViewCreated
 * then finds the views, calls setupRecyclerView and bindClickListeners, and adds a first body text
 * component. Publishing runs from the send button through requestPublish, an optional add-photo
 * prompt, a confirm dialog and validateBeforePublish, then finishComposer and a local
 * notification. Picked images come back through onActivityResult and are appended, each followed
 * by a new text component.
 */
package com.seltezo.esrandroid.fragments.create;

import app.util.GeoExtensionsKt;

import app.compose.adapter.ComposeAdapter;

import app.util.KeyboardUtils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contact.PrineVelManager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.content.api.dto.LocationDto;
import com.seltezo.esrandroid.dialogs.LocationPicker;
import com.seltezo.esrandroid.model.content.create.components.QuickImageComponent;
import com.seltezo.esrandroid.model.content.create.components.TextComponent;
import com.seltezo.esrandroid.model.content.detail.component.PlaceLocation;
import com.seltezo.esrandroid.shitlist.BaseFragment;

import listeners.ComposeListener;
import com.seltezo.esrandroid.model.content.create.ComposeModel;

import component.ComponentListener;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import component.ContentComponent;

import kotlin.Unit;

import callbacks.ComposerCallbacks;

import com.google.android.gms.tasks.Task;

import app.device.PermissionHelper;

import com.github.dhaval2404.imagepicker.ImagePicker;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;

import app.context.AppRegistry;

@Deprecated
public abstract class BaseCompose extends BaseFragment implements ComposeListener, ComponentListener {
    protected ImageView addPhotoButton;
    protected TextView sendButton;
    protected RecyclerView recyclerView;
    /**
     * Host callbacks, set by the subclass factory methods rather than read from arguments. They
     * are used to report a queued post, to close and to cancel.
     */
    protected ComposerCallbacks callbacks;
    protected ComposeAdapter adapter;
    /**
     * The model being composed. It is null until the subclass's onCreate assigns it, so every
     * method that reads it must run after that.
     */
    protected ComposeModel post;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resize mode lets the keyboard shrink the list while composing. onPause restores pan
        // mode and onResume sets resize mode again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Only the latest value of the recording location flow is read. With no fix yet, no lookup
        // starts and the post keeps no location until the user picks one.
        Location location = PrineVelManager.INSTANCE.getRecordingState().lastLocationFlow().getValue();
        if (location != null) {
            Task<LocationDto> locationTask = GeoExtensionsKt.reverseGeocode(GeoExtensionsKt.toLatLng(location), getActivity());
            // The result arrives asynchronously, which is why handleLocationResult checks adapter
            // for null in case the list is not yet set up.
            locationTask.addOnCompleteListener(this::handleLocationResult);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compose_general, container, false);

        return view;
    }

    @Override
    public void onPause() {
        // Puts the window back in pan mode while this screen is paused. The getView check skips
        // hiding the keyboard when no view exists.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getView()!=null)
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toolbar is a field inherited from BaseFragment. Subclasses call setupToolbar after this
        // method returns.
        toolbar = view.findViewById(R.id.general_toolbar);

        recyclerView = view.findViewById(R.id.general_body_rv);

        // Both buttons are looked up inside the footer view, not directly in the fragment layout.
        addPhotoButton = (ImageView)(view.findViewById(R.id.general_footer)).findViewById(R.id.image_addphoto);
        sendButton = (TextView) (view.findViewById(R.id.general_footer)).findViewById(R.id.image_send);
        sendButton.setTypeface(AppRegistry.INSTANCE.getFontManager().typeface());

        // setupRecyclerView must run before addBodyTextComponent, which notifies the adapter
        // created there.
        setupRecyclerView();
        bindClickListeners();

        // Every composer starts with one body text component at index 0.
        addBodyTextComponent();
    }

    @Override
    public void onComponentRemoveRequested(int position) {
        removeComponent(position);
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    protected void setupRecyclerView() {
        adapter = new ComposeAdapter(getActivity(), post, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    protected void bindClickListeners() {
        addPhotoButton.setOnClickListener(this::onAddPhotoClicked);

        sendButton.setOnClickListener(this::onSendClicked);
    }

    private void onAddPhotoClicked(View view) {
        pickImage();
        KeyboardUtils.INSTANCE.hideKeyboard(this.getActivity());
    }

    private void onSendClicked(View view) {
        // Disabled to block repeat taps. It is re-enabled when no image exists yet, when Edit is
        // chosen, when the dialog is cancelled, or when validation fails.
        sendButton.setEnabled(false);
        KeyboardUtils.INSTANCE.hideKeyboard(requireActivity());
        requestPublish();
    }

    protected void pickImage() {
        // Gallery picks are limited to these three MIME types. crop() sends the chosen image
        // through cropping, and the result returns to onActivityResult.
        String[] mimeTypes = {"image/png", "image/jpg", "image/jpeg"};

        ImagePicker
                .with(this)
                .crop()
                .galleryMimeTypes(mimeTypes)
                .setImageProviderInterceptor(this::onCameraPermissionResult)
                .start(6088);
    }

    protected void showPublishConfirmDialog() {
        // Skips the dialog when the fragment is detached or its activity is finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_ready_to_publish);
            builder.setPositiveButton(R.string.common_ok, this::onReadyConfirmed);
            builder.setNegativeButton(R.string.compose_base_edit, this::onEditRequested);
            // onEditRequested calls dialog.cancel(), so this listener also runs after Edit and
            // enables the button a second time.
            builder.setOnCancelListener(dialog -> sendButton.setEnabled(true));
            builder.show();
        }
    }

    public void showExitConfirmDialog() {
        // Yes calls callbacks.cancel. No only closes the dialog and leaves the draft as it is.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.common_are_you_sure)
                .setMessage(R.string.compose_base_exit_message)
                .setPositiveButton(R.string.common_yes, this::onExitConfirmed)
                .setNegativeButton(R.string.common_no, BaseCompose::onStayClicked)
                .show();
    }

    private Unit onCameraPermissionResult(ImageProvider imageSource) {
        if (imageSource == ImageProvider.CAMERA && AppRegistry.osPermissionManager.checkCameraPermission(requireActivity()) == PermissionHelper.PermissionState.DenyAndDontAskAgain) {
            showCameraPermissionDialog();
        }

        return null;
    }

    private void showCameraPermissionDialog() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.camera_denied_forever_title);
        builder.setMessage(R.string.camera_denied_forever_message);
        builder.setPositiveButton(R.string.toolbar_title_settings, this::onOpenSettingsClicked);
        builder.setNegativeButton(R.string.compose_base_dialog_negative_button, BaseCompose::onDismissClicked);
        builder.show();
    }

    private void onOpenSettingsClicked(DialogInterface dialog, int which) {
        startActivity(AppRegistry.INSTANCE.createAppSettingsIntent());
        dialog.dismiss();
    }

    private static void onDismissClicked(DialogInterface dialog, int which) {
    }

    private void onReadyConfirmed(DialogInterface dialog, int which) {
        // validateBeforePublish shows its own toast on failure, so the else branch only re-enables
        // send.
        if (validateBeforePublish()) {
            finishComposer();
            notifyPostQueued();
        } else {
            sendButton.setEnabled(true);
        }
    }

    private void onEditRequested(DialogInterface dialog, int which) {
        sendButton.setEnabled(true);
        dialog.cancel();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        callbacks.cancel();
    }

    private static void onStayClicked(DialogInterface dialog, int which) {
    }

    protected void finishComposer() {
        closeComposer();
    }

    private void closeComposer() {
        // Publishes with the current activity, then tells the host that the post is queued and
        // asks it to close.
        post.publish(getActivity());

        callbacks.onPostQueued();
        callbacks.close();
    }
    private void notifyPostQueued() {
        NotificationManager mNotificationManager =
                (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose ID already exists adds no second channel, so this code runs on
        // every publish without duplicating it.
        String CHANNEL_ID = "default"; // The id of the channel.
        CharSequence name = getString(R.string.a_esr_application_label); // The user-visible name of the channel.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance2 = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel2 =
                    new NotificationChannel(CHANNEL_ID, name, importance2);
            mNotificationManager.createNotificationChannel(mChannel2);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(requireContext(), CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_bike)
                    .setContentTitle(getString(R.string.create_post_queued_notification_title))
                    .setStyle(
                        new NotificationCompat.BigTextStyle()
                            .bigText(getString(R.string.create_post_queued_notification_body))
                    )
                    .setAutoCancel(true);

        // A fixed id of 0 makes each queued post replace the previous notification instead of
        // adding another.
        mNotificationManager.notify(0, mBuilder.build());
    }

    private void onAddPhotoConfirmed(DialogInterface dialog, int which) {
        pickImage();
    }

    /**
     * Declining the photo still offers to publish without one.
     */
    private void onAddPhotoDeclined(DialogInterface dialog, int which) {
        showPublishConfirmDialog();
    }

    private void showAddPhotoDialog() {
        if(getActivity() == null || getActivity().isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_add_photo);
        builder.setPositiveButton(R.string.common_ok, this::onAddPhotoConfirmed);
        builder.setNegativeButton(R.string.compose_base_dialog_negative_button, this::onAddPhotoDeclined);
        builder.show();
    }

    protected void addImageComponent(File image) {
        // A null file is ignored. After the image a fresh text component is appended, so the list
        // alternates as [text, image, text, ...], which removeComponent relies on.
        if(image != null) {
            QuickImageComponent imageComponent = new QuickImageComponent(image);
            post.getComponents().add(imageComponent);

            adapter.notifyImageAdded();

            addBodyTextComponent();
        }
    }

    protected void addBodyTextComponent() {
        TextComponent textComponent = new TextComponent();

        textComponent.setNote(getResources().getString(R.string.compose_body_hint));

        post.getComponents().add(textComponent);

        adapter.notifyTextAdded();
    }

    private boolean hasQuickImage() {
        // Compares typeName case-insensitively with "QuickImage". An empty list returns false.
        for (ContentComponent contentComponent : post.getComponents()) {
            if (contentComponent.typeName().equalsIgnoreCase("QuickImage"))
                return true;
        }

        return false;
    }

    protected void requestPublish() {
        // Send is re-enabled before the add-photo dialog because choosing OK there opens the
        // picker, not the confirm dialog.
        if (hasQuickImage()) {
            showPublishConfirmDialog();
        } else {
            sendButton.setEnabled(true);
            showAddPhotoDialog();
        }
    }

    /**
     * Last step of validateBeforePublish. A subclass that returns false shows its own message.
     */
    abstract boolean canPublish();

    @Override
    public void onLocationClick(boolean granted) {
        KeyboardUtils.INSTANCE.hideKeyboard(this.getActivity());
        showLocationPicker(granted);
    }

    protected void showLocationPicker(boolean isGranted) {
        LocationPicker locationPicker = LocationPicker.newInstance(this, isGranted);
        // A latitude of exactly 0.0 counts as no location, so no marker is preset.
        if(post.getLocation() != null && post.getLocation().getLatitude() != 0.0){
            locationPicker.setMarkerLocation(post.getLocation().toLatLng());
        }

        locationPicker.show(getFragmentManager(), LocationPicker.TAG);
    }

    protected boolean validateBlocks() {
        // Returns false at the first failing component, after a long toast showing its label. An
        // invalid text block fails only when the post has no quick image, while an invalid image
        // always fails. For example, [empty text, valid image] passes and [empty text] alone
        // fails.
        for (ContentComponent component : post.getComponents()) {
            if (component.matchesCtype("TextNode") && !hasQuickImage() && !component.isValid()) {
                Toast.makeText(getActivity(), component.label(this.getActivity()), Toast.LENGTH_LONG).show();
                return false;
            }

            if (component.matchesCtype("QuickImage") && !component.isValid()) {
                Toast.makeText(getActivity(), component.label(this.getActivity()), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    protected boolean isNonEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    protected boolean hasTitle() {
        return isNonEmpty(post.getTitle());
    }

    /**
     * Checks run in order: title, then blocks, then the subclass's canPublish. Each failing step
     * shows its own toast and stops the chain.
     */
    protected boolean validateBeforePublish() {
        if (!hasTitle()) {
            Toast.makeText(getActivity(), R.string.compose_base_invalid_title_toast, Toast.LENGTH_LONG).show();
            return false;
        }

        if (!validateBlocks())
            return false;

        return canPublish();
    }

    private void handleLocationResult(Task<LocationDto> task) {
        // Any lookup failure leaves the post's location unchanged.
        if (task.getException() != null) return;

        PlaceLocation newLocation = new PlaceLocation(task.getResult());
        post.setLocation(newLocation);
        if (adapter != null)
            adapter.notifyLocationChanged();
    }

    @Override
    public void onLocationSelected(PlaceLocation placeLocation) {
        // A null selection keeps the current location.
        if(placeLocation != null) {
            post.setLocation(placeLocation);

            if (adapter != null)
                adapter.notifyLocationChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            try{
                // new File(URI) accepts only absolute file URIs. Another scheme, or null data,
                // throws, and the catch below drops the pick. The request code is not compared.
                File image = new File(new URI(data.getData().toString()));
                addImageComponent(image);
            }catch (Exception exception){
                // An unreadable image location is ignored.
            }
        }
        else{
            // The failure message is built but not used.
            new StringBuilder().append("Failed (").append(resultCode).append(") Image is ").append(data.getData());
        }
    }

    /**
     * Removes the image at position and merges the text around it, so it needs components at
     * position - 1 and position + 1. Example: with [T0 "a", I1, T2 "b"] and position 1, T2 is
     * valid, so text = "b". Removing I1 leaves [T0, T2]. T0 is a TextNode, so T2 is removed as
     * well and T0's body becomes "ab". If T2 were invalid it would be removed first, leaving [T0]
     * with no merge.
     */
    public void removeComponent(int position) {
        ArrayList<ContentComponent> list = post.getComponents();
        String text = null;

        if (!list.get(position + 1).isValid()) {
            post.getComponents().remove(position + 1);
        } else {
            if (post.getComponents().get(position + 1).typeName().equals("TextNode")) {
                text = ((TextComponent) post.getComponents().get(position + 1)).getBody();
            }
        }
        post.getComponents().remove(position);

        if (post.getComponents().get(position - 1).typeName().equals("TextNode") && text != null) {
            post.getComponents().remove(position);
            String newString = ((TextComponent) post.getComponents().get(position - 1)).getBody() + text;
            ((TextComponent) post.getComponents().get(position - 1)).setBody(newString);
        }
        // A full refresh is used because up to two items were removed and one may have changed.
        adapter.notifyDataSetChanged();
    }
}

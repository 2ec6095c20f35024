// Stand-in for ImagePicker (com.github.dhaval2404:imagepicker), which is not served here: only the
// members this project calls, written from its callers. start() asks for the camera or the
// gallery (unless galleryOnly() or cameraOnly() chose one), tells the interceptor which was chosen and opens ImagePickerActivity, which hands the
// image back to the fragment's or activity's onActivityResult as a file:// Uri of a JPEG in the
// app's cache (its path under EXTRA_FILE_PATH too),
// scaled down to maxResultSize and compressed under the compress size. crop() is accepted, but
// this stand-in has no cropping screen: the image comes back uncropped.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImagePicker {
    static final String EXTRA_PROVIDER = "extra.image_provider";
    static final String EXTRA_MIME_TYPES = "extra.mime_types";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_MAX_KB = "extra.image_max_size";
    static final String EXTRA_FILE_PATH = "extra.file_path";
    static final String EXTRA_ERROR = "extra.error";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment, null);
    }

    public static Builder with(Activity activity) {
        return new Builder(null, activity);
    }

    /** The error a failed pick returned, or a plain cancel message. */
    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Task Cancelled";
    }

    public static class Builder {
        private final Fragment fragment;
        private final Activity activity;
        private ImageProvider provider;
        private String[] mimeTypes = new String[0];
        private int maxWidth = 0;
        private int maxHeight = 0;
        private int maxKb = 0;
        private Function1<? super ImageProvider, Unit> interceptor;

        Builder(Fragment fragment, Activity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        public Builder galleryOnly() {
            this.provider = ImageProvider.GALLERY;
            return this;
        }

        public Builder cameraOnly() {
            this.provider = ImageProvider.CAMERA;
            return this;
        }

        private Context context() {
            return fragment != null ? fragment.requireContext() : activity;
        }

        public Builder crop() {
            return this;
        }

        /** Largest size of the returned file, in KB. */
        public Builder compress(int maxSize) {
            this.maxKb = maxSize;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
            return this;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        /** Called with the source the user chose, before the image is picked. */
        public Builder setImageProviderInterceptor(Function1<? super ImageProvider, Unit> interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public void start(int requestCode) {
            if (provider != null) {
                launch(provider, requestCode);
                return;
            }
            CharSequence[] choices = {"Camera", "Gallery"};
            new AlertDialog.Builder(context())
                    .setTitle("Pick an image")
                    .setItems(choices, (dialog, which) ->
                            launch(which == 0 ? ImageProvider.CAMERA : ImageProvider.GALLERY, requestCode))
                    .show();
        }

        private void launch(ImageProvider provider, int requestCode) {
            if (interceptor != null) {
                interceptor.invoke(provider);
            }
            Intent intent = new Intent(context(), ImagePickerActivity.class)
                    .putExtra(EXTRA_PROVIDER, provider.name())
                    .putExtra(EXTRA_MIME_TYPES, mimeTypes)
                    .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                    .putExtra(EXTRA_MAX_HEIGHT, maxHeight)
                    .putExtra(EXTRA_MAX_KB, maxKb);
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}

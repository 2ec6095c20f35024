// Stand-in for ImagePicker (com.github.dhaval2404:imagepicker), which is not served here: the
// library's picking screen, written for the stand-in ImagePicker. It asks the camera app or the
// system picker for an image, writes it as a JPEG into the app's cache (scaled down to the
// maximum size, then compressed until it is under the size limit) and returns its file:// Uri.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Camera shots come from the result's "data" extra, which the camera app fills with only a small
 * thumbnail because no output Uri is passed; the library instead has the camera write the
 * full-size photo to a file. A failure to read, decode or write the image gives RESULT_CANCELED
 * with no error extra.
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 4281;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent request;
        if (isCamera()) {
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            request = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimeTypes = getIntent().getStringArrayExtra(ImagePicker.EXTRA_MIME_TYPES);
            if (mimeTypes != null && mimeTypes.length > 0) {
                request.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        startActivityForResult(request, REQUEST_PICK);
    }

    private boolean isCamera() {
        return ImageProvider.CAMERA.name().equals(getIntent().getStringExtra(ImagePicker.EXTRA_PROVIDER));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Bitmap image = null;
        if (resultCode == RESULT_OK && data != null) {
            image = isCamera() ? (Bitmap) data.getParcelableExtra("data") : read(data.getData());
        }
        File file = image == null ? null : save(scaleDown(image));
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file))
                    .putExtra(ImagePicker.EXTRA_FILE_PATH, file.getAbsolutePath()));
        }
        finish();
    }

    private Bitmap read(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception exception) {
            return null;
        }
    }

    private Bitmap scaleDown(Bitmap image) {
        int maxWidth = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        if (maxWidth <= 0 || maxHeight <= 0 || (image.getWidth() <= maxWidth && image.getHeight() <= maxHeight)) {
            return image;
        }
        float scale = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }

    private File save(Bitmap image) {
        int maxKb = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_KB, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxKb > 0 && bytes.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = new File(getCacheDir(), "image_picker");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream output = new FileOutputStream(file)) {
            bytes.writeTo(output);
            return file;
        } catch (Exception exception) {
            return null;
        }
    }
}

/*
 * A Glide decoder that accepts every File with any options and returns it unchanged, wrapped in
 * FileFetcher, ignoring the requested width and height.
 */
package file.loader;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class FileLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        return new FileFetcher(model);
    }
}

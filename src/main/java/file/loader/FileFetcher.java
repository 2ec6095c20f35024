package file.loader;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

/**
 * Holds the file as a plain value and adds nothing to SimpleResource.
 */
public class FileFetcher extends SimpleResource<File> {

    public FileFetcher(File data) {
        super(data);
    }
}

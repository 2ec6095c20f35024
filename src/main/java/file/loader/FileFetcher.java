package file.loader;

import java.io.File;

import wrapper.ValueResource;

/**
 * Holds the file as a plain value and adds nothing to ValueResource.
 */
public class FileFetcher extends ValueResource<File> {

    public FileFetcher(File data) {
        super(data);
    }
}

package util;

import java.io.File;
import java.util.UUID;

/**
 * Names under which picked images are stored in the content bucket.
 */
public final class S3Urls {

    private S3Urls() {
    }

    /**
     * A new unique name that keeps the file's extension, e.g. "photo.JPG" gives
     * "3f2c…-….jpg". Each call gives another name.
     */
    public static String fromFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot).toLowerCase() : "";
        return UUID.randomUUID().toString() + extension;
    }
}

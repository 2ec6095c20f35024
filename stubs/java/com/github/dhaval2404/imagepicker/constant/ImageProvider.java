// Stand-in for ImagePicker (com.github.dhaval2404:imagepicker), which is not served here: only the
// members this project calls, written from its callers. Where the picked image comes from.
package com.github.dhaval2404.imagepicker.constant;

public enum ImageProvider {
    GALLERY,
    CAMERA,
    BOTH
}

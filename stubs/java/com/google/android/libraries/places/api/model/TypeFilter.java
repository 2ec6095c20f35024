// Stand-in for the Places SDK (old com.google.android.libraries.places.api), which is not served
// here in a usable version: only the members this project calls, written from its callers.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS,
    REGIONS
}

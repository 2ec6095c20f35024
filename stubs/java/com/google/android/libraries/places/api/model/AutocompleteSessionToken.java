// Stand-in for the Places SDK (old com.google.android.libraries.places.api), which is not served
// here in a usable version: only the members this project calls, written from its callers.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

/**
 * Groups the autocomplete requests of one search session.
 */
public final class AutocompleteSessionToken {

    private final UUID id;

    private AutocompleteSessionToken(UUID id) {
        this.id = id;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}

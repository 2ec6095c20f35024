package com.seltezo.esrandroid.uicomponents.walkthrough

/**
 * The walkthroughs the app shows. [localName] travels in the fragment's arguments; [apiName] is
 * the module asked for at v5/walkthrough/modules/{module}.
 */
enum class WalkthroughType(val localName: String, val apiName: String) {
    TakeATour("take_a_tour", "tour"),
    WhatsNew("whats_new", "whats_new"),
    TeldaliaSetup("teldalia_setup", "teldalia_setup");

    companion object {
        fun fromLocalName(localName: String): WalkthroughType? = entries.firstOrNull { it.localName == localName }
    }
}

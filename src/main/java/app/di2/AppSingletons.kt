package app.di2

import app.contact.PrineVelManager

/**
 * Shared PrineVelManager object used by AppInitializer and the ProvidersModule providers.
 */
val appState: PrineVelManager = PrineVelManager

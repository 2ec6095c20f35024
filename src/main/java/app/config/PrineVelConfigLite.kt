/*
 * Holds the settings for app start-up as an immutable data class, with a nested builder that
 * gathers values through chained setters and passes them to the constructor in build(). The
 * setters that take nullable strings reject null with IllegalArgumentException before storing
 * anything. build() must follow setProvider, because the provider fields start unset.
 */
package app.config

/**
 * Configuration for app initialisation
 */
data class PrineVelConfigLite(
        val teldaliaProviderName: String = "",
        val teldaliaProviderKey: String = "",
        val packageName: String = "",
        val packageRideManager: String = "",
        val packageEscalationManager: String = "",
        val appVersion: String = "",
        val appVersionCode: Int = -1,
        val notificationIconId: Int = 0
) {
    class PrineVelConfigLiteBuilder {
        private var isDevelopment = false
        private var packageName: String = ""
        private var packageRideManager: String = ""
        private var packageEscalationManager: String = ""
        private var appVersion: String = ""
        /**
         * Stays -1 until setAppVersion is called, the same as the data class default.
         */
        private var appVersionCode: Int = -1
        /**
         * These two are lateinit with no default, so build() throws
         * UninitializedPropertyAccessException if setProvider was never called.
         */
        private lateinit var teldaliaProviderName: String
        private lateinit var teldaliaProviderKey: String
        private var notificationIconId = 0

        /**
         * Passes values by position in the constructor's order, so reordering either list would
         * swap the same-typed strings without any error.
         */
        fun build(): PrineVelConfigLite {
            return PrineVelConfigLite(
                    teldaliaProviderName,
                    teldaliaProviderKey,
                    packageName,
                    packageRideManager,
                    packageEscalationManager,
                    appVersion,
                    appVersionCode,
                    notificationIconId
            )
        }

        /**
         * Stores both values as given with no check; a later call replaces both.
         */
        @Throws(IllegalArgumentException::class)
        fun setAppVersion(appVersion: String, appVersionCode: Int): PrineVelConfigLiteBuilder {
            this.appVersion = appVersion
            this.appVersionCode = appVersionCode
            return this
        }

        fun setDevelopment(isDevelopment: Boolean): PrineVelConfigLiteBuilder {
            this.isDevelopment = isDevelopment
            return this
        }

        @Throws(IllegalArgumentException::class)
        fun setPackages(packageName: String?, packageRideManager: String?, packageEscalationManager: String?, icon: Int): PrineVelConfigLiteBuilder {
            // Checks each name in turn and throws at the first null, so no field is changed by a
            // failed call; icon is stored as given.
            if (packageName == null) throw IllegalArgumentException("PackageName `$packageName' is not valid")
            if (packageRideManager == null) throw IllegalArgumentException("PackageRideManager `$packageRideManager' is not valid")
            if (packageEscalationManager == null) throw IllegalArgumentException("PackageEscalationManager `$packageEscalationManager' is not valid")
            this.packageName = packageName
            this.packageRideManager = packageRideManager
            this.packageEscalationManager = packageEscalationManager
            this.notificationIconId = icon
            return this
        }

        /**
         * Rejects a null provider or key before assigning either, so a failed call leaves both
         * fields as they were.
         */
        @Throws(IllegalArgumentException::class)
        fun setProvider(provider: String?, providerKey: String?): PrineVelConfigLiteBuilder {
            if (provider == null) throw IllegalArgumentException("Provider `$provider' is not valid")
            if (providerKey == null) throw IllegalArgumentException("ProviderKey `$providerKey' is not valid")
            this.teldaliaProviderName = provider
            this.teldaliaProviderKey = providerKey
            return this
        }
    }
}

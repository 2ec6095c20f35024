/*
 * Mutable serializable record of three optional linked-account fields, each null by default.
 */
package com.seltezo.esrandroid.profile.models

import kotlinx.serialization.Serializable

@Serializable
class LinkedAccountsDTO(
    var twitterId: String? = null,
    var facebookId: String? = null,
    var website: String? = null
)

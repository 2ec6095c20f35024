/*
 * Names every screen the app can show as one sealed, kotlinx-serializable type, so code that
 * switches on a destination can cover all cases exhaustively. Screens without inputs are singleton
 * objects, while screens that need data are data classes whose constructor fields travel with
 * them. Each subtype's @SerialName is the discriminator written when a destination is encoded
 * polymorphically, so renaming a Kotlin class keeps encoded values readable, but changing a
 * SerialName stops older encodings from decoding.
 */
package com.seltezo.esrandroid.core

import com.seltezo.esrandroid.profile.views.UserRelationshipsFragment
import com.seltezo.esrandroid.utility.LatLngSerializer
import com.seltezo.prinevel.EmergencyContact
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Type-safe identifiers for each screen the app can display.
 *
 * Data needed by a screen is carried via constructor parameters.
 */
@Serializable
sealed class DisplayFragment {

    @Serializable @SerialName("SAVED_RIDE_DETAIL")
    data class SavedRideDetail(val rideId: String) : DisplayFragment()

    /**
     * Shares its exact field shape with EditGalraNorMembers, so only the serial name tells the two
     * apart once encoded.
     */
    @Serializable @SerialName("RIDE_GROUP_DETAIL")
    data class GalraNorDetail(val groupName: String, val groupId: Int) : DisplayFragment()

    @Serializable @SerialName("EDIT_RIDE_GROUP_MEMBERS")
    data class EditGalraNorMembers(val groupName: String, val groupId: Int) : DisplayFragment()

    /**
     * Objects have no fields, so their encoded form is just the discriminator, and decoding
     * returns the same singleton instance.
     */
    @Serializable @SerialName("SAVE_CURRENT_RIDE")
    object SaveCurrentRide : DisplayFragment()

    @Serializable @SerialName("GROUP_RIDE")
    object DalriTec : DisplayFragment()

    @Serializable @SerialName("GROUP_RIDE_INVITE")
    data class DalriTecInvitation(val invitationId: String) : DisplayFragment()

    @Serializable @SerialName("BOOKMARKS")
    object Bookmarks : DisplayFragment()

    @Serializable @SerialName("MESSAGES")
    object Messages : DisplayFragment()

    /**
     * LatLng is a Google Maps class with no kotlinx serializer of its own, so LatLngSerializer is
     * named for this field.
     */
    @Serializable @SerialName("NEAR_HERE")
    data class NearHere(@Serializable(with = LatLngSerializer::class) val latLng: LatLng) : DisplayFragment()

    /**
     * Profile viewing.
     * @param userId The user's identifier.
     */
    @Serializable @SerialName("PROFILE")
    data class Profile(val userId: Int) : DisplayFragment()

    /** Profile viewing when only the username string is known. */
    @Serializable @SerialName("PROFILE_BY_NAME")
    data class ProfileByName(val userName: String) : DisplayFragment()

    /**
     * All three fields are encoded, so the tab type must itself be serializable for this class to
     * compile.
     */
    @Serializable @SerialName("USER_RELATIONSHIPS")
    data class UserRelationships(
        val userId: Int,
        val userName: String,
        val tab: UserRelationshipsFragment.RelationshipTab
    ) : DisplayFragment()

    @Serializable @SerialName("PROFILE_EDIT")
    object ProfileEdit : DisplayFragment()

    /**
     * Edit an existing contact.
     * @param contactId The contact's id.
     */
    @Serializable @SerialName("EDIT_CONTACT")
    data class EditContact(val contactId: Int) : DisplayFragment()

    /**
     * Carries the whole contact by value, so EmergencyContact must be serializable and is encoded
     * in full.
     */
    @Serializable @SerialName("CREATE_ADDRESS_CONTACT")
    data class CreateAddressContact(val contact: EmergencyContact) : DisplayFragment()

    @Serializable @SerialName("CREATE_BLANK_CONTACT")
    object CreateBlankContact : DisplayFragment()

    @Serializable @SerialName("CHANGE_PASSWORD")
    object ChangePassword : DisplayFragment()

    @Serializable @SerialName("TELDALIA_SETUP")
    object TeldaliaSetup : DisplayFragment()

    @Serializable @SerialName("WHATS_NEW")
    object WhatsNew : DisplayFragment()

    @Serializable @SerialName("TERMS_OF_USE")
    object TermsOfUse : DisplayFragment()

    @Serializable @SerialName("PRIVACY_POLICY")
    object PrivacyPolicy : DisplayFragment()

    @Serializable @SerialName("PRIVACY_SETTINGS")
    object PrivacySettings : DisplayFragment()

    @Serializable @SerialName("NEAR_ME")
    object NearMe : DisplayFragment()

    @Serializable @SerialName("STORY")
    data class Story(val storyId: Int) : DisplayFragment()
}

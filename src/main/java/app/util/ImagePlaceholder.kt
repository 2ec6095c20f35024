package app.util

import androidx.annotation.DrawableRes
import com.seltezo.esrandroid.AppResources

/**
 * Each id is a drawable used as the placeholder or error image.
 */
internal enum class ImagePlaceholder(@DrawableRes val id: Int) {
    Story(AppResources.drawable.rounded_r_10),
    Avatar(AppResources.drawable.avatar_default_c),
    Profile(AppResources.drawable.user_placeholder),
    MySpin(AppResources.drawable.image_not_found)
}

/*
 * Maps image kinds to the drawables that the loaders show when a Glide request fails.
 */
package app.util

import androidx.annotation.DrawableRes
import com.seltezo.esrandroid.R

internal enum class ImagePlaceholder(@DrawableRes val id: Int) {
    Story(R.drawable.rounded_r_10),
    Avatar(R.drawable.avatar_default_c),
    Profile(R.drawable.user_placeholder),
    MySpin(R.drawable.image_not_found)
}

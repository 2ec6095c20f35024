/*
 * Maps each placeholder kind to the drawable resource it shows; Story and Gaming share one image.
 */
package app.util

import androidx.annotation.DrawableRes
import com.seltezo.esrandroid.R

internal enum class PlaceholderKind (@param:DrawableRes val id: Int){
    Story(R.drawable.image_placeholder),
    Gaming(R.drawable.image_placeholder),
    Avatar(R.drawable.avatar_default_a),
    Profile(R.drawable.user_placeholder),
    MySpin(R.drawable.image_not_found);
}

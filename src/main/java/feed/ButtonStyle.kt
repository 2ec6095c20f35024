package feed

import com.seltezo.esrandroid.R

/**
 * ButtonStyle configures the visual appearance of feed action buttons.
 */
enum class ButtonStyle {
    Default,
    Destructive;

    /**
     * The when has no else branch, so each new style must add its text color here.
     */
    val textColor: Int
        get() = when (this) {
            Default -> R.color.eigengrau
            Destructive -> R.color.textError
        }
}

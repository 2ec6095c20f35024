/*
 * A menu with a first slot that shows an image container and text, a back view, and second, third
 * and fourth text options, configured from styled attributes and forwarding clicks to an
 * OptionClickListener. Only the two-argument constructor with non-null attributes reads the
 * attributes, and readAttributes then inflates the binding, so the binding and click handlers
 * exist only on that path. setOnOptionClickedListener must be called before any click, because
 * every click handler calls the listener directly.
 */
package com.seltezo.esrandroid.myspin.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.databinding.MySpinVerticalMenuBinding
import com.seltezo.esrandroid.R

class MySpinNavigationBar : LinearLayout {
    /**
     * Resource ids read from attributes; 0 means the attribute was absent, and the matching slot
     * is made invisible.
     */
    private var firstIconResId: Int = 0
    private var firstIconImageResId: Int = 0
    private var secondIconResId: Int = 0
    private var thirdIconResId: Int = 0
    private var forthIconResId: Int = 0
    private lateinit var listener: OptionClickListener

    lateinit var binding: MySpinVerticalMenuBinding

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            readAttributes(attrs)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defaultstyle: Int) : super(
        context,
        attrs,
        defaultstyle
    )

    /**
     * Slots with no resource are INVISIBLE rather than GONE, so the remaining ones keep their
     * positions.
     */
    private fun initViews() {
        val inflater: LayoutInflater = getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        binding = MySpinVerticalMenuBinding.inflate(inflater, this, true)

        // The back view always forwards to onFirstClick, whatever the first slot shows.
        binding.back.setOnClickListener(OnClickListener { view: View ->
            listener.onFirstClick()
        })

        val isFirstIconImage: Boolean = firstIconImageResId != 0
        binding.firstImage.setVisibility(if (isFirstIconImage) VISIBLE else INVISIBLE)
        if (isFirstIconImage) {
            binding.firstImage.setImageDrawable(
                ContextCompat.getDrawable(
                    getContext(),
                    firstIconImageResId
                )
            )
        }

        // The text is shown only when both a text id and an image id are set, because it requires
        // the image to be visible. Example: a text id with image id 0 makes the image invisible,
        // then the text, then the container.
        val isFirstIconText: Boolean = (!(firstIconResId == 0) &&
                !(binding.firstImage.getVisibility() == INVISIBLE) &&
                !(binding.firstImage.getVisibility() == GONE))
        binding.first.setVisibility(if (isFirstIconText) VISIBLE else INVISIBLE)
        if (isFirstIconText) {
            binding.first.setText(firstIconResId)
        }
        // The container follows the text: it is visible only when the text is, which in turn needs
        // the image.
        val hideFirstImageContainer: Boolean = ((binding.first.getVisibility() == INVISIBLE) ||
                (binding.first.getVisibility() == GONE))
        binding.firstImageContainer.setVisibility(if (hideFirstImageContainer) INVISIBLE else VISIBLE)
        // The container's listener is attached even when the container is invisible, whereas the
        // second to fourth options get listeners only when they have text.
        binding.firstImageContainer.setOnClickListener(OnClickListener { view: View? ->
            listener.onFirstContainerClick()
        })


        val isSecondIcon: Boolean = !(secondIconResId == 0)
        binding.second.setVisibility(if (isSecondIcon) VISIBLE else INVISIBLE)
        if (isSecondIcon) {
            binding.second.setText(secondIconResId)
            binding.second.setOnClickListener(OnClickListener { v: View? ->
                listener.onSecondClick()
            })
        }

        val isThirdIcon: Boolean = !(thirdIconResId == 0)
        binding.third.setVisibility(if (isThirdIcon) VISIBLE else INVISIBLE)
        if (isThirdIcon) {
            binding.third.setText(thirdIconResId)
            binding.third.setOnClickListener(OnClickListener { view: View? ->
                listener.onThirdClick()
            })
        }

        val isForthIcon: Boolean = !(forthIconResId == 0)
        binding.forth.setVisibility(if (isForthIcon) VISIBLE else INVISIBLE)
        if (isForthIcon) {
            binding.forth.setText(forthIconResId)
            binding.forth.setOnClickListener(OnClickListener { view: View? ->
                listener.onForthClick()
            })
        }
    }

    /**
     * Missing attributes default to 0; the array is recycled before initViews applies the ids.
     */
    private fun readAttributes(attrs: AttributeSet) {
        val a: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.MySpinNavigationBar
        )
        firstIconResId =
            a.getResourceId(R.styleable.MySpinNavigationBar_my_spin_first_icon, 0)
        firstIconImageResId =
            a.getResourceId(R.styleable.MySpinNavigationBar_my_spin_first_icon_image, 0)
        secondIconResId =
            a.getResourceId(R.styleable.MySpinNavigationBar_my_spin_second_icon, 0)
        thirdIconResId =
            a.getResourceId(R.styleable.MySpinNavigationBar_my_spin_third_icon, 0)
        forthIconResId =
            a.getResourceId(R.styleable.MySpinNavigationBar_my_spin_forth_icon, 0)
        a.recycle()

        initViews()
    }

    /**
     * Replaces any earlier listener, so only one receives the clicks.
     */
    fun setOnOptionClickedListener(tabListener: OptionClickListener) {
        this.listener = tabListener
    }

    /**
     * Listener for the option click events of the [MySpinNavigationBar]
     */
    interface OptionClickListener {
        /**
         * Called when first item clicked.
         */
        fun onFirstContainerClick()

        /**
         * Called when the back view is clicked.
         */
        fun onFirstClick()

        /**
         * Called when second item item clicked.
         */
        fun onSecondClick()

        /**
         * Called when the fourth item is clicked.
         */
        fun onForthClick()

        /**
         * Called when third item clicked.
         */
        fun onThirdClick()
    }
}

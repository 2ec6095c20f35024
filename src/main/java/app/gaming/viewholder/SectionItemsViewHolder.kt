package app.gaming.viewholder

import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.seltezo.esrandroid.R
import kotlin.properties.Delegates

class SectionItemsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    data class SectionItemData(val text1: String, val text2: String)

    /**
     * The observer runs after the value is stored, so the !! in readData succeeds inside
     * updateButtonTexts.
     */
    private var _data : SectionItemData? by Delegates.observable(null) { _, _, _ ->
        updateButtonTexts()
    }

    private val button1: Button = itemView.findViewById(R.id.button1)
    private val button2: Button = itemView.findViewById(R.id.button2)

    /**
     * Delegates.observable does not fire for its initial value, so the default no-op listeners are
     * never attached. A button has no click listener until a setter is called. The wrapper always
     * passes its own button as the clicked view.
     */
    // The setters of these two have JVM names of their own: the public functions below take theirs.
    @set:JvmName("storeOverallClickListener")
    private var overallClickListener: OnClickListener by Delegates.observable(
        OnClickListener { onOverallClicked(it) }) { _, _, newValue ->
        button1.setOnClickListener { newValue.onClick(button1) }
    }

    @set:JvmName("storeFollowingClickListener")
    private var followingClickListener: OnClickListener by Delegates.observable(
        OnClickListener { onFollowingClicked(it) }) { _, _, newValue ->
        button2.setOnClickListener { newValue.onClick(button2) }
    }

    /**
     * Reading before the first assignment throws a NullPointerException from the !! in readData.
     */
    var data: SectionItemData
        set(value) {storeData(value)}
        get() = readData()

    private fun readData(): SectionItemData {
        return _data!!
    }

    private fun storeData(value: SectionItemData) {
        _data = value
    }

    /**
     * Update button texts with the data set.
     */
    private fun updateButtonTexts() {
        button1.text = data.text1
        button2.text = data.text2
    }

    /**
     * Set the click listener to the [overallClickListener]
     *
     * @param listener click listener.
     */
    fun setOverallClickListener(listener: OnClickListener) {
        this.overallClickListener = listener
    }

    /**
     * Set the click listener to the [followingClickListener]
     *
     * @param listener click listener.
     */
    fun setFollowingClickListener(listener: OnClickListener) {
        this.followingClickListener = listener
    }

    /**
     * Default value of [overallClickListener]; does nothing.
     *
     * @param view clicked view.
     */
    private fun onOverallClicked(view: View) {}

    /**
     * Default value of [followingClickListener]; does nothing.
     *
     * @param view clicked view.
     */
    private fun onFollowingClicked(view: View) {}
}

/*
 * Shows a picker row for an emergency contact: a name, a summary of the ways to reach the contact,
 * and an avatar image. Assigning contact fills in the text, and applyContactStyle works out the
 * avatar's icon, background, border and tint from the contact and the enabled state. setEnabled
 * calls the same styling again, so both inputs always decide the look together. With no contact,
 * the row shows an "add a contact" prompt.
 */
package com.seltezo.esrandroid.teldalia.uicomponents

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import app.databinding.ContactPickerBinding
import com.seltezo.esrandroid.R
import com.seltezo.prinevel.EmergencyContact
import com.google.android.material.color.MaterialColors

class ContactPickerView : LinearLayout {

    private lateinit var binding: ContactPickerBinding

    var contact: EmergencyContact? = null
        set(value) {
            // The views are updated before the field is assigned, so the new value is passed to
            // applyContactStyle directly, since the field still holds the old one.
            binding.apply {
                // A null contact shows the "add a contact" prompt in place of a name.
                contactPickerName.text = value?.let { it.name } ?: run {  context.getString(R.string.teldalia_ride_add_a_contact)}
                contactPickerType.text = value?.let { buildContactMethodsSummary(it) } ?: ""
                applyContactStyle(isEnabled, value)
            }
            field = value
        }

    constructor(context: Context) : super(context) {
        initBinding(context)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initBinding(context)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initBinding(context)
    }

    private fun initBinding(context: Context): Unit {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        binding = ContactPickerBinding.inflate(inflater, this)

        // Runs the setter once so a new view starts in the empty "add a contact" state.
        contact = null
    }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Restyles with the current contact so the avatar follows the new enabled state.
        applyContactStyle(enabled, contact)
    }

    private fun applyContactStyle(isEnabled: Boolean, contactValue: EmergencyContact?) {
        // Avatar
        val resource = when {
            contactValue != null -> R.drawable.ic_esr_contact
            isEnabled -> R.drawable.ic_esr_contact_add
            isEnabled.not() -> R.drawable.ic_esr_contact_add_disabled
            else -> throw Exception()
        }
        val contactDrawableImage: Drawable? = ResourcesCompat.getDrawable(resources, resource, context.theme)
        binding.image.setImageDrawable(contactDrawableImage)

        // Avatar Background color
        val colorRes: Int? = when {
            contactValue == null -> null
            isEnabled -> R.attr.colorOnBackground
            isEnabled.not() -> R.attr.colorDisabled
            else -> null
        }
        colorRes?.let {
            val color = MaterialColors.getColor(context, it, Color.WHITE)
            binding.image.setBackgroundColor(color)
        } ?: run {
            binding.image.setBackgroundColor(resources.getColor(R.color.transparent))
        }

        // Avatar border color
        val strokeColorRes: Int? = when {
            isEnabled -> R.color.grayDarker
            isEnabled.not() -> R.color.gray
            else -> null
        }
        strokeColorRes?.let{
            binding.image.setStrokeColorResource(it)
        }

        // Avatar tint color
        val tintColorRes: Int? = when {
            contactValue != null -> R.attr.colorOnPrimary
            else -> null
        }

        tintColorRes?.let{
            val color = MaterialColors.getColor(context, it, Color.RED)
            binding.image.setColorFilter(color)
        } ?: run{
            binding.image.clearColorFilter()
        }
    }

    /**
     * The labels are added in the order call, SMS, email. For example, a contact with a call
     * number and an email but a blank SMS gives the call and email labels joined by ", ". A
     * contact with none of the three gives an empty string.
     */
    private fun buildContactMethodsSummary(contactMethods:EmergencyContact): String{
        val methodsArray = mutableListOf<String>()

        if(contactMethods.call.isNullOrBlank() == false) methodsArray.add(context.getString(R.string.teldalia_call))
        if(contactMethods.sms.isNullOrBlank() == false) methodsArray.add(context.getString(R.string.teldalia_sms))
        if(contactMethods.email.isNullOrBlank() == false) methodsArray.add(context.getString(R.string.teldalia_email))

        return if(methodsArray.size>0) methodsArray.joinToString(separator = ", ") else ""
    }
}

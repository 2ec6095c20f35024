/*
 * Shows a sheet where the user types a group name and creates the group on the server. Four
 * validation rules are attached to the name field. The watcher runs them on each change and
 * enables the button only if they pass and no request is running. Submitting sets the loading
 * state, validates again and calls GalraNorDomain.createGroup. onCreateResult handles the reply on
 * the UI thread: a field error or a toast on failure; on success it logs the event, dismisses the
 * sheet and calls onGroupCreated. isLoading is shared between setLoading and the watcher.
 */
package com.seltezo.esrandroid.dalritec.fragments

import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsTracker
import app.analytics.ScreenTracker
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.auth.InputLengthLimits
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.data.ApiValidationFailedException
import com.seltezo.esrandroid.data.response.GalraNorCreateResponseDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.connectivity.ConnectivityState
import app.databinding.DalriTecCreateBinding
import app.dalritec.GalraNorDomain
import org.json.JSONObject
import app.context.AppRegistry
import tasks.AsyncResult
import tasks.continueOnUi
import util.hideKeyboard
import util.showKeyboard
import validators.ValidationType

/**
 * onGroupCreated receives the name and id from the server response, not the typed text. A sheet
 * the system recreates opens the member editor, as DalriTecFragment's callback does.
 */
class DalriTecCreateFragment(private val onGroupCreated: (name:String, groupId: Int) -> Unit = { name, groupId ->
    PortraitFullScreenActivity.createIntent(AppRegistry.application, DisplayFragment.EditGalraNorMembers(name, groupId))
}) : BottomSheetDialogFragment() {

    // Cleared in onDestroyView, so onCreateResult tests it before using binding.
    private var _binding: DalriTecCreateBinding? = null
    private val binding get() = _binding!!
    // Read by the watcher so that typing during a request cannot enable the button again.
    private var isLoading = false
    // Every rule targets the same text input layout, and validate() checks all of them together.
    private val validator = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DalriTecCreateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener { expandBottomSheet(it) }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reads the registry status and references the airplane mode state; results are unused
        AppRegistry.locationServicesStatus
        ConnectivityState.AirplaneModeActive
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.createGroupButton.setOnClickListener {
            onSubmitClicked(it)
        }
        binding.groupName.apply {
            addTextChangedListener(nameWatcher)
            requestFocus()
            requireActivity().showKeyboard()
        }
        binding.closeButton.setOnClickListener {
            onCancelClicked(it)
        }
        // The button stays disabled until the watcher sees text that passes every rule.
        binding.createGroupButton.isEnabled = false
        // Must run before validate() is first used, by the watcher or on submit, or no rules are
        // checked.
        setupValidation()
        val tracker = AnalyticsTracker(ScreenTracker().current())
        tracker.track(AnalyticsEventName.SCREEN_RIDE_GROUP_CREATE)
    }

    private fun expandBottomSheet(dialogInterface: DialogInterface?) {
        val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Expanded, and it cannot be hidden or dragged, so a swipe does not close the sheet.
            behavior.isHideable = false
            behavior.isDraggable = false
        }
    }

    private fun onSubmitClicked(view: View) {
        submitGroup()
    }

    private fun onCancelClicked(view: View) {
        // Hides the keyboard while the field is still attached, before dismiss removes the view.
        requireActivity().hideKeyboard(binding.groupName)
        dismiss()
    }

    private fun submitGroup() {
        // Disables the button before validating so a second tap cannot send a duplicate request;
        // if validation fails, setLoading(false) undoes this and ends the call.
        setLoading(true)
        if (!validator.validate())
            return setLoading(false)
        // The typed name is only sent; the callback later receives the name the server returns.
        val name = binding.groupName.text.toString()
        GalraNorDomain.createGroup(name).continueOnUi { it ->
            onCreateResult(it)
        }
    }

    private fun onCreateResult(it: AsyncResult<*>) {
        // If the view is gone before the reply arrives, the reply is dropped, onGroupCreated
        // included.
        if (_binding == null) return
        setLoading(false)
        // A server validation failure is shown on the name field; any other error shows a short
        // toast.
        it.error()?.let { exception ->
            if (exception is ApiValidationFailedException) {
                // The error is because API validation has failed.
                binding.groupNameLayout.apply {
                    isErrorEnabled = true
                    error = getString(R.string.group_ride_error_message)
                }
            } else {
                // The error is a different type of error.
                Toast.makeText(requireContext(), getString(R.string.error_something_went_wrong_title), Toast.LENGTH_SHORT).show()
            }
        } ?: run {
            // A success with a null body is treated like a generic failure.
            val result = it.result() as GalraNorCreateResponseDTO?
            if (result != null) {
                // Track group creation success event
                val eventParams = JSONObject().apply {
                    put("group_id", result.groupId)
                }
                val tracker = AnalyticsTracker(AnalyticsEventName.RIDE_GROUP_EVENT.amplitude)
                tracker.track(AnalyticsEventName.RIDE_GROUP_CREATE_SUCCESSFUL, eventParams)
                // Dismisses first, then passes the server's name and id to the callback.
                dismiss()
                onGroupCreated.invoke(result.groupName, result.groupId)
            } else {
                Toast.makeText(requireContext(), getString(R.string.error_something_went_wrong_title), Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Keeps isLoading, the button and the progress view in step; the button is enabled whenever
    // loading is false, even before the name is valid.
    private fun setLoading(loading: Boolean) {
        isLoading = loading
        binding.createGroupButton.isEnabled = !loading
        if (loading) binding.progress.show()
        else binding.progress.hide()
    }

    private fun setupValidation() {
        validator.apply {
            // Rules run in the order they are added: allowed characters, a leading letter, then
            // minimum and maximum length.
            addValidation(
                    binding.groupNameLayout,
                    ValidationType.GROUP_VALID_CHARACTERS.getType(),
                    getString(R.string.name_validation_invalid)
            )
            addValidation(
                    binding.groupNameLayout,
                    ValidationType.BEGIN_WITH_LETTER.getType(),
                    getString(R.string.username_validation_begin_letter)
            )
            // Both length messages get the same start and end, so either failure shows the full
            // allowed range.
            val start = InputLengthLimits.MIN_GROUP_NAME_LENGTH.length
            val end = InputLengthLimits.MAX_GROUP_NAME_LENGTH.length
            addValidation(
                    binding.groupNameLayout,
                    ValidationType.GROUP_MIN_LENGTH.getType(),
                    String.format(getString(R.string.error_max_min_length), start, end)
            )
            addValidation(
                    binding.groupNameLayout,
                    ValidationType.GROUP_MAX_LENGTH.getType(),
                    String.format(getString(R.string.error_max_min_length), start, end)
            )
        }
    }

    private val nameWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Runs all four rules on every change, so the button reflects the current text.
            binding.createGroupButton.isEnabled = validator.validate() && !isLoading
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /* no-op */ }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { /* no-op */ }
    }
}

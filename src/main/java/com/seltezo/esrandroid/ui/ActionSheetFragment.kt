/*
 * Shows a bottom sheet that holds one button per SheetAction, followed by the cancel action's
 * button. Callers pass the actions through setActions and setCancel before the view exists,
 * because onViewCreated reads them once to build the buttons. Later calls don't change a sheet
 * that is already showing. Each button runs its action and then dismisses the sheet.
 */
package com.seltezo.esrandroid.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.seltezo.esrandroid.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ActionSheetFragment : BottomSheetDialogFragment() {
    private lateinit var layout: LinearLayout
    private var actions: ArrayList<SheetAction>? = arrayListOf()
    private var cancelAction: SheetAction? = null

    private fun hasActions(): Boolean {
        // Buttons are built only when there is a cancel action and at least one other action. A
        // null list counts as zero actions.
        return cancelAction != null && actions?.size?: 0 > 0
    }
    private fun createActionButton(item: SheetAction): View {
        return Button(requireContext()).apply {
            text = item.text
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            setTextAppearance(requireContext(), R.style.BottomSheetButtonStyle)
            setTextColor(ContextCompat.getColor(requireContext(), item.colorRes))
            isAllCaps = false
            setOnClickListener {
                // The action runs before dismiss, while the fragment is still attached.
                item.action.invoke()
                dismiss()
            }
        }
    }

    private fun addActionButtons() {
        if(!hasActions()) return

        val view = View(requireContext()).also {
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
            )
        }

        this.actions?.forEach {
            layout.addView(createActionButton(it))
        }

        this.cancelAction?.also {
            layout.addView(createActionButton(it))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so it applies to the dialog created afterwards.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bottomsheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // layout must be assigned before addActionButtons runs, since that method adds views to
        // it.
        layout = requireView().findViewById(R.id.layout_bottomsheet)
        addActionButtons()
    }

    fun setActions(actions: ArrayList<SheetAction>?) {
       this.actions = actions
    }

    fun setCancel (cancel: SheetAction?) {
        this.cancelAction = cancel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

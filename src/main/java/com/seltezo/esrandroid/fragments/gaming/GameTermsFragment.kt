/*
 * Shows a non-dismissible dialog where the user accepts a game's terms before joining it.
 * configure must supply the game and delegate before the view is created: with no game,
 * onViewCreated wires nothing and onResume dismisses at once. The join button maps checkbox states
 * onto the game's terms and sends the request through gamingService. On success it marks the game
 * joined, tells the delegate and refreshes the repository cache. The binding exists only from
 * onCreateView until onDestroy.
 */
package com.seltezo.esrandroid.fragments.gaming

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import app.analytics.AnalyticsEventName
import app.analytics.AnalyticsLog
import app.analytics.ScreenTracker
import app.databinding.JoinDialogBinding
import app.gaming.GamingRepositoryImpl
import app.gaming.GamingService
import com.google.android.gms.tasks.Task
import app.util.renderMarkdown
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.data.GamingAlreadyJoinedException
import com.seltezo.esrandroid.data.GamingGameNotActiveException
import com.seltezo.esrandroid.model.gaming.GameParticipationRequest
import com.seltezo.esrandroid.model.gaming.GameParticipationRequest_Term
import com.seltezo.esrandroid.model.gaming.GameV2
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject
import javax.inject.Inject

@AndroidEntryPoint
class GameTermsFragment: Hilt_GameTermsFragment() {

    private var _binding: JoinDialogBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroy, so code that may run late checks
     * _binding instead.
     */
    private val binding get() = _binding!!

    private var game: GameV2? = null
    private val terms = arrayListOf<GameV2.Term>()
    private var termsAccepted: Boolean = false

    @Inject
    lateinit var gamingService: GamingService

    private lateinit var delegate: GameTermsDelegate

    /**
     * Besides hiding the bar, this dismisses the fragment's dialog, so every caller also closes
     * the terms screen.
     */
    private fun hideProgress() {
        binding.joinProgressBar.visibility = View.GONE
        dialog?.dismiss()
    }

    /**
     * Only two checkboxes exist. The join request indexes this list by term position, so any
     * term past the second is sent as not accepted.
     */
    private val termCheckboxes: List<CheckBox>
        get() {
            return listOf(
                binding.joinTermsCheckbox1,
                binding.joinTermsCheckbox2,
            )
        }

    /**
     * The eligibility text and the second term render as markdown, while the first term shows as
     * plain text. The second checkbox appears only when a second term has text; with fewer terms,
     * those views keep their layout state. termsAccepted is reset to true here and cleared only
     * when the first term is required and its box is unchecked.
     */
    private fun populateTerms() {
        game?.let {
            val eligibilityText = it.eligibilityText
            if (eligibilityText != null) {
                binding.termsText1.renderMarkdown(eligibilityText)
            }
        }

        // New terms model
        termsAccepted = true
        terms.firstOrNull()?.let {
            binding.termsText2.text = it.text
            if (it.isRequired && binding.joinTermsCheckbox1.isChecked != true) termsAccepted = false
        }
        terms.getOrNull(1)?.let {
            val text = it.text
            binding.termsText3.visibility = if (text != null) View.VISIBLE else View.GONE
            if (text != null) {
                binding.termsText3.renderMarkdown(text)
                binding.joinTermsCheckbox2.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Not cancelable, so the alert stays until OK is tapped.
     */
    private fun showError(message: String) {
        val builder = AlertDialog.Builder(requireContext())

        builder
            .setMessage(message)
            .setCancelable(false)
            .setTitle("Error")
            .setPositiveButton("OK") { dialog, id ->
                // Dismiss
                dialog.cancel()
            }

        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        _binding = JoinDialogBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Together with the key listener below, this leaves the dialog's own buttons as the way to
        // close it.
        dialog.setCancelable(false)
        dialog.setOnKeyListener { dialog, keyCode, event ->
            return@setOnKeyListener true // Consume every key event, including back
        }
        return dialog
    }

    /**
     * Must be called before the fragment is shown, because delegate is lateinit and a successful
     * join calls it.
     */
    fun configure(delegate: GameTermsDelegate, game: GameV2) {
        this.delegate = delegate
        this.game = game
    }

    override fun onDestroy() {
        super.onDestroy()
        this._binding = null
    }

    override fun onResume() {
        super.onResume()

        val game = game
        if (game == null) {
            hideProgress()
            return
        }

        // Populate terms/requirements text
        populateTerms()

        // Log analytics
        val screenTracker = ScreenTracker()
        screenTracker.trackScreen(AnalyticsEventName.SCREEN_GAMING_RULES, game.id)

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Only the first checkbox gates the join button; the second is sent in the request but
        // never blocks it. The listener is reattached on every resume, replacing the previous one.
        binding.joinDialogButton.isEnabled = binding.joinTermsCheckbox1.isChecked

        binding.joinTermsCheckbox1.setOnCheckedChangeListener { checkBox, isChecked ->
            binding.joinDialogButton.isEnabled = isChecked
        }
        binding.joinTermsCheckbox2.setOnCheckedChangeListener { checkBox, isChecked ->
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val game = game ?: return

        // The order of these terms decides which checkbox each one is matched with when the
        // request is built.
        terms.addAll(game.terms)

        val gameLogger = AnalyticsLog(game.id)
        // Created once per view and shared by every tap. Each term's id maps to whether it was
        // accepted, plus an api_call key, so repeat taps overwrite the same keys.
        val analyticProperties = JSONObject()

        binding.joinDialogButton.setOnClickListener {

            gameLogger.logScreen(AnalyticsLog.GameScreen.TermsFragment)

            // Ignore taps while a join request is in progress
            if (binding.joinProgressBar.visibility != View.GONE
                && binding.joinProgressBar.visibility == View.VISIBLE
            ) return@setOnClickListener

            // Disabling the button and showing the bar lets the guard above drop further taps
            // until the request completes.
            binding.joinDialogButton.isEnabled = false
            binding.joinProgressBar.visibility = View.VISIBLE

            // Build request based on terms model
            val termRequest = terms.mapIndexed { index, term ->
                val termCheckbox = termCheckboxes.getOrNull(index)
                return@mapIndexed GameParticipationRequest_Term(term.id, termCheckbox?.isChecked == true)
            }
            val joinRequest = GameParticipationRequest(termRequest)

            for (term in joinRequest.terms) {
                analyticProperties.put(term.id.toString(), term.accepted)
            }
            analyticProperties.put("api_call", "join_challenge")
            gamingService.joinGame(game, joinRequest).addOnCompleteListener { taskResult: Task<Boolean> ->
                if (!taskResult.isSuccessful) {
                    // Only the already-joined case gets its own message. Every other failure,
                    // including a game that is no longer active, shows the generic API error
                    // string.
                    val errorMessage = when (val exception = taskResult.exception) {
                        is GamingAlreadyJoinedException -> {
                            "You already joined this game."
                        }
                        is GamingGameNotActiveException -> {
                            getString(R.string.global_api_error)
                        }
                        else -> {
                            getString(R.string.global_api_error)
                        }
                    }
                    showError(errorMessage)
                    return@addOnCompleteListener
                }
                gameLogger.logEvent(AnalyticsEventName.API_SUCCESS, analyticProperties)

                val confirmation = taskResult.result as Boolean?

                // Complete the join operation
                game.join()
                delegate.gameTermsAccepted()
                // Update cache
                val repo = GamingRepositoryImpl()
                repo.onGameUpdated(game.id)

                gameLogger.logScreen(AnalyticsLog.GameScreen.TermsFragment)
            }.addOnCompleteListener {
                if (_binding == null) return@addOnCompleteListener
                binding.joinProgressBar.visibility = View.VISIBLE
                hideProgress()
            }
        }

        // Sends no request; it only logs the tap and closes the dialog.
        binding.cancelButton.setOnClickListener {
            gameLogger.trackEvent(AnalyticsEventName.BUTTON_CANCEL)
            // Dismiss terms dialog
            hideProgress()
        }
    }

    /**
     * Implemented by the host to learn that the terms were accepted and the join succeeded.
     */
    interface GameTermsDelegate {
        fun gameTermsAccepted()
    }
}

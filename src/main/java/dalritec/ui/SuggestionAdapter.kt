/*
 * RecyclerView adapter that lists suggested users for group groupId, each with a name, location,
 * avatar and invite button. Rows read the public suggestions list, and invitedUsers, shared by all
 * holders, keeps the users tapped so far so that a rebound row still shows them as invited. A tap
 * adds the user, disables the button and sends the invite through GalraNorRepository. On error the
 * callback shows a toast and drops the user again, and on success it marks the button as invited,
 * but only if the holder still shows that user.
 */
package dalritec.ui

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ActionEvent
import app.analytics.AnalyticsEventName
import app.databinding.ItemDalriTecInviteBinding
import app.util.loadAvatarWithBorder
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.core.DisplayFragment
import com.seltezo.esrandroid.core.views.PortraitFullScreenActivity
import com.seltezo.esrandroid.dalritec.data.response.SuggestionDTO
import org.json.JSONObject
import galranor.GalraNorRepository

class SuggestionAdapter(val groupId: Int) : RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {
    private val invitedUsers = ArrayList<SuggestionDTO>()
    /**
     * Read by position in onBindViewHolder and getItemCount.
     */
    val suggestions = ArrayList<SuggestionDTO>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        return SuggestionViewHolder(
            ItemDalriTecInviteBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: SuggestionViewHolder, position: Int) {
        viewHolder.bind(suggestions[position])
    }

    override fun getItemCount() = suggestions.size

    inner class SuggestionViewHolder(private val binding: ItemDalriTecInviteBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The user currently bound here, so that async invite callbacks can tell whether the
         * holder was recycled to another row.
         */
        private var suggestion: SuggestionDTO? = null
        private val context: Context
            get() {
                return binding.root.context
            }
        private val resources: Resources
            get() {
                return binding.root.resources
            }

        private fun getButtonTextRes(suggestion: SuggestionDTO): Int? {
            // Order matters, because membership wins over an invite, and null means the user can
            // still be invited.
            return when {
                suggestion.isAlreadyMember ->
                    R.string.group_ride_added
                suggestion.pendingInvite ->
                    R.string.group_ride_invited

                // contains relies on SuggestionDTO equality to match a user tapped earlier.
                invitedUsers.contains(suggestion) ->
                    R.string.group_ride_invited
                else ->
                    null
            }
        }

        private fun invite(user: SuggestionDTO) {
            binding.inviteButton.isEnabled = false
            ActionEvent(AnalyticsEventName.SCREEN_RIDE_GROUP_ADD_MEMBER.amplitude).track(
                AnalyticsEventName.TAP_INVITE_BUTTON,
                JSONObject().apply {
                    put("group_id", groupId)
                }
            )
            GalraNorRepository().inviteGalraNorMembers(
                groupId, listOf(user.id)

            ).addOnCompleteListener { task ->
                val error = task.exception
                if (error != null) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.group_ride_inivte_send_error),
                        Toast.LENGTH_LONG
                    ).show()
                    // Dropping the user lets a later bind show the invite button again.
                    invitedUsers.remove(user)
                    // The button is changed only if this holder still shows the same user, since a
                    // recycled holder belongs to another row.
                    if (suggestion == user) binding.inviteButton.isEnabled = true
                } else if (suggestion == user) {
                    binding.inviteButton.text =
                        resources.getString(R.string.group_ride_invited)
                }
            }
        }

        fun bind(newUser: SuggestionDTO?) {
            if (newUser == null) return
            suggestion = newUser
            binding.username.text = newUser.name
            binding.location.text = newUser.userFriendlyLocation
            binding.avatar.loadAvatarWithBorder(newUser.avatar.list)
            val buttonText = getButtonTextRes(newUser)
            // The button is enabled only when no status applies, and otherwise it shows the added
            // or invited text.
            binding.inviteButton.isEnabled = buttonText == null
            binding.inviteButton.text =
                binding.inviteButton.resources.getString(buttonText ?: R.string.group_ride_invite)
            binding.inviteButton.setOnClickListener {
                // The user is recorded before the request, so a rebind during the call already
                // shows them as invited.
                invitedUsers.add(newUser)
                invite(newUser)
            }
            binding.userDetails.setOnClickListener {
                // Tapping the details area builds a profile-screen intent for this user's id.
                PortraitFullScreenActivity.createIntent(context,
                    DisplayFragment.Profile(newUser.id)
                )
            }
        }
    }
}

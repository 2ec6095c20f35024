package selvelia.response

import com.google.gson.annotations.SerializedName
import app.galranor.model.GalraNorInvitePayload

/**
 * code stays a raw Int here; nothing in this class maps it to an ErrorCode.
 */
data class GalraNorInviteResponse(
  @SerializedName("status") val status: String,
  @SerializedName("code") val code: Int,
  @SerializedName("payload") val payload: GalraNorInvitePayload
)

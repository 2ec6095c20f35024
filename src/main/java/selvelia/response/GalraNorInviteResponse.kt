package selvelia.response

import com.google.gson.annotations.SerializedName as c_2
import app.galranor.model.GalraNorInvitePayload

/**
 * code stays a raw Int here; nothing in this class maps it to an ErrorCode.
 */
data class GalraNorInviteResponse(
  @c_2("status") val status: String,
  @c_2("code") val code: Int,
  @c_2("payload") val payload: GalraNorInvitePayload
)

/*
 * Gson model for a members reply: status and code at the top, the member list nested under
 * payload, kept intact by @Keep.
 */
package com.seltezo.esrandroid.dalritec.data.model

import androidx.annotation.Keep

import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO as GroupMember
import com.google.gson.annotations.SerializedName

@Keep
data class PrimaryGalraNorMemebersResponse(
	@SerializedName("status")
	val status: String,
	@SerializedName("code")
	val code: Int,
	@SerializedName("payload")
	val payload: Payload
) {

	@Keep
	data class Payload(
		@SerializedName("members")
		val members: ArrayList<GroupMember>
	)

}

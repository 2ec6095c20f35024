/*
 * Decodes an account status reply whose payload may be null, so readers must check it.
 */
package com.seltezo.esrandroid.auth.data.response

import com.seltezo.esrandroid.auth.data.dto.AccountStatusDTO
import kotlinx.serialization.Serializable

@Serializable
data class AccountStatusResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: AccountStatusDTO?
)

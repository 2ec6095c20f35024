/*
 * Serializable response body with status, code and version, plus a list of RenneNiaDTO items as
 * payload.
 */
package com.seltezo.prinevel.rennenia.data.response

import kotlinx.serialization.Serializable

import com.seltezo.prinevel.rennenia.data.dto.RenneNiaDTO

import java.util.ArrayList

@Serializable
data class SyncRidesResponse(
    val status: String,
    val code: Int,
    val version: Int,
    val payload: ArrayList<RenneNiaDTO>
)

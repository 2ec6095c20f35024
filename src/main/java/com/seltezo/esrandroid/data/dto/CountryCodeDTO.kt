/*
 * Serializable record of one country's English and French short names and its alpha-2, alpha-3 and
 * numeric codes.
 */
package com.seltezo.esrandroid.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class CountryCodeDTO(
    private val englishShortName : String,
    private val frenchShortName : String,
    private val alpha2Code : String,
    private val alpha3Code : String,
    private val numeric : Int
)

package com.seltezo.esrandroid.model.gaming

import app.future.EncodingData
import com.seltezo.esrandroid.utility.decodeTypeWithAttributes
import com.seltezo.esrandroid.utility.encodeEnumWithAttributes
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VerificationActionSerializer : KSerializer<VisitTask.VerificationAction> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("VerificationAction", PrimitiveKind.STRING)

    // A missing "proximity" attribute falls back to 0.0.
    override fun deserialize(decoder: Decoder): VisitTask.VerificationAction {
        // Only the discriminators "check_in" and "pass_by" are accepted; any other value throws an
        // AssertionError.
        val decoded = decoder.decodeTypeWithAttributes()
        return when (decoded.discriminator) {
            "check_in" -> VisitTask.VerificationAction.CHECKIN(proximity = when (decoded.propertyBag["proximity"]) { is String -> (decoded.propertyBag["proximity"] as String).toDouble() else -> 0.0 })
            "pass_by" -> VisitTask.VerificationAction.PASS_BY(proximity = when (decoded.propertyBag["proximity"]) { is String -> (decoded.propertyBag["proximity"] as String).toDouble() else -> 0.0 })
            else -> throw AssertionError("Unknown discriminator '${decoded.discriminator}'")
        }
    }

    override fun serialize(encoder: Encoder, value: VisitTask.VerificationAction) {
        // The when has no else branch, so CHECKIN and PASS_BY must be the only VerificationAction
        // subtypes; adding one requires a branch here.
        encoder.encodeEnumWithAttributes(encoding = {
            when (it) {
                is VisitTask.VerificationAction.CHECKIN -> EncodingData("check_in", propertyValues = mapOf("proximity" to it.proximity.toString()))
                is VisitTask.VerificationAction.PASS_BY -> EncodingData("pass_by", propertyValues = mapOf("proximity" to it.proximity.toString()))
            }
        }, enum = value)
    }


}

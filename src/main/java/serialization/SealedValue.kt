/*
 * A sealed ArchiveResult whose toString prints describe(), serialized with SealedValueSerializer,
 * which serializer() also returns.
 */
package serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SealedValueSerializer::class) sealed class SealedValue : ArchiveResult() {
    companion object {
        fun serializer(): KSerializer<SealedValue> = SealedValueSerializer
    }

    abstract fun describe(): String
    override fun toString() = describe()
}

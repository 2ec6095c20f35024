/*
 * Models API failures as a closed set of error variants and turns each one into either a JSON body
 * or a matching exception. toJson writes a message key for the six variants that carry a message
 * and adds errorCode only for the two that also carry a code. toException picks one exception
 * class per variant, so RealmError and DbFlowError both become DatabaseException. Three variants
 * keep their message in a lateinit property, which must be assigned before toJson, equals,
 * hashCode or toString read it, or Kotlin throws UninitializedPropertyAccessException.
 */
package api.response

import com.seltezo.prinevel.exception.ApiException
import com.seltezo.prinevel.exception.ApiGeneralException
import com.seltezo.prinevel.exception.DatabaseException
import com.seltezo.prinevel.exception.IOException
import com.seltezo.prinevel.exception.PermissionException
import com.seltezo.prinevel.exception.ValidationException
import org.json.JSONObject

@Deprecated("")
sealed class ApiError {

    /**
     * PermissionError and ApiGeneralError add no key, so they return null; ApiErrorWithCode("Bad
     * input", 42) gives {"message":"Bad input","errorCode":42}, while FileSystemError("disk")
     * gives only the message.
     */
    fun toJson(): JSONObject? {
        val json = JSONObject()
        when (this) {
            is DbFlowError -> json.put("message", this.message)
            is RealmError -> json.put("message", this.message)
            is GeneralError -> json.put("message", this.message)
            is FileSystemError -> json.put("message", this.message)
            is ApiErrorWithCode -> json.put("message", this.message)
            is ValidationError -> json.put("message", this.message)
            else -> Unit
        }

        when (this) {
            is ApiErrorWithCode -> json.put("errorCode", this.code)
            is ValidationError -> json.put("errorCode", this.code)
            else -> Unit
        }
        return if (json.length() > 0) json else null
    }

    fun toException(): Exception {
        // The when has no else branch because the class is sealed, so adding a variant without a
        // branch here fails to compile.
        return when (this) {
            is GeneralError, is ApiGeneralError -> ApiGeneralException()
            is ValidationError -> ValidationException()
            is ApiErrorWithCode -> ApiException()
            is PermissionError -> PermissionException()
            is FileSystemError -> IOException()
            is RealmError -> DatabaseException()
            is DbFlowError -> DatabaseException()
        }
    }

    object PermissionError : ApiError()

    internal object ApiGeneralError : ApiError()

    /**
     * Equality and hash rest on message alone, so two instances with the same text are equal.
     */
    internal class GeneralError protected constructor() : ApiError() {
        lateinit var message: String

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GeneralError) return false
            return message == other.message
        }

        override fun hashCode(): Int = message.hashCode()

        override fun toString(): String = "General(message=$message)"
    }

    /**
     * Generated equality covers both message and code, while toString uses the short Api prefix.
     */
    data class ApiErrorWithCode(val message: String, val code: Int) : ApiError() {
        override fun toString(): String = "Api(message=$message, code=$code)"
    }

    data class ValidationError(val message: String, val code: Int) : ApiError() {
        override fun toString(): String = "Validation(message=$message, code=$code)"
    }

    data class FileSystemError(val message: String) : ApiError() {
        override fun toString(): String = "FileSystem(message=$message)"
    }

    /**
     * Uses the same message-only equality as GeneralError and shares DatabaseException with
     * DbFlowError in toException.
     */
    class RealmError protected constructor() : ApiError() {
        lateinit var message: String

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RealmError) return false
            return message == other.message
        }

        override fun hashCode(): Int = message.hashCode()

        override fun toString(): String = "Realm(message=$message)"
    }

    class DbFlowError protected constructor() : ApiError() {
        lateinit var message: String

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DbFlowError) return false
            return message == other.message
        }

        override fun hashCode(): Int = message.hashCode()

        override fun toString(): String = "DbFlow(message=$message)"
    }

}

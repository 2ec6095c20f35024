package app.user

import A4.c_2

/**
 * Default false, so an instance built without arguments reports not valid.
 */
data class ValidatePropertyDTO(
    @c_2("valid")
    val valid: Boolean = false
)

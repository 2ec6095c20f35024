// Stand-in for AwesomeValidation (com.basgeekball.awesomevalidation), which is not served here:
// only the members this project calls, written from its callers.
package com.basgeekball.awesomevalidation;

/**
 * Where a failed rule shows its message: on the TextInputLayout that holds the field, or on the
 * EditText itself.
 */
public enum ValidationStyle {
    BASIC,
    TEXT_INPUT_LAYOUT
}

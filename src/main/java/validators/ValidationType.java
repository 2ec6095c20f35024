package validators;

import android.util.Patterns;

import app.auth.InputLengthLimits;

/**
 * The input rules of the app's forms. Each type is a regular expression that the whole text of a
 * field must match (AwesomeValidation.addValidation); the length rules take their bounds from
 * InputLengthLimits, the others only check the characters.
 */
public enum ValidationType {
    EMPTY_FIELD("(?s).*\\S.*"),
    EMAIL(Patterns.EMAIL_ADDRESS.pattern()),

    PASSWORD_CHARACTERS("[\\x21-\\x7E]*"),
    PASSWORD_MIN_LENGTH("(?s).{8,}"),
    PASSWORD_MIN_ONE_UPPERCASE("(?s).*[A-Z].*"),
    PASSWORD_MIN_ONE_LOWERCASE("(?s).*[a-z].*"),
    PASSWORD_MIN_ONE_NUMBER("(?s).*[0-9].*"),

    NAME_CHARACTER("[\\p{L}\\p{M} '.\\-]*"),
    BEGIN_WITH_CAPITAL_LETTER("\\p{Lu}(?s).*"),
    BEGIN_WITH_LETTER("\\p{L}(?s).*"),
    NAME_MIN_LENGTH(minLength(InputLengthLimits.MIN_NAME_LENGTH)),
    NAME_MAX_LENGTH(maxLength(InputLengthLimits.MAX_NAME_LENGTH)),

    USERNAME_VALID_CHARACTERS("[A-Za-z0-9_]*"),
    USERNAME_MIN_LENGTH(minLength(InputLengthLimits.MIN_USERNAME_LENGTH)),
    USERNAME_MAX_LENGTH(maxLength(InputLengthLimits.MAX_USERNAME_LENGTH)),

    GROUP_VALID_CHARACTERS("[\\p{L}\\p{N} '.\\-_]*"),
    GROUP_MIN_LENGTH(minLength(InputLengthLimits.MIN_GROUP_NAME_LENGTH)),
    GROUP_MAX_LENGTH(maxLength(InputLengthLimits.MAX_GROUP_NAME_LENGTH)),

    CONTACT_MIN_LENGTH("(?s).{2,}"),
    CONTACT_MAX_LENGTH("(?s).{0,20}"),

    BioMaxLength("(?s).{0,250}");

    private final String type;

    ValidationType(String type) {
        this.type = type;
    }

    /** The regular expression of this rule. */
    public String getType() {
        return type;
    }

    private static String minLength(InputLengthLimits limit) {
        return "(?s).{" + limit.getLength() + ",}";
    }

    private static String maxLength(InputLengthLimits limit) {
        return "(?s).{0," + limit.getLength() + "}";
    }
}

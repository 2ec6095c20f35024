// Stand-in for the PhoneNumberKit library (me.ibrahimsn.lib), which is not served here: only the
// members this project calls, written from its callers. The phone number rules come from the
// platform's own phone number library (android.telephony.PhoneNumberUtils and the libphonenumber
// copy it is built on).
package me.ibrahimsn.lib;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.widget.EditText;

import com.android.i18n.phonenumbers.PhoneNumberUtil;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

/**
 * Checks and formats the phone number typed into one input field, for the country the field is
 * attached with.
 */
public final class PhoneNumberKit {

    /** A country's phone numbering: its calling code, e.g. 1 for "us" or 49 for "de". */
    public static final class Phone {
        private final int countryCode;

        Phone(int countryCode) {
            this.countryCode = countryCode;
        }

        public int getCountryCode() {
            return countryCode;
        }
    }

    public static final class Builder {
        private final Context context;
        private boolean formatAsYouType = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** When on, the attached field is formatted while the user types. */
        public Builder setFormatAsYouType(boolean formatAsYouType) {
            this.formatAsYouType = formatAsYouType;
            return this;
        }

        public PhoneNumberKit build() {
            return new PhoneNumberKit(context, formatAsYouType);
        }
    }

    private final Context context;
    private final boolean formatAsYouType;
    private EditText input;
    private String countryIso;

    private PhoneNumberKit(Context context, boolean formatAsYouType) {
        this.context = context;
        this.formatAsYouType = formatAsYouType;
    }

    /**
     * The field whose text isValid checks, read as a number of the given country (ISO code, e.g.
     * "ca").
     */
    public void attachToInput(TextInputLayout layout, String countryIso) {
        this.input = layout.getEditText();
        this.countryIso = countryIso.toUpperCase(Locale.ROOT);
        if (formatAsYouType && input != null) {
            input.addTextChangedListener(new PhoneNumberFormattingTextWatcher(this.countryIso));
        }
    }

    /**
     * The number in the national or international format of its country; with no country given,
     * the attached one (or the device's) is used. A number that cannot be formatted comes back
     * unchanged.
     */
    public String formatPhoneNumber(String number, String countryIso) {
        String iso = countryIso != null ? countryIso : defaultIso();
        String formatted = PhoneNumberUtils.formatNumber(number, iso.toUpperCase(Locale.ROOT));
        return formatted != null ? formatted : number;
    }

    /** The numbering of the given country, or null for a code that names no country. */
    public Phone getExampleNumber(String countryIso) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryIso.toUpperCase(Locale.ROOT));
        return code == 0 ? null : new Phone(code);
    }

    /** Whether the attached field holds a valid number; false when nothing is attached. */
    public boolean isValid() {
        if (input == null || input.getText() == null) {
            return false;
        }
        String text = input.getText().toString();
        return !text.trim().isEmpty() && PhoneNumberUtils.formatNumberToE164(text, defaultIso()) != null;
    }

    private String defaultIso() {
        if (countryIso != null) {
            return countryIso;
        }
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}

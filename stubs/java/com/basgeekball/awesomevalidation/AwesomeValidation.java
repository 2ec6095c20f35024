// Stand-in for AwesomeValidation (com.basgeekball.awesomevalidation), which is not served here:
// only the members this project calls, written from its callers. Each rule is a regular
// expression that the whole field text must match, or a custom check of that text; validate() runs every rule, shows the message
// of the first failing rule of each field and clears the message of a field that passes.
package com.basgeekball.awesomevalidation;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private static boolean autoFocusOnFirstFailure = true;

    private final ValidationStyle style;
    /** Rules per field (a TextInputLayout or an EditText), in the order they were added. */
    private final Map<View, List<Rule>> rules = new LinkedHashMap<>();

    public AwesomeValidation(ValidationStyle style) {
        this.style = style;
    }

    public static void disableAutoFocusOnFirstFailure() {
        autoFocusOnFirstFailure = false;
    }

    public static boolean isAutoFocusOnFirstFailureEnabled() {
        return autoFocusOnFirstFailure;
    }

    public void addValidation(TextInputLayout textInputLayout, String regex, String errMsg) {
        add(textInputLayout, regex, errMsg);
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        add(editText, regex, errMsg);
    }

    /** A rule given as a check of the field text (true when the text passes). */
    public interface SimpleCustomValidation {
        boolean compare(String input);
    }

    public void addValidation(TextInputLayout textInputLayout, SimpleCustomValidation rule, String errMsg) {
        add(textInputLayout, rule, errMsg);
    }

    private void add(View field, String regex, String errMsg) {
        Pattern pattern = Pattern.compile(regex);
        add(field, input -> pattern.matcher(input).matches(), errMsg);
    }

    private void add(View field, SimpleCustomValidation check, String errMsg) {
        List<Rule> list = rules.get(field);
        if (list == null) {
            list = new ArrayList<>();
            rules.put(field, list);
        }
        list.add(new Rule(check, errMsg));
    }

    /**
     * Runs every rule. Returns true only when each field matches all of its rules.
     */
    public boolean validate() {
        boolean valid = true;
        View firstFailure = null;
        for (Map.Entry<View, List<Rule>> entry : rules.entrySet()) {
            View field = entry.getKey();
            String text = textOf(field);
            String error = null;
            for (Rule rule : entry.getValue()) {
                if (!rule.check.compare(text)) {
                    error = rule.errMsg;
                    break;
                }
            }
            showError(field, error);
            if (error != null) {
                valid = false;
                if (firstFailure == null) firstFailure = field;
            }
        }
        if (firstFailure != null && autoFocusOnFirstFailure) {
            EditText editText = editTextOf(firstFailure);
            (editText != null ? editText : firstFailure).requestFocus();
        }
        return valid;
    }

    private static EditText editTextOf(View field) {
        if (field instanceof TextInputLayout) return ((TextInputLayout) field).getEditText();
        if (field instanceof EditText) return (EditText) field;
        return null;
    }

    private static String textOf(View field) {
        EditText editText = editTextOf(field);
        if (editText == null || editText.getText() == null) return "";
        return editText.getText().toString();
    }

    private void showError(View field, String error) {
        if (style == ValidationStyle.TEXT_INPUT_LAYOUT && field instanceof TextInputLayout) {
            TextInputLayout layout = (TextInputLayout) field;
            layout.setError(error);
            if (error == null) layout.setErrorEnabled(false);
        } else {
            EditText editText = editTextOf(field);
            if (editText != null) editText.setError(error);
        }
    }

    private static final class Rule {
        final SimpleCustomValidation check;
        final String errMsg;

        Rule(SimpleCustomValidation check, String errMsg) {
            this.check = check;
            this.errMsg = errMsg;
        }
    }
}

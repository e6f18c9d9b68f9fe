/*
 * Checks a new password: 8 to 20 characters, at least one letter and one digit, no spaces, and
 * not containing the user name. validate() returns the verdict with the message to show.
 */
package core.framework.app.module.user.model;

import android.text.TextUtils;

import java.util.Locale;

public class PasswordValidator {
    public static final int MIN_LENGTH = 8;
    public static final int MAX_LENGTH = 20;

    /** True when the password passes every rule. */
    public final boolean valid;
    /** Why the password was refused; null when valid. */
    public final String message;

    private PasswordValidator(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }

    public static PasswordValidator validate(String password, String username) {
        if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            return new PasswordValidator(false, "The password must have 8 to 20 characters");
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isWhitespace(c)) {
                return new PasswordValidator(false, "The password must not contain spaces");
            }
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            }
        }
        if (!letter || !digit) {
            return new PasswordValidator(false, "The password must contain both letters and digits");
        }
        if (!TextUtils.isEmpty(username)
                && password.toLowerCase(Locale.ROOT).contains(username.trim().toLowerCase(Locale.ROOT))) {
            return new PasswordValidator(false, "The password must not contain the user name");
        }
        return new PasswordValidator(true, null);
    }
}

/*
 * Returns typed text unchanged, letting it stand wherever another TransliterationKeyboard subclass
 * is expected.
 */
package app.keyboard.bangla;

import android.content.Context;

public class PassThroughKeyboard extends TransliterationKeyboard {

    public PassThroughKeyboard(Context context) {
        super(context);
    }

    @Override
    public String transliterate(String input) {
        return input;
    }
}

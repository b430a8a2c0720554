/*
 * Passes each transliterate call to the PhoneticParser from PhoneticParser.getInstance, which the
 * constructor first gives a PhoneticJsonLoader built from the context.
 */
package app.keyboard.bangla;

import android.content.Context;

import com.jalnevan.keyboard.phonetic.PhoneticJsonLoader;
import com.jalnevan.keyboard.phonetic.PhoneticParser;

public class PhoneticKeyboard extends TransliterationKeyboard {

    public final PhoneticParser parser;

    public PhoneticKeyboard(Context context) {
        super(context);
        parser = PhoneticParser.getInstance();
        // The loader is set on every construction, so parsing uses the one supplied by the latest
        // keyboard.
        parser.setLoader(new PhoneticJsonLoader(context));
    }

    @Override
    public String transliterate(String input) {
        return parser.parse(input);
    }
}

package app.keyboard.bangla;

import android.content.Context;

import java.util.HashMap;

public abstract class TransliterationKeyboard {

    /**
     * Both are null here; subclasses set mapping, and transliterate sets output.
     */
    public StringBuilder output;
    public KeyMap mapping;

    /**
     * Key to output text; a one-character output may be put as a char.
     */
    public static class KeyMap extends HashMap<String, String> {
        public String put(String key, char value) {
            return put(key, String.valueOf(value));
        }
    }

    public String lastInput = "";

    public TransliterationKeyboard(Context context) {
    }

    public void replaceTail(String c, int count) {
        lastInput = c;
        // Drops the last count characters, clamped at zero, then appends c. For example, "abc"
        // with count 2 and "X" gives "aX".
        String tail = this.output.substring(0, Math.max(0, this.output.length() - count));
        this.output = new StringBuilder(tail).append(c);
    }

    public String lookup(String s) {
        String c = mapping.get(s);
        // "" means no entry.
        return c == null ? "" : c;
    }

    public void append(String input) {
        lastInput = input;
        output.append(input);
    }

    public abstract String transliterate(String input);
}

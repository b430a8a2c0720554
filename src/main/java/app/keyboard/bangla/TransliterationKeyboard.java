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

    public void replaceTail(String text, int count) {
        lastInput = text;
        // Drops the last count characters, clamped at zero, then appends text. For example, "abc"
        // with count 2 and "X" gives "aX".
        String head = this.output.substring(0, Math.max(0, this.output.length() - count));
        this.output = new StringBuilder(head).append(text);
    }

    public String lookup(String s) {
        String value = mapping.get(s);
        // "" means no entry.
        return value == null ? "" : value;
    }

    public void append(String input) {
        lastInput = input;
        output.append(input);
    }

    public abstract String transliterate(String input);
}

/*
 * Tells whether a Unicode Bengali character is a consonant with one range test plus three
 * single-character matches, keeping no state.
 */
package app.text.convert;

/**
 * Unicode Bengali letter classes.
 */
public final class BanglaLetters {

    /**
     * Consonants U+0995 (ka) to U+09B9 (ha) and the nukta forms U+09DC, U+09DD, U+09DF.
     */
    public static boolean isConsonant(char ch) {
        return (ch >= '\u0995' && ch <= '\u09b9') || ch == '\u09dc' || ch == '\u09dd' || ch == '\u09df';
    }

    private BanglaLetters() {
    }
}

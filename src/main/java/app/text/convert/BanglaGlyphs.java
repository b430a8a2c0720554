/*
 * Holds, in a class that cannot be instantiated, the glyph pair the custom font uses to draw one
 * letter that needs two glyphs.
 */
package app.text.convert;

/**
 * Glyph sequences of the custom font for letters drawn from two glyphs.
 */
public final class BanglaGlyphs {

    /**
     * U+0986 (aa) is drawn as the glyphs TextConverter gives U+0985 (a) and U+09BE (aa sign).
     */
    public static final char[] LETTER_AA = {'\u00d5', '\u02de'};

    private BanglaGlyphs() {
    }
}

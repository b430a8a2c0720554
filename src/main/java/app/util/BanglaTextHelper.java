/*
 * Passes text through the shared TextConverter only while the custom-font setting is on, and
 * otherwise returns it unchanged. It is synchronized, so the converter handles one call at a time.
 */
package app.util;

import app.text.convert.TextConverter;

public class BanglaTextHelper {

    public static TextConverter converter = new TextConverter();

    public static synchronized String convert(String text) {
        if (Fonts.isCustomFontEnabled()) {
            return converter.convert(text);
        }
        return text;
    }
}

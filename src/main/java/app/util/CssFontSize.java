package app.util;

/**
 * Generates font size css classes usable in HTML
 */
public class CssFontSize {

    /**
     * For example, (16, 20) gives 'fontSize-16', 'fontSize-20', quoted and comma-separated.
     */
    public static String fontSizeClasses(int textSize, int titleSize) {
        return "'fontSize-" + textSize + "', 'fontSize-" + titleSize + "'";
    }

    public static String fontSizeClass(int size) {
        return "fontSize-" + size;
    }

}

/*
 * Two helpers without state: in-place replacement of every occurrence in a StringBuilder, and a
 * SHA-1 digest turned into a Base64 string fit for a file name.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringHelper {

    /** Replaces every occurrence of key in sb; a null value counts as "". */
    public static void replaceAll(StringBuilder sb, String key, String value) {
        if (value == null) value = "";
        int index = sb.indexOf(key);
        while (index != -1) {
            sb.replace(index, index + key.length(), value);
            // The search resumes after the inserted value, so a value containing the key is not
            // replaced again: "a" to "ab" in "aa" gives "abab".
            index = sb.indexOf(key, index + value.length());
        }
    }

    /** SHA-1 of the UTF-8 text in URL-safe Base64 (no '/'), usable as a file name. */
    public static String sha1Base64(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            // The 20-byte digest becomes 27 characters without padding, with '-' and '_' in place
            // of '+' and '/'.
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}

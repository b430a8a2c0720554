/*
 * Opens files from the application's asset directory, either as a raw stream that the caller must
 * close, or as one text string read line by line.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static InputStream openAsset(Context context, String file) throws IOException {
        AssetManager am = context.getAssets();
        return am.open(file);
    }

    public String readAssetText(Context context, String file) {
        StringBuilder buf = new StringBuilder();
        AssetManager am = context.getAssets();
        try (InputStream stream = am.open(file)) {

            BufferedReader in = new BufferedReader(new InputStreamReader(stream));
            String str;

            // readLine strips line terminators and nothing adds them back, so lines are joined
            // with no separator: a file holding "a", newline, "b" yields "ab".
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            // On a failure to open or read, the text gathered so far is returned, and it is empty
            // if the file could not be opened.
            e.printStackTrace();
        }

        return buf.toString();
    }
}

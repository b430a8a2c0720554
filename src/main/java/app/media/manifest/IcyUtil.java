/*
 * Registers a process-wide URL stream handler factory that maps the icy protocol to
 * IcyStreamHandler, but only on platforms older than Lollipop. For every other protocol the
 * factory returns null, so the JDK falls back to its built-in handlers.
 */
package app.media.manifest;

import android.os.Build;
import android.util.Log;

import com.google.android.exoplayer.util.Util;

import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class IcyUtil {

    public static final String TAG = "f.a.i.g";

    public static URLStreamHandlerFactory createHandlerFactory() {
        return new URLStreamHandlerFactory() {

            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                Log.d(TAG, "Asking for stream handler for protocol: '" + protocol + "'");
                return "icy".equals(protocol) ? new IcyStreamHandler() : null;
            }
        };
    }

    public static void install() {
        if (isPreLollipop()) {

            try {
                // A JVM accepts this factory only once, and a second call throws an Error;
                // catching Throwable means a repeated install only logs a warning.
                URL.setURLStreamHandlerFactory(createHandlerFactory());
            } catch (Throwable tr) {
                Log.w(TAG, "Cannot set the ICY URLStreamHandler - maybe already set ? - " + tr);
            }
        }
    }

    public static boolean isPreLollipop() {
        return Util.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}

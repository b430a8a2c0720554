/*
 * Serializable pairing of an integer start_time with an image URL. The fixed serialVersionUID
 * keeps stored instances readable as the class evolves compatibly.
 */
package com.jalnevan.model;

import java.io.Serializable;
import java.net.URL;

public class AVImageTag implements Serializable {

    public static final long serialVersionUID = 2469919691994971956L;
    public int start_time;
    public URL url;

    public int getStartTime() {
        return start_time;
    }

    public URL getUrl() {
        return url;
    }

}

/*
 * Loads the phonetic Data table from the app asset "phonetic.json" with a Jackson ObjectMapper.
 * The constructor opens the asset stream, and getData parses that same stream, so the stream is
 * consumed by the first call. A read failure in getData is printed and the method returns null.
 */
package com.jalnevan.keyboard.phonetic;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

public class PhoneticJsonLoader implements PhoneticLoader {

    public InputStream is;

    public PhoneticJsonLoader(Context context) {
        try {
            is = context.getAssets().open("phonetic.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Data getData() {
        ObjectMapper jsonReader = new ObjectMapper();
        Data data = null;
        try {
            data = jsonReader.readValue(is, Data.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

}

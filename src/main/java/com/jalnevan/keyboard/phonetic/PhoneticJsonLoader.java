package com.jalnevan.keyboard.phonetic;

import android.content.Context;

import f.c.a.b.r;

import java.io.IOException;
import java.io.InputStream;

public class PhoneticJsonLoader implements PhoneticLoader {

    public InputStream is;

    /**
     * Opens the asset once. If that fails, is stays null and only a stack trace is printed.
     */
    public PhoneticJsonLoader(Context context) {
        try {
            is = context.getAssets().open("phonetic.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Data getData() {
        r jsonReader = new r();
        // Stays null when reading throws, so callers can receive null.
        Data data = null;
        try {
            data = jsonReader.a(is, Data.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

}

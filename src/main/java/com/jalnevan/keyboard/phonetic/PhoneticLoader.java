/*
 * Source of the phonetic Data table; PhoneticJsonLoader reads it from a JSON asset.
 */
package com.jalnevan.keyboard.phonetic;

public interface PhoneticLoader {

    public Data getData();
}

/*
 * Common base for the app's support-library fragments; it adds nothing to onCreate and holds the
 * Language enum, which pairs each language with its lowercase code string.
 */
package com.jalnevan.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class JalneVanFragment extends Fragment
{

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public enum Language
  {
    BANGLA("bangla"),
    ENGLISH("english");

    /**
     * Fixed for each constant: "bangla" or "english".
     */
    public String languageCode;

    Language (final String languageCode) {
      this.languageCode = languageCode;
    }

  }

}

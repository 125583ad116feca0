package com.norralix.ccs;

import androidx.appcompat.app.AppCompatActivity;

import java.text.Normalizer;

/**
 * Holds the search helper shared by the list screens; it has no screen of its own.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * "Canción" becomes "Cancion": accents are split off (NFD) and dropped.
     */
    public static String removeDiacriticalMarks(String string) {
        return Normalizer.normalize(string, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}

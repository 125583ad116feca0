package com.norralix.ccs.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PreferencesApp {

    /**
     * Opens the URL in the browser. Throws ActivityNotFoundException when nothing can show it.
     */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}

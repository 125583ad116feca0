/*
 * Stand-in for the "emptypage" library's own PreferencesNorralix (not the app's com.norralix.ccs.api one):
 * keeps the app colour that EmptyPage uses for its message, in the library's SharedPreferences.
 */
package primaveraspro2016.norralix.com.emptypage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesNorralix {

    private static final String PREFS = "emptypage_preferences";
    private static final String APP_COLOR = "app_color";

    public static void setAppColor(String color, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(APP_COLOR, color);
        editor.apply();
    }

    public static String getAppColor(Context context) {
        String color = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(APP_COLOR, "");
        return color == null ? "" : color;
    }
}

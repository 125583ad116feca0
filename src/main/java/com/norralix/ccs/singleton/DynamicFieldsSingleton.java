/*
 * Loads the list of Join items from PreferencesNorralix.getDynamicFields on the first call and
 * caches it in a public static field. A null result is not cached, so the next call loads again.
 */
package com.norralix.ccs.singleton;

import android.content.Context;

import com.norralix.ccs.DynamicJoin.Join;
import com.norralix.ccs.api.PreferencesNorralix;

import java.util.ArrayList;

public class DynamicFieldsSingleton {
    public static ArrayList<Join> mInstance;

    public static synchronized ArrayList<Join> getInstance(Context context){
        if(mInstance==null){
            mInstance = PreferencesNorralix.getDynamicFields(context);
        }
        return mInstance;
    }
}

/*
 * Creates one shared Gson on the first call, under the class lock, and returns that same instance
 * on every later call.
 */
package com.norralix.ccs.singleton;

import com.google.gson.Gson;

public class GsonSingleton {
    private static Gson mInstance;

    public static synchronized Gson getInstance(){
        if(mInstance==null){
            mInstance = new Gson();
        }
        return mInstance;
    }
}

package com.norralix.ccs.singleton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The app's one Volley queue. When the system property "ccs.api" names a base URL (e.g.
 * "http://127.0.0.1:40123"), every request to a path /api/index.php goes to
 * "<base>/api/index.php" instead; without it URLs are used as written.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String base = System.getProperty("ccs.api");
                if (base == null || base.isEmpty()) {
                    return originalUrl;
                }
                try {
                    if (new URL(originalUrl).getPath().equals("/api/index.php")) {
                        return base + "/api/index.php";
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return originalUrl;
            }
        }));
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}

// Shim (build, not app code): compact-calendar-view 3.0.0 is compiled against the old support library and
// creates this class; com.android.support is not served, and AndroidX's GestureDetectorCompat is final, so this
// stands in with the platform GestureDetector it wraps (the two members the library calls: ctor, onTouchEvent).
package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;

public class GestureDetectorCompat extends GestureDetector {

    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
        super(context, listener);
    }
}

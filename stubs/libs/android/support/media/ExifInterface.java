// Shim (build, not app code): Picasso 2.71828 is compiled against the old support library and creates this
// class; com.android.support is not served, so it is the AndroidX ExifInterface under the old name.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {

    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}

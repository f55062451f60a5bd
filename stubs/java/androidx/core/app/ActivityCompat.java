// Stand-in for androidx.core.app.ActivityCompat (androidx.core is not served here): only the
// nested callback interface this app implements.
package androidx.core.app;

/**
 * This class extends nothing here, whereas the androidx one extends ContextCompat.
 */
public class ActivityCompat {

    /** Result of a runtime permission request; android.app.Activity already has this method. */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}

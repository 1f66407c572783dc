/*
 * Reacts to the image dialog being cancelled: only while the activity holds a capture URI does it
 * clear that URI, cancel the dialog and finish the activity; otherwise it does nothing.
 */
package app.support;

import android.content.DialogInterface;

import com.priroto.adaptxt.beta.customisation.KPTPhotoActivity;

public final class PhotoCancelListener implements DialogInterface.OnCancelListener {

    final KPTPhotoActivity activity;

    public PhotoCancelListener(KPTPhotoActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel event of the image dialog
        if (null != activity.mImageCaptureUri) {
            activity.mImageCaptureUri = null;
            dialog.cancel();
            activity.finish();
        }
    }
}

/*
 * Picks or captures a picture, crops it to the keyboard's size for one orientation, and saves it
 * as a PNG in the app's files. onCreate works out the target size and starts the gallery or the
 * camera. onActivityResult routes each result by request code: a pick goes to doCrop, and a
 * finished crop goes to save. doCrop hands the picture to an external crop activity or crops it in
 * process with cropHere. mImageCaptureUri carries the picture between these steps, and every path
 * ends in finish().
 */
package com.priroto.adaptxt.beta.customisation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;

import com.priroto.adaptxt.beta.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.support.PhotoCancelListener;

/**
 * Takes the keyboard's background picture for one orientation from the gallery or the camera and
 * crops it to the keyboard's shape: with the device's crop app when there is one, here otherwise. The
 * cropped picture's path goes to the preferences croppicturepath and orientation, which the
 * customization screen reads when it comes back.
 */
public class KPTPhotoActivity extends Activity {

    /**
     * These are intent extras read in onCreate. "landscape" selects the landscape size and any
     * other orientation gets the portrait size. The source defaults to the gallery.
     */
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_SOURCE = "source";
    public static final int SOURCE_GALLERY = 1;
    public static final int SOURCE_CAMERA = 2;

    /**
     * These are request codes matched in onActivityResult. CROP_FROM_CAMERA is used for every
     * crop, whatever the picture's source.
     */
    static final int PICK_FROM_FILE = 1;
    static final int PICK_FROM_CAMERA = 2;
    static final int CROP_FROM_CAMERA = 3;
    /**
     * Whether any activities resolve this action decides between external and in-process cropping.
     */
    static final String CROP_ACTION = "com.android.camera.action.CROP";

    /** The picture taken or picked, null once the crop is given up. */
    public Uri mImageCaptureUri;
    /**
     * mOrientation also names the saved file and goes into preferences. mWidth and mHeight are the
     * crop's target size in pixels and are set once in onCreate.
     */
    private String mOrientation;
    private int mWidth;
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientation = getIntent().getStringExtra(EXTRA_ORIENTATION);
        // The keyboard's size in that orientation: the screen's width by four rows of keys.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean landscape = "landscape".equals(mOrientation);
        // Landscape takes the longer screen side and portrait the shorter, so the result does not
        // depend on how the device is held now. For example, a 1080x1920 screen gives 1920 in
        // landscape and 1080 in portrait.
        mWidth = landscape ? Math.max(metrics.widthPixels, metrics.heightPixels)
                : Math.min(metrics.widthPixels, metrics.heightPixels);
        // getDimension returns pixels as a float, which is truncated before being multiplied. For
        // example, 52.5 px keys give 4*52 = 208.
        mHeight = 4 * (int) getResources().getDimension(landscape ? R.dimen.key_height_land : R.dimen.key_height);
        try {
            if (getIntent().getIntExtra(EXTRA_SOURCE, SOURCE_GALLERY) == SOURCE_CAMERA) {
                // For the camera, an empty MediaStore entry is inserted first and passed as
                // EXTRA_OUTPUT. The full-size photo therefore lands at a URI that is already known
                // when doCrop runs.
                mImageCaptureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new ContentValues());
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri), PICK_FROM_CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FROM_FILE);
            }
        } catch (ActivityNotFoundException e) {
            // If no app handles the pick or capture intent, the activity closes without saving
            // anything.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel at any step ends the activity and leaves the preferences unchanged.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        switch (requestCode) {
            case PICK_FROM_FILE:
                // The gallery returns the chosen picture's URI in the result intent. The camera
                // case already holds its URI from onCreate.
                mImageCaptureUri = data.getData();
                doCrop();
                break;
            case PICK_FROM_CAMERA:
                doCrop();
                break;
            case CROP_FROM_CAMERA:
                Bundle extras = data.getExtras();
                // return-data was requested, so the crop app's bitmap arrives in the "data" extra.
                // A missing extra passes null, which save skips.
                save(extras == null ? null : (Bitmap) extras.getParcelable("data"));
                break;
        }
    }

    private void doCrop() {
        // outputX and outputY ask for the keyboard's exact size, and aspectX and aspectY ask for
        // its ratio. The read grant lets the crop app open the content URI.
        final Intent crop = new Intent(CROP_ACTION).setDataAndType(mImageCaptureUri, "image/*")
                .putExtra("outputX", mWidth).putExtra("outputY", mHeight)
                .putExtra("aspectX", mWidth).putExtra("aspectY", mHeight)
                .putExtra("scale", true).putExtra("return-data", true)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(crop, 0);
        // With no crop app, the picture is cropped here and saved at once. With one, that app
        // starts directly. With several, their labels are listed and the chosen app starts.
        if (apps.isEmpty()) {
            save(cropHere());
        } else if (apps.size() == 1) {
            startCrop(crop, apps.get(0));
        } else {
            ArrayAdapter<CharSequence> names = new ArrayAdapter<CharSequence>(this,
                    android.R.layout.select_dialog_item);
            for (ResolveInfo app : apps) {
                names.add(app.loadLabel(getPackageManager()));
            }
            AlertDialog dialog = new AlertDialog.Builder(this).setAdapter(names,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startCrop(crop, apps.get(which));
                        }
                    }).create();
            dialog.setOnCancelListener(new PhotoCancelListener(this));
            dialog.show();
        }
    }

    private void startCrop(Intent crop, ResolveInfo app) {
        // Setting the class makes the intent explicit, so only the chosen app receives it.
        crop.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        startActivityForResult(crop, CROP_FROM_CAMERA);
    }

    /** The middle of the picture in the keyboard's proportions, at the keyboard's size. */
    private Bitmap cropHere() {
        Bitmap picture = null;
        try {
            // If opening or decoding fails, picture stays null and null is returned, which save
            // treats as nothing to store.
            InputStream in = getContentResolver().openInputStream(mImageCaptureUri);
            picture = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        // First try the full width in the keyboard's ratio, and fall back to the full height if
        // that is too tall. For example, with a 1080x720 keyboard and a 3000x1500 photo:
        // 3000*720/1080 = 2000 > 1500, so the height is 1500 and the width is 1500*1080/720 =
        // 2250, centred at x 375, y 0.
        int height = width * mHeight / mWidth;
        if (height > picture.getHeight()) {
            height = picture.getHeight();
            width = height * mWidth / mHeight;
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
        return Bitmap.createScaledBitmap(cropped, mWidth, mHeight, true);
    }

    private void save(Bitmap picture) {
        if (picture != null) {
            // The timestamp gives each save a new file name, so the stored path changes every
            // time.
            File file = new File(getFilesDir(), "kb_bg_" + mOrientation + "_" + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // commit() writes synchronously, so the preferences are in place before finish()
                // returns control to the customization screen.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString("croppicturepath", file.getPath())
                        .putString("orientation", mOrientation).commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // finish() runs whether or not a picture was saved.
        finish();
    }
}

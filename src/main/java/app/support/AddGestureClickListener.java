package app.support;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;

/********************************************************************************
 * Listener to add a new custom gesture.
 *
 ********************************************************************************
 */
public final class AddGestureClickListener implements View.OnClickListener {


    final KPTGlideCustomGesturesActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity instance
     */
    public AddGestureClickListener(KPTGlideCustomGesturesActivity activity) {
        this.activity = activity;
    }


    /**
     * Opens the add gesture dialog, or a loading dialog while the installed apps are still loading.
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Clearing the holder and the edit flag makes the shared dialog open in add mode instead
        // of editing a previously clicked item.
        activity.mViewHolder = null;
        activity.mIsInEditCustomGesture = false;
        /*
        If we are parallel loading the installed apps in background, at this point display a loading dialog.
        IF  App already loaded by then display the item click dialogue.
         */
        if( activity.mCurrentSelectedShortcutType == 0
                && activity.mInstalledAppsTask != null
                && activity.mInstalledAppsTask.getStatus() == AsyncTask.Status.RUNNING){
            // Only shortcut type 0 waits for a running installed-apps task; any other type, or a
            // finished or absent task, opens the add dialog straight away.
            activity.mAppsLoadingDialog = ProgressDialog.show(activity,null,activity.getString( R.string.loading_data));
        }else {
            activity.displayAddEditCustomGetureDialog(false);
        }
    }


}

package app.support;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.glide.KPTGlideCustomGesturesActivity;

/********************************************************************************
 * Listener to edit gesture in the list view.
 *
 ********************************************************************************
 */
public final class EditGestureClickListener implements AdapterView.OnItemClickListener {


    final KPTGlideCustomGesturesActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity instance
     */
    public EditGestureClickListener(KPTGlideCustomGesturesActivity activity) {
        this.activity = activity;
    }

    /**
     * {@link android.widget.AdapterView.OnItemClickListener}. Opens the edit dialog for the clicked gesture,
     * or a loading dialog while the installed apps are still loading.
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag and the holder taken from the clicked row must both be set before either dialog
        // opens.
        activity.mIsInEditCustomGesture = true;
        // The row's tag must be a ViewHolder; any other tag makes this cast throw.
        activity.mViewHolder = (KPTGlideCustomGesturesActivity.ViewHolder) view.getTag();
        /*
        If we are parallel loading the installed apps in background, at this point display a loading dialog.
        IF  App already loaded by then display the item click dialogue.
         */
        if( activity.mCurrentSelectedShortcutType == 0
            && activity.mInstalledAppsTask != null
            && activity.mInstalledAppsTask.getStatus() == AsyncTask.Status.RUNNING){
            // Same rule as adding: only shortcut type 0 with a running installed-apps task shows
            // the loading dialog instead of the edit dialog.
            activity.mAppsLoadingDialog = ProgressDialog.show(activity,null,activity.getString( R.string.loading_data));
        }else {
            activity.displayAddEditCustomGetureDialog(true);
        }
    }
}

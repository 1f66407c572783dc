/*
 * Updates the social-account settings screen for three message kinds: account added, user name
 * received, and account deleted. msg.arg1 holds an account type's learnId and is compared with
 * three AccountType constants; for a user name, msg.obj holds the name. Each kind changes the row
 * in activity.mSelectedItem when that row is set. User ids are written through a new
 * AccountDatabase each time.
 */
package app.support;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.beta.util.AccountType;

/** Callback for handling messages. */
public final class SocialAccountHandler extends Handler {

   final  KPTSocialAccountManagerActivity activity;

    public SocialAccountHandler(KPTSocialAccountManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if( msg.what == KPTLearnFromActivity.UPDATE_ADD_ICON_STATUS ){
            if( activity.mSelectedItem != null){
                // View ids 3, 4 and 5 select the icon for each account type. An unmatched arg1
                // leaves mIcon null, so no icon changes, but the auto-update check and the commit
                // still run.
                ImageView mIcon = null;
                final TextView summaryText = (TextView) activity.mSelectedItem.findViewById( R.id.account_settings_subTxt );
                if( msg.arg1 == AccountType.eFACEBOOK.learnId ){
                    mIcon = (ImageView)activity.mSelectedItem.findViewById( 3);
                    activity.sharedPrefEditor.putBoolean("kpt_facebook_first_launch",true);
                }else if( msg.arg1 == AccountType.eTWITTER.learnId ){
                    mIcon = (ImageView)activity.mSelectedItem.findViewById( 4);
                    activity.sharedPrefEditor.putBoolean("kpt_twitter_first_launch",true);
                }else if (msg.arg1 == AccountType.eGMAIL.learnId) {
                    mIcon = (ImageView)activity.mSelectedItem.findViewById( 5);
                    activity.sharedPrefEditor.putBoolean("kpt_gmail_first_launch",true);
                }
                if( mIcon != null )
                        activity.updateIconStatus(mIcon,summaryText,"ADAPTXT",true);
                //  Look for autoUpdate items only if account logged in is Autoupdate..
                if( activity.mUtility.checkForOtherAccountAutoUpdate(msg.arg1))
                    activity.sharedPrefEditor.putBoolean("update_all",true);
                // One commit saves the first-launch flag and any "update_all" flag together; until
                // then the puts stay pending in the editor.
                activity.sharedPrefEditor.commit();
            }
        }
        else if(msg.what == KPTLearnFromActivity.UPDATE_USERNAME) {
            // msg.obj is cast to String, so it must be a String or null. An arg1 that matches no
            // account type stores nothing, yet the row's summary still shows msg.obj.
            final AccountStore mDataStore = new AccountDatabase( activity.mContext );
            if( msg.arg1 == AccountType.eFACEBOOK.learnId ){
                mDataStore.setUserId(AccountType.eFACEBOOK.learnId,(String)msg.obj);
            }else if( msg.arg1 == AccountType.eTWITTER.learnId ){
                mDataStore.setUserId(AccountType.eTWITTER.learnId,(String)msg.obj);
            }else if( msg.arg1 == AccountType.eGMAIL.learnId ){
                mDataStore.setUserId(AccountType.eGMAIL.learnId,(String)msg.obj);
            }
            if( activity.mSelectedItem != null){
                final TextView summaryText = (TextView) activity.mSelectedItem.findViewById( R.id.account_settings_subTxt );
                summaryText.setText((String)msg.obj);
            }
        }else if(msg.what == KPTLearnFromActivity.UPDATE_DEL_ICON_STATUS ) {
            // Any arg1 other than the first two types is labelled with the third name in the
            // toast, and the toast is shown even when no row is selected.
            String accName;
            if( msg.arg1 == AccountType.eFACEBOOK.learnId ){
                accName = "Facebook";
            }else if( msg.arg1 == AccountType.eTWITTER.learnId ){
                accName = "Twitter";
            }else {
                accName = "GMail";
            }
            Toast.makeText(activity.mContext, String.format(activity.mResources.getString(R.string.social_acc_del), accName),
                    Toast.LENGTH_SHORT).show();
            if( activity.mSelectedItem != null ){
                if( msg.arg1 == AccountType.eFACEBOOK.learnId ){
                    activity.updateIconStatus((ImageView)activity.mSelectedItem.findViewById( 3),
                            (TextView) activity.mSelectedItem.findViewById( R.id.account_settings_subTxt ),
                            activity.mResources.getString( R.string.account_type_facebook_summary ),false);
                    // accName is replaced by the enum constant's name, such as "eFACEBOOK", and
                    // that string is then stored as the account's user id.
                    accName =AccountType.eFACEBOOK.name();
                }
                else if( msg.arg1 == AccountType.eTWITTER.learnId ){
                    activity.updateIconStatus((ImageView)activity.mSelectedItem.findViewById( 4),
                            (TextView) activity.mSelectedItem.findViewById( R.id.account_settings_subTxt ),
                            activity.mResources.getString( R.string.account_type_twitter_summary ), false);
                    accName =AccountType.eTWITTER.name();
                }else if( msg.arg1 == AccountType.eGMAIL.learnId ){
                    activity.updateIconStatus((ImageView)activity.mSelectedItem.findViewById( 5 ),
                            (TextView) activity.mSelectedItem.findViewById( R.id.account_settings_subTxt ),
                            activity.mResources.getString( R.string.UI_STRING_MENU_ITEM_DESC_12_300 ), false);
                    accName =AccountType.eGMAIL.name();
                }
                // If arg1 matched no type, the toast's label is what gets stored as the user id.
                final AccountStore dbObject = new AccountDatabase( activity.mContext );
                dbObject.setUserId(msg.arg1,accName );
            }
        }
    }
}

/*
 * Handles two message kinds for the learn-from screen, each keyed by an account learnId in arg1.
 * UPDATE_ANIMATION animates the account's icon and records its first-launch preference.
 * UPDATE_USERNAME stores the name from obj in the account store and shows it on the selected item.
 */
package app.support;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.beta.util.AccountType;

public final class LearnFromHandler extends Handler{
	
	final KPTLearnFromActivity activity;
	
	public LearnFromHandler(KPTLearnFromActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) 
	{
		if(msg.what==KPTLearnFromActivity.UPDATE_ANIMATION)
		{
			
			ImageView imgV=null;

			SharedPreferences sp;
			sp=PreferenceManager.getDefaultSharedPreferences(activity.mContext);
			// The editor is committed only inside the selected-item branch, so with no selected
			// item nothing is written.
			SharedPreferences.Editor ed=sp.edit();
			
			if(activity.mSelectedItem!=null)
			{

				// Example: arg1 equal to eTWITTER's learnId picks view id 4 and sets
				// kpt_twitter_first_launch to true; an unknown id leaves imgV null and commits no
				// change.
				if(msg.arg1==AccountType.eFACEBOOK.learnId)
				{
					imgV=(ImageView)activity.mSelectedItem.findViewById(3);
					ed.putBoolean("kpt_facebook_first_launch", true);

				}
				else if(msg.arg1==AccountType.eTWITTER.learnId)
				{
					imgV=(ImageView)activity.mSelectedItem.findViewById(4);
					ed.putBoolean("kpt_twitter_first_launch", true);
				}
				else if(msg.arg1==AccountType.eGMAIL.learnId)
				{
					imgV=(ImageView)activity.mSelectedItem.findViewById(5);
					ed.putBoolean("kpt_gmail_first_launch", true);
				}

				if(imgV!=null)
				{
					activity.doAnimation(imgV);
					imgV.setContentDescription("SUCCESS");
				}

				ed.commit();
			}
		}

		else if(msg.what==KPTLearnFromActivity.UPDATE_USERNAME)
		{
			AccountStore accStore=new AccountDatabase(activity.mContext);
			if(msg.arg1==AccountType.eFACEBOOK.learnId)
			{
				accStore.setUserId(AccountType.eFACEBOOK.learnId, (String)msg.obj);
			}
			else if(msg.arg1==AccountType.eTWITTER.learnId)
			{
				accStore.setUserId(AccountType.eTWITTER.learnId, (String)msg.obj);
			}
			else if(msg.arg1==AccountType.eGMAIL.learnId)
			{
				accStore.setUserId(AccountType.eGMAIL.learnId, (String)msg.obj);
			}

			if(activity.mSelectedItem!=null)
			{
				TextView txtV=(TextView)activity.mSelectedItem.findViewById(R.id.account_settings_subTxt);
				// msg.obj must be a String here and in the setUserId calls above, or the cast
				// throws.
				txtV.setText((String)msg.obj);

				// Only a Facebook update rebuilds the whole layout under mRootLinear.
				if(msg.arg1==AccountType.eFACEBOOK.learnId)
				{
					activity.mRootLinear.removeAllViews();
					activity.createUI(activity.mRootLinear);

				}
			}

		}

	}
	}

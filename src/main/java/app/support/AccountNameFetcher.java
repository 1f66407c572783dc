package app.support;

import android.os.Message;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.priroto.adaptxt.beta.settings.KPTSocialAccountManagerActivity;
import com.priroto.adaptxt.beta.util.AccountType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that gets the account name from the respective social provider
 * and sends it to the activity's handler.
 *
 **/
public final class AccountNameFetcher implements Runnable {

	final KPTSocialAccountManagerActivity activity;
	final int whichAccount;
	final Message message;
	final String accountName;

	public AccountNameFetcher(KPTSocialAccountManagerActivity parent, int which, Message msg, String formalName) {
		this.activity = parent;
		this.whichAccount = which;
		this.message = msg;
		this.accountName = formalName;
	}

	@Override
	public void run(){
		// Only Facebook, Twitter and Gmail ids send the message; any other id returns without
		// using the handler.
		if(whichAccount == AccountType.eFACEBOOK.learnId){
			StringBuffer stringBuffer = new StringBuffer();
			// Any error, such as a failed request with no graph object, nulls the buffer so the
			// given name is used.
			try{
				Session fbSession = Session.getActiveSession();
				GraphRequest request = new GraphRequest(fbSession, "me", null, HttpMethod.GET, null);
				JSONObject jsonRef;
					jsonRef = Util.parseJson(GraphRequest
							.executeBatch(new GraphRequestBatch(request)).get(0)
							.getGraphObject().getInnerJSONObject().toString());
				// A present name or email is appended and ends the loop. First, middle and last
				// names join without separators, so first_name "A" and email "b" give "Ab".
				String tags[] ={"name","first_name","middle_name","last_name","email"};
				for(String tag:tags){
					
					if (jsonRef.opt(tag)!=null) {
					if("email".equalsIgnoreCase(tag)||"name".equalsIgnoreCase(tag)){
				stringBuffer.append(jsonRef.getString(tag));
				break;
					}else if("first_name".equalsIgnoreCase(tag)||"middle_name".equalsIgnoreCase(tag)||"last_name".equalsIgnoreCase(tag)){
				stringBuffer.append(jsonRef.getString(tag));
					}	
				}
				}
				
				
			}catch (JSONException e) {
				stringBuffer = null;
			}
			catch (FacebookError e) {	
				stringBuffer = null;
			}
			catch (Exception e) {
				stringBuffer = null;
			}
			
			//If the response could not be parsed, fall back to the given account name
			if(stringBuffer == null){
				message.obj = accountName;
			}else {
				message.obj = stringBuffer.toString();
			}
			activity.mHandler.sendMessage(message);
		}else if(whichAccount == AccountType.eTWITTER.learnId){
				message.obj =activity.mKPTTwitter.getUserName();
				activity.mHandler.sendMessage(message);
		}else if(whichAccount == AccountType.eGMAIL.learnId){
			message.obj =activity.mGmailLearning.getAccountName();
			activity.mHandler.sendMessage(message);
		}
	
	}

}

/*
 * Looks up the display name of a newly added account and delivers it, in the prepared Message, to
 * the learn-from screen's handler. The account type number chooses the source: a Facebook profile
 * request, the Twitter helper or the Gmail helper. An unknown type, or any source that yields
 * null, falls back to the name given to the constructor.
 */
package app.support;

import android.os.Message;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.android.Util;
import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.beta.util.AccountType;

import org.json.JSONObject;

/**
 * Finds the signed-in name of a new account for the learn-from screen (Facebook's profile name or
 * email, the Twitter screen name, the Gmail address) and hands it to the screen's handler; the
 * given name stands in when Facebook does not answer.
 */
public final class LearnFromAccountNameFetcher implements Runnable {

	final KPTLearnFromActivity activity;
	final int whichAccount;
	final Message message;
	final String accountName;

	public LearnFromAccountNameFetcher(KPTLearnFromActivity activity, int which, Message msg, String formalName) {
		this.activity = activity;
		this.whichAccount = which;
		this.message = msg;
		this.accountName = formalName;
	}

	@Override
	public void run() {
		String name = null;
		if (whichAccount == AccountType.eFACEBOOK.learnId) {
			try {
				// Sends a GET for the signed-in user's own profile ("me") with the active session,
				// then parses the JSON of the first response in the batch.
				GraphRequest request = new GraphRequest(Session.getActiveSession(), "me", null, HttpMethod.GET, null);
				JSONObject me = Util.parseJson(GraphRequest.executeBatch(new GraphRequestBatch(request)).get(0)
						.getGraphObject().getInnerJSONObject().toString());
				// Prefers "name"; without it, falls back to "email", or to null when neither key
				// is present.
				name = me.has("name") ? me.getString("name") : me.optString("email", null);
			} catch (Exception e) {
				// Any exception while requesting or parsing leaves the name null, so the
				// constructor's name is used below.
				name = null;
			}
		} else if (whichAccount == AccountType.eTWITTER.learnId) {
			name = activity.mKPTTwitter.getUserName();
		} else if (whichAccount == AccountType.eGMAIL.learnId) {
			name = activity.mGmailLearning.getAccountName();
		}
		// The fallback covers every account type, not only Facebook.
		message.obj = name == null ? accountName : name;
		// The handler receives the message on its own thread and reads the name from msg.obj.
		activity.mHandler.sendMessage(message);
	}
}

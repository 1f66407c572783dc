/*
 * Collects text the user has written or saved (sent SMS, contact names, Facebook Graph responses,
 * Twitter statuses and direct messages, Gmail over IMAP) and feeds it to a core engine's learning
 * call, and also posts user text to Facebook and Twitter. onStartCommand reads the action name and
 * an account type, queues learn or post work, and starts at most one LearnAsyncTask and one
 * PostAsyncTask at a time. Facebook and Twitter learning run as a chain of tasks: each task
 * handles one numbered step, and onPostExecute starts the next step while the same account stays
 * at the head of mQueueForLearn. The last step stores the fetch time, saves the shared
 * mLearningBuffer to the core and pops the queue, while SMS, phone and Gmail finish in a single
 * task. Shared preferences carry per-account learning flags and the IME-running flag. The service
 * stops itself through checkSelfKill once both the learn chain and the post chain have cleared
 * their busy flags.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.gmail.AuthPreferences;
import com.priroto.adaptxt.beta.gmail.GmailLearning;
import com.priroto.adaptxt.beta.util.AccountType;
import com.twitter.android.AsyncTwitterRunner;
import com.twitter.android.KPTTwitter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.FacebookFields;
import app.support.GraphRequestBatch;
import app.support.FacebookResult;
import app.support.AppUtils;
import app.support.GraphRequest;
import app.support.BaseDatabase;
import app.support.AccountDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.DirectMessage;
import twitter4j.ResponseList;
import twitter4j.TwitterException;

public class KPTATXLearnManagerService extends Service implements
		SharedPreferences.OnSharedPreferenceChangeListener, Session.StatusCallback {
	/**
	 * Log tag used by the error logs in onStartCommand.
	 */
	private static String TAG = KPTATXLearnManagerService.class.getName();
	/**
	 * The intent action must equal one of these name() strings. The account type is then read from
	 * the extras under that same string as its key.
	 */
	public enum KPTManagerServiceAction {
		eACTION_LEARN, eACTION_POST, eACTION_SUSPEND
	}

	/**
	 * Message kinds passed to postNotification. The first two are dropped there at once, so only
	 * post results ever reach the notification bar.
	 */
	private static final int LEARNING_STARTED = 1;
	private static final int LEARNING_FINISHED = 2;
	private static final int POST_SUCCESSFUL = 3;
	private static final int POST_FAIL = 4;
	/**
	 * Extras key. When the latest start command sets it to true, postNotification shows nothing,
	 * not even post results.
	 */
	public static String DONOT_POST_NOTIFICATION = "Notification_Not_Required";

	/**
	 * Extras keys that carry the text to post, one for each network.
	 */
	public static final String MPOSTFBDATA = "mpostfbdata";
	public static final String MPOSTTWITTERDATA = "mposttwitterdata";

	CoreEngine mCoreEngine;
	private CoreServiceHandler mCoreServiceHandler;
	private Context mContext;
	/**
	 * Accounts waiting for learning or being learned. Facebook, Twitter and Gmail stay at the head
	 * for their whole run, while SMS and phone are removed as soon as their task starts. It is a
	 * concurrent queue because the main thread adds to it and peeks at it while doInBackground
	 * polls it on a worker thread.
	 */
	private Queue<Integer> mQueueForLearn;
	/**
	 * Text gathered for the core. The steps of one chain append to it across separate tasks. It is
	 * set to null after each save so the next run starts empty.
	 */
	private volatile StringBuffer mLearningBuffer;
	/**
	 * True from a learn task's onPreExecute until a chain ends with an empty queue. checkSelfKill
	 * stops the service only when this flag and mPostServiceCompleted are both false.
	 */
	private boolean mLearnServiceCompleted;
	private boolean mPostServiceCompleted;

	private boolean mKPTIMERunning;

	/**
	 * Id of the latest start command. stopSelfResult with it does nothing if a newer start command
	 * has arrived since.
	 */
	private int mStartId;

	/**
	 * Set when a Facebook item older than the cutoff is found. parseJSONObject then stops
	 * descending until onCompleteData resets it for the next response.
	 */
	private boolean mShouldCheckTimeStamp = false;

	/**
	 * Twitter client used by fetchTwitterData. It is created on the first Twitter learn request
	 * and reused by later runs.
	 */
	private KPTTwitter mTwitterLearnObj;
	private KPTTwitter mTwitterPostObj;

	/**
	 * Accounts with a post waiting, created on the first post request. Entries pair in order with
	 * the texts in the matching list for each network.
	 */
	private Queue<Integer> mQueueForPost;

	private LearnAsyncTask mLearnAsyncTask;
	private PostAsyncTask mPostAsyncTask;

	/**
	 * Facebook event ids gathered from "id" leaves during the events step, which parseEvents then
	 * fetches one by one. Entries pile up for the life of the service.
	 */
	private ArrayList<String> mEventsIds;
	private List<String> mFacebookListToPost;
	private List<String> mTwitterListToPost;

	private AsyncTwitterRunner mAsyncTweetLearn;
	private AsyncTwitterRunner mAsyncTweetPost;

	private AppUtils mUtility;
	private BaseDatabase mDataBaseCore;

	SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Every notification uses this id, so each new one replaces the one before.
	 */
	private int SIMPLE_NOTFICATION_ID = 0;
	/**
	 * Counts parsed JSON objects and array elements. System.gc is requested whenever the count is
	 * a multiple of 30.
	 */
	private int mGCClearanceCounter = 1;
	private boolean isNotificationNotRequired;

	private SharedPreferences mPrefs;
	/**
	 * Stored with the account on the first Facebook fetch. It comes from the first "email" or
	 * "name" value, or else from the joined name parts, and once set it stays for the life of the
	 * service.
	 */
	private String mFacebookUserID;
	private String mTwitterUserID;

	// Suspend flags for pooling process
	private boolean mSuspendFB;
	/**
	 * These flags are set by eACTION_SUSPEND and read by the chain at its next step. There they
	 * send the step to the finishing branch, and that branch clears them.
	 */
	private boolean mSuspendTwitter;
	private boolean mSuspendGmail;

	/**
	 * Buffer-length bookkeeping for the Facebook and Twitter steps. It is reset to zero when an
	 * account finishes.
	 */
	private int mForLogLenght;
	
	/**
	 * A Calendar shared by dbNthFetch, parseFBDate, firstFetchDate and firstFetchDateForGmail.
	 * Each sets only year through minute, so seconds and milliseconds carry over from its creation
	 * or from the last call. The Dates they return copy the millis, so later sets do not change a
	 * Date already returned.
	 */
	private Calendar calendar1;
	/**
	 * Latest Facebook session. It is refreshed from Session.getActiveSession before requests and
	 * by the status callback.
	 */
	private Session mSession;

	/**
	 * Builds the learn queue, database and helpers. It registers for preference changes so that
	 * clearing the IME-running flag can stop chained learning, and onDestroy unregisters it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mQueueForLearn = new ConcurrentLinkedQueue<Integer>();
		mDataBaseCore = new AccountDatabase(mContext);
		mUtility = new AppUtils(mContext);
		mEventsIds = new ArrayList<String>();
		mCoreServiceHandler = CoreServiceHandler
				.getCoreServiceInstance(getApplicationContext());
		mPrefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		calendar1 = Calendar.getInstance();
	}

	/**
	 * Only started, never bound; binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Every handled request returns START_REDELIVER_INTENT, so the system redelivers the intent if
	 * the process dies before the service stops.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent means a restart with nothing to redeliver, so nothing is queued and
		// startId is not recorded.
		if (intent == null) {
			return START_REDELIVER_INTENT;
		}
		mStartId = startId;

		// Read again on every start. When the IME is not running no work is queued, and the
		// service may stop at once through checkSelfKill.
		mKPTIMERunning = mPrefs.getBoolean(
				"kpt_ime_running", false);
		if (mKPTIMERunning) {
			String action = intent.getAction();
			Bundle mBundle = intent.getExtras();
			// The type is stored under a key equal to the action name. For example, action
			// eACTION_LEARN with the int extra eACTION_LEARN = 3 selects the Facebook branch; a
			// missing key gives 0, which matches no case.
			int accountType = mBundle.getInt(action);
			isNotificationNotRequired = mBundle
					.getBoolean(DONOT_POST_NOTIFICATION);

			if (action.equals(KPTManagerServiceAction.eACTION_LEARN.name())) {
				switch (accountType) {
				// SMS and phone need no login or network. contains() skips a repeat only while the
				// type is still queued, and these two leave the queue as soon as their task
				// starts, so a request during their run queues them again.
				case 1:
					if (mQueueForLearn != null
							&& !mQueueForLearn.contains(accountType)) {
						setSYNCSharePrefrence(accountType, true);
						mQueueForLearn.add(accountType);
						// Starts a task only if none is running. Otherwise the running chain picks
						// this type up in its onPostExecute.
						runLearn(accountType);
					}
					break;

				case 2:
					if (mQueueForLearn != null
							&& !mQueueForLearn.contains(accountType)) {
						setSYNCSharePrefrence(accountType, true);
						mQueueForLearn.add(accountType);
						runLearn(accountType);
					}
					break;

				case 3:

					// Needs an open Facebook session. A request made while offline records the
					// skipped time instead of queuing anything.
					if (mQueueForLearn != null && checkFBSession()
							&& !mQueueForLearn.contains(accountType)) {
						if(mUtility.checkNetworkConnection()){
							setSYNCSharePrefrence(accountType, true);
							mQueueForLearn.add(accountType);
							runLearn(accountType);
						}else{
							// Records when the attempt was skipped and broadcasts
							// "elapsed_time_action" so a listener can schedule a retry.
							setElapsedTimeStampInSharedPreference(accountType);
							Intent elapsedTimeIntent = new Intent();
							elapsedTimeIntent.setAction("elapsed_time_action");
							mContext.sendBroadcast(elapsedTimeIntent);
						}
						
					}
					break;

				case 4:
					if (mQueueForLearn != null
							&& new KPTTwitter(mContext, null, null).hasAccessToken()
							&& !mQueueForLearn.contains(accountType)) {
						if(mUtility.checkNetworkConnection()){
							Log.e(TAG, "111 testing");
							setSYNCSharePrefrence(accountType, true);
							mQueueForLearn.add(accountType);
							// The learn client is created once and shared with later Twitter runs.
							if (mTwitterLearnObj == null) {
								mTwitterLearnObj = new KPTTwitter(mContext, null, null);
								mAsyncTweetLearn = new AsyncTwitterRunner(mTwitterLearnObj);
							}
							runLearn(accountType);
						}else{
							setElapsedTimeStampInSharedPreference(accountType);
							Intent elapsedTimeIntent = new Intent();
							elapsedTimeIntent.setAction("elapsed_time_action");
							mContext.sendBroadcast(elapsedTimeIntent);
						}
					}
					break;
					
				case 5:
					if (mQueueForLearn != null && new GmailLearning(this).isLoggedIn()
							&& !mQueueForLearn.contains(accountType)) {
						if(mUtility.checkNetworkConnection()){
							setSYNCSharePrefrence(accountType, true);
							mQueueForLearn.add(accountType);						
							runLearn(accountType);
						}else{
							// setElapsedTimeStampInSharedPreference has no case for type 5, so for
							// an offline Gmail request only the broadcast goes out.
							setElapsedTimeStampInSharedPreference(accountType);
							Intent elapsedTimeIntent = new Intent();
							elapsedTimeIntent.setAction("elapsed_time_action");
							mContext.sendBroadcast(elapsedTimeIntent);
						}
					}					
					break;

				}
			} else if (action.equals(KPTManagerServiceAction.eACTION_POST
					.name())) {
				switch (accountType) {
				case 3:

					// Posting needs an open session and a network. Otherwise the request is
					// dropped with no notification.
					mSession = Session.getActiveSession();
					if (mSession.isOpened() && mUtility.checkNetworkConnection()) {
						Log.e(TAG, "testing");
						// The first post creates the queue and lists, which then stay for the life
						// of the service. A later post is queued behind any post still going out.
						if (mQueueForPost == null) {
							mQueueForPost = new LinkedList<Integer>();
						}
						if (mFacebookListToPost == null) {
							mFacebookListToPost = Collections.synchronizedList(new ArrayList<String>());
						}
						String data = mBundle.getString(MPOSTFBDATA);
						// With no text nothing is queued. runPost still starts a task when none
						// runs, which does nothing and then lets the service stop.
						if (data != null) {
							mQueueForPost.add(accountType);
							mFacebookListToPost.add(data);
						}
						runPost(accountType);
					}
					break;
				case 4:

					// A fresh client is used only to check the token and send this tweet.
					KPTTwitter twitter = new KPTTwitter(mContext, null, null);
					if (twitter.hasAccessToken() && mUtility.checkNetworkConnection()) {
						Log.e(TAG, "testing");
						if (mQueueForPost == null) {
							mQueueForPost = new LinkedList<Integer>();
						}
						if (mTwitterListToPost == null) {
							mTwitterListToPost = Collections.synchronizedList(new ArrayList<String>());
						}
						String data = mBundle.getString(MPOSTTWITTERDATA);
						if (data != null) {
							mQueueForPost.add(accountType);
							mTwitterListToPost.add(data);
						}
						if (mTwitterPostObj == null) {
							mTwitterPostObj = new KPTTwitter(mContext, null,
									null);
							mAsyncTweetPost = new AsyncTwitterRunner(mTwitterPostObj);
						}
						// The tweet is sent here, for every post. PostAsyncTask's Twitter branch
						// only drops the queued text and reports success.
						try {
							twitter.updateStatus(data);
						} catch (Exception e) {

						}
						runPost(accountType);
					}
					break;

				}
			} else if (action.equals(KPTManagerServiceAction.eACTION_SUSPEND
					.name())) {
				// Suspend only sets a flag, which the running chain reads at its next step. Types
				// 1 and 2 and any other values are ignored.
				switch (accountType) {

				case 3:
					mSuspendFB = true;
					break;
				case 4:
					mSuspendTwitter = true;
					break;
				case 5:
					mSuspendGmail = true;
					break;
				}
			}
		} else {
			// With the IME not running, the service stops if neither a learn chain nor a post
			// chain is active.
			checkSelfKill();
		}

		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		// The core engine and handler are destroyed only when a handler exists, and the references
		// are then dropped. Clearing the queue also makes any task still running take its
		// null-queue branches.
		if (mCoreServiceHandler != null) {

			if (mCoreEngine != null) {
				mCoreEngine.destroyCore();
			}
			mCoreServiceHandler.destroyCoreService();
			mCoreEngine = null;
			mCoreServiceHandler = null;
		}

		try {
			mDataBaseCore = null;
			mQueueForLearn = null;
			mUtility = null;
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mGCClearanceCounter = 0;
		} catch (Exception e) {

		}

	}

	/**
	 * Starts a post task only when none is running; a running chain drains new entries itself in
	 * onPostExecute. accountType is passed on only as a parameter, and the task takes its account
	 * from the head of mQueueForPost.
	 */
	private void runPost(int accountType) {
		if (mPostAsyncTask == null
				|| mPostAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			mPostAsyncTask = new PostAsyncTask();
			if (mQueueForPost != null) {
				mPostAsyncTask.execute(accountType);
			}
		}
	}

	/**
	 * The second parameter is the starting step: 1 for the Facebook, Twitter and Gmail learn ids
	 * and 0 for the rest. For example, Facebook gives execute(id, 1), so doInBackground reads
	 * params[1] = 1 and starts with the "me" request.
	 */
	private void runLearn(int accountType) {
		if (mLearnAsyncTask == null
				|| mLearnAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			mLearnAsyncTask = new LearnAsyncTask();
			if (mQueueForLearn != null) {
				if (accountType == AccountType.eFACEBOOK.learnId) {
					mLearnAsyncTask.execute(accountType, 1);
				} else if (accountType == AccountType.eTWITTER.learnId) {
					mLearnAsyncTask.execute(accountType, 1);
				}else if (accountType == AccountType.eGMAIL.learnId) {
					mLearnAsyncTask.execute(accountType, 1);
				}
				else{
					mLearnAsyncTask.execute(accountType, 0);
				}
			}
		}
	}

	/**
	 * Phone learning adds contact display names to the shared buffer, creating the buffer first if
	 * a previous save has set it to null.
	 */
	private void learningFromPhone() {
		if (mLearningBuffer == null) {
			mLearningBuffer = new StringBuffer();
		}

		learningPhoneNames();
	}

	/**
	 * Appends each non-empty nickname, one per line, from Data rows whose MIME type is the
	 * nickname item type.
	 */
	private void learningPhoneNickName() {
		String[] projection = { ContactsContract.CommonDataKinds.Nickname._ID,
				ContactsContract.CommonDataKinds.Nickname.NAME };
		String where = ContactsContract.CommonDataKinds.Nickname.MIMETYPE
				+ "= ?";
		String[] selectionArgs = { ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE };
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, where,
				selectionArgs, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String temp = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
					if (temp != null && temp.length() > 0) {
						mLearningBuffer.append(temp + "\n");
					}

				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (CursorIndexOutOfBoundsException e) {
			cursor.close();
		}
	}

	/**
	 * Notes are read the same way. A note whose text begins with "Type" (indexOf equal to 0) is
	 * skipped.
	 */
	private void learningPhoneNotes() {
		String[] projection = { ContactsContract.CommonDataKinds.Note._ID,
				ContactsContract.CommonDataKinds.Note.NOTE };
		String where = ContactsContract.CommonDataKinds.Note.MIMETYPE + "= ?";
		String[] selectionArgs = { ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, where,
				selectionArgs, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String note = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
					if (note != null && note.length() > 0
							&& note.indexOf("Type") != 0) {
						mLearningBuffer.append(note + "\n");
					}

				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (CursorIndexOutOfBoundsException e) {
			cursor.close();
		}
	}

	/**
	 * Appends each non-empty organization company name, one per line.
	 */
	private void learningPhoneOrganization() {
		String[] projection = { ContactsContract.CommonDataKinds.Organization.COMPANY };
		String where = ContactsContract.CommonDataKinds.Organization.MIMETYPE
				+ "= ?";
		String[] selectionArgs = { ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, where,
				selectionArgs, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String temp = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
					if (temp != null && temp.length() > 0) {
						mLearningBuffer.append(temp + "\n");
					}

				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (CursorIndexOutOfBoundsException e) {
			cursor.close();
		}
	}

	/**
	 * Street, city and country each become their own line, and empty or missing parts are skipped.
	 */
	private void learningPhonePostalAddress() {
		String[] projection = { StructuredPostal.STREET,
				StructuredPostal.CITY, StructuredPostal.COUNTRY };
		String where = ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE
				+ "= ?";
		String[] selectionArgs = { ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, where,
				selectionArgs, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String stmnt = cursor.getString(cursor
							.getColumnIndex(StructuredPostal.STREET));
					String city = cursor.getString(cursor
							.getColumnIndex(StructuredPostal.CITY));
					String country = cursor.getString(cursor
							.getColumnIndex(StructuredPostal.COUNTRY));

					if (stmnt != null && stmnt.length() > 0) {
						mLearningBuffer.append(stmnt + "\n");
					}

					if (city != null && city.length() > 0) {
						mLearningBuffer.append(city + "\n");
					}

					if (country != null && country.length() > 0) {
						mLearningBuffer.append(country + "\n");
					}

				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (CursorIndexOutOfBoundsException e) {
			cursor.close();
		}
	}

	/**
	 * Appends each non-empty website URL, one per line.
	 */
	private void learningPhoneWebSite() {
		String[] projection = { Website.URL };
		String where = ContactsContract.CommonDataKinds.Website.MIMETYPE
				+ "= ?";
		String[] selectionArgs = { ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, where,
				selectionArgs, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String temp = cursor.getString(cursor
							.getColumnIndex(Website.URL));
					if (temp != null && temp.length() > 0) {
						mLearningBuffer.append(temp + "\n");
					}

				} while (cursor.moveToNext());
				cursor.close();
			}

		} catch (CursorIndexOutOfBoundsException e) {
			cursor.close();
		}
	}

	/**
	 * Appends each non-empty contact display name, one per line. The cursor is also closed when it
	 * has no rows.
	 */
	private void learningPhoneNames() {
		String[] projection = { StructuredName.DISPLAY_NAME };
		String where = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE
				+ "= ?";
		String[] selectionArgs = { StructuredName.CONTENT_ITEM_TYPE };
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, where,
				selectionArgs, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String temp = cursor.getString(cursor
							.getColumnIndex(StructuredName.DISPLAY_NAME));
					if (temp != null && temp.length() > 0) {
						mLearningBuffer.append(temp + "\n");
					}

				} while (cursor.moveToNext());
				cursor.close();
			} else if (cursor != null) {
				cursor.close();
			}

		} catch (CursorIndexOutOfBoundsException e) {
			cursor.close();
		}
	}

	/**
	 * Reads the whole sent SMS box with no date filter. A body is kept only when both the address
	 * and the body columns are non-null.
	 */
	private void learningFromSMS() {
		Uri mSms = Uri.parse("content://sms/sent");

		if (mLearningBuffer == null) {
			mLearningBuffer = new StringBuffer();
		}

		Cursor c = null;
		c = getContentResolver().query(mSms, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				String address = c.getString(c.getColumnIndex("address"));
				String body = c.getString(c.getColumnIndex("body"));
				if (address != null && body != null) {
					mLearningBuffer.append(body + "\n");
				}
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Incremental overload. When firstTime is false, a message is kept only if its "Date" column,
	 * read as epoch millis, is after lastFetchTime; a null lastFetchTime keeps nothing.
	 */
	private void learningFromSMS(boolean firstTime, Date lastFetchTime) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		Uri mSms = Uri.parse("content://sms/sent");

		if (mLearningBuffer == null) {
			mLearningBuffer = new StringBuffer();
		}
		Cursor c = getContentResolver().query(mSms, null, null, null, null);

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				if (firstTime) {
					String address = c.getString(c.getColumnIndex("address"));
					String body = c.getString(c.getColumnIndex("body"));
					if (address != null && body != null) {
						mLearningBuffer.append(body + "\n");
					}
				} else {
					// The round trip through text drops the message's milliseconds.
					// parsingDateToSMS then builds the Date from Calendar.getInstance, so the
					// result carries the current time's milliseconds.
					String dateValue = c.getString(c.getColumnIndex("Date"));
					Date messageCurrentDate = parsingDateToSMS(simpleDateFormat
							.format(new Date(Long.parseLong(dateValue))), false);
					if (lastFetchTime != null && messageCurrentDate != null) {
						if (lastFetchTime.before(messageCurrentDate)) {
							String address = c.getString(c
									.getColumnIndex("address"));
							String body = c.getString(c.getColumnIndex("body"));
							if (address != null && body != null) {
								mLearningBuffer.append(body + "\n");
							}
						}
					}
				}
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Turns "yyyy-MM-ddTHH:mm:ss" text into a Date in the default zone. When the flag is true,
	 * source is ignored and the time four months before now is used instead. The month is 1-based
	 * in the text and 0-based in Calendar, so "03" becomes 2. Text without a "T" throws
	 * ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	public Date parsingDateToSMS(String source, boolean beforeSixMonth) {
		String timeStamp = "";
		if (beforeSixMonth) {
			Calendar cd = Calendar.getInstance();
			cd.add(Calendar.MONTH, -4);
			Date date = new Date(cd.getTimeInMillis());
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String prevDate = formatter.format(date);
			timeStamp = prevDate.toString();
		} else {
			timeStamp = source;
		}
		String[] delta = timeStamp.split("T");
		if (delta != null) {
			Calendar calender = Calendar.getInstance();
			String yyyyMMdd = delta[0];
			String hhMMss = delta[1];
			if (yyyyMMdd != null && hhMMss != null) {
				String yyyyMMddArray[] = yyyyMMdd.split("-");
				String hhMMssArray[] = hhMMss.split(":");

				if (yyyyMMddArray != null && delta != null) {
					int year = Integer.parseInt(yyyyMMddArray[0]);
					int month = Integer.parseInt(yyyyMMddArray[1]);
					int date = Integer.parseInt(yyyyMMddArray[2]);
					int hours = Integer.parseInt(hhMMssArray[0]);
					int mins = Integer.parseInt(hhMMssArray[1]);
					int secs = Integer.parseInt(hhMMssArray[2]);

					calender.set(year, month - 1, date, hours, mins);
					calender.set(Calendar.SECOND, secs);
					Date lastFetchDate = new Date(calender.getTimeInMillis());
					return lastFetchDate;
				}
			}
		}
		return null;
	}

	/**
	 * Parses the stored fetch time as local time, formats it in GMT and sets those GMT fields on
	 * calendar1 in the local zone. For example, at UTC+2 a stored 10:15 becomes 08:15 local.
	 * Seconds are not set and keep calendar1's earlier value. A ParseException returns null.
	 */
	private Date dbNthFetch(String status) {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date lastFetchTime = simpleDateFormat.parse(status);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			String yyyyMMdd = simpleDateFormat.format(lastFetchTime).split("T")[0];
			String hhMMss = simpleDateFormat.format(lastFetchTime).split("T")[1];

			if (yyyyMMdd != null && hhMMss != null) {
				String yyyyMMddArray[] = yyyyMMdd.split("-");
				String hhMMssArray[] = hhMMss.split(":");

				if (yyyyMMddArray != null) {
					int year = Integer.parseInt(yyyyMMddArray[0]);
					int month = Integer.parseInt(yyyyMMddArray[1]);
					int date = Integer.parseInt(yyyyMMddArray[2]);
					int hours = Integer.parseInt(hhMMssArray[0]);
					int mins = Integer.parseInt(hhMMssArray[1]);
					calendar1.set(year, month - 1, date, hours, mins);
				}
			}
			Date lastFetchDate = new Date(calendar1.getTimeInMillis());
			return lastFetchDate;
		} catch (ParseException e) {
			return null;
		}

	}
	

	/**
	 * Reads a Graph time such as "…T14:07:09+0000". Everything from the last "+" is dropped, and
	 * year through minute are set in the local zone, so seconds and the offset are ignored.
	 * Without a "+", substring(0, -1) throws, and createDate catches that.
	 */
	private Date parseFBDate(String delta) {

		String[] deltaWZone = delta.substring(0, delta.lastIndexOf("+"))
				.split("T");
		if (deltaWZone != null) {
			String yyyyMMdd = deltaWZone[0];
			String hhMMss = deltaWZone[1];
			if (yyyyMMdd != null && hhMMss != null) {
				String yyyyMMddArray[] = yyyyMMdd.split("-");
				String hhMMssArray[] = hhMMss.split(":");

				if (yyyyMMddArray != null) {
					int year = Integer.parseInt(yyyyMMddArray[0]);
					int month = Integer.parseInt(yyyyMMddArray[1]);
					int date = Integer.parseInt(yyyyMMddArray[2]);
					int hours = Integer.parseInt(hhMMssArray[0]);
					int mins = Integer.parseInt(hhMMssArray[1]);
					calendar1.set(year, month - 1, date, hours, mins);
				}
			}
			Date lastFetchDate = new Date(calendar1.getTimeInMillis());
			return lastFetchDate;
		}
		return null;
	}

	/**
	 * The first-run cutoff is about four months back, built from the GMT fields of now as in
	 * dbNthFetch. The month is reduced by 1 for Calendar's 0-based months and 4 more for the
	 * window. For example, month field 02 gives -3, which lenient Calendar rolls to October of the
	 * previous year.
	 */
	private Date firstFetchDate() {
		try {
			Date todayDate = new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String todayDateString = simpleDateFormat.format(todayDate)
					.toString();
			todayDate = simpleDateFormat.parse(todayDateString);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			String yyyyMMdd = simpleDateFormat.format(todayDate).split("T")[0];
			String hhMMss = simpleDateFormat.format(todayDate).split("T")[1];

			if (yyyyMMdd != null && hhMMss != null) {
				String yyyyMMddArray[] = yyyyMMdd.split("-");
				String hhMMssArray[] = hhMMss.split(":");

				if (yyyyMMddArray != null) {
					int year = Integer.parseInt(yyyyMMddArray[0]);
					int month = Integer.parseInt(yyyyMMddArray[1]);
					month = month - 1 - 4;
					int date = Integer.parseInt(yyyyMMddArray[2]);
					int hours = Integer.parseInt(hhMMssArray[0]);
					int mins = Integer.parseInt(hhMMssArray[1]);
					calendar1.set(year, month, date, hours, mins);
				}
			}

			Date lastFetchDate = new Date(calendar1.getTimeInMillis());
			return lastFetchDate;
		} catch (ParseException e) {
			return null;
		}
	}
	
	/**
	 * Same as firstFetchDate with a one-month window. Month field 01 gives -1, which rolls to
	 * December of the previous year.
	 */
	private Date firstFetchDateForGmail() {
		try {
			Date todayDate = new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String todayDateString = simpleDateFormat.format(todayDate)
					.toString();
			todayDate = simpleDateFormat.parse(todayDateString);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			String yyyyMMdd = simpleDateFormat.format(todayDate).split("T")[0];
			String hhMMss = simpleDateFormat.format(todayDate).split("T")[1];

			if (yyyyMMdd != null && hhMMss != null) {
				String yyyyMMddArray[] = yyyyMMdd.split("-");
				String hhMMssArray[] = hhMMss.split(":");

				if (yyyyMMddArray != null) {
					int year = Integer.parseInt(yyyyMMddArray[0]);
					int month = Integer.parseInt(yyyyMMddArray[1]);
					month = month - 1 - 1;
					int date = Integer.parseInt(yyyyMMddArray[2]);
					int hours = Integer.parseInt(hhMMssArray[0]);
					int mins = Integer.parseInt(hhMMssArray[1]);
					calendar1.set(year, month, date, hours, mins);
				}
			}

			Date lastFetchDate = new Date(calendar1.getTimeInMillis());
			return lastFetchDate;
		} catch (ParseException e) {
			return null;
		}
	}
	

	/**
	 * With sixMonthFetch set, delta is ignored and the time one year before now is used. With
	 * fblearning set, the seconds must be followed by a zone part starting with "+", so "09+0000"
	 * gives 9; a seconds part without "+" makes substring(0, -1) throw. Otherwise the seconds
	 * field is parsed as plain digits.
	 */
	public Date parsingDate(String delta, boolean sixMonthFetch,
			boolean fblearning) {
		String timeStamp = "";
		if (sixMonthFetch) {
			Calendar cd = Calendar.getInstance();
			cd.set(Calendar.YEAR,cd.get(Calendar.YEAR)-1);
			Date date = new Date(cd.getTimeInMillis());
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			String prevDate = formatter.format(date);
			timeStamp = prevDate.toString();
		} else {
			timeStamp = delta;
		}
		String[] deltaWZone = timeStamp.split("T");

		if (fblearning) {
			if (deltaWZone != null) {
				Calendar calender = Calendar.getInstance();
				String yyyyMMdd = deltaWZone[0];
				String hhMMss = deltaWZone[1];
				if (yyyyMMdd != null && hhMMss != null) {
					String yyyyMMddArray[] = yyyyMMdd.split("-");
					String hhMMssArray[] = hhMMss.split(":");
					if (yyyyMMddArray != null && deltaWZone != null) {
						int year = Integer.parseInt(yyyyMMddArray[0]);
						int month = Integer.parseInt(yyyyMMddArray[1]);
						int date = Integer.parseInt(yyyyMMddArray[2]);
						int hours = Integer.parseInt(hhMMssArray[0]);
						int mins = Integer.parseInt(hhMMssArray[1]);
						calender.set(year, month - 1, date, hours, mins);
						if (hhMMssArray[2] != null) {
							int sec = Integer.parseInt(hhMMssArray[2]
									.substring(0,
											hhMMssArray[2].indexOf("+")));
							calender.set(Calendar.SECOND, sec);
						}
						Date lastFetchDate = new Date(
								calender.getTimeInMillis());
						return lastFetchDate;
					}
				}
			}
		} else {
			if (deltaWZone != null) {
				Calendar calender = Calendar.getInstance();
				String yyyyMMdd = deltaWZone[0];
				String hhMMss = deltaWZone[1];
				if (yyyyMMdd != null && hhMMss != null) {
					String yyyyMMddArray[] = yyyyMMdd.split("-");
					String hhMMssArray[] = hhMMss.split(":");
					if (yyyyMMddArray != null && deltaWZone != null) {
						int year = Integer.parseInt(yyyyMMddArray[0]);
						int month = Integer.parseInt(yyyyMMddArray[1]);
						int date = Integer.parseInt(yyyyMMddArray[2]);
						int hours = Integer.parseInt(hhMMssArray[0]);
						int mins = Integer.parseInt(hhMMssArray[1]);
						calender.set(year, month - 1, date, hours, mins);
						calender.set(Calendar.SECOND,
								Integer.parseInt(hhMMssArray[2]));
						Date lastFetchDate = new Date(
								calender.getTimeInMillis());
						return lastFetchDate;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gets the handler and engine lazily and initializes the core only when it first obtains the
	 * engine. The maintenance and learning preference flags are committed as true before learning
	 * and false after, so other readers see the core is busy. An empty buffer still toggles the
	 * flags but learns nothing.
	 */
	private void saveToCore(StringBuffer mLearning, int mEdition) {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).edit();
		if (mCoreServiceHandler == null) {
			mCoreServiceHandler = CoreServiceHandler
					.getCoreServiceInstance(getApplicationContext());
		}
		if (mCoreServiceHandler != null && mCoreEngine == null) {
			mCoreEngine = mCoreServiceHandler.getCoreInterface();
			if (mCoreEngine != null) {
				mCoreEngine.initializeCore(this);
			}
		}
		mEditor.putBoolean("maintanence_mode", true);
		mEditor.putBoolean("Core_learning", true);
		mEditor.commit();
		if (mCoreEngine != null) {
			mCoreEngine.setCoreMaintenanceMode(true);
		}
		if (mCoreEngine != null && mLearning != null && mLearning.length() > 0) {
			// mEdition is passed through unchanged: 5 for SMS, 1 for phone, 4 for Facebook and
			// Twitter, 2 for Gmail.
			mCoreEngine.learnBufferWithPrunning(mLearning.toString(),
					mLearning.toString().length(), mEdition);
			mCoreEngine.saveUserContext();
		}
		if (mCoreEngine != null) {
			mCoreEngine.setCoreMaintenanceMode(false);
		}
		SharedPreferences.Editor mEditor1 = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).edit();
		mEditor1.putBoolean("maintanence_mode", false);
		mEditor1.putBoolean("Core_learning", false);
		mEditor1.commit();

	}

	/**
	 * Sets the per-account "learning" preference. Unknown types commit an empty edit.
	 */
	private void setSYNCSharePrefrence(int accountType, boolean isLearning) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mContext).edit();
		if (isLearning) {
			switch (accountType) {
			case 1:
				editor.putBoolean("learning_sms", true);
				break;
			case 2:
				editor.putBoolean("learning_phone", true);
				break;
			case 3:
				editor.putBoolean("learning_facebook", true);
				break;
			case 4:
				editor.putBoolean("learning_twitter", true);
				break;
			case 5:
				editor.putBoolean("Gmail", true);
				break;
			}

		} else {
			switch (accountType) {
			case 1:
				editor.putBoolean("learning_sms", false);
				break;
			case 2:
				editor.putBoolean("learning_phone", false);
				break;
			case 3:
				editor.putBoolean("learning_facebook", false);
				break;
			case 4:
				editor.putBoolean("learning_twitter", false);
				break;
			case 5:
				editor.putBoolean("Gmail", false);
				break;
			}
		}
		editor.commit();
	}

	/**
	 * Only types 3, 4 and 7 record the skipped time. For other types an empty edit is committed.
	 */
	private void setElapsedTimeStampInSharedPreference(int accountType) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(mContext).edit();
		switch (accountType) {
		case 3:
			editor.putInt("elapsed_accountType",accountType);
			editor.putLong("elapsed_timeStamp",System.currentTimeMillis());
			break;

		case 4:
			editor.putInt("elapsed_accountType",accountType);
			editor.putLong("elapsed_timeStamp", System.currentTimeMillis());
			break;

		case 7:
			editor.putInt("elapsed_accountType",accountType);
			editor.putLong("elapsed_timeStamp",System.currentTimeMillis());
			break;
		}
		editor.commit();
	}

	/**
	 * One learning step for the account at the head of mQueueForLearn. Instance fields live for
	 * only one step, so the step number travels to the next task through params[1].
	 */
	class LearnAsyncTask extends AsyncTask<Integer, Integer, String> {
		private Date deltaDate;
		private boolean firstTimeFetchStatus;
		private SimpleDateFormat mDateFormat;
		private int currentActionId;
		/**
		 * Starts at 1 and is overwritten from params[1] in doInBackground.
		 */
		private int mFacebookPriorityID = 1;
		private int mTwitterPriorityID = 1;
		private int mGmailPriorityID = 1;
		/**
		 * Facebook leaf keys accepted in the current step. onCompleteData fills it and
		 * onPostExecute clears it before the next step.
		 */
		private ArrayList<String> mFieldsStringList;
		private String[] mDeltaTime;
		private String firstTimeFetchTimeString;
		private StringBuffer mFacebookDetail;
		private StringBuffer mTwitterDetail;
		/**
		 * True only in the posts step, where quoted text is cut down to the part inside the
		 * quotes.
		 */
		private boolean filterFlag;

		private LearnAsyncTask() {
		}

		/**
		 * Runs on the main thread before doInBackground, so currentActionId is fixed here from the
		 * queue head and params[0] is never read.
		 */
		@Override
		protected void onPreExecute() {
			mLearnServiceCompleted = true;
			if (mQueueForLearn != null
					&& (mQueueForLearn.peek() == AccountType.eFACEBOOK.learnId
							|| mQueueForLearn.peek() == AccountType.eTWITTER.learnId || mQueueForLearn.peek() == AccountType.eGMAIL.learnId)) {
				currentActionId = mQueueForLearn.peek();
			} else {
				currentActionId = mQueueForLearn.poll();
			}

		}

		/**
		 * Sends one GET wrapped in a one-request batch and returns that request's result.
		 */
		public FacebookResult requestFB(Session session, String graphPath) {

			GraphRequest mRequest = new GraphRequest(session, graphPath,
					null, HttpMethod.GET, null);

			GraphRequestBatch mBase = new GraphRequestBatch(mRequest);
			List<FacebookResult> mFacebookData = GraphRequest.executeBatch(mBase);
			return mFacebookData.get(0);
		}

		@Override
		protected String doInBackground(Integer... params) {
			switch (currentActionId) {
			case 1:
				if (mKPTIMERunning) {
					postNotification(currentActionId, LEARNING_STARTED);
					// Each SMS run reads the whole sent box again.
					learningFromSMS();
					mDataBaseCore.setFirstTimeCheck(
							AccountType.eSENT_SMS.learnId, false);
					mDataBaseCore
							.updateFetchTime(AccountType.eSENT_SMS.learnId);
					if (mLearningBuffer != null && mLearningBuffer.length() > 0) {
						// Edition 5 for SMS. The buffer is set to null so the next run starts
						// empty.
						saveToCore(mLearningBuffer, 5);
						mLearningBuffer = null;
					}
					postNotification(currentActionId, LEARNING_FINISHED);
					setSYNCSharePrefrence(currentActionId, false);

				}
				break;
			case 2:
				if (mKPTIMERunning) {
					postNotification(currentActionId, LEARNING_STARTED);
					learningFromPhone();
					mDataBaseCore.setFirstTimeCheck(
							AccountType.ePHONE.learnId, false);
					mDataBaseCore
							.updateFetchTime(AccountType.ePHONE.learnId);
					if (mLearningBuffer != null && mLearningBuffer.length() > 0) {
						saveToCore(mLearningBuffer, 1);
						mLearningBuffer = null;
					}
					postNotification(currentActionId, LEARNING_FINISHED);
					setSYNCSharePrefrence(currentActionId, false);

				}
				break;
			case 3:
				if (mKPTIMERunning) {
					mSession = Session.getActiveSession();
					// A step of 0 comes from runLearn or onPostExecute's generic branch and is
					// treated as step 1.
					mFacebookPriorityID = params[1];
					if (mFacebookPriorityID == 0) {
						mFacebookPriorityID = 1;
					}
					if (mFacebookPriorityID == 1) {
						postNotification(currentActionId, LEARNING_STARTED);
					}
					if (mLearningBuffer == null) {
						mLearningBuffer = new StringBuffer();
					}

					mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					// A first run reaches back about four months, and later runs start from the
					// stored fetch time.
					firstTimeFetchStatus = mDataBaseCore
							.getFirstTimeCheck(AccountType.eFACEBOOK.learnId);
					if (firstTimeFetchStatus) {
						deltaDate = firstFetchDate();

					} else {
						String status = mDataBaseCore
								.getLastFetchTime(AccountType.eFACEBOOK.learnId);
						deltaDate = dbNthFetch(status);
					}
					// Each new task starts with a null field list, so the list and mFacebookDetail
					// are always created here.
					if (mFieldsStringList == null) {
						mFieldsStringList = new ArrayList<String>();
						mFacebookDetail = new StringBuffer();
					}

					// When suspended, jump straight to the finishing step
					if(mSuspendFB){
						mFacebookPriorityID = 20;
					}	
					// Steps map to Graph paths: 1 "me" (first run only), 2 posts, 3 statuses, 5
					// friends (first run only), 6 outbox, 7 notes, 9 events and then each event,
					// 10 likes. Steps 4 and 8 do nothing, and step 11 or the suspend value 20
					// reach the finishing default.
					switch (mFacebookPriorityID) {
					case 1:
					
						if (firstTimeFetchStatus) {
							FacebookResult mFacebookData = requestFB(
									mSession, "me");
							if (mFacebookData != null
									&& mFacebookData.getGraphObject() != null
									&& mFacebookData.getGraphObject()
											.getInnerJSONObject() != null) {
								onCompleteData(mFacebookData.getGraphObject()
										.getInnerJSONObject().toString());
								mForLogLenght = mLearningBuffer.length();
							}
						}
						break;
					case 2:
						FacebookResult mFacebookData = requestFB(mSession,
										"me/posts");
						if (mFacebookData != null
								&& mFacebookData.getGraphObject() != null
								&& mFacebookData.getGraphObject()
										.getInnerJSONObject() != null) {
							onCompleteData(mFacebookData.getGraphObject()
									.getInnerJSONObject().toString());
							mForLogLenght = mLearningBuffer.length() - mForLogLenght;
						}
						break;
					case 3:
						mFacebookData = requestFB(mSession,
								"me/statuses");
						if (mFacebookData != null
								&& mFacebookData.getGraphObject() != null
								&& mFacebookData.getGraphObject()
										.getInnerJSONObject() != null) {
							onCompleteData(mFacebookData.getGraphObject()
									.getInnerJSONObject().toString());
							mForLogLenght = mLearningBuffer.length() - mForLogLenght;
						}
						break;
					case 4:
						break;
					case 5:

						if (firstTimeFetchStatus) {
							mFacebookData = requestFB(mSession,
									"me/friends");
							if (mFacebookData != null
									&& mFacebookData.getGraphObject() != null
									&& mFacebookData.getGraphObject()
											.getInnerJSONObject() != null) {
								onCompleteData(mFacebookData.getGraphObject()
										.getInnerJSONObject().toString());
								mForLogLenght = mLearningBuffer.length() - mForLogLenght;

							}
						}

						break;

					case 6:
						mFacebookData = requestFB(mSession,
								"me/outbox");
						if (mFacebookData != null
								&& mFacebookData.getGraphObject() != null
								&& mFacebookData.getGraphObject()
										.getInnerJSONObject() != null) {
							onCompleteData(mFacebookData.getGraphObject()
									.getInnerJSONObject().toString());
							mForLogLenght = mLearningBuffer.length() - mForLogLenght;
						}
						break;

					case 7:
						mFacebookData = requestFB(mSession,
								"me/notes");
						if (mFacebookData != null
								&& mFacebookData.getGraphObject() != null
								&& mFacebookData.getGraphObject()
										.getInnerJSONObject() != null) {
							onCompleteData(mFacebookData.getGraphObject()
									.getInnerJSONObject().toString());
							mForLogLenght = mLearningBuffer.length() - mForLogLenght;
						}
						break;
					case 8:
						break;
					case 9:
						mFacebookData = requestFB(mSession,
								"me/events");
						if (mFacebookData != null
								&& mFacebookData.getGraphObject() != null
								&& mFacebookData.getGraphObject()
										.getInnerJSONObject() != null) {
							onCompleteData(mFacebookData.getGraphObject()
									.getInnerJSONObject().toString());
							// Fetches each event whose id was collected by the onCompleteData call
							// just above.
							parseEvents(mSession);
							mForLogLenght = mLearningBuffer.length() - mForLogLenght;
						}

						break;
					case 10:
						mFacebookData = requestFB(mSession,
								"me/likes");
						if (mFacebookData != null
								&& mFacebookData.getGraphObject() != null
								&& mFacebookData.getGraphObject()
										.getInnerJSONObject() != null) {
							onCompleteData(mFacebookData.getGraphObject()
									.getInnerJSONObject().toString());
							mForLogLenght = mLearningBuffer.length() - mForLogLenght;

						}

						break;

					// Finishing step. Popping the head ends the chain in onPostExecute, and the
					// fetch time stored here becomes the next run's cutoff.
					default:
						if (mQueueForLearn != null) {
							mQueueForLearn.poll();
						}
						mDataBaseCore.setFirstTimeCheck(
								AccountType.eFACEBOOK.learnId, false);
						mDataBaseCore
								.updateFetchTime(AccountType.eFACEBOOK.learnId);
						if (firstTimeFetchStatus) {
							mDataBaseCore.setUserId(
									AccountType.eFACEBOOK.learnId,
									mFacebookUserID);
						}
						if (mLearningBuffer != null
								&& mLearningBuffer.length() > 0) {
							saveToCore(mLearningBuffer, 4);
							mLearningBuffer = null;
						}
						postNotification(currentActionId, LEARNING_FINISHED);
						setSYNCSharePrefrence(currentActionId, false);
						mSuspendFB = false;
						mForLogLenght = 0;
						break;
					}

				} else {
					// When the IME stops mid-chain, the head is dropped without saving, so
					// onPostExecute ends the chain or moves to the next account.
					if (mQueueForLearn != null && mQueueForLearn.size() > 0) {
						mQueueForLearn.poll();
					}
				}
				break;

			case 4:
				if (mKPTIMERunning) {
					// Twitter has two steps: 1 fetches, and 2 or the suspend value 20 finishes.
					mTwitterPriorityID = params[1];
					if (mTwitterPriorityID == 0) {
						mTwitterPriorityID = 1;
					}
					if (mTwitterPriorityID == 1) {
						postNotification(currentActionId, LEARNING_STARTED);
					}

					if (mLearningBuffer == null) {
						mLearningBuffer = new StringBuffer();
					}
					mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					firstTimeFetchStatus = mDataBaseCore
							.getFirstTimeCheck(AccountType.eTWITTER.learnId);
					if (firstTimeFetchStatus) {
						deltaDate = firstFetchDate();

					} else {
						String status = mDataBaseCore
								.getLastFetchTime(AccountType.eTWITTER.learnId);
						deltaDate = dbNthFetch(status);
					}
					if(mSuspendTwitter){
						mTwitterPriorityID = 20;
					}	
					switch (mTwitterPriorityID) {
					case 1:
						if (firstTimeFetchStatus) {
							fetchTwitterData(firstTimeFetchStatus);
							mForLogLenght = mLearningBuffer.length();
						} else {
							fetchTwitterData(firstTimeFetchStatus);
							mForLogLenght = mLearningBuffer.length();
						}
						break;
					default:
						if (mQueueForLearn != null) {
							mQueueForLearn.poll();
						}
						if (mTwitterLearnObj != null) {
							// The user name comes from the learn client and is stored as the
							// account id on a first run.
							mTwitterUserID = mTwitterLearnObj.getUserName();
						}

						mDataBaseCore.setFirstTimeCheck(
								AccountType.eTWITTER.learnId, false);
						mDataBaseCore
								.updateFetchTime(AccountType.eTWITTER.learnId);
						if (firstTimeFetchStatus) {
							mDataBaseCore.setUserId(
									AccountType.eTWITTER.learnId,
									mTwitterUserID);
						}
						if (mLearningBuffer != null
								&& mLearningBuffer.length() > 0) {
							saveToCore(mLearningBuffer, 4);
							mLearningBuffer = null;
						}
						postNotification(currentActionId, LEARNING_FINISHED);
						setSYNCSharePrefrence(currentActionId, false);
						mSuspendTwitter = false;
						mForLogLenght = 0;
						break;
					}

				} else {
					if (mQueueForLearn != null && mQueueForLearn.size() > 0) {
						mQueueForLearn.poll();
					}
				}
				break;
				
				// Gmail is learned in a single task, and learnFromGmail itself checks whether the
				// IME is running.
				case 5:					
					mGmailPriorityID = params[1];
					learnFromGmail();
				break;

			}
			
			return null;
		}
		
		/**
		 * Fetches mail since deltaDate over IMAP with the stored user and token, and saves the
		 * result directly with edition 2 instead of through mLearningBuffer. The fetch time is
		 * updated only when connectToImap returns; on an exception it is skipped, but the finally
		 * block still clears the flags. Popping the queue afterwards ends this account's run.
		 */
		public void learnFromGmail(){
			if (mKPTIMERunning) {			
				if (mGmailPriorityID == 0) {
					mGmailPriorityID = 1;
				}
				if (mGmailPriorityID == 1) {
					postNotification(currentActionId, LEARNING_STARTED);
				}
				firstTimeFetchStatus = mDataBaseCore.getFirstTimeCheck(AccountType.eGMAIL.learnId);
				if (firstTimeFetchStatus) {
					deltaDate = firstFetchDateForGmail();
				} else {
					String status = mDataBaseCore.getLastFetchTime(AccountType.eGMAIL.learnId);
					deltaDate = dbNthFetch(status);
				}
				AuthPreferences authPreferences = new AuthPreferences(mContext);
				try {		
					if (firstTimeFetchStatus) {
						// The user id is stored before the fetch, so a failed first fetch still
						// records it while leaving the first-time flag set.
						mDataBaseCore.setUserId(AccountType.eGMAIL.learnId, authPreferences.getUser());
					}					
					StringBuffer buffer = GmailLearning.connectToImap(GmailLearning.imapHost(mContext), GmailLearning.imapPort(mContext) , authPreferences.getUser(), authPreferences.getToken(), GmailLearning.imapSsl(mContext), deltaDate);
					mDataBaseCore.setFirstTimeCheck(AccountType.eGMAIL.learnId, false);
					mDataBaseCore.updateFetchTime(AccountType.eGMAIL.learnId);
					if (buffer != null
							&& buffer.length() > 0) {
						saveToCore(buffer, 2);
					}
				} catch (Exception e) {
					Log.e("kpt", "Exception in GMAIL learning", e);
				} finally {
					postNotification(currentActionId, LEARNING_FINISHED);
					setSYNCSharePrefrence(currentActionId, false);
					mSuspendGmail = false;
				}
				
				if (mQueueForLearn != null) {
					mQueueForLearn.poll();
				}
	
			} else {
				if (mQueueForLearn != null) {
					mQueueForLearn.poll();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty queue ends the chain: the busy flag is cleared and the service may stop.
			if (mQueueForLearn != null && mQueueForLearn.size() > 0) {
				// The step goes on only while the same account is still at the head; another
				// account queued behind it starts at its own first step.
				if (currentActionId == AccountType.eFACEBOOK.learnId && mQueueForLearn.peek() == currentActionId) {
					mFacebookPriorityID++;
					mLearnAsyncTask = new LearnAsyncTask();
					// The finished step's field list is cleared. The next task makes its own list
					// anyway.
					mFieldsStringList.clear();
					mLearnAsyncTask.execute(currentActionId,
							mFacebookPriorityID);
				} else if (currentActionId == AccountType.eTWITTER.learnId && mQueueForLearn.peek() == currentActionId) {
					mTwitterPriorityID++;
					mLearnAsyncTask = new LearnAsyncTask();
					mLearnAsyncTask.execute(currentActionId, mTwitterPriorityID);
				}	
				else {
					// The new task reads its account from the queue head in onPreExecute. The 0
					// step becomes 1 for Facebook or Twitter and is ignored by the others.
					mLearnAsyncTask = new LearnAsyncTask();
					mLearnAsyncTask.execute(currentActionId,0);
				}
			} else {
				mLearnServiceCompleted = false;
				checkSelfKill();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Fetches statuses, then direct messages. Each list goes through a LinkedHashSet, which
		 * drops entries equal by equals() and keeps their order, and the texts are appended
		 * separated by spaces. Exceptions are swallowed, so the message fetch still runs when the
		 * status fetch fails.
		 */
		private void fetchTwitterData(boolean firstTimeFetch) {

			if (firstTimeFetch) {
				try {
					List<twitter4j.Status> list_of_statuses = null;
					list_of_statuses = mTwitterLearnObj
							.statusFirstTimeFetch(deltaDate);
					if (list_of_statuses != null && !list_of_statuses.isEmpty()) {
						LinkedHashSet<twitter4j.Status> statuses = new LinkedHashSet<twitter4j.Status>(
								list_of_statuses);
						ArrayList<twitter4j.Status> mScreenName = new ArrayList<twitter4j.Status>(
								statuses);
						for (twitter4j.Status status : mScreenName) {
							mLearningBuffer.append(status.getText() + " ");
						}

					}
				} catch (TwitterException e) {

				}

			} else {
				try {
					List<twitter4j.Status> list_of_statuses = null;
					list_of_statuses = mTwitterLearnObj
							.statusNthTimeFetch(deltaDate);
					if (list_of_statuses != null && !list_of_statuses.isEmpty()) {
						LinkedHashSet<twitter4j.Status> statuses = new LinkedHashSet<twitter4j.Status>(
								list_of_statuses);
						ArrayList<twitter4j.Status> mScreenName = new ArrayList<twitter4j.Status>(
								statuses);
						for (twitter4j.Status status : mScreenName) {
							mLearningBuffer.append(status.getText() + " ");
						}
					}
				} catch (TwitterException e) {

				}

			}
			if (firstTimeFetch) {
				try {
					ResponseList<DirectMessage> list_of_DirectMessage = null;
					// The first-run message fetch takes no date, so deltaDate does not limit it.
					list_of_DirectMessage = mTwitterLearnObj
							.msgFirstTimeFetch();
					if (list_of_DirectMessage != null
							&& !list_of_DirectMessage.isEmpty()) {
						LinkedHashSet<DirectMessage> direcMessages = new LinkedHashSet<DirectMessage>(
								list_of_DirectMessage);
						ArrayList<DirectMessage> messages = new ArrayList<DirectMessage>(
								direcMessages);
						for (DirectMessage directMessage : messages) {
							mLearningBuffer.append(directMessage.getText()
									+ " ");
						}

					}
				} catch (TwitterException e) {

				} catch (IllegalStateException e) {
				}

			} else {
				try {
					ResponseList<DirectMessage> list_of_DirectMessage = null;
					list_of_DirectMessage = mTwitterLearnObj
							.msgNthTimeFetch(deltaDate);
					if (list_of_DirectMessage != null
							&& !list_of_DirectMessage.isEmpty()) {
						LinkedHashSet<DirectMessage> direcMessages = new LinkedHashSet<DirectMessage>(
								list_of_DirectMessage);
						ArrayList<DirectMessage> messages = new ArrayList<DirectMessage>(
								direcMessages);
						for (DirectMessage directMessage : messages) {
							mLearningBuffer.append(directMessage.getText()
									+ " ");
						}

					}
				} catch (TwitterException e) {

				} catch (IllegalStateException e) {

				}

			}
		}

		// Parses the given keys of the json object.
		private void parseJSON(JSONObject accountObject, String[] stringArray) {

			// Only the top-level keys named in stringArray are read; nested objects and arrays are
			// then walked through the current field list.
			for (String name : stringArray) {

				try {
					Object accountValues = accountObject.opt(name);
					// If the key points to nested JSONBbject, recursivly call
					// the same method
					if (accountValues != null) {
						if (accountValues instanceof JSONObject) {
							parseJSONObject(accountValues);
						}
						// If the key points to nested JSONArray, then call
						// method specific to json array
						else if (accountValues instanceof JSONArray) {
							parseJSONArray(accountValues);
						}
						// if it is a last leaf node then append values to
						// string buffer
						else if (accountValues instanceof JSONException) {

						} else {
							// Until an id is found, the first "email" or "name" value becomes the
							// id, and name parts are collected in case neither appears.
							if (mFacebookUserID == null) {
								if (name.equalsIgnoreCase("email") || name.equalsIgnoreCase("name")) {
									mFacebookUserID = accountObject.getString(name);
								} else if (name.equalsIgnoreCase("first_name") || name.equalsIgnoreCase("middle_name") || name.equalsIgnoreCase("last_name")
										) {
									mFacebookDetail.append(accountObject.getString(name));
								}
							}
							mLearningBuffer.append(accountObject.getString(name)
									+ "\n");
						}
					}

				} catch (Exception e) {

				}
			}
			// With no email or name, the id becomes first, middle and last name joined with no
			// separator, or an empty string when none was seen.
			if (mFacebookUserID == null) {
				mFacebookUserID = mFacebookDetail.toString();
			}

		}

		/*
		 * parse objects from json object only those objects which are selected
		 * 
		 * @param Object jsonObject
		 */

		private String parseJSONObject(Object JsonObject) {

			// Each call counts toward the garbage-collection counter.
			mGCClearanceCounter++;

			JSONObject object = (JSONObject) JsonObject;
			// Iterate jsonobject to check if any object present in current
			// object with respect to priority we have against that child
			Iterator<String> iterator = object.keys();
			String returnString = null;

			boolean isFound = false;
			StringBuffer buffer = new StringBuffer();
			// When the step's fields include a timestamp key, this object's leaf values are held
			// in its own buffer. They are appended only once the object's timestamp proves newer
			// than deltaDate; otherwise values go straight to mLearningBuffer.
			if (mFieldsStringList.contains("created_time")
					|| mFieldsStringList.contains("updated_time")) {
				isFound = true;
			}

			// Once an old item is found, this call and every later nested call return at once, so
			// the rest of the response is skipped.
			if (!mShouldCheckTimeStamp) {

				while (iterator.hasNext()) {
					try {
						String next = iterator.next();
						// get values corresponding to key
						Object accountValues = object.opt(next);

						if (accountValues != null) {
							// If the key points to nested JSONBbject, recursivly call
							// the same method
							if (accountValues instanceof JSONObject) {
								parseJSONObject(accountValues);
							}
							// If the key points to nested JSONArray, then call
							// method specific to json array
							else if (accountValues instanceof JSONArray) {
								parseJSONArray(accountValues);
							}
							// if it is a last leaf node then append values to
							// string buffer
							else if (mFieldsStringList.contains(next)) {
								String value = object.optString(next);
								if (next.equals("next")) {
									// The paging URL is fetched and parsed recursively with the
									// same field list.
									goToNextURL(value);
								} else if (next.equals("created_time")
										|| next.equals("updated_time")) {
									// An older item stops the parse. A newer one flushes the
									// values this object has buffered so far, and values read
									// after its timestamp key are buffered again.
									if (createDate(deltaDate, value)) {
										mShouldCheckTimeStamp = true;
									} else {
										mLearningBuffer.append(buffer);
									}

								} else if (next.equals("id")) {
									// Ids go to the service-wide list for parseEvents.
									mEventsIds.add(value);
								} else {
									if (filterFlag) {
										if (value.contains("\"")) {
											// Keeps only the text between the first and last
											// double quote, so x "ab" y becomes ab. With a single
											// quote the substring end falls before its start and
											// throws, the catch below drops that value, and
											// parsing goes on with the next key.
											value = value.substring(value.indexOf("\"")+1, value.lastIndexOf("\"", value.length()));
											
										}
									}
									if (!isFound) {
										
										mLearningBuffer.append(value + "\n");
									}
									else {

										buffer.append(value + "\n");
									}
								}

							}
						}
					} catch (Exception e) {

					}

					// Periodically request garbage collection
					if (mGCClearanceCounter % 30 == 0) {
						System.gc();
					}
				}
			}

			return returnString;
		}

		/**
		 * Returns true when the item's time is before the cutoff, meaning the item is older. A
		 * time that cannot be parsed returns false, so that item is kept.
		 */
		private boolean createDate(Date oneDaysPastFromTodayDate, String delta) {
			try {
				if (oneDaysPastFromTodayDate.after(parseFBDate(delta))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {

			}
			return false;

		}

		/**
		 * Reads the whole page one char at a time with the default charset, parses it as a JSON
		 * object and goes on with the same fields. Any failure ends paging silently.
		 */
		public void goToNextURL(String strNextURL) {

			InputStream is;
			StringBuffer lines = new StringBuffer();
			try {
				URL url = new URL(strNextURL);
				is = url.openStream(); // throws an IOException
				int ch = '\0';
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));

				while ((ch = br.read()) != -1) {
					lines.append((char) ch);

				}
				parseJSONObject(new JSONObject(lines.toString()));

			} catch (Exception e) {
			}
		}

		/*
		 * parse objects from json Array only those objects which are selected
		 * 
		 * @param Object object
		 */

		private String parseJSONArray(Object object) {

			// Only nested objects and arrays are followed. Plain values inside arrays are ignored,
			// because a leaf is kept only when it comes from a named key.
			try {
				JSONArray jArray = (JSONArray) object;

				for (int i = 0; i < jArray.length(); i++) {
					mGCClearanceCounter++;

					Object j = jArray.opt(i);
					if (j != null) {
						// If the key points to nested JSONBbject, recursivly
						// call the same method
						if (j instanceof JSONObject) {
							parseJSONObject(j);
						}
						// If the key points to nested JSONArray, then call
						// method specific to json array
						else if (j instanceof JSONArray) {
							parseJSONArray(j);
						}
					}

					// Periodically request garbage collection
					if (mGCClearanceCounter % 30 == 0) {
						System.gc();
					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		/**
		 * Fetches each collected event and checks the keys in order, so "updated_time" decides
		 * whether the name, description and location that follow are kept. isBraek carries across
		 * events: it starts false, and an event without "updated_time" inherits the previous
		 * event's decision.
		 */
		private void parseEvents(Session session) {
			String[] priority = new String[] { "updated_time", "name",
					"description", "location" };
			boolean isBraek = false;
			for (int i = 0; i < mEventsIds.size(); i++) {
				try {

					FacebookResult mFacebookData = requestFB(session,
							mEventsIds.get(i));

					if (mFacebookData != null
							&& mFacebookData.getGraphObject() != null
							&& mFacebookData.getGraphObject()
									.getInnerJSONObject() != null) {
						JSONObject accountObject = Util
								.parseJson(mFacebookData.getGraphObject()
										.getInnerJSONObject().toString());
						for (int j = 0; j < priority.length; j++) {
							Object object = accountObject.opt(priority[j]);
							if (object != null) {
								String value = accountObject
										.getString(priority[j]);
								if (priority[j].equals("updated_time")) {
									isBraek = !createDate(deltaDate, value);
								}
								if (isBraek) {
									mLearningBuffer.append(accountObject
											.getString(priority[j]) + "\n");
								}
							}

						}
					}
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Resets the stop flag and the quote filter, adds this step's accepted keys, then parses
		 * the top-level keys of the matching FacebookFields list. Any parse error is swallowed,
		 * and the step adds nothing.
		 */
		public void onCompleteData(String response) {

			JSONObject accountObject;
			try {
				accountObject = Util.parseJson(response);
				mShouldCheckTimeStamp = false;
				filterFlag = false;
				if (mFacebookPriorityID == 1) {
					mFieldsStringList.add("name");
					parseJSON(accountObject, FacebookFields.USER_DATA);

				} else if (mFacebookPriorityID == 2) {
					mFieldsStringList.add("story");
					mFieldsStringList.add("message");
					mFieldsStringList.add("next");
					mFieldsStringList.add("created_time");
					filterFlag = true;
					parseJSON(accountObject, FacebookFields.POSTS);
				} else if (mFacebookPriorityID == 3) {
					mFieldsStringList.add("message");
					mFieldsStringList.add("updated_time");
					parseJSON(accountObject, FacebookFields.STASTUSES);
				} else if (mFacebookPriorityID == 5) {
					mFieldsStringList.add("name");
					mFieldsStringList.add("next");
					parseJSON(accountObject, FacebookFields.FRIENDS);
				} else if (mFacebookPriorityID == 6) {
					mFieldsStringList.add("message");
					mFieldsStringList.add("updated_time");
					parseJSON(accountObject, FacebookFields.MESSAGES_OUTBOX);
				} else if (mFacebookPriorityID == 7) {
					mFieldsStringList.add("message");
					mFieldsStringList.add("subject");
					mFieldsStringList.add("created_time");
					parseJSON(accountObject, FacebookFields.NOTES);
				} else if (mFacebookPriorityID == 9) {
					mFieldsStringList.add("id");
					parseJSON(accountObject, FacebookFields.EVENTS);
				} else if (mFacebookPriorityID == 10) {
					mFieldsStringList.add("name");
					mFieldsStringList.add("next");
					mFieldsStringList.add("created_time");
					parseJSON(accountObject, FacebookFields.LIKES);
				}

			} catch (JSONException e) {

			} catch (FacebookError e) {

			} catch (Exception e) {

			}

		}

	}

	/*
	 * Async task class to execute post request
	 */
	class PostAsyncTask extends AsyncTask<Integer, Void, String> {
		/**
		 * The account taken from the head of mQueueForPost in onPreExecute. It stays 0 when the
		 * queue is empty, and 0 matches no case in doInBackground.
		 */
		private int currentActionId;

		private PostAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			// Marks the post chain busy so checkSelfKill keeps the service running.
			mPostServiceCompleted = true;
			if (mQueueForPost != null && mQueueForPost.size() > 0) {
				currentActionId = mQueueForPost.poll();
			}

		}

		@Override
		protected String doInBackground(Integer... params) {
			switch (currentActionId) {
			case 3:
				mSession = Session.getActiveSession();
				if (mFacebookListToPost != null
						&& mFacebookListToPost != null) {
					Bundle mParams = new Bundle();
					// Takes and removes the oldest Facebook text. Success is reported whenever
					// executeBatch returns without throwing, because the results are not
					// inspected.
					mParams.putString("message", mFacebookListToPost.get(0));
					mFacebookListToPost.remove(0);
					try {
						GraphRequest mRequest = new GraphRequest(mSession,
								"me/feed", mParams,
								HttpMethod.POST, null);
						GraphRequestBatch mBase = new GraphRequestBatch(mRequest);
						List<FacebookResult> mFacebookData = GraphRequest
								.executeBatch(mBase);

						postNotification(currentActionId,POST_SUCCESSFUL);
					} catch (Exception e) {
						postNotification(currentActionId,POST_FAIL);
					}

				}
				break;
			case 4:
				// The tweet was already sent in onStartCommand; this branch only removes the
				// oldest text and reports success.
				if (mTwitterListToPost != null) {
					Bundle mParams = new Bundle();
					mParams.putString("message", mTwitterListToPost.get(0));
					mTwitterListToPost.remove(0);
					postNotification(currentActionId,POST_SUCCESSFUL);
				}
				break;
				
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Drains the queue. The head is passed only as a parameter, and the next task's
			// onPreExecute polls it.
			if (mQueueForPost != null && mQueueForPost.size() > 0) {
				mPostAsyncTask = new PostAsyncTask();
				mPostAsyncTask.execute(mQueueForPost.peek());
			} else {
				mPostServiceCompleted = false;
				checkSelfKill();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Stops only when both chains are idle. It is called at the end of each chain and when a start
	 * command finds the IME not running.
	 */
	public void checkSelfKill() {
		if (!mLearnServiceCompleted && !mPostServiceCompleted) {
			stopSelfResult(mStartId);
		}

	}

	/**
	 * The method will post the message in the notification bar in the form
	 * 
	 * @param account
	 *            Current type of account eg: FACEBOOK, TWITTER etc
	 * @param message
	 *            Kind of notification: learning start/end or post success/failure
	 */
	private void postNotification(int account, int message) {
		// Learning start and finish return here, so their cases below are never reached. Only post
		// results are shown, and only when the latest start command did not ask for silence.
		if(message==LEARNING_STARTED || message==LEARNING_FINISHED){
			return;
		}else if (isNotificationNotRequired) {
			return;
		}

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String contentText = null;
		Intent mNotificationIntent = null;
		switch (message) {
		case LEARNING_STARTED:
			mNotificationIntent = new Intent();
			contentText = String.format(
					mContext.getResources().getString(
							R.string.social_fetch_notify),
					getProperDisplayName(account));
			break;

		case LEARNING_FINISHED:
			mNotificationIntent = new Intent();
			contentText = String.format(
					mContext.getResources().getString(
							R.string.social_fetch_finish),
					getProperDisplayName(account));
			break;

		case POST_SUCCESSFUL:
			mNotificationIntent = new Intent(mContext,
					KPTSocialAccountManagerActivity.class);
			contentText = String.format(
					mContext.getResources().getString(
							R.string.content_posted_success),
							getProperDisplayName(account));
			// A Twitter success uses its own message string.
			if(account == AccountType.eTWITTER.learnId){
				contentText = String.format(
						mContext.getResources().getString(
								R.string.UI_STRING_NOTIFICATIONBAR_MESSAGETEXT_1_7003),
								getProperDisplayName(account));
			}
			break;

		case POST_FAIL:
			mNotificationIntent = new Intent(mContext,
					KPTSocialAccountManagerActivity.class);
			contentText = String.format(
					mContext.getResources().getString(
							R.string.content_posted_failed),
							getProperDisplayName(account));
			break;
		default:
		}

		String tickerText = contentText;
		Notification mNotification = new Notification(R.drawable.notification_icon,tickerText , System.currentTimeMillis());
		int flags = mNotification.flags | Notification.FLAG_AUTO_CANCEL;
		mNotification.flags = flags;
		// Tapping the notification opens the account manager activity, and FLAG_AUTO_CANCEL
		// removes the notification when it is tapped.
		PendingIntent mContentIntent = PendingIntent.getActivity(mContext, 0, mNotificationIntent, 0);

		mNotification.setLatestEventInfo(mContext, tickerText, contentText,
				mContentIntent);

		// Post the notification.
		mNotificationManager.notify(SIMPLE_NOTFICATION_ID, mNotification);

	}

	/**
	 * The method will return the proper name to be shown in the notification
	 * bar according to the account type.
	 * 
	 * @param account
	 *            Current type of account eg: FACEBOOK, TWITTER etc.
	 */
	private String getProperDisplayName(int account) {
		String accountName = null;
		switch (account) {

		case 2:
			accountName = mContext.getResources().getString(
					R.string.account_type_phone);
			break;

		case 1:
			accountName = mContext.getResources().getString(
					R.string.account_type_sms);
			break;

		case 3:
			accountName = mContext.getResources().getString(
					R.string.account_type_facebook);
			break;
		case 4:
			accountName = mContext.getResources().getString(
					R.string.account_type_twitter);
			break;
		case 5:
			accountName = mContext.getResources().getString(
					R.string.UI_STRING_MENU_ITEM_12_300);
			break;

		// Unknown types return null, which String.format prints as "null".
		default:
			break;
		}

		return accountName;
	}

	/**
	 * Only clearing kpt_ime_running has an effect: the next step of a running chain then takes its
	 * not-running branch and drops the account. Setting it back to true is picked up only by the
	 * next onStartCommand. The maintenance-mode branch, triggered by saveToCore's own commits,
	 * does nothing.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if("maintanence_mode".equalsIgnoreCase(key)){
				if(!prefs.getBoolean("maintanence_mode", false)){
				}
			}else if("kpt_ime_running".equalsIgnoreCase(key)){
				if(!prefs.getBoolean("kpt_ime_running", false)){
					mKPTIMERunning = false ;
				}
			}
	}

	@Override
	public void call(Session session, SessionState arg1, Exception arg2) {
		// Keeps the session reported by the callback.
		mSession = session;
	}
	
	/**
	 * Falls back to a new Session when none is active and returns whether it is opened. The local
	 * variable hides the field, so the field mSession is left unchanged.
	 */
	private boolean checkFBSession(){
		Session mSession = Session.getActiveSession();
		if(mSession==null){
			mSession = new Session(mContext);
		}
		return mSession.isOpened();
	}
}

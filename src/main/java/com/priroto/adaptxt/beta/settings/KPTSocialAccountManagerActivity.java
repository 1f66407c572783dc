/*
 * Shows one row per remote account (Facebook, Twitter, Gmail) in a scrolling list and lets the
 * user sign in to or remove each one. onCreate reads optional post text from the launching intent
 * and builds the Twitter and Gmail helpers. createUI then reads account records from
 * AccountDatabase and marks each row's icon as signed in or not through its content description.
 * onClick dispatches on the icon ids 3, 4 and 5 to a login flow or a removal dialog. Results come
 * back through loginUpdate and logOutUpdate, which post messages to mHandler, and through
 * onsessionStateChange, which starts either a Facebook post or a learning run in
 * KPTATXLearnManagerService.
 */
package com.priroto.adaptxt.beta.settings;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.gmail.GmailLearning;
import com.priroto.adaptxt.beta.util.AccountType;
import com.twitter.android.KPTTwitter;
import com.twitter.android.TwitterSessionEvents;

import java.util.ArrayList;

import app.support.AccountDatabase;
import app.support.AccountNameFetcher;
import app.support.AppUtils;
import app.support.FacebookOkClickListener;
import app.support.FacebookSessionHelper;
import app.support.GmailOkClickListener;
import app.support.RemoveAccountCancelListener;
import app.support.PreferenceKeys;
import app.support.SessionStatusCallback;
import app.support.SocialAccountDialogClickListener;
import app.support.SocialAccountHandler;
import app.support.SessionUiHelper;
import app.support.TwitterOkClickListener;

/**
 * the screen is use to add/delete accounts from remote service.
 */
public class KPTSocialAccountManagerActivity extends Activity implements View.OnClickListener {
    /**
     * Receives the UPDATE_ADD_ICON_STATUS, UPDATE_DEL_ICON_STATUS, UPDATE_USERNAME and
     * UPDATE_ANIMATION messages sent from this class, so row updates run on the handler's thread
     * rather than in the caller, such as the name fetch thread.
     */
    public Handler mHandler = new SocialAccountHandler(this);
    private SharedPreferences prefs;
    public SharedPreferences.Editor sharedPrefEditor;
    /**
     * Text to post on Facebook, taken from the "mpostfbdata" extra; non-null means a post is
     * pending, which switches facebookLogin and onsessionStateChange to publish permissions, and
     * it is set back to null once the post service has been started.
     */
    private String FBPostString;


    public AppUtils mUtility;
    public AccountDatabase mDataBaseCore;
    public KPTTwitter mKPTTwitter;
    public Resources mResources;
    public Context mContext;
    public RelativeLayout mSelectedItem;
    public GmailLearning mGmailLearning;
    public FacebookSessionHelper mLoginButton;
    private LinearLayout mRootLinear;
    private SessionUiHelper socialUIHelper;

    /**
     * Handed to SessionUiHelper in onCreate, which is given the activity's lifecycle events
     * further down.
     */
    private Session.StatusCallback statusCallBack = new SessionStatusCallback(this);


    /**
     * Wires up preferences, the session helper and the Twitter and Gmail helpers before building
     * rows, because createUI reads prefs and calls checkTwitterStatus and mGmailLearning, so
     * moving createUI earlier would hit null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mResources = getResources();

        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPrefEditor = prefs.edit();

        final Intent intent = getIntent();
        FBPostString = intent.getStringExtra("mpostfbdata");
        // Twitter post text only reaches KPTTwitter when present; a null extra leaves its post
        // string untouched.
        String messageTobePosted = intent.getStringExtra("mposttwitterdata");

        socialUIHelper = new SessionUiHelper(this, statusCallBack);
        socialUIHelper.onCreate(savedInstanceState);

        // One listener object serves as both the auth listener and the logout listener.
        TwitterSessionListener twitterListener = new TwitterSessionListener();
        mKPTTwitter = new KPTTwitter(mContext, twitterListener, twitterListener);
        if (messageTobePosted != null) {
            mKPTTwitter.setpostString(messageTobePosted);
        }
        mUtility = new AppUtils(mContext);
        mGmailLearning = new GmailLearning(KPTSocialAccountManagerActivity.this);

        // Rows go into a vertical LinearLayout wrapped in a ScrollView, so any number of accounts
        // can be scrolled.
        final ScrollView rootView = new ScrollView(mContext);
        mRootLinear = new LinearLayout(mContext);
        mRootLinear.setOrientation(LinearLayout.VERTICAL);
        createUI(mRootLinear);
        rootView.addView(mRootLinear);
        setContentView(rootView);

        // A pending Facebook post starts login at once with publish permissions (shouldRead
        // false), without waiting for a tap.
        if (FBPostString != null) {
            facebookLogin(false);
        }

    }

    /**
     * this will create one row per account in the given layout.
     **/
    private void createUI(LinearLayout rootView) {
        mDataBaseCore = new AccountDatabase(mContext);
        mGmailLearning.setDataBaseCore(mDataBaseCore);
        ArrayList<AccountDatabase.AccountRecord> availableAccountList = mDataBaseCore
                .getCompleteDetails();
        //Remove first 2 accounts
        availableAccountList.remove(0);
        // The list must hold at least two records here, or remove throws
        // IndexOutOfBoundsException.
        availableAccountList.remove(0);

        // Declared outside the loop, so once a signed-in row sets it to the delete icon's
        // intrinsic width, every later row keeps that padding; before that, rows use 48.
        int paddingRight = 48;
        for (int i = 0; i < availableAccountList.size(); i++) {
            RelativeLayout mCurrentAccountView = (RelativeLayout) View.inflate(mContext, R.layout.account_mgr_setting, null);
            final ImageView imageViewFB = (ImageView) mCurrentAccountView.findViewById(R.id.account_setting_account_status_icon);
            // Both lookups use the same id, so imageViewFB and imageView refer to one view in the
            // row.
            final ImageView imageView = (ImageView) mCurrentAccountView.findViewById(R.id.account_setting_account_status_icon);
            final CheckedTextView topLabel = (CheckedTextView) mCurrentAccountView
                    .findViewById(R.id.account_settings_mainTxt);
            final TextView bottomLabel = (TextView) mCurrentAccountView
                    .findViewById(R.id.account_settings_subTxt);

            final AccountDatabase.AccountRecord linearAccountRecord = availableAccountList
                    .get(i);
            String account = linearAccountRecord.accountName;
            // A transparent check mark keeps the CheckedTextView from drawing a visible tick.
            topLabel.setCheckMarkDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Based on the account type update UI
            if (account
                    .equalsIgnoreCase(AccountType.eFACEBOOK.name())) {
                topLabel.setText(mResources.getString(R.string.account_type_facebook));
                // The Facebook row shows as signed in only when onClick has once set this flag and
                // the session is open with every read permission.
                boolean updateKey = prefs.getBoolean(
                        "facebook_click_flag", false);
                boolean isFBEnabled = checkFBStatus();
                if (isFBEnabled && updateKey) {
                    bottomLabel.setText(linearAccountRecord.accountSubName);
                    imageViewFB.setBackgroundResource(android.R.drawable.ic_menu_delete);
                    Drawable dr = getResources().getDrawable(android.R.drawable.ic_menu_delete);
                    paddingRight = dr.getIntrinsicWidth();
                    // The content description doubles as the row state; onClick reads "SUCCESS" to
                    // choose removal instead of login.
                    imageViewFB.setContentDescription("SUCCESS");
                } else {
                    updateIconStatus(imageViewFB,
                            bottomLabel, mResources.getString(R.string.account_type_facebook_summary),
                            false);
                }

                // Ids 3, 4 and 5 are the keys onClick switches on, one per account type.
                imageViewFB.setId(3);
            }
            // This check is for twitter account
            if (account
                    .equalsIgnoreCase(AccountType.eTWITTER.name())) {
                topLabel.setText(mResources.getString(R.string.account_type_twitter));
                // Signed in here means KPTTwitter holds an access token.
                boolean isTwtrAuthorized = checkTwitterStatus();
                if (isTwtrAuthorized) {
                    bottomLabel.setText(linearAccountRecord.accountSubName);
                    imageView.setBackgroundResource(android.R.drawable.ic_menu_delete);
                    Drawable dr = getResources().getDrawable(android.R.drawable.ic_menu_delete);
                    paddingRight = dr.getIntrinsicWidth();
                    imageView.setContentDescription("SUCCESS");
                } else {

                    updateIconStatus(imageViewFB,
                            bottomLabel, mResources.getString(R.string.account_type_twitter_summary),
                            false);
                }
                imageView.setId(4);
            }
            // This check is for Gmail account
            if (account
                    .equalsIgnoreCase(AccountType.eGMAIL.name())) {
                topLabel.setText(mResources.getString(R.string.UI_STRING_MENU_ITEM_12_300));
                // The Gmail row's state comes from mGmailLearning.isLoggedIn(), which needs the
                // database core set a few lines earlier.
                boolean gmailLoggedIn = mGmailLearning.isLoggedIn();
                if (gmailLoggedIn) {
                    bottomLabel.setText(linearAccountRecord.accountSubName);
                    imageView.setBackgroundResource(android.R.drawable.ic_menu_delete);
                    Drawable dr = getResources().getDrawable(android.R.drawable.ic_menu_delete);
                    paddingRight = dr.getIntrinsicWidth();
                    imageView.setContentDescription("SUCCESS");
                } else {
                    updateIconStatus(imageView,
                            bottomLabel, mResources.getString(R.string.UI_STRING_MENU_ITEM_DESC_12_300),
                            false);
                }

                imageView.setId(5);
            }
            // Right padding keeps the labels clear of the icon; with no signed-in row so far it is
            // 48.
            topLabel.setPadding(10, 10, paddingRight, 0);
            bottomLabel.setPadding(10, 0, paddingRight, 8);
            // Both calls register this activity on the same view, so onClick fires once per tap.
            imageViewFB.setOnClickListener(this);
            imageView.setOnClickListener(this);
            rootView.addView(mCurrentAccountView);

        }
    }

    /**
     * Resets a row to signed in (delete icon, "SUCCESS") or signed out (add icon, "FAILURE") and
     * replaces the subtitle; the background is cleared first because createUI shows the delete
     * icon as a background, which would otherwise stay under the new image.
     */
    public final void updateIconStatus(ImageView mReference,
                                 TextView mLabel, String labelString, boolean status) {
        mLabel.setText(labelString);
        mReference.setBackgroundDrawable(null);
        if (status) {
            mReference.setImageResource(android.R.drawable.ic_menu_delete);
            mReference.setContentDescription("SUCCESS");
        } else {
            mReference.setImageResource(R.drawable.ic_input_add);
            mReference.setContentDescription("FAILURE");
        }
    }

    // Checks whether the Facebook session is open with the read permissions
    private boolean checkFBStatus() {
        // With no active session a new Session is built only for this check, so the method still
        // returns a boolean instead of failing on null.
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(this);
        }
        // An open session is not enough: every entry of FB_READ_PERMISSIONS must be granted, so a
        // session that holds only publish permissions counts as signed out.
        return session.isOpened()
                && session.getPermissions().containsAll(
                PreferenceKeys.FB_READ_PERMISSIONS);
    }

    // Checks whether Twitter has an access token
    private boolean checkTwitterStatus() {
        return mKPTTwitter.hasAccessToken();
    }

    /**
     * Routes a tap on a row icon by its id and state: "SUCCESS" opens the removal dialog, anything
     * else starts login, and both need a network connection or only a toast is shown.
     */
    @Override
    public void onClick(View view) {
        // Assumes the icon sits in a LinearLayout inside the row's RelativeLayout; another layout
        // makes this cast throw ClassCastException.
        mSelectedItem = (RelativeLayout) ((LinearLayout) view.getParent())
                .getParent();
        int currentId = view.getId();
        // Facebook Account!
        if (currentId == 3) {
            // Committed before the network check, so even a tap made offline lets createUI later
            // show the Facebook row as signed in once the session is open.
            sharedPrefEditor.putBoolean(
                    "facebook_click_flag", true);
            sharedPrefEditor.commit();
            if ("SUCCESS".equals((view.getContentDescription().toString()))) {
                if (mUtility.checkNetworkConnection()) {
                    displayDialogFacebook();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (mUtility.checkNetworkConnection()) {
                    facebookLogin(true);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // TWITTER
        if (currentId == 4) {
            if ("SUCCESS".equals((view.getContentDescription().toString()))) {
                if (mUtility.checkNetworkConnection()) {
                    displayDialogForTwitter();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (mUtility.checkNetworkConnection()) {
                    // TwitterLogin runs only while sentForLogin is false, so a tap during a login
                    // that is already running starts nothing.
                    if (!mKPTTwitter.sentForLogin)
                        mKPTTwitter.TwitterLogin(false);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // GMAIL
        if (currentId == 5) {
            if ("SUCCESS".equals((view.getContentDescription().toString()))) {
                if (mUtility.checkNetworkConnection()) {
                    displayDeleteAccountDialogForGmail();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (mUtility.checkNetworkConnection()) {
                    // Opens account selection; the chosen name comes back through onActivityResult
                    // with REQUEST_CHOOSE_ACCOUNT.
                    mGmailLearning.chooseAccount();
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_network_connectivity), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Key Listeners starts
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back key!
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open Twitter dialog and consumes the key, then asks the handler
            // for UPDATE_ANIMATION with arg1 1 after 500 ms; only when no dialog is showing does
            // the activity finish.
            if (mKPTTwitter.mTwitterDialog != null && mKPTTwitter.mTwitterDialog.isShowing()) {
                // If the Twitter dialog is shown, back key should first close it!!
                mKPTTwitter.mTwitterDialog.dismiss();
                Message message = mHandler.obtainMessage(KPTLearnFromActivity.UPDATE_ANIMATION, 1, 0);
                mHandler.sendMessageDelayed(message, 500);
                return true;
            }

            finish();
            return super.onKeyDown(keyCode, msg);

        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Asks to confirm Facebook removal; OK goes to FacebookOkClickListener, cancel to
     * SocialAccountDialogClickListener.
     */
    private void displayDialogFacebook() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mResources.getString(R.string.account_alert_msg));
        builder.setPositiveButton(mResources.getString(R.string.alert_dialog_ok), new FacebookOkClickListener(this));
        builder.setNegativeButton(mResources.getString(android.R.string.cancel), new SocialAccountDialogClickListener(this));
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Twitter and Gmail removal share RemoveAccountCancelListener for cancel and differ only in
     * the OK listener.
     */
    private void displayDialogForTwitter() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mResources.getString(R.string.account_alert_msg));
        builder.setPositiveButton(mResources
                .getString(R.string.alert_dialog_ok), new TwitterOkClickListener(this));
        builder.setNegativeButton(mResources.getString(android.R.string.cancel), new RemoveAccountCancelListener(this));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void displayDeleteAccountDialogForGmail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mResources.getString(R.string.account_alert_msg));
        builder.setPositiveButton(mResources
                .getString(R.string.alert_dialog_ok), new GmailOkClickListener(this));
        builder.setNegativeButton(mResources.getString(android.R.string.cancel), new RemoveAccountCancelListener(this));

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called after a sign-in succeeds: shows a toast naming the account, asks the handler to
     * switch the row icon, and fetches the user name on a background thread.
     */
    public void loginUpdate(int accountType) {
        String account = "";
        // Any learnId that is neither Facebook's nor Twitter's is shown as "GMail", e.g.
        // eGMAIL.learnId gives the text "GMail" in the social_acc_add format string.
        if (accountType == AccountType.eFACEBOOK.learnId) {
            account = "Facebook";
        } else {
            if (accountType == AccountType.eTWITTER.learnId) {
                account = "Twitter";
            } else {
                account = "GMail";
            }
        }
        Toast.makeText(
                mContext,
                String.format(mResources
                                .getString(R.string.social_acc_add),
                        account), Toast.LENGTH_SHORT).show();
        // The icon update is queued at once, while the UPDATE_USERNAME message is handed to
        // AccountNameFetcher, which runs off the UI thread.
        Message message = new Message();
        message.what = KPTLearnFromActivity.UPDATE_ADD_ICON_STATUS;
        message.arg1 = accountType;
        mHandler.sendMessage(message);

        Message message1 = new Message();
        message1.what = KPTLearnFromActivity.UPDATE_USERNAME;
        message1.arg1 = accountType;
        new Thread(new AccountNameFetcher(this, accountType, message1,
                account)).start();

    }

    /**
     * Called after sign-out: queues the icon change to the add state, then cancels the learning
     * alarm for this account type when utility code returns a PendingIntent for it.
     */
    public void logOutUpdate(int accountType) {

        Message message = new Message();
        message.what = KPTLearnFromActivity.UPDATE_DEL_ICON_STATUS;
        message.arg1 = accountType;
        mHandler.sendMessage(message);
        PendingIntent intent = mUtility
                .createPendingIntentActionLearn(accountType);
        if (intent != null)
            mUtility.cancelAlarmManager(intent);

    }

    /**
     * Opens a Facebook session with read (shouldRead true) or publish permissions; if a session is
     * already open it requests the missing set instead, and expects Session.getActiveSession() to
     * return a session.
     */
    private void facebookLogin(boolean shouldRead) {
        Session session = Session.getActiveSession();
        if (!session.isOpened()) {
            mLoginButton = new FacebookSessionHelper(KPTSocialAccountManagerActivity.this);
            if (shouldRead) {
                mLoginButton
                        .setReadPermissions(PreferenceKeys.FB_READ_PERMISSIONS);
            } else {
                mLoginButton
                        .setPublishPermissions(PreferenceKeys.FB_PUBLISH_PERMISSIONS);
            }
            mLoginButton.login(this);
        } else {
            // Publish permissions are requested only while a post is pending and not yet granted;
            // in every other open-session case read permissions are requested again.
            if (!session.getPermissions().containsAll(
                    PreferenceKeys.FB_PUBLISH_PERMISSIONS)
                    && FBPostString != null) {

                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                        this, PreferenceKeys.FB_PUBLISH_PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
            } else {
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                        this, PreferenceKeys.FB_READ_PERMISSIONS);
                session.requestNewReadPermissions(newPermissionsRequest);
            }
        }
    }

    // Twitter login and logout listener
    public class TwitterSessionListener implements TwitterSessionEvents.TwitterAuthListener,
            TwitterSessionEvents.TwitterLogoutListener {
        @Override
        public void onAuthSucceed() {
            // Sets the Twitter learning alarm before loginUpdate refreshes the row.
            mUtility
                    .setAlarmExplicitTwitter(mKPTTwitter);
            loginUpdate(AccountType.eTWITTER.learnId);
        }

        @Override
        public void onAuthFail(String error) {

        }

        @Override
        public void onLogoutBegin() {

        }

        @Override
        public void onLogoutFinish() {
            logOutUpdate(AccountType.eTWITTER.learnId);
        }
    }

    /**
     * Handles Facebook session changes: with publish permissions and a pending post it starts the
     * post service, and with read permissions and no pending post it schedules learning, updates
     * the row and starts a learn run.
     */
    public final void onsessionStateChange(Session session, SessionState state,
                                      Exception exception) {
        if (session.isOpened()
                && session.getPermissions().containsAll(
                PreferenceKeys.FB_PUBLISH_PERMISSIONS)
                && FBPostString != null) {
            Intent learnIntent = new Intent(this,
                    KPTATXLearnManagerService.class);
            learnIntent
                    .setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_POST.name());
            learnIntent.putExtra(
                    KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_POST.name(),
                    AccountType.eFACEBOOK.learnId);
            learnIntent.putExtra("mpostfbdata", FBPostString);
            startService(learnIntent);
            // Clearing the text keeps a later state change from posting it twice and lets the read
            // branch run on the next change.
            FBPostString = null;

        } else {
            // Only runs when no post is pending, so a publish-only login for posting does not also
            // start learning.
            if (session.isOpened()
                    && session.getPermissions().containsAll(
                    PreferenceKeys.FB_READ_PERMISSIONS) & FBPostString == null) {

                mUtility.setAlarmExplicit();
                loginUpdate(AccountType.eFACEBOOK.learnId);
                launchIntents();
            }
        }
    }

    /**
     * Clears "dont_learn_while_posting" before starting the learn service with eACTION_LEARN and
     * Facebook's learnId as the extra under the action's name.
     */
    private void launchIntents() {
        sharedPrefEditor.putBoolean("dont_learn_while_posting", false);
        sharedPrefEditor.commit();
        Intent mServiceIntent = new Intent(mContext,
                KPTATXLearnManagerService.class);
        mServiceIntent
                .setAction(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name());
        mServiceIntent
                .putExtra(KPTATXLearnManagerService.KPTManagerServiceAction.eACTION_LEARN.name(),
                        AccountType.eFACEBOOK.learnId);
        mContext.startService(mServiceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns off learn-settings display each time the screen returns to the foreground.
        if (mGmailLearning != null) {
            mGmailLearning.setDisplayLearnSettingsActivity(false);
        }
        socialUIHelper.onResume();
    }

    /**
     * Dismisses any Twitter dialog when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        socialUIHelper.onPause();
        mKPTTwitter.dismisDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        socialUIHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        socialUIHelper.onDestroy();
    }
    

    /**
     * Splits results by request code: the two Gmail codes go to mGmailLearning, and every other
     * code is treated as a Facebook result.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GmailLearning.REQUEST_AUTHORIZE) {
            if (mGmailLearning != null) {
                // The database core is set again before requesting a token, so mGmailLearning
                // works with mDataBaseCore at this point.
                mGmailLearning.setDataBaseCore(mDataBaseCore);
                mGmailLearning.requestToken();
            }
        } else if (requestCode == GmailLearning.REQUEST_CHOOSE_ACCOUNT) {
            // A cancelled chooser returns null data, and then nothing is saved or updated.
            if (mGmailLearning != null && data != null) {
                final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                // authenticate with the returned account
                mGmailLearning.saveAccountName(accountName);
                loginUpdate(AccountType.eGMAIL.learnId);
                mGmailLearning.setDataBaseCore(mDataBaseCore);
                // The old token is invalidated before a new one is requested, so the token matches
                // the account just chosen.
                mGmailLearning.invalidateToken();
                mGmailLearning.requestToken();
            }

        } else {//for facebook
            // Needs an active Facebook session; the result goes to the session first and then to
            // SessionUiHelper.
            Session session = Session.getActiveSession();
            session.onActivityResult(this, requestCode, resultCode, data);
            socialUIHelper.onActivityResult(requestCode, resultCode, data);
        }


    }




}

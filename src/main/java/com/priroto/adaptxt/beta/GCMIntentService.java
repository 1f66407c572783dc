/*
 * Receives push messages through the GCM base service and turns each one into a user notification,
 * a background package job or an add-on update check. onMessage acts on the first extra key it
 * finds and routes it to displayNotification, launchPackageService or
 * checkAndLaunchInstalledAddonActivity. The update check calls several helpers in a fixed order.
 * It reads the locally recorded compatibility-matrix version, asks S3 for the server's version,
 * downloads the matrix if the two differ, parses it into AddonInfo objects and compares them with
 * the installed add-on versions kept in the versionInfo preferences. Version strings go through
 * getFloatValue before they are parsed as floats, and registration queues an analytics server task
 * on the application object.
 */
package com.priroto.adaptxt.beta;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.google.android.gcm.GCMBaseIntentService;
import com.priroto.adaptxt.beta.packageinstaller.KPTPkgHandlerService;
import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;
import com.priroto.adaptxt.beta.settings.KPTAdaptxtIMESettings;
import com.priroto.adaptxt.beta.settings.KPTAddonManager;
import com.priroto.adaptxt.beta.settings.KPTGlideSettings;
import com.priroto.adaptxt.beta.settings.KPTLearnFromActivity;
import com.priroto.adaptxt.beta.settings.KPTLocationPrefs;
import com.priroto.gcm.ServerUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.support.PreferenceKeys;
import app.support.XmlParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GCMIntentService extends GCMBaseIntentService {
	//AmazoneS3 configuration parameters
	private static final String ACCESS_KEY = "YOUR_AWS_ACCESS_KEY";
	/**
	 * Together with ACCESS_KEY, this builds the BasicAWSCredentials for both S3 helpers, and each
	 * helper creates a fresh client from them on every call.
	 */
	private static final String SECRET_KEY = "YOUR_AWS_SECRET_KEY";

	private static final String TAG = "GCM-MS";

	/** The sender id the app registers with and receives from. */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		// Passes the sender id to the GCM base class, which uses it when registering.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Queues a ServerTaskInfo of type 4, with no further data, on the application's shared
		// list.
		ServerUtilities.ServerTaskInfo serverInfo = new ServerUtilities.ServerTaskInfo(4, null, null, null, null);
		AdaptxtApplication application = (AdaptxtApplication) context.getApplicationContext();
		application.getServerTaskInfoList().add(serverInfo);
		ServerUtilities.AnalyticsTask serverTask = application.getAnalyticServerTask();
		// The application holds at most one AnalyticsTask. A new one is created, stored and
		// started only when none is set; otherwise only the queued entry is added, so repeated
		// registrations never start a second task.
		if (serverTask == null) {
			serverTask = new ServerUtilities.AnalyticsTask(context);
			application.setAnalyticServerTask(serverTask);
			serverTask.execute(new String[]{null, null});
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// Keys are tested in a fixed order and only the first present one is acted on, so a
		// message carrying both "2" and "3" produces only the "2" notification. Any exception from
		// a handler, including the network and parsing work behind key "4", is logged here and the
		// message is dropped.
		try{
			if(intent.getStringExtra("2") != null){
				displayNotification(context, "2", null, intent);
			}else if(intent.getStringExtra("3") != null){
				displayNotification(context, "3", null, intent);
			} else if(intent.getStringExtra("1") != null){
				displayNotification(context, "1", null,intent);
			} else if(intent.getStringExtra("4") != null){
				// Key "4" does not notify directly; it runs the add-on update check, which may
				// then post notification "4".
				checkAndLaunchInstalledAddonActivity(context);
			} else if(intent.getStringExtra("5") != null){
				displayNotification(context, "5", null, intent);
			} else if(intent.getStringExtra("6") != null){
				// For "6" and "13" the extra's own value is passed as data, but only "6" uses it,
				// as the URI to view.
				displayNotification(context, "6", intent.getStringExtra("6"),intent);
			} else if(intent.getStringExtra("7") != null){
				// Codes "7" and "11" pass a null intent, and their branches in displayNotification
				// never read it.
				displayNotification(context, "7", null, null);
			} else if(intent.getStringExtra("11") != null){
				displayNotification(context, "11", null, null);
			} else if(intent.getStringExtra("12") != null){
				displayNotification(context, "12", null,intent);
			} else if(intent.getStringExtra("13") != null){
				displayNotification(context, "13", intent.getStringExtra("13"),intent);
			}else if(intent.getStringExtra("14") != null){
				// Codes 14 to 16 start the package handler service instead of posting a
				// notification.
				launchPackageService(context,intent,"14",null);
			}else if(intent.getStringExtra("15") != null){
				launchPackageService(context, intent,"15",null);
			}else if(intent.getStringExtra("16") != null){
				launchPackageService(context, intent,"16",null);
			}else if(intent.getStringExtra("17") != null){
				// For "17" the text comes from the notfication_msg extra, while the target URI is
				// read later inside displayNotification.
				displayNotification(context, "17", intent.getStringExtra("notfication_msg"),intent);
			}else if(intent.getStringExtra("18") != null){
				displayNotification(context, "18", null,intent);
			}
		}catch(Exception e){
			Log.e(TAG, "push message not handled", e);
		}


	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * Chooses the text and the activity to open for a message code, then posts one auto-cancelling
	 * notification. Unknown codes, and codes whose condition fails, leave contentText or
	 * notificationIntent null and hit the early return, so nothing is shown.
	 */
	private void displayNotification(Context context, String value, String data, Intent intent) {

		CharSequence contentTitle = context.getResources().getText(R.string.UI_STRING_APP_TITLE_2_300);
		CharSequence contentText = null;
		Intent notificationIntent = null;

		if(value.equals("2")){
			contentText = context.getResources().getText(R.string.UI_STRING_NOTIFICATION_2_200);
			notificationIntent = new Intent(context,KPTAddonManager.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Separate actions make the KPTAddonManager intents for codes 2, 3 and 4 separate
			// PendingIntents, because Intent.filterEquals ignores extras such as show_tab_key.
			notificationIntent.setAction("test");

		} else if(value.equals("3")){
			contentText = context.getResources().getText(R.string.UI_STRING_NOTIFICATION_4_200);
			notificationIntent = new Intent(context,KPTAddonManager.class);
			notificationIntent.putExtra("show_tab_key",1);
			notificationIntent.setAction("test1");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		} else if(value.equals("4")){
			contentText = context.getResources().getText(R.string.UI_STRING_NOTIFICATION_1_200);
			notificationIntent = new Intent(context,KPTAddonManager.class);
			notificationIntent.putExtra("show_tab_key",0);
			notificationIntent.setAction("test2");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		} else if(value.equals("5")){
			contentText = context.getResources().getText(R.string.UI_STRING_PUSHNOTIFICATION_1_220);
			notificationIntent = new Intent(context,KPTGlideSettings.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		}else if(value.equals("6")){
			contentText = context.getResources().getText(R.string.UI_STRING_PUSHNOTIFICATION_2_220);
			// Here data is the value of extra "6", parsed as the URI to view.
			notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}else if(value.equals("7")){
			// Code 7 is shown only while the premium customisation preference is false. Once it is
			// true, both fields stay null and the early return skips the notification.
			final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			boolean purchasePref = defaultPrefs.getBoolean("com.priroto.adaptxt.premium.customisation", false);
			if(!purchasePref){
				contentText = context.getResources().getText( R.string.UI_STRING_NOTIFICATION_5_1_200);
				notificationIntent = new Intent(context,KPTAdaptxtIMESettings.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
		}else if(value.equals("1")){
			contentText = context.getResources().getText( R.string.UI_STRING_NOTIFICATION_3_200);
			notificationIntent = new Intent(Intent.ACTION_VIEW);  
			// Opens the store details page for this app's own package name.
			notificationIntent.setData(Uri.parse("market://details?id="+getPackageName()));
		}else if(value.equals("11")){
			contentText = context.getResources().getText(R.string.UI_STRING_PUSHNOTIFICATION_1_300);
			notificationIntent = new Intent(context,KPTLocationPrefs.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}else if(value.equals("12")){
			contentText = context.getResources().getText(R.string.UI_STRING_PUSHNOTIFICATION_2_300);
			notificationIntent = new Intent(context,KPTLearnFromActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}else if(value.equals("13")){
			contentText = intent.getStringExtra("nmessage");
			PackageManager packageManager = getPackageManager();
			// A non-null launch intent means the premium package is installed, so settings open;
			// otherwise its store page opens.
			Intent intentInstalled = packageManager.getLaunchIntentForPackage("com.priroto.adaptxt.premium");

			if(intentInstalled!=null){
				notificationIntent = new Intent(context,KPTAdaptxtIMESettings.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}else{
				notificationIntent = new Intent(Intent.ACTION_VIEW);  
				notificationIntent.setData(Uri.parse("market://details?id=com.priroto.adaptxt.premium"));
			}
		}else if(value.equals("17")){
			contentText=data;
			notificationIntent = new Intent(Intent.ACTION_VIEW);  
			// The target URI comes from the notiifcation_action extra of the original push.
			notificationIntent.setData(Uri.parse(intent.getStringExtra("notiifcation_action")));
		}else if(value.equals("18")){
			// Without a packagename extra, code 18 shows nothing.
			if(intent.getStringExtra("packagename")!=null){
				contentText=context.getResources().getText(R.string.UI_STRING_NOTIFICATION_4_200);
				notificationIntent = new Intent(Intent.ACTION_VIEW);  
				notificationIntent.setData(Uri.parse("market://details?id="+intent.getStringExtra("packagename")));
			}
		}

		// This single guard covers every skipped case, so notify is never called with only part of
		// its content.
		if(contentText==null || notificationIntent==null){
			return;
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Instantiate the Notification
		int icon = R.drawable.notification_icon;
		CharSequence tickerText = contentText;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		// Define the Notification's expanded message and Intent
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Request code 0 with FLAG_UPDATE_CURRENT lets a matching existing PendingIntent keep its
		// identity while taking this intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent); 



		// Every code uses the same id, so each new push replaces the previous notification instead
		// of adding another.
		notificationManager.notify(PreferenceKeys.SIMPLE_NOTFICATION_ID, notification);
	}

	/*
	 * Checks for add-on compatible versions are same or new compatible version is availble.
	 */
	private void checkAndLaunchInstalledAddonActivity(Context context) {
		// The order matters. The local and server version numbers are compared first, and the
		// matrix is downloaded only when they differ, so parseXML below reads either the cached
		// file or a finished download. Any failure on the way, network or parse, lands in the
		// catch and no notification is posted.
		try{
			float curBaseVerNo = getVersionNoOfCurrentCompatibleXML(context);
			float curBaseVerNoInServer = getLatestCompatibilityVerNoInServer(context);
			// Uses inequality, not greater-than, so any difference, even a lower server number,
			// triggers a download.
			if(curBaseVerNo!=curBaseVerNoInServer) { //Has latest compatibility Version
				getLatestCompatibiltyXMLFromServer(context);
			}

			HashMap<String, AddonDownloadActivity.AddonInfo> compatibilityMap = parseXML(context);
			SharedPreferences versionInfoPrefs = context.getSharedPreferences("versionInfo",MODE_PRIVATE);
			// versionInfo maps each installed add-on name to its installed version string; an
			// empty map skips the loop.
			Map<String, ?> versionInfoPrefkeys = versionInfoPrefs.getAll();

			boolean mayHaveUpdatedAddon = false;
			if(versionInfoPrefkeys!=null && versionInfoPrefkeys.size()>0){
				for(Map.Entry<String, ?> entry : versionInfoPrefkeys.entrySet()) {
					String addonName = entry.getKey();
					String installedVersionNum = (String) entry.getValue();
					AddonDownloadActivity.AddonInfo ainfo = compatibilityMap.get(addonName);
					// Add-ons missing from the matrix, or not compatible with this app's
					// version_number, are skipped.
					if(ainfo != null && ainfo.isCompatible(getString(R.string.version_number),installedVersionNum)) {
						//Found compatible addon
						// check client has latest
						String latestCompatibiltiyVersionNum = ainfo.getLatestCompatibleAddonVersion(getString(R.string.version_number)) ;
						// Both versions are normalised before parsing. For example, installed
						// "2.1.3" becomes 2.13 and latest "2.2" stays 2.2; since 2.13 < 2.2 an
						// update is flagged and the loop stops at this first hit.
						latestCompatibiltiyVersionNum = getFloatValue(latestCompatibiltiyVersionNum) ;
						installedVersionNum = getFloatValue(installedVersionNum) ;
						float curVer = Float.parseFloat(installedVersionNum) ;
						float availVer = Float.parseFloat(latestCompatibiltiyVersionNum);

						if(curVer<availVer) {
							//Has update
							mayHaveUpdatedAddon=true;
							break;
						}
					}
				}
			}

			if(mayHaveUpdatedAddon) {
				// Code 4 opens the add-on manager on tab 0, and its branch never reads the null
				// intent.
				displayNotification(context, "4", null,null);
			}
		}catch(Exception e){
			Log.e(TAG, "add-on update check failed", e);
		}
	}

	/*
	 * Method for parsing xml for getting add-on/keyboar specific stuff
	 * It includes display name,type,file name,zip file name etc.
	 */
	private HashMap<String, AddonDownloadActivity.AddonInfo> parseXML(Context ctx) {
		// Keys are the filename text as written, although AddonInfo stores it lower-cased. A
		// missing file or a parse error leaves only the add-ons completed so far in the map.
		HashMap<String, AddonDownloadActivity.AddonInfo> addonList = new HashMap<String, AddonDownloadActivity.AddonInfo>();
		String path = getFilesDir().getAbsolutePath() + "/addoncompatibiltiymatrix2.xml";
		File xmlFile = new File(path);
		InputStream xmlIn = null;
		try {
			xmlIn = new FileInputStream(xmlFile);

			XmlPullParser parser;
			parser = new XmlParser();
			parser.setInput(xmlIn, null);
			int eventType;
			String addonId = null, fileName = null, displayName = null ;
			AddonDownloadActivity.AddonInfo ainfo = null;
			// For the current addon, cinfo maps each version number to its array of compatible
			// base versions.
			LinkedHashMap<String, String[]> cinfo = null;
			// Holds the no attribute of the latest currentver or ver tag, so each
			// compatiblebasever must follow the tag that names its version.
			String ver = null;
			boolean isEOF = false;
			try {
				eventType = parser.getEventType();
				do {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if(parser.getName().equals("baseurl")) {
							// The baseurl element also sets the shared static
							// AddonDownloadActivity.BASE_URL as a side effect.
							AddonDownloadActivity.BASE_URL = parser.nextText();
						}else if (parser.getName().equals("addon")) {
							ainfo = new AddonDownloadActivity.AddonInfo();
							addonId = parser.getAttributeValue(null,"id");
							ainfo.setAddonId(addonId);
							cinfo = new LinkedHashMap<String, String[]>();
						} else if(parser.getName().equals("displayname")) {
							displayName = parser.nextText();
							// This tag and the other child tags expect an open addon element,
							// because ainfo is null outside one.
							ainfo.setDisplayName(displayName);
						}
						else if(parser.getName().equals("filename")) {
							fileName = parser.nextText();
							ainfo.setFileName(fileName.toLowerCase());
						}
						else if(parser.getName().equals("zipfilename")){
							ainfo.setZipFileName(parser.nextText());
						}
						else if (parser.getName().equals("searchstring")) {
						}
						else if(parser.getName().equals("type")){
							ainfo.setType(parser.nextText());
						}else if (parser.getName().equals("currentver")){
							ver = parser.getAttributeValue(null, "no");
						}else if(parser.getName().equals("compatiblebasever")) {
							// For example, text "3.0|3.1" under a ver tag with no="1.2" stores
							// "1.2" mapped to ["3.0", "3.1"].
							cinfo.put(ver, parser.nextText().split("\\|"));
						}else if(parser.getName().equals("ver")) {
							ver = parser.getAttributeValue(null, "no");
						}
						break;

					case XmlPullParser.END_TAG:
						if (parser.getName().equals("addon")) {
							ainfo.setCompatibilityInfoMap(cinfo);
							// A later addon with the same filename replaces the earlier entry.
							addonList.put(fileName, ainfo);
							// An addon whose display name matches this text, ignoring case, is
							// also stored under the extra key sports_uk.
							if("Sports (EN)".equalsIgnoreCase(displayName)) {
								addonList.put("sports_uk",ainfo);
							}
							// Clearing these stops values from one addon leaking into the next.
							ainfo = null;addonId=null;fileName = null; ver=null;displayName = null;
						}
						else if(parser.getName().equals("contents")){
							// The end of contents stops the loop even if the document goes on.
							isEOF = true;
						}
						break;
					}
					eventType = parser.next();
				} while(!isEOF && eventType !=XmlPullParser.END_DOCUMENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}catch(FileNotFoundException fe) {
			fe.printStackTrace();
		}finally {
			try {
				if(xmlIn!=null) xmlIn.close();
			} catch (IOException e) {
			}
		}

		return addonList;
	}



	/**
	 * Returns the cached current_base_version preference, where 0 means unset. In that case the
	 * first line of the version asset, in key=value form, is parsed and cached; for example
	 * x=4.0.1 gives "4.0.1", normalised to 4.01.
	 */
	private float getVersionNoOfCurrentCompatibleXML(Context context) throws IOException {
		final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Float curBaseVerNo = defaultPrefs.getFloat("current_base_version", 0);
		if(curBaseVerNo==0) {
			SharedPreferences.Editor edit = defaultPrefs.edit();
			InputStream in = getAssets().open("version");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = reader.readLine();
			reader.close();
			// Takes the text after the first '='. A line without one throws
			// ArrayIndexOutOfBoundsException, which reaches the caller's catch.
			String versionCode = line.split("=")[1];
			versionCode = getFloatValue(versionCode);
			curBaseVerNo = Float.parseFloat(versionCode);
			edit.putFloat("current_base_version", curBaseVerNo);
			edit.commit();
		}

		return curBaseVerNo;
	}

	/**
	 * Downloads the matrix object from the configured bucket to the same path that parseXML reads.
	 * The addon_store_endpoint preference overrides the string-resource default.
	 */
	private void getLatestCompatibiltyXMLFromServer(Context cxt) {
		final BasicAWSCredentials credentials = new BasicAWSCredentials(ACCESS_KEY, SECRET_KEY);
		ClientConfiguration cc = new ClientConfiguration();
		cc.setUserAgent("Adaptxt");
		cc.setProtocol(Protocol.HTTPS);
		AmazonS3Client s3 = new AmazonS3Client(credentials,cc);
		s3.setEndpoint(PreferenceManager.getDefaultSharedPreferences(cxt).getString("addon_store_endpoint", getString(R.string.addon_store_endpoint)));
		TransferManager tx = new TransferManager(s3);
		String path = cxt.getFilesDir().getAbsolutePath() + "/addoncompatibiltiymatrix2.xml";
		Download download = tx.download(getString(R.string.addon_store_bucket), "addoncompatibiltiymatrix2.xml", new File(path));
		// Blocks until the transfer reports done, so the file is complete before parseXML opens
		// it.
		while(!download.isDone()) {
			// wait
		}
	}

	/**
	 * Fetches only the object's metadata, not its body, and returns its "version" user-metadata
	 * entry as a float.
	 */
	private float getLatestCompatibilityVerNoInServer(Context ctx) {
		final BasicAWSCredentials credentials = new BasicAWSCredentials(ACCESS_KEY, SECRET_KEY);
		ClientConfiguration cc = new ClientConfiguration();
		cc.setUserAgent("Adaptxt");
		cc.setProtocol(Protocol.HTTPS);
		AmazonS3Client s3 = new AmazonS3Client(credentials,cc);
		s3.setEndpoint(PreferenceManager.getDefaultSharedPreferences(ctx).getString("addon_store_endpoint", getString(R.string.addon_store_endpoint)));
		TransferManager tx = new TransferManager(s3);
		s3 = tx.getAmazonS3Client();
		String verNumber = s3.getObjectMetadata(getString(R.string.addon_store_bucket), "addoncompatibiltiymatrix2.xml").getUserMetadata().get("version");
		// If the version entry is missing, Float.parseFloat throws, the caller's catch absorbs it
		// and the whole update check is skipped.
		return Float.parseFloat(verNumber) ;
	}

	/**
	 * Uses the same asset fallback as getVersionNoOfCurrentCompatibleXML, but for
	 * current_latest_addons_ver. The parsed value is not written back, so the asset is read again
	 * whenever the preference is 0, and an IOException leaves 0.
	 */
	private float getVersionNoOfCurrentLatestAddonsXML() {
		final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Float curAddonVerNo = defaultPrefs.getFloat("current_latest_addons_ver", 0);

		if(curAddonVerNo==0) {
			try {
				final InputStream in = getAssets().open("version");
				final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				final String line = reader.readLine();
				reader.close();
				final String versionCode = line.split("=")[1];
				curAddonVerNo = Float.parseFloat(getFloatValue(versionCode));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return curAddonVerNo;
	}

	private String getFloatValue(String versionCode) {
		int firstPos = versionCode.indexOf(".");
		int lastPos = versionCode.lastIndexOf(".");
		if(firstPos!=lastPos) {
			return versionCode.substring(0, lastPos)+versionCode.substring(lastPos+1);
		}
		return versionCode;
	}

	/**
	 * Forwards a trend or package push to KPTPkgHandlerService only when silent updates are
	 * allowed. The preference defaults to true, so only an explicit opt-out stops it.
	 */
	private void launchPackageService(final Context context,final Intent intent,final String type, String version) {
		//check for silent update option check
		SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(GCMIntentService.this);
		if(!sharedPreferences.getBoolean("silent_update", true)){
			Log.e("GCM-MS", "user not opted for silent update ");
			return;
		}
		String name = intent.getStringExtra("Name");
		String url = intent.getStringExtra("url");
		String language = intent.getStringExtra("Language");
		Log.e("GCM-MS", "trend parameters from server "+name+" "+url+" "+language);
		Intent packageService = new Intent(context, KPTPkgHandlerService.class);
		// Name is added only when present, while url and Language are always put, possibly as
		// null.
		if(name!=null){
			packageService.putExtra(KPTPkgHandlerService.SILENT_PACKAGE_NAME, name);
		}
		packageService.putExtra(KPTPkgHandlerService.SILENT_PACKAGE_URL,url);
		packageService.putExtra(KPTPkgHandlerService.SILENT_PACKAGE_LANGUAGE,language);
		// Each code maps to its own service action and repeats the code in the Type extra; any
		// other type would start the service with no action.
		if(type.equals("14")){
			packageService.setAction("com.priroto.adaptxt.PACKAGE_LEARN_TREND");
			packageService.putExtra("Type", "14");
		}else if(type.equals("15")){
			packageService.setAction("com.priroto.adaptxt.PACKAGE_UPNLEARN_TREND");
			packageService.putExtra("Type", "15");
		}else if(type.equals("16")){
			packageService.setAction("com.priroto.adaptxt.PACKAGE_UPDATE");
			packageService.putExtra("Type", "16");
		}
		packageService.setFlags(Intent.FLAG_FROM_BACKGROUND);
		startService(packageService);
	}

}

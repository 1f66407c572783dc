/*
 * Talks to the app's HTTP server in two ways. fetchLicenseDays asks synchronously for an account's
 * licence days. sendAddonStatus queues a ServerTaskInfo on the application object and starts an
 * AnalyticsTask to post the queue. The application's list and its current task are the state
 * shared between callers and the task: the task is stored before it runs and cleared in
 * onPostExecute, so these calls start only one at a time. Every request goes through open, which
 * prefixes the configured server address and sets the timeouts.
 */
package com.priroto.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.priroto.adaptxt.beta.AdaptxtApplication;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.AddonDownloadActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Client of the app's server. Device registration and add-on status reports are queued as
 * ServerTaskInfo on AdaptxtApplication and posted by AnalyticsTask; a report that fails stays queued
 * for the next task. The server address is the preference "server_url", by default R.string.server_url.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/** Google account of the device, null when there is none. */
	public static String getAccountName(Context context) {
		// Takes the first Google account that AccountManager lists.
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : null;
	}

	/**
	 * Days left of the trial licence of the account: -1 when the server can't be asked,
	 * -1000 when it refuses or gives no number of days.
	 */
	public static int fetchLicenseDays(Context context, String accountName) {
		if (accountName == null) {
			return -1;
		}
		try {
			HttpURLConnection connection = open(context, "license?accountid=" + URLEncoder.encode(accountName, "UTF-8"));
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return -1000;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				// The first line of the body is the number, e.g. " 12" gives 12. An empty body
				// gives a null line and a non-numeric one a NumberFormatException; both are caught
				// below as -1000.
				return Integer.parseInt(reader.readLine().trim());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			// Covers a failed connection, a timeout and an unsupported encoding.
			return -1;
		} catch (RuntimeException e) {
			return -1000;
		}
	}

	/** Queues a status report of an add-on (3: uninstalled) and starts the analytics task if none runs. */
	public static void sendAddonStatus(Context context, int status, AddonDownloadActivity.AddonInfo addon) {
		AdaptxtApplication app = (AdaptxtApplication) context.getApplicationContext();
		app.getServerTaskInfoList().add(addon == null ? new ServerTaskInfo(status, null, null, null, null)
				: new ServerTaskInfo(status, addon.getAddonId(), addon.getDisplayName(), addon.getFileName(), addon.getTypeName()));
		// A report added while a task is still looping is picked up by that task.
		if (app.getAnalyticServerTask() == null) {
			AnalyticsTask task = new AnalyticsTask(context);
			app.setAnalyticServerTask(task);
			// doInBackground does not read these arguments.
			task.execute(new String[]{null, null});
		}
	}

	private static HttpURLConnection open(Context context, String path) throws IOException {
		String serverUrl = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("server_url", context.getString(R.string.server_url));
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		// Five seconds to connect and five seconds per read, so a dead server makes the call fail
		// instead of hanging.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		return connection;
	}

	/** A report for the server: task 4 registers the device, other tasks give the status of an add-on. */
	public static class ServerTaskInfo {
		final int mTask;
		final String mAddonId;
		final String mAddonName;
		final String mFileName;
		final String mAddonType;

		public ServerTaskInfo(int task, String addonId, String addonName, String fileName, String addonType) {
			mTask = task;
			mAddonId = addonId;
			mAddonName = addonName;
			mFileName = fileName;
			mAddonType = addonType;
		}
	}

	/** Posts the queued reports in order, with the device's registration id and account. */
	public static class AnalyticsTask extends AsyncTask<String, Void, Void> {
		private final Context mContext;

		public AnalyticsTask(Context context) {
			// Keeps the application context, which doInBackground casts to AdaptxtApplication.
			mContext = context.getApplicationContext();
		}

		@Override
		protected Void doInBackground(String... params) {
			List<ServerTaskInfo> tasks = ((AdaptxtApplication) mContext).getServerTaskInfoList();
			// A report is removed only after a 200, and the loop stops at the first failure. The
			// failed report therefore stays first, and the order is kept for the next task.
			while (!tasks.isEmpty() && post(tasks.get(0))) {
				tasks.remove(0);
			}
			return null;
		}

		/**
		 * Clearing the task lets the next sendAddonStatus start a new one.
		 */
		@Override
		protected void onPostExecute(Void result) {
			((AdaptxtApplication) mContext).setAnalyticServerTask(null);
		}

		private boolean post(ServerTaskInfo info) {
			// Builds a body such as task=3&addon_id=x&file_name=y; append leaves out absent
			// values.
			StringBuilder form = new StringBuilder("task=" + info.mTask);
			try {
				append(form, "registration_id", GCMRegistrar.getRegistrationId(mContext));
				append(form, "account", getAccountName(mContext));
				append(form, "addon_id", info.mAddonId);
				append(form, "addon_name", info.mAddonName);
				append(form, "file_name", info.mFileName);
				append(form, "addon_type", info.mAddonType);
				HttpURLConnection connection = open(mContext, "analytics");
				try {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// Only HTTP 200 counts as delivered.
					return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				return false;
			}
		}

		private static void append(StringBuilder form, String name, String value) throws IOException {
			// Null fields are left out rather than sent empty; values are URL-encoded as UTF-8.
			if (value != null) {
				form.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		}
	}
}

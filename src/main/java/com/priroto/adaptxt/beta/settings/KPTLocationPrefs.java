/*
 * Lets the user pick a place, either typed into an autocomplete box fed by a places lookup server
 * or taken from the device's location, and fetches that place's dictionary file from the add-on
 * store through the AWS SDK's S3 client on a background task. The autocomplete adapter shows
 * whatever sits in its resultList, and picking a suggestion starts a LocationTask with that text.
 * On success the task records the dictionary as "Name|path" in location_installed_prefs and starts
 * LocationIntentService; getInstalledDicts reads the same entries back. GPSTracker is created in
 * onCreate and stopped in onDestroy.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.priroto.adaptxt.beta.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import app.support.AutocompleteFilter;
import app.support.LocationDismissClickListener;
import app.support.LocationSettingsClickListener;
import app.support.LocationSetupClickListener;
import app.support.SettingsDismissClickListener;

/**
 * Location dictionaries: the words of a place, found from the device's location or a place typed
 * with the help of the places lookup server, are fetched from the add-on store and listed in
 * "location_installed_prefs"; LocationIntentService installs them in the engine.
 */
public class KPTLocationPrefs extends Activity {

	/**
	 * Read by enableGoogleLocationService: while false, that method shows the turn-on-location
	 * dialog. Nothing in this class sets it, so it stays false until other code does.
	 */
	public boolean mNetworkEnabled;
	/**
	 * LocationTask asks it for the current location when no place is given.
	 */
	public GPSTracker mLocationProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_prefs);
		mLocationProvider = new GPSTracker(this);
		findViewById(R.id.location_setup).setOnClickListener(new LocationSetupClickListener(this));
		final AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.location_search);
		search.setAdapter(new AutocompleteAdapter());
		search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The suggestion's full text, such as "Paris, France", goes to the task, which
				// keeps only the part before the first comma.
				new LocationTask().execute((String) parent.getItemAtPosition(position));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates GPSTracker started, so they do not outlive this screen.
		mLocationProvider.stopUsingGPS();
	}

	/** Names of the installed location dictionaries. */
	public String[] getInstalledDicts() {
		List<String> names = new ArrayList<String>();
		for (Object value : getSharedPreferences("location_installed_prefs", MODE_PRIVATE).getAll().values()) {
			// LocationTask stores each value as "Name|absolute path". Because split takes a regex,
			// the pipe is escaped, and element 0 is the name: "Paris|<files
			// dir>/Profile/Locations/Paris.loc" gives "Paris". The order follows the map that
			// getAll returns, not the install order.
			names.add(((String) value).split("\\|")[0]);
		}
		return names.toArray(new String[names.size()]);
	}

	/** Asks to turn location on when no provider is; true when it asked. */
	public boolean enableGoogleLocationService() {
		// Returns false without asking when mNetworkEnabled is already true. The dialog's buttons
		// go to LocationSettingsClickListener and LocationDismissClickListener.
		if (mNetworkEnabled) {
			return false;
		}
		new AlertDialog.Builder(this).setTitle(R.string.location_off_title).setMessage(R.string.location_off_message)
				.setPositiveButton(R.string.location_settings, new LocationSettingsClickListener(this))
				.setNegativeButton(R.string.addon_cancel, new LocationDismissClickListener(this)).show();
		return true;
	}

	public void displayLocationDialog() {
		// Shows one installed dictionary name per line. With none installed, the message is empty.
		new AlertDialog.Builder(this).setTitle(R.string.location_installed_title)
				.setMessage(TextUtils.join("\n", getInstalledDicts()))
				.setPositiveButton(R.string.alert_dialog_ok, new SettingsDismissClickListener(this)).show();
	}

	public boolean checkNetworkConnection() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isConnected.
		return info != null && info.isConnected();
	}

	/** Places whose names match the typed text, from the places lookup server; empty when it can't answer. */
	public List<String> autocomplete(String input) {
		List<String> places = new ArrayList<String>();
		try {
			// The server base comes from the places_url preference, with the bundled string as the
			// fallback. The path is appended as it is, so the base must end with a slash.
			String server = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("places_url", getString(R.string.places_url));
			// URLEncoder uses form encoding, so "new york" is sent as "new+york".
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "autocomplete/json?input="
					+ URLEncoder.encode(input, "UTF-8")).openConnection();
			// The call blocks on the network for up to 5 s to connect and 5 s to read, so it must
			// not run on the main thread.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			// The \A delimiter makes Scanner return the whole body as one token. An empty body
			// throws NoSuchElementException, which lands in the catch. Each element of
			// "predictions" must carry a "description" string.
			JSONArray predictions = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
					.getJSONArray("predictions");
			in.close();
			connection.disconnect();
			for (int i = 0; i < predictions.length(); i++) {
				places.add(predictions.getJSONObject(i).getString("description"));
			}
		} catch (Exception e) {
			// Any failure, even after some places were added, yields an empty list rather than a
			// partial one.
			places.clear();
		}
		return places;
	}

	/**
	 * Fetches the dictionary of the given place, or else of the device's location, and has
	 * LocationIntentService install it.
	 */
	public class LocationTask extends AsyncTask<String, Void, File> {
		private String mName;

		@Override
		protected File doInBackground(String... places) {
			// An execute() call with no argument gives an empty array; that, like a null argument,
			// falls back to the device's location.
			String place = places.length > 0 ? places[0] : null;
			if (place == null) {
				// A missing location or a null locality_eng ends the task with null, which shows
				// the failure toast.
				LocationDetails details = mLocationProvider.getCurrentLocation(Locale.getDefault());
				place = details == null ? null : details.locality_eng;
			}
			if (place == null) {
				return null;
			}
			// Only the text before the first comma names the dictionary: "Paris, France" becomes
			// "Paris", giving the local file Profile/Locations/Paris.loc and the store key
			// locations/Paris.loc.
			mName = place.split(",")[0].trim();
			File file = new File(getFilesDir(), "Profile/Locations/" + mName + ".loc");
			try {
				ClientConfiguration config = new ClientConfiguration();
				// Requests go over HTTPS with the add-on downloader's user agent. The endpoint
				// comes from the addon_store_endpoint preference or the bundled default, while the
				// bucket always comes from resources.
				config.setUserAgent(AddonDownloadActivity.USER_AGENT);
				config.setProtocol(Protocol.HTTPS);
				AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY_ID",
						"YOUR_AWS_SECRET_KEY"), config);
				s3Client.setEndpoint(PreferenceManager.getDefaultSharedPreferences(KPTLocationPrefs.this)
						.getString("addon_store_endpoint", getString(R.string.addon_store_endpoint)));
				Download download = new TransferManager(s3Client).download(getString(R.string.addon_store_bucket),
						"locations/" + mName + ".loc", file);
				// TransferManager downloads on its own threads. This worker thread polls every 50
				// ms until the transfer has ended, whether it succeeded, failed or was cancelled.
				while (!download.isDone()) {
					Thread.sleep(50);
				}
			} catch (Exception e) {
				return null;
			}
			// A finished transfer that left no file counts as a failure. Any exception, including
			// an interrupted sleep, also returns null.
			return file.exists() ? file : null;
		}

		@Override
		protected void onPostExecute(File file) {
			// Runs on the UI thread. mName was set in doInBackground, and AsyncTask makes that
			// write visible here.
			if (file == null) {
				Toast.makeText(KPTLocationPrefs.this, R.string.location_install_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			// The key is the name lower-cased with Locale.ROOT, so installing "Paris" again
			// replaces its entry instead of adding a second one. commit writes synchronously,
			// before the service is started.
			getSharedPreferences("location_installed_prefs", MODE_PRIVATE).edit()
					.putString(mName.toLowerCase(Locale.ROOT), mName + "|" + file.getAbsolutePath()).commit();
			startService(new Intent(KPTLocationPrefs.this, LocationIntentService.class));
			Toast.makeText(KPTLocationPrefs.this, getString(R.string.location_installing, mName), Toast.LENGTH_SHORT).show();
		}
	}

	public static class LocationDetails {
		/**
		 * Returned by GPSTracker.getCurrentLocation; only locality_eng is read in this file.
		 */
		public String lat, lng, locality, adminArea, country, countryCode, locality_eng, countryCode_eng;
		public Address address;
	}

	/** Suggests places for the typed text. */
	public class AutocompleteAdapter extends ArrayAdapter<String> {
		/**
		 * getCount and getItem read this list, not ArrayAdapter's own storage, so the suggestions
		 * shown are exactly what is placed here.
		 */
		public List<String> resultList = new ArrayList<String>();
		/**
		 * Exposes the owning activity to whatever holds the adapter.
		 */
		public final KPTLocationPrefs locationPrefs = KPTLocationPrefs.this;

		AutocompleteAdapter() {
			super(KPTLocationPrefs.this, android.R.layout.simple_dropdown_item_1line);
		}

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public String getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public Filter getFilter() {
			// A new AutocompleteFilter, given this adapter, is made on every call.
			return new AutocompleteFilter(this);
		}
	}
}

/*
 * Checks the location settings screen against two local servers and a shadowed geocoder. Typed
 * text is looked up through PlacesServer; "use my location" goes through the device's last known
 * fix and the geocoder; and a chosen place is installed through LocationIntentService into the
 * core engine. setUp writes a London word file under the AddonStore's folder, stores both server
 * addresses in the default preferences and routes AsyncTask work to a paused executor, all before
 * any screen is built. Each test then runs queued background work with runAll and idles the main
 * looper so results reach the screen.
 */
package com.priroto.adaptxt.beta.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.priroto.adaptxt.beta.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.support.CoreEngine;
import app.support.CoreServiceHandler;
import app.support.Suggestion;
import local.server.AddonStore;
import local.server.PlacesServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPrefsTest.DeviceGeocoder.class)
public class LocationPrefsTest {

	/** The device's geocoder: it names London and remembers each point it was asked about. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so it outlives a single call and a single test; the test that checks it clears
		 * it first.
		 */
		static final List<String> asked = new ArrayList<String>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			asked.add(latitude + "," + longitude);
			List<Address> found = new ArrayList<Address>();
			// Only points within half a degree of latitude 51.5 and of longitude 0 count as
			// London: 51.5074, -0.1278 passes both bounds, and every other point gets an empty
			// list.
			if (Math.abs(latitude - 51.5) < 0.5 && Math.abs(longitude) < 0.5) {
				Address london = new Address(Locale.ENGLISH);
				london.setLocality("London");
				london.setCountryCode("GB");
				found.add(london);
			}
			return found;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Background tasks wait here until runAll is called, so each test decides when a lookup or
	 * install actually runs.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private PlacesServer places;
	private AddonStore store;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
		places = new PlacesServer();
		store = new AddonStore(folder.getRoot());
		// The file sits under the folder the AddonStore was made on; its three words are what the
		// engine suggests later.
		File london = new File(folder.getRoot(), "adaptxtaddons/locations/London.loc");
		london.getParentFile().mkdirs();
		Files.write(london.toPath(), "Piccadilly Marylebone Bermondsey".getBytes(StandardCharsets.UTF_8));
		// commit writes before returning, so both addresses are in place before any activity is
		// built.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("places_url", places.getUrl())
				.putString("addon_store_endpoint", store.getEndpoint()).commit();
		// Must be set before an activity starts its first AsyncTask, or that task would not wait
		// for runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void tearDown() {
		places.stop();
		store.stop();
	}

	/**
	 * Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each round
	 * so results posted from other threads are delivered; the final assert fails the test if the
	 * condition never held.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	private AutoCompleteTextView type(KPTLocationPrefs prefs, String text) throws Exception {
		AutoCompleteTextView search = (AutoCompleteTextView) prefs.findViewById(R.id.location_search);
		search.requestFocus();
		search.setText(text);
		// Suggestions come from the places server and do not arrive at once, so the helper waits
		// until the adapter has at least one entry.
		waitFor(() -> search.getAdapter().getCount() > 0);
		return search;
	}

	@Test
	public void typedTextListsMatchingPlacesFromTheLookupServer() throws Exception {
		KPTLocationPrefs prefs = Robolectric.buildActivity(KPTLocationPrefs.class).setup().get();
		ListAdapter places = type(prefs, "Lon").getAdapter();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < places.getCount(); i++) {
			names.add(places.getItem(i));
		}
		// The five names come back in the server's order, each a place followed by its region and
		// country.
		assertEquals(List.of("London, United Kingdom", "Londonderry, United Kingdom", "London, Ontario, Canada",
				"Long Beach, California, United States", "Londrina, Paraná, Brazil"), names);
	}

	@Test
	public void useMyLocationInstallsThePlaceOnlyOnceTheDeviceKnowsWhereItIs() throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		DeviceGeocoder.asked.clear();
		KPTLocationPrefs prefs = Robolectric.buildActivity(KPTLocationPrefs.class).setup().get();
		SharedPreferences installed = app.getSharedPreferences("location_installed_prefs", 0);

		// No location known yet: no place is looked up and nothing is installed.
		prefs.findViewById(R.id.location_setup).performClick();
		// The click only queues the work; runAll runs it and idling delivers its result.
		background.runAll();
		ShadowLooper.idleMainLooper();
		// Without a fix, the screen shows the install-failed toast, never asks the geocoder and
		// records nothing.
		assertEquals(app.getString(R.string.location_install_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), DeviceGeocoder.asked);
		assertTrue(installed.getAll().isEmpty());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(51.5074);
		fix.setLongitude(-0.1278);
		// The device finds where it is while the screen is open.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// The same screen, clicked again, now reads the fix, which falls inside the geocoder's
		// London bounds.
		prefs.findViewById(R.id.location_setup).performClick();
		background.runAll();
		ShadowLooper.idleMainLooper();
		// The entry is kept under the lower-case place name, and its value starts with the place
		// name and a bar.
		assertTrue(installed.getString("london", "").startsWith("London|"));
	}

	@Test
	public void chosenPlaceInstallsItsDictionaryThroughTheLocationService() throws Exception {
		KPTLocationPrefs prefs = Robolectric.buildActivity(KPTLocationPrefs.class).setup().get();
		AutoCompleteTextView search = type(prefs, "Lon");
		// A tap on the first place the drop-down shows.
		search.showDropDown();
		ShadowLooper.idleMainLooper();
		// The drop-down's ListView is reached through the field's private popup.
		ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
		// Row 0 is "London, United Kingdom", the first name the server gives for "Lon".
		dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
		background.runAll();
		ShadowLooper.idleMainLooper();

		// The service is only recorded as started, not run, so the test builds it from that intent
		// and calls startCommand itself.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(LocationIntentService.class.getName(), start.getComponent().getClassName());
		String entry = app.getSharedPreferences("location_installed_prefs", 0).getString("london", "");
		// substring(7) drops "London|", which is seven characters, leaving a file path that must
		// already exist when the service is started.
		assertTrue(entry.startsWith("London|") && new File(entry.substring(7)).exists());
		LocationIntentService service = Robolectric.buildService(LocationIntentService.class, start).create()
				.startCommand(0, 1).get();
		// The service stops itself once it has finished; waiting for that keeps the engine checks
		// below from running early.
		waitFor(() -> shadowOf(service).isStoppedBySelf());

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(settings.getBoolean("loc_dict_already_installed", false));
		// After the engine is initialized, "picca" must rank "Piccadilly" from London.loc first;
		// the core is destroyed at the end.
		CoreEngine engine = CoreServiceHandler.getCoreServiceInstance(app).getCoreInterface();
		engine.initializeCore(app);
		engine.resetCoreString();
		engine.insertText("picca");
		List<Suggestion> suggestions = engine.getSuggestions();
		assertEquals("Piccadilly", suggestions.get(0).getsuggestionString());
		engine.destroyCore();
	}
}

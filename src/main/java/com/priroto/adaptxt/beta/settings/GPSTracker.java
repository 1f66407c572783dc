/*
 * Reads the device location and turns it into address details. The constructor already fetches a
 * location. getLocation refreshes the provider flags through isProviderEnabled, registers this
 * object for updates on the main looper, and caches the last known fix in location, latitude and
 * longitude. getCurrentLocation calls getLocation again, then geocodes the cached coordinates in
 * the given locale and in English to fill a KPTLocationPrefs.LocationDetails. The update callbacks
 * are empty, so only last-known fixes are ever read, and stopUsingGPS removes the registration.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSTracker extends Service implements LocationListener {

	/**
	 * Used for system services and the Geocoder in place of the service's own context.
	 */
	private final Context mContext;

	// flag for GPS status
	boolean isGPSEnabled = false;

	// flag for network status
	boolean isNetworkEnabled = false;

	// flag for whether any provider can deliver a location
	boolean canGetLocation = false;

	Location location; // location
	/**
	 * Updated only when a non-null fix is read, so they keep their earlier values, 0.0 at first,
	 * otherwise.
	 */
	double latitude; // latitude
	double longitude; // longitude

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	// Declaring a Location Manager
	protected LocationManager locationManager;

	private String TAG = GPSTracker.class.getSimpleName();

	public GPSTracker(Context context) {
		this.mContext = context;
		locationManager = (LocationManager) mContext
				.getSystemService(LOCATION_SERVICE);
		getLocation();
	}

	/**
	 * Re-reads both provider states on every call and stores them in the flags that getLocation
	 * reads right after; returns true if either provider is on.
	 */
	public boolean isProviderEnabled() {
		locationManager = (LocationManager) mContext
				.getSystemService(LOCATION_SERVICE);

		// getting GPS status
		isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// getting network status
		isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (isGPSEnabled || isNetworkEnabled) {
			return true;
		} else {
			// no network provider is enabled
			return false;
		}
	}

	public Location getLocation() {
		try {

			isProviderEnabled();

			locationManager = (LocationManager) mContext
					.getSystemService(LOCATION_SERVICE);

			// canGetLocation is only set true here and never cleared, so once any provider was
			// enabled it stays true.
			if (isGPSEnabled || isNetworkEnabled) {
				this.canGetLocation = true;
				// The network provider takes precedence: when it is enabled, GPS is not asked,
				// even if the network has no fix.
				if (isNetworkEnabled) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
					Log.d("Network", "Network");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						if (location != null) {

							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}
				// Fall back to GPS only when the network provider is disabled
				if (isGPSEnabled && !isNetworkEnabled) {
					// This branch runs only with network off, so location holds whatever an
					// earlier call cached; a cached fix skips GPS registration entirely.
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
						Log.d("GPS Enabled", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);

							if (location != null) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return location;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns null unless a provider was enabled and a fix is cached. Otherwise lat and lng are
	 * always filled as strings, e.g. latitude 12.5 becomes "12.5", while the address fields depend
	 * on the geocoder.
	 */
	public KPTLocationPrefs.LocationDetails getCurrentLocation(Locale currentLocale){
        List<Address> eng_address = null;

		getLocation();

		// check if a location provider is enabled and has given a location
		if (canGetLocation && location != null) {

            KPTLocationPrefs.LocationDetails details = new KPTLocationPrefs.LocationDetails();
            details.lat = latitude+"";
            details.lng = longitude+"";

            List<Address> address = getAddressFromLocation(latitude, longitude, currentLocale);

            // Always try to get the location details in English, irrespective of language
            if (!currentLocale.equals(Locale.ENGLISH)) {
                eng_address = getAddressFromLocation(latitude, longitude, Locale.ENGLISH);
            }
			if (address != null && address.size() > 0) {
                // Only the first address is used; when its locality is null, only address is set
                // and the name and code fields stay unset.
                if (address.get(0).getLocality() != null) {
                    details.locality = address.get(0).getLocality();
                    details.adminArea = address.get(0).getAdminArea();
                    details.country = address.get(0).getCountryName();
                    details.countryCode = address.get(0).getCountryCode();
                    details.address = address.get(0);

                    // English versions of locality and country code, falling back to the localized ones
                    details.locality_eng = (eng_address != null && !eng_address.isEmpty()) ? eng_address.get(0).getLocality() : address.get(0).getLocality();
                    details.countryCode_eng = (eng_address != null && !eng_address.isEmpty()) ? eng_address.get(0).getCountryCode() : address.get(0).getCountryCode();
                } else {
                    // No locality available, keep only the address
                    details.address = address.get(0);
                }
			}
            return details;
		} else {
			// can't get location
			// GPS or Network is not enabled, or has no location yet
			Log.e(TAG, "enable provider");
		}
		return null;
	}

    /**
     * Asks the Geocoder for up to 5 addresses. On IOException it prints the error and returns
     * null, and it may also return an empty list, which callers check.
     */
    public List<Address> getAddressFromLocation(double lat, double lon, Locale lang) {
		Geocoder mGeoCoder = new Geocoder(mContext, lang);
		List<Address> address = null;

		try {
			address = mGeoCoder.getFromLocation(lat, lon, 5);
		} catch (IOException e) {
			System.err.println("Parsing Response Failed " + e);
		}

		return address;
	}


	/**
	 * After this the cached location stays, and a later getLocation call registers for updates
	 * again.
	 */
	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(GPSTracker.this);
		}
	}

}

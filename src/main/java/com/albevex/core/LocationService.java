/*
 * Keeps one process-wide holder, created by init with a context, that reads the device's last
 * known location and passes it to the API layer. loadLastKnownLocation picks the most accurate
 * cached fix across the enabled providers. updateLocation turns that fix into a LocationData, and
 * publishLocation stores it as request parameter 1, schedules the ping task and removes this
 * listener from the LocationManager. onLocationChanged sends a new fix down the same path.
 * reverseGeocode stands apart and turns a LocationData into English addresses.
 */
package com.albevex.core;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.albevex.common.model.LocationData;
import com.albevex.core.libs.api.ApiTasks;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LocationService extends Service implements LocationListener {
	/**
	 * Set only by loadLastKnownLocation, so stopUpdates does nothing before the first load.
	 */
	protected LocationManager locationManager;
	
	private Context context;
	
	// //////////////////////////////////////////////////
	// STATIC
	
	private static LocationService instance;
	
	private static String TAG = LocationService.class.getName(); 
	
	public static LocationService getInstance() {
		return instance;
	}
	
	/**
	 * Only the first call creates the instance, and later calls keep it even if they pass another
	 * context. getInstance returns null until this has run.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new LocationService(context); 
		}
	}
	
	private LocationService(Context context) {		
		this.context = context;
	}
	
	// //////////////////////////////////////////////////
	// LAST LOCATION
	
	public final void loadLastKnownLocation() {
		
		try {
			locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
			List<String> providers = locationManager.getProviders(true);
			Location bestLocation = null;
			
			for (String provider : providers) {
		        // The permission is checked for each provider. Without coarse location permission
		        // every provider is skipped, bestLocation stays null and nothing is published.
		        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		            Location l = locationManager.getLastKnownLocation(provider);
		            if (l == null) {
		            	continue;
		            }
		            // A lower accuracy value means a smaller radius, so a 12 m fix replaces a 40 m
		            // one.
		            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
						bestLocation = l;
		            }
		        }
		    }
			if (bestLocation != null) {
				updateLocation(bestLocation);
			}
		} catch (Exception e) {
			// Any failure here, such as a null context or service, is only logged at debug level.
			Timber.d(e, TAG + ":Impossible to connect to LocationManager");
		}
	}
	
	// //////////////////////////////////////////////////
	// LOCATION
	
	LocationData lastLocation;
	
	boolean updatesRequested = false;
	boolean sendPending = false;
	boolean geocodingBusy = false;
	
	private void updateLocation(Location location) {
		// A null location keeps the previous lastLocation, and publishLocation still runs with it.
		if (location != null) {
			lastLocation = new LocationData();
			lastLocation.latitude = location.getLatitude();
			lastLocation.longitude = location.getLongitude();
			lastLocation.accuracy = location.getAccuracy();
			Timber.d("updateGPSCoordinates : %s", location.toString());
		}
		
		publishLocation();
	}
	
	private void stopUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
	
	// //////////////////////////////////////////////////
	// REVERSE GEOCODING
	
	int maxResults = 1;
	
	/**
	 * Returns null when locData is null, when no geocoder backend is present, or on an I/O
	 * failure. Otherwise it returns up to maxResults (1) addresses, and the list may be empty.
	 */
	public final List<Address> reverseGeocode(Context context, LocationData locData) {
		if (locData != null) {
			Geocoder coder = new Geocoder(context, Locale.ENGLISH);
			if (!Geocoder.isPresent()) {
				return null;
			}

			try {
				List<Address> addresses = coder.getFromLocation(locData.latitude, locData.longitude, maxResults);

				return addresses;
			} catch (IOException e) {
				Timber.d(e, TAG + ":Impossible to connect to Geocoder");
				return null;
			}
		}
		return null;
	}
	
	// //////////////////////////////////////////////////
	// API
	
	private void publishLocation() {
		// Nothing is sent and updates are not removed while lastLocation is null, for example
		// after onStatusChanged has cleared it.
		if (lastLocation != null) {
			ApiTasks.appRequests.setParameter(1, lastLocation);
			ApiTasks.pingTasks.schedule(5);
			stopUpdates();
		}
	}
	
	// //////////////////////////////////////////////////
	// SERVICE CALLBACKS

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);        
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {     
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Any status change drops the stored fix, so a later update with a null location publishes
		// nothing.
		lastLocation = null;
	}	
}

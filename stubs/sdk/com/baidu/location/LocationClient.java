package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient, which no registry serves. It stands in
 * for the device: each start() posts, on the main thread, one BDLocation made from the platform
 * LocationManager's last known fix (GPS first, else any provider that has one), with the address
 * and place names the platform Geocoder gives for it. No fix, no callback. Nothing repeats: the
 * scan span of the options is not honoured, callers start() again when they need a new fix.
 * stop() drops a fix that is posted and not yet delivered.
 */
public class LocationClient {
	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		final BDLocation location = lastKnownLocation();
		// Here no fix means no callback; the real client still calls back, with an error location
		// type.
		if (location == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || LocationManager.GPS_PROVIDER.equals(provider))) {
					fix = last;
				}
			}
		} catch (SecurityException e) {
			// no location permission: the device gives no fix
		}
		if (fix == null) {
			return null;
		}
		String addrStr = null;
		List<Poi> pois = null;
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 5);
			if (addresses != null && !addresses.isEmpty()) {
				addrStr = addresses.get(0).getAddressLine(0);
				pois = new ArrayList<Poi>();
				for (Address address : addresses) {
					if (address.getFeatureName() != null) {
						pois.add(new Poi(address.getFeatureName()));
					}
				}
			}
		} catch (IOException e) {
			// no geocoder service: a fix without address
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), addrStr, pois);
	}
}

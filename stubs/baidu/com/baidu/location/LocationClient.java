// Stand-in for the Baidu SDK, written for this project: reports the phone's position from system property baidu.location ("lat,lon" in degrees) on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String PROPERTY = "baidu.location";
	/** Used when the property is unset or unreadable. */
	private static final String DEFAULT_LOCATION = "26.088320,119.296500";
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started, pending;

	public LocationClient(Context context) {
	}

	/**
	 * Ignored here, so the coordinate type and GPS choice change nothing, while the SDK's client
	 * applies the option to the fixes it reports.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Sends one fix to the listeners; requests made before it is sent share it. */
	public int requestLocation() {
		if (!started)
			return 1;
		if (!pending) {
			pending = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					pending = false;
					if (!started)
						return;
					BDLocation location = read();
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
						l.onReceiveLocation(location);
				}
			});
		}
		return 0;
	}

	private static BDLocation read() {
		String s = System.getProperty(PROPERTY, DEFAULT_LOCATION);
		if (!s.matches("\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*"))
			s = DEFAULT_LOCATION;
		String[] v = s.split(",");
		return new BDLocation(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()));
	}
}

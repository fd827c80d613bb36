// Stand-in for the Baidu location SDK (not served by any registry): delivers the fix Android's LocationManager holds.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * start() delivers a fix to the registered listeners on the main thread, and again every scan
 * span (LocationClientOption.setScanSpan, 1000 ms or more) until stop(); requestLocation() asks
 * for one more fix while started. The fix is the newest last-known location of Android's
 * LocationManager (GPS provider only when the option opens GPS, then network and passive).
 */
public class LocationClient {
    private static final int MIN_SCAN_SPAN = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started)
                return;
            deliver();
            if (started && option.scanSpan >= MIN_SCAN_SPAN)
                handler.postDelayed(this, option.scanSpan);
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            if (started)
                deliver();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null)
            this.option = option;
    }

    public void start() {
        if (started)
            return;
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(once);
    }

    /** Asks for a fix now; 0 when one is on the way, 1 when the client isn't started. */
    public int requestLocation() {
        if (!started)
            return 1;
        handler.post(once);
        return 0;
    }

    private void deliver() {
        BDLocation location = locate();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
            listener.onReceiveLocation(location);
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location fix = lastKnownFix();
        if (fix == null)
            return result;
        result.locType = BDLocation.TYPE_FIX;
        result.latitude = fix.getLatitude();
        result.longitude = fix.getLongitude();
        result.radius = fix.getAccuracy();
        result.direction = fix.getBearing();
        Address address = address(fix);
        if (address != null) {
            result.city = address.getLocality();
            result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        }
        return result;
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;
        List<String> providers = new ArrayList<String>();
        if (option.openGps)
            providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);
        Location newest = null;
        for (String provider : providers) {
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (newest == null || l.getTime() > newest.getTime()))
                    newest = l;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider, or the device lacks it
            }
        }
        return newest;
    }

    private Address address(Location fix) {
        if (!Geocoder.isPresent())
            return null;
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return list != null && !list.isEmpty() ? list.get(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}

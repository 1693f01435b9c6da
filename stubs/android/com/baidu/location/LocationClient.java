// Stand-in for Baidu LocSDK's LocationClient, the device's location service. There is no device
// here: while the client is started, every start() and every requestLocation() reports one fixed
// fix -- 重庆市 (Chongqing, bd09ll 29.5693 N, 106.5582 E, "重庆市渝中区解放碑") -- to the registered
// listeners, posted on the main looper, once per call. stop() ends the reports (one not yet
// delivered too), as the SDK reports nothing to a stopped client. With fixFound off the device
// has no fix to give (location off, no signal): each report then carries no city, no address and
// the SDK's failed coordinates (4.9E-324).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    static final String CITY = "重庆市";
    static final double LATITUDE = 29.5693;
    static final double LONGITUDE = 106.5582;
    static final String ADDRESS = "重庆市渝中区解放碑";

    /** Whether the device finds its location; off, each fix reported is a failed one. */
    public static boolean fixFound = true;

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is only kept. With a scan span of 1000 ms or more the SDK reports again and
     * again, but here one report comes per start() or requestLocation().
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        report();
    }

    private void report() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    if (started) {
                        listener.onReceiveLocation(fixFound ? new BDLocation(CITY, LATITUDE, LONGITUDE, ADDRESS)
                                : new BDLocation(null, Double.MIN_VALUE, Double.MIN_VALUE, null));
                    }
                }
            }
        });
    }
}

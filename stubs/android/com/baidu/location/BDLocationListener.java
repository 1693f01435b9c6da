// Stand-in for Baidu LocSDK's BDLocationListener: the callback LocationClient reports a fix to.
// The app's listeners implement only onReceiveLocation, so that is the whole interface.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

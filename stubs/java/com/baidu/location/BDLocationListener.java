// Stand-in for the Baidu location SDK (not served by any registry): receives the fixes of a LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Places near the fix; the stand-in client finds none, so this is never called. */
    void onReceivePoi(BDLocation poiLocation);
}

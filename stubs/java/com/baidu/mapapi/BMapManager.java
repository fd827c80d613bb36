// Stand-in for the Baidu map SDK (not served by any registry): the map engine manager the app keeps once.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The stand-in map engine draws locally and needs no start-up work (no network, no key), so init
 * has nothing to do and succeeds.
 */
public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}

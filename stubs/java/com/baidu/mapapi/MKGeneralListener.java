// Stand-in for the Baidu map SDK (not served by any registry): the listener handed to BMapManager.init.
package com.baidu.mapapi;

/**
 * The stand-in map needs no network or key check, so nothing is reported through this listener;
 * the app's own listener class only has to implement it.
 */
public interface MKGeneralListener {
}

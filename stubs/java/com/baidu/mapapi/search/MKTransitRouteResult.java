// Stand-in for the Baidu map SDK (not served by any registry): the answer of a transit route search (the app reads none of it).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}

// Stand-in for the Baidu map SDK (not served by any registry): the answer of a bus line search (the app reads none of it).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}

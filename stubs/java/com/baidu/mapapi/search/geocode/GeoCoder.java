// Stand-in for Baidu's map SDK: the geocoder this app only ever destroys.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
    public void destroy() {
    }
}

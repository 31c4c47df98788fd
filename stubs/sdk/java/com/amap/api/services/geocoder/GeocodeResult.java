// Stand-in for the AMap search SDK (AMap's search cloud): forward geocoding result; the app only declares it.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

// Stand-in for the AMap search SDK (AMap's search cloud): bus route result; the app only declares it.
package com.amap.api.services.route;

public class BusRouteResult {
}

// Stand-in for the AMap search SDK (AMap's search cloud): walk route result; the app only declares it.
package com.amap.api.services.route;

public class WalkRouteResult {
}

// Stand-in for the AMap search SDK (AMap's search cloud): a suggested city; the app only declares it.
package com.amap.api.services.core;

public class SuggestionCity {
}

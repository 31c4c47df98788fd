// Stand-in for the AMap search SDK (AMap's search cloud): input tips query (keyword, city).
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean limit) {
        cityLimit = limit;
    }
}

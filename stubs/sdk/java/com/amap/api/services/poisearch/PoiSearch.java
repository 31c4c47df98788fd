// Stand-in for the AMap search SDK (AMap's search cloud): POI search, only as the app builds it (it never
// starts a search, so there is no search here).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** 查询条件: 关键字、类型、城市，分页 */
    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize;
        int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int num) {
            pageNum = num;
        }
    }

    final Query query;
    OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }
}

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

    /** 查询条件: 关键字、类型、城市，分页 (没有搜索，无需保存) */
    public static class Query {
        public Query(String keyword, String type, String city) {
        }

        public void setPageSize(int size) {
        }

        public void setPageNum(int num) {
        }
    }

    public PoiSearch(Context context, Query query) {
    }

    /** 没有搜索，监听器不会被调用 */
    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
    }
}

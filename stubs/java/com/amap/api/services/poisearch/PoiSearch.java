/*
 * Stand-in for the AMap search SDK's keyword search (a search server that can't be had here). It
 * answers on the main looper with the success code 1000. Having no place data, it finds only what
 * the keyword itself names: a keyword of the form "latitude,longitude" (as the reverse geocoding
 * stand-in titles a point) is found at that point, titled with the keyword, with the query's city
 * as snippet; any other keyword finds nothing.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    private static final int SUCCESS = 1000;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public static class Query {

        final String keyword;
        final String city;
        int pageSize;
        int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        String[] parts = query.keyword == null ? new String[0] : query.keyword.split(",");
        if (parts.length == 2 && query.pageNum == 0 && query.pageSize > 0) {
            try {
                LatLonPoint point = new LatLonPoint(Double.parseDouble(parts[0].trim()),
                        Double.parseDouble(parts[1].trim()));
                pois.add(new PoiItem(point, query.keyword, query.city == null ? "" : query.city));
            } catch (NumberFormatException ignored) {
                // not a point: nothing found
            }
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, pois), SUCCESS);
            }
        });
    }
}

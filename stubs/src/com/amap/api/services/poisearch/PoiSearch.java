// Stand-in for the AMap search SDK's PoiSearch: finds places by keyword in a small POI file shipped in stubs/data.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The POI server can't be had, so searches go through amap/pois.tsv on the class path (name,
 * address, city, latitude, longitude; GCJ-02). A place matches when its name or address holds the
 * keyword, or the keyword (e.g. a typed address) holds its name; matches by name come first. A
 * non-empty city keeps only that city's places. Pages are cut by pageNum (from 0) and pageSize.
 */
public class PoiSearch {
    /** the search SDK's code for a search that went through */
    private static final int CODE_SUCCESS = 1000;
    private static final String POI_FILE = "/amap/pois.tsv";

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches off the main thread and answers the listener on it. */
    public void searchPOIAsyn() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(search());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(result, CODE_SUCCESS);
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<PoiItem> search() {
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        List<PoiItem> byName = new ArrayList<>();
        List<PoiItem> byAddress = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getResourceAsStream(POI_FILE)) {
            if (in == null) {
                throw new IllegalStateException(POI_FILE + " is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\t");
                if (f.length < 5 || line.startsWith("#") || keyword.isEmpty()) {
                    continue;
                }
                if (query.city != null && !query.city.isEmpty() && !f[2].contains(query.city)) {
                    continue;
                }
                PoiItem item = new PoiItem(f[0], f[1],
                        new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])));
                if (f[0].contains(keyword) || keyword.contains(f[0])) {
                    byName.add(item);
                } else if (f[1].contains(keyword)) {
                    byAddress.add(item);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byName.addAll(byAddress);
        int from = Math.min(byName.size(), query.pageNum * query.pageSize);
        int to = Math.min(byName.size(), from + query.pageSize);
        return new ArrayList<>(byName.subList(from, to));
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageNum;
        int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemDetailSearched(PoiItemDetail detail, int code);
    }
}

// Stand-in for the Baidu search SDK's GeoCoder: finds the address among the stand-in's POIs
// (same name first, then one name holding the other; same city preferred), answered on the
// main looper.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.LocalPois;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the address by name only against the POIs held by LocalPois, whereas Baidu's
     * GeoCoder sends the request to its online geocoding service.
     */
    public boolean geocode(GeoCodeOption option) {
        LocalPois best = null;
        int bestScore = 0;
        for (LocalPois poi : LocalPois.all()) {
            String name = poi.info.name;
            int score = name.equals(option.address) ? 4
                    : option.address != null && (name.contains(option.address) || option.address.contains(name)) ? 2 : 0;
            if (score > 0 && poi.info.city.equals(option.city)) {
                score++;
            }
            if (score > bestScore) {
                best = poi;
                bestScore = score;
            }
        }
        final GeoCodeResult result = new GeoCodeResult();
        if (best != null) {
            result.location = best.info.location;
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final OnGetGeoCoderResultListener l = listener;
        LocalPois.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

// Stand-in for the Baidu LBS cloud behind the map SDK (com.baidu.mapapi.*, com.baidu.location.*):
// the device position comes from the system property "baidu.location" ("latitude,longitude"),
// POIs from pois.txt beside this class; answers are handed to the main looper like the SDK's.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalPois {

    /** Used when the "baidu.location" setting is absent. */
    public static final String DEFAULT_POSITION = "39.9150,116.4040";

    private static List<LocalPois> all;

    public final PoiInfo info = new PoiInfo();
    public String province;
    public String district;
    public String street;
    public String number;
    private String[] tags;

    public static LatLng position() {
        String[] p = System.getProperty("baidu.location", DEFAULT_POSITION).split(",");
        return new LatLng(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()));
    }

    public static synchronized List<LocalPois> all() {
        if (all == null) {
            all = new ArrayList<LocalPois>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    LocalPois.class.getResourceAsStream("pois.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    LocalPois poi = new LocalPois();
                    poi.info.name = f[0];
                    poi.tags = f[1].split(",");
                    poi.province = f[2];
                    poi.info.city = f[3];
                    poi.district = f[4];
                    poi.street = f[5];
                    poi.number = f[6];
                    poi.info.address = f[5] + f[6];
                    poi.info.location = new LatLng(Double.parseDouble(f[7]), Double.parseDouble(f[8]));
                    all.add(poi);
                }
            } catch (Exception e) {
                throw new IllegalStateException("pois.txt unreadable", e);
            }
        }
        return all;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /**
     * POIs within radius metres of centre whose name or a tag holds one of the keywords
     * (Baidu's "a$b" form; none = all), nearest first.
     */
    public static List<LocalPois> nearby(final LatLng centre, int radius, String keyword) {
        List<LocalPois> hits = new ArrayList<LocalPois>();
        for (LocalPois poi : all()) {
            if (distance(centre, poi.info.location) <= radius && poi.matches(keyword)) {
                hits.add(poi);
            }
        }
        Collections.sort(hits, (a, b) -> Double.compare(distance(centre, a.info.location),
                distance(centre, b.info.location)));
        return hits;
    }

    private boolean matches(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        for (String word : keyword.split("\\$")) {
            if (word.isEmpty() || info.name.contains(word)) {
                return true;
            }
            for (String tag : tags) {
                if (tag.contains(word)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

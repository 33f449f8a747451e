/*
 * Builds one keyword search per given keyword plus one nearby search; each registers with the
 * default EventBus when built, so destroy must be called to unregister them all.
 */
package com.solveren.weilian.plugins.map.services;

import java.util.ArrayList;
import java.util.List;

public class LocationService {
    List<SearchService> searchServices = new ArrayList<SearchService>();
    SearchNearByService searchNearByService = new SearchNearByService();

    public LocationService(List<String> keywords) {
        initSearchServices(keywords);
    }

    /**
     * Appends rather than replaces, so calling it again with a repeated keyword adds a second
     * search that also answers each location event.
     */
    public void initSearchServices(List<String> keywords) {
        for (String keyword : keywords) {
            searchServices.add(new SearchService(keyword));
        }
    }

    public void destroy() {
        if (searchServices != null && searchServices.size() > 0) {
            for (SearchService searchServie : searchServices) {
                searchServie.onDestroy();
            }
        }
        if (searchNearByService != null) {
            searchNearByService.onDestroy();
        }
    }
}

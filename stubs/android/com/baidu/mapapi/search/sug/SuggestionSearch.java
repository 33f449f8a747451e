// Stand-in for the Baidu search SDK's SuggestionSearch (the app sets it up but never requests).
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }
}

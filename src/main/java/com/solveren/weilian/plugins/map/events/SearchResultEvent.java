/*
 * Wraps a PoiResult together with a boolean flag that starts false and can be set later; the
 * result itself has no setter.
 */
package com.solveren.weilian.plugins.map.events;

import com.baidu.mapapi.search.poi.PoiResult;

public class SearchResultEvent {
  public PoiResult poiResult ;

  public boolean flag = false;
  public SearchResultEvent(PoiResult poiResult) {
    this.poiResult = poiResult;
  }

  public boolean isFlag() {
    return flag;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public PoiResult getPoiResult() {
    return poiResult;
  }


}

// Stand-in for support-v7's GridLayoutManager: tells the RecyclerView stand-in its column count.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // A span count below 1 is kept in this stub, unlike the library, which throws
        // IllegalArgumentException.
        this.spanCount = spanCount;
    }
}

// Stand-in for Vitamio's Vitamio: the real one unpacks its native decoder libraries from the
// given raw resource; the stand-in's player (MediaPlayer) needs none, so it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean initialize(Context ctx, int rawLibsId) {
        return true;
    }
}

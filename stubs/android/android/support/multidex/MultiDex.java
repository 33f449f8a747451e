// Stand-in for android.support.multidex.MultiDex: on the JVM every class is on one classpath,
// so there are no secondary dex files to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}

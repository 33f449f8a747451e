// Stand-in for WebRTC's video renderer factory of the VoIP native library (no Maven artifact):
// the local preview is a plain SurfaceView.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

	public static SurfaceView CreateLocalRenderer(Context context) {
		return new SurfaceView(context);
	}
}

/*
 * Stand-in for the Hyphenate call video view, written for this project from its callers: a surface that shows
 * nothing, as no call video can be had.
 */
package com.hyphenate.media;

import android.content.Context;
import android.view.SurfaceView;

public class EMCallSurfaceView extends SurfaceView {

    public EMCallSurfaceView(Context context) {
        super(context);
    }
}

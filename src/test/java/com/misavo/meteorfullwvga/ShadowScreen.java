/*
 * Robolectric shadow that gives SurfaceView a holder whose lockCanvas returns a real Canvas over a
 * new bitmap. The static frame and screen fields are replaced on every lock, so tests only ever
 * read the most recent frame.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the phone's screen: the surface hands out a canvas over a fresh 480x854 bitmap
 * for every frame, and the last one stays readable.
 */
@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
    static Canvas frame;
    static Bitmap screen;

    /**
     * The same holder is returned on every getHolder call.
     */
    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas(Rect dirty) {
            return frame = new Canvas(screen = Bitmap.createBitmap(480, 854, Bitmap.Config.ARGB_8888));
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}

/*
 * Carries the paths, the paints and the two animated states for drawing the artificial horizon.
 * invoke receives the DrawScope as its only argument and passes it, with all six fields, to
 * drawArtificialHorizon. Every draw uses the same path and paint objects, because the fields are
 * final.
 */
package unnamed;

import android.graphics.Paint;

import com.eltatec.app.ui.components.ArtificialHorizonKt;

/**
 * The artificial horizon's draw block; the fields keep the constructor's order, which is the body's.
 */
public final class HorizonDrawer implements ValueCallback {
    public final Path clipPath;
    public final Path aircraftPath;
    public final Paint attPaint;
    public final AnimatedState rollState;
    public final AnimatedState pitchState;
    public final Paint pitchMarkPaint;

    public HorizonDrawer(Path path, Path path2, Paint paint, AnimatedState state, AnimatedState state2, Paint paint2) {
        this.clipPath = path;
        this.aircraftPath = path2;
        this.attPaint = paint;
        this.rollState = state;
        this.pitchState = state2;
        this.pitchMarkPaint = paint2;
    }

    @Override
    public final Object invoke(Object p0) {
        return ArtificialHorizonKt.drawArtificialHorizon(this.clipPath, this.aircraftPath, this.attPaint, this.rollState, this.pitchState, this.pitchMarkPaint, (DrawScope) p0);
    }
}

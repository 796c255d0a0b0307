package unnamed;

import android.graphics.Paint;

import com.eltatec.app.ui.components.ArtificialHorizonKt;

/**
 * The artificial horizon's draw block; the fields keep the constructor's order, which is the body's.
 */
public final class pj implements ValueCallback {
    public final Path a;
    public final Path b;
    public final Paint c;
    public final AnimatedState d;
    public final AnimatedState e;
    public final Paint f;

    public pj(Path path, Path path2, Paint paint, AnimatedState state, AnimatedState state2, Paint paint2) {
        this.a = path;
        this.b = path2;
        this.c = paint;
        this.d = state;
        this.e = state2;
        this.f = paint2;
    }

    @Override
    public final Object invoke(Object p0) {
        return ArtificialHorizonKt.b(this.a, this.b, this.c, this.d, this.e, this.f, (DrawScope) p0);
    }
}

/*
 * Sends a one-argument invoke to drawSpeedLimitSignRing after casting the argument to DrawScope;
 * every classId draws the same ring.
 */
package unnamed;

import com.eltatec.app.ui.screens.SpeedLimitSignKt;

/**
 * A draw block. Only classId 2, the speed-limit sign's ring, is built in this project.
 */
public final class ValueCallbackImpl implements ValueCallback {
    public final int classId;

    public ValueCallbackImpl(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0) {
        return SpeedLimitSignKt.drawSpeedLimitSignRing((DrawScope) p0);
    }
}

/*
 * Picks a road sign panel's drawing by classId and runs it on the DrawingScope passed as invoke's
 * only argument.
 */
package unnamed;

import com.eltatec.app.ui.components.RoadSignPanelsKt;

/**
 * The draw blocks of the road sign panels. The constructor fixes classId, which picks the panel.
 */
public final class PanelDrawer implements ValueCallback {
    public final int classId;

    public PanelDrawer(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0) {
        // 15 draws the traffic light and 16 the dangerous curve; any other id draws the stop sign.
        switch (this.classId) {
            case 15:
                return RoadSignPanelsKt.drawTrafficLight((DrawingScope) p0);
            case 16:
                return RoadSignPanelsKt.drawDangerousCurve((DrawingScope) p0);
            default:
                return RoadSignPanelsKt.drawStopSign((DrawingScope) p0);
        }
    }
}

/*
 * Keeps a panel's modifier and flags so invoke can run the panel's body again. The Composer and
 * the unboxed flags that invoke receives go with them to the body classId selects.
 */
package unnamed;

import com.eltatec.app.ui.components.RoadSignPanelsKt;

/**
 * The restart lambdas of the road sign panels. The constructor fixes classId, which picks the panel.
 */
public final class PanelRecomposer implements SuspendEffectBlock {
    public final int classId;
    public final LayoutModifier modifier;
    public final int changed;
    public final int defaults;

    /**
     * The arguments come as modifier, changed, defaults, then classId.
     */
    public PanelRecomposer(LayoutModifier layoutModifier, int i, int i2, int i3) {
        this.classId = i3;
        this.modifier = layoutModifier;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int force = ((Integer) p1).intValue();
        // These ids differ from PanelDrawer's: here 1 is the traffic light and 2 the dangerous
        // curve, and any other id is the stop sign.
        switch (this.classId) {
            case 1:
                return RoadSignPanelsKt.trafficLightPanelBody(this.modifier, this.changed, this.defaults, (Composer) p0, force);
            case 2:
                return RoadSignPanelsKt.dangerousCurvePanelBody(this.modifier, this.changed, this.defaults, (Composer) p0, force);
            default:
                return RoadSignPanelsKt.stopSignPanelBody(this.modifier, this.changed, this.defaults, (Composer) p0, force);
        }
    }
}

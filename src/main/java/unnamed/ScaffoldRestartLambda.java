/*
 * Keeps an onboarding page scaffold's icon, texts, bullet list and extra content so invoke can run
 * the scaffold again through restartOnboardingPageScaffold, with the Composer and the unboxed
 * flags.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

import java.util.List;

/**
 * The restart lambda of an onboarding page's scaffold. Only classId 2 is built in this project.
 */
public final class ScaffoldRestartLambda implements SuspendEffectBlock {
    public final int classId;
    public final IconPainter icon;
    public final String title;
    public final String body;
    public final List bullets;
    /**
     * This is itself a two-argument body; it is passed on to the scaffold, not invoked here.
     */
    public final SuspendEffectBlock extraContent;
    public final int changed;
    public final int defaults;

    /**
     * The arguments follow the field order, with changed, defaults and classId last.
     */
    public ScaffoldRestartLambda(IconPainter iconPainter, String str, String str2, List list, SuspendEffectBlock block, int i, int i2, int i3) {
        this.classId = i3;
        this.icon = iconPainter;
        this.title = str;
        this.body = str2;
        this.bullets = list;
        this.extraContent = block;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return OnboardingScreenKt.restartOnboardingPageScaffold(this.icon, this.title, this.body, this.bullets, this.extraContent, this.changed, this.defaults, (Composer) p0, ((Integer) p1).intValue());
    }
}

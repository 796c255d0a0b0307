/*
 * Holds what one opt-in row shows. invoke passes icon, checked, onCheckedChange, title and
 * description in that order, with the Composer and the unboxed flags, to optInRowContent. There is
 * no classId, so every instance draws the same kind of row.
 */
package unnamed;

import com.eltatec.app.ui.screens.OnboardingScreenKt;

/**
 * An opt-in row's card content: icon, texts and switch.
 */
public final class OptInRowContentLambda implements SuspendEffectBlock {
    public final IconPainter icon;
    public final boolean checked;
    public final ValueCallback onCheckedChange;
    public final String title;
    public final String description;

    public OptInRowContentLambda(IconPainter iconPainter, boolean z, ValueCallback function1, String str, String str2) {
        this.icon = iconPainter;
        this.checked = z;
        this.onCheckedChange = function1;
        this.title = str;
        this.description = str2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        return OnboardingScreenKt.optInRowContent(this.icon, this.checked, this.onCheckedChange, this.title, this.description, (Composer) p0, ((Integer) p1).intValue());
    }
}

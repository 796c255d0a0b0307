package com.eltatec.app.ui.components;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import unnamed.a32;
import unnamed.af1;
import unnamed.ap0;
import unnamed.b32;
import unnamed.df1;
import unnamed.dz;
import unnamed.fk;
import unnamed.hs2;
import unnamed.im2;
import unnamed.ls1;
import unnamed.ny1;
import unnamed.om;
import unnamed.pc1;
import unnamed.q6;
import unnamed.qz;
import unnamed.tb2;
import unnamed.v72;
import unnamed.vy;
import unnamed.xm0;
import unnamed.y20;
import unnamed.y62;

public final class AverageSpeedDisplayKt {
    /**
     * Shows a muted label, the formatted speed in larger accent text, then the unit, in that order
     * with spacers of 6 and 4 between them. Speed uses field mask 6 and modifier mask 48. A field
     * left unset gets 4 or 32 when the composer call returns true, else 2 or 16.
     */
    public static final void AverageSpeedDisplay(float speed, df1 modifier, dz composer, int changed, int defaults) {
        int dirty;
        df1 resolvedModifier;
        int speedFlag;
        ap0 startedComposer = (ap0) composer;
        startedComposer.c0(420940313);
        if ((changed & 6) == 0) {
            if (startedComposer.d(speed)) {
                speedFlag = 4;
            } else {
                speedFlag = 2;
            }
            dirty = changed | speedFlag;
        } else {
            dirty = changed;
        }
        // Defaults flag 2 means no modifier was passed. Its field is then set to 48 so it is never
        // compared, and af1.a is used.
        if ((defaults & 2) != 0) {
            dirty |= 48;
            resolvedModifier = modifier;
        } else {
            if ((changed & 48) == 0) {
                if (startedComposer.g(modifier)) {
                    dirty |= 32;
                } else {
                    dirty |= 16;
                }
            }
            resolvedModifier = modifier;
        }
        // 19 covers bit 0 plus the low flags 2 and 16. The body is skipped only when both fields
        // hold their low flag and bit 0 is clear.
        if (!startedComposer.T(dirty & 1, (dirty & 19) != 18)) {
            startedComposer.W();
        } else {
            af1 companion = af1.a;
            if ((defaults & 2) != 0) {
                resolvedModifier = companion;
            }
            om alignment = q6.q;
            b32 measurePolicy = a32.a(pc1.b, alignment, startedComposer, 48);
            int compositeKeyHash = Long.hashCode(startedComposer.T);
            ls1 currentCompositionLocalMap = startedComposer.m();
            df1 materializedModifier = pc1.t(startedComposer, resolvedModifier);
            qz constructNode = vy.b;
            startedComposer.e0();
            if (startedComposer.S) {
                startedComposer.l(constructNode);
            } else {
                startedComposer.n0();
            }
            y62.H(startedComposer, vy.f, measurePolicy);
            y62.H(startedComposer, vy.e, currentCompositionLocalMap);
            y62.H(startedComposer, vy.g, Integer.valueOf(compositeKeyHash));
            y62.D(startedComposer, vy.h);
            y62.H(startedComposer, vy.d, materializedModifier);
            // The label, the formatted speed and the unit text all come from AppSettings.
            AppSettings settings = AppSettings.INSTANCE;
            im2.b(settings.label("avg_label"), null, TokensKt.getTextMuted(startedComposer, 0), y62.q(14), null, null, null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, startedComposer, 24576, 0, 262122);
            v72.a(startedComposer, tb2.r(companion, 6f));
            im2.b(settings.formatSpeed(speed), null, TokensKt.getAccentBright(), y62.q(24), null, xm0.j, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, startedComposer, 1597824, 0, 262058);
            v72.a(startedComposer, tb2.r(companion, 4f));
            im2.b(settings.speedUnit(), null, TokensKt.getTextMuted(startedComposer, 0), y62.q(14), null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, startedComposer, 24576, 0, 262122);
            startedComposer.q(true);
        }
        // Registers a restart with the original speed, modifier and flags.
        ny1 scope = startedComposer.u();
        if (scope != null) {
            scope.d = new fk(speed, changed, defaults, 0, resolvedModifier);
        }
    }

    /**
     * Sets bit 0 of changed before rerunning. The force value is never read.
     */
    private static final hs2 updateAverageSpeedDisplayBody(float speed, df1 modifier, int changed, int defaults, dz composer, int force) {
        AverageSpeedDisplay(speed, modifier, composer, y20.R(changed | 1), defaults);
        return hs2.a;
    }

    // Entry point used by the generated lambda class.
    public static hs2 a(float speed, df1 modifier, int changed, int defaults, dz composer, int force) {
        return updateAverageSpeedDisplayBody(speed, modifier, changed, defaults, composer, force);
    }
}

/*
 * Shows a bottom-aligned row of three texts: a muted label from AppSettings, the speed formatted
 * by AppSettings in a larger bold accent colour, and the speed unit, with 6 and 4 wide spacers
 * between them. The composable compares speed and modifier with their last values and skips the
 * row when both are unchanged. On recomposition the restart scope re-enters through
 * restartAverageSpeedDisplay.
 */
package com.eltatec.app.ui.components;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import androidx.compose.runtime.RecomposeScopeImplKt;

import unnamed.AverageSpeedRestartAdapter;
import unnamed.BoxMeasurePolicy;
import unnamed.ComposableSlot;
import unnamed.ComposeNodeFactories;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposeStateFactory;
import unnamed.CompositionLocalMap;
import unnamed.ContentColor;
import unnamed.HorizontalAlignment;
import unnamed.LayoutModifier;
import unnamed.MeasurePolicy;
import unnamed.ModifierChain;
import unnamed.ModifierFactory;
import unnamed.RecomposeScope;
import unnamed.SizeModifier;
import unnamed.SpacerComposable;
import unnamed.TextBlock;
import unnamed.UnitResult;
import unnamed.VerticalAlignment;

public final class AverageSpeedDisplayKt {
    /**
     * speed is passed as is to settings.formatSpeed. After bit 0, changed holds three state bits
     * per parameter, and bit 1 of defaults marks an omitted modifier.
     */
    public static final void AverageSpeedDisplay(float speed, LayoutModifier modifier, Composer composer, int changed, int defaults) {
        int dirty;
        LayoutModifier resolvedModifier;
        int speedFlag;
        ComposerImpl startedComposer = (ComposerImpl) composer;
        startedComposer.startRestartGroup(420940313);
        // Without caller state for speed, the composer compares it itself: 4 for changed, 2 for
        // equal.
        if ((changed & 6) == 0) {
            if (startedComposer.changed(speed)) {
                speedFlag = 4;
            } else {
                speedFlag = 2;
            }
            dirty = changed | speedFlag;
        } else {
            dirty = changed;
        }
        // Defaults flag 2 means no modifier was passed. Its field is then set to 48 so it is never
        // compared, and ModifierChain.INSTANCE is used.
        if ((defaults & 2) != 0) {
            dirty |= 48;
            resolvedModifier = modifier;
        } else {
            if ((changed & 48) == 0) {
                if (startedComposer.changed(modifier)) {
                    dirty |= 32;
                } else {
                    dirty |= 16;
                }
            }
            resolvedModifier = modifier;
        }
        // 19 masks bit 0 and the low bit of each slot. Speed 2 plus modifier 16 give 18, so the
        // row may be skipped, while a changed speed gives 20 & 19 = 16 and the row is rebuilt. The
        // 48 default counts as equal.
        if (!startedComposer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            startedComposer.skipToGroupEnd();
        } else {
            ModifierChain companion = ModifierChain.INSTANCE;
            if ((defaults & 2) != 0) {
                resolvedModifier = companion;
            }
            // Bottom alignment lines up the 14 sp label and unit with the 24 sp speed along their
            // lower edges.
            VerticalAlignment alignment = HorizontalAlignment.bottom;
            MeasurePolicy measurePolicy = BoxMeasurePolicy.rowMeasurePolicy(ModifierFactory.start, alignment, startedComposer, 48);
            // A new layout node is created when inserting and the existing one is reused
            // otherwise. Measure policy, composition locals, key hash and modifier are then
            // applied, and startReusableNode must be matched by end(true).
            int compositeKeyHash = Long.hashCode(startedComposer.compoundKeyHash);
            CompositionLocalMap currentCompositionLocalMap = startedComposer.currentCompositionLocalMap();
            LayoutModifier materializedModifier = ModifierFactory.materialize(startedComposer, resolvedModifier);
            ComposableSlot constructNode = ComposeNodeFactories.constructor;
            startedComposer.startReusableNode();
            if (startedComposer.inserting) {
                startedComposer.createNode(constructNode);
            } else {
                startedComposer.useNode();
            }
            ComposeStateFactory.set(startedComposer, ComposeNodeFactories.setMeasurePolicy, measurePolicy);
            ComposeStateFactory.set(startedComposer, ComposeNodeFactories.setLocalMap, currentCompositionLocalMap);
            ComposeStateFactory.set(startedComposer, ComposeNodeFactories.setKeyHash, Integer.valueOf(compositeKeyHash));
            ComposeStateFactory.applyRef(startedComposer, ComposeNodeFactories.onDeactivated);
            ComposeStateFactory.set(startedComposer, ComposeNodeFactories.setModifier, materializedModifier);
            AppSettings settings = AppSettings.INSTANCE;
            // The label is looked up by key from AppSettings and drawn at 14 sp in the theme's
            // muted colour.
            TextBlock.text(settings.label("avg_label"), null, TokensKt.getTextMuted(startedComposer, 0), ComposeStateFactory.sp(14), null, null, null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, startedComposer, 24576, 0, 262122);
            SpacerComposable.spacer(startedComposer, SizeModifier.width(companion, 6f));
            // The speed text goes through AppSettings.formatSpeed, so its formatting is decided
            // there rather than in this composable.
            TextBlock.text(settings.formatSpeed(speed), null, TokensKt.getAccentBright(), ComposeStateFactory.sp(24), null, ContentColor.bold, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, startedComposer, 1597824, 0, 262058);
            SpacerComposable.spacer(startedComposer, SizeModifier.width(companion, 4f));
            // The unit also comes from AppSettings and is styled like the label.
            TextBlock.text(settings.speedUnit(), null, TokensKt.getTextMuted(startedComposer, 0), ComposeStateFactory.sp(14), null, null, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, startedComposer, 24576, 0, 262122);
            // Closes the node opened by startReusableNode.
            startedComposer.end(true);
        }
        RecomposeScope scope = startedComposer.endRestartGroup();
        if (scope != null) {
            // Captures the caller's changed and defaults together with the resolved modifier, so a
            // restart repeats every comparison.
            scope.block = new AverageSpeedRestartAdapter(speed, changed, defaults, 0, resolvedModifier);
        }
    }

    /**
     * Re-runs the composable with bit 0 of changed set before updateChangedFlags adjusts the
     * flags.
     */
    private static final UnitResult updateAverageSpeedDisplayBody(float speed, LayoutModifier modifier, int changed, int defaults, Composer composer, int force) {
        AverageSpeedDisplay(speed, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return UnitResult.INSTANCE;
    }

    // Entry point used by the generated lambda class.
    public static UnitResult restartAverageSpeedDisplay(float speed, LayoutModifier modifier, int changed, int defaults, Composer composer, int force) {
        return updateAverageSpeedDisplayBody(speed, modifier, changed, defaults, composer, force);
    }
}

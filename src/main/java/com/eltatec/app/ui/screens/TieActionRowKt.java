/*
 * Draws two round buttons side by side at the top-start of an enclosing box: a tie toggle with a
 * drawable icon, and to its right a trip action showing a stop or a start icon depending on
 * tripTracking. tieActive switches the tie button's background and tint to the accent colour,
 * tripTracking switches the action button's icon, label and colours, and compact shrinks the icons
 * and the action button. TieActionRow_YlGCr2M follows the Compose restart-group protocol, and its
 * restart lambda re-enters it through tieActionRowRestart with the force bit set.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.R;
import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import androidx.compose.runtime.RecomposeScopeImplKt;

import unnamed.AlignmentType;
import unnamed.BackgroundShape;
import unnamed.BoxMeasure;
import unnamed.BoxScope;
import unnamed.ClipShape;
import unnamed.CloseUtil;
import unnamed.Colors;
import unnamed.ComposableFunction;
import unnamed.ComposableSlot;
import unnamed.ComposeNodeContainer;
import unnamed.ComposeNodeFactories;
import unnamed.ComposeRefSetter;
import unnamed.ComposeSetter;
import unnamed.ComposeStateFactory;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.CompositionLocalMap;
import unnamed.CornerSize;
import unnamed.CornerSizes;
import unnamed.CoroutineScopeUtils;
import unnamed.HashUtil;
import unnamed.HorizontalAlignment;
import unnamed.IconComposable;
import unnamed.IconLabel;
import unnamed.IconPainter;
import unnamed.LayoutModifier;
import unnamed.MeasurePolicy;
import unnamed.ModifierChain;
import unnamed.ModifierFactory;
import unnamed.Painter;
import unnamed.PainterResources;
import unnamed.RecomposeScope;
import unnamed.RouteIcons;
import unnamed.SizeModifier;
import unnamed.SurfaceContainer;
import unnamed.UnitResult;

public final class TieActionRowKt {
    /**
     * changed holds the caller's change flags: bit 0 forces a run, then three bits per parameter in
     * argument order. onTieClick and onActionClick run on the respective clicks.
     */
    public static final void TieActionRow_YlGCr2M(BoxScope boxScope, boolean tieActive, boolean tripTracking,
            float rowH, float topMargin, boolean compact, ComposableFunction onTieClick,
            ComposableFunction onActionClick, Composer composer, int changed) {
        // dirty starts as changed, so any slot the caller already filled in is kept as given and
        // only empty slots are checked below.
        int dirty = changed;
        boxScope.getClass();
        // The callbacks and boxScope are dereferenced up front, so a null fails before the group
        // starts.
        onTieClick.getClass();
        onActionClick.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(2068498374);
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changed(boxScope) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changed(tieActive) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changed(tripTracking) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.changed(rowH) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.changed(topMargin) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composerImpl.changed(compact) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            // The two callback slots compare by instance, so a new lambda created on every caller
            // pass counts as a change each time.
            dirty |= composerImpl.changedInstance(onTieClick) ? 1048576 : 524288;
        }
        if ((0xc00000 & changed) == 0) {
            dirty |= composerImpl.changedInstance(onActionClick) ? 8388608 : 4194304;
        }
        // 0x492493 keeps the force bit plus the low, unchanged, bit of all eight slots, and
        // 4793490 is 0x492492: every parameter unchanged and no force. That is the only value that
        // lets the body skip; a changed rowH, for example, sets 2048 instead of 1024 and breaks
        // the match.
        if (composerImpl.shouldExecute(dirty & 1, (0x492493 & dirty) != 4793490)) {
            AlignmentType topStart = HorizontalAlignment.topStart;
            ModifierChain base = ModifierChain.INSTANCE;
            // The tie button is a circle of diameter rowH, 16 in from the start and topMargin
            // down from the top.
            LayoutModifier tieSize = SizeModifier.size(
                    SurfaceContainer.paddingSides(boxScope.align(base, topStart), 16.0F, topMargin, 0.0F, 0.0F, 12),
                    rowH);
            CornerSize circle = CornerSizes.circleShape;
            LayoutModifier tieClip = CoroutineScopeUtils.clip(tieSize, circle);
            long tieBackground;
            // Each colour choice sits in its own replace group with a distinct key. The inactive
            // branch reads getCardDark with the composer inside its group, while getAccent takes
            // no composer and is read after the group closes.
            if (tieActive) {
                composerImpl.startReplaceGroup(-742896807);
                composerImpl.end(false);
                tieBackground = Colors.withAlpha(0.22F, TokensKt.getAccent());
            } else {
                composerImpl.startReplaceGroup(-742895208);
                tieBackground = Colors.withAlpha(0.7F, TokensKt.getCardDark(composerImpl, 0));
                composerImpl.end(false);
            }
            BackgroundShape rectangle = CloseUtil.rectangleShape;
            // onTieClick is attached after clip and background, so it sits on the clipped circle
            // of diameter rowH.
            LayoutModifier tieClickable = ClipShape.clickable(
                    CoroutineScopeUtils.background(tieClip, tieBackground, rectangle), false, null, onTieClick, 15);
            AlignmentType center = HorizontalAlignment.center;
            MeasurePolicy measurePolicy = BoxMeasure.boxMeasurePolicy(center, false);
            int compositeKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            LayoutModifier materialized = ModifierFactory.materialize(composerImpl, tieClickable);
            ComposeNodeContainer.COMPANION.getClass();
            ComposableSlot factory = ComposeNodeFactories.constructor;
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            ComposeSetter setMeasurePolicy = ComposeNodeFactories.setMeasurePolicy;
            ComposeStateFactory.set(composerImpl, setMeasurePolicy, measurePolicy);
            ComposeSetter setLocalMap = ComposeNodeFactories.setLocalMap;
            ComposeStateFactory.set(composerImpl, setLocalMap, localMap);
            Integer keyHash = compositeKeyHash;
            ComposeSetter setKeyHash = ComposeNodeFactories.setKeyHash;
            ComposeStateFactory.set(composerImpl, setKeyHash, keyHash);
            ComposeRefSetter onDeactivated = ComposeNodeFactories.onDeactivated;
            ComposeStateFactory.applyRef(composerImpl, onDeactivated);
            ComposeSetter setModifier = ComposeNodeFactories.setModifier;
            ComposeStateFactory.set(composerImpl, setModifier, materialized);
            // The tie icon comes from the ic_tie drawable and is labelled by the
            // business_trip_toggle key; its tint follows the same tieActive split as the
            // background.
            Painter tiePainter = PainterResources.painterResource(composerImpl, R.drawable.ic_tie);
            AppSettings settings = AppSettings.INSTANCE;
            String tieLabel = settings.label("business_trip_toggle");
            long tieTint;
            if (tieActive) {
                composerImpl.startReplaceGroup(-82969946);
                composerImpl.end(false);
                tieTint = TokensKt.getAccent();
            } else {
                composerImpl.startReplaceGroup(-82969557);
                tieTint = TokensKt.getTextPrimary(composerImpl, 0);
                composerImpl.end(false);
            }
            // compact shrinks the tie icon from 36 to 28 but leaves the circle at rowH.
            IconLabel.painterIcon(tiePainter, tieLabel, SizeModifier.size(base, compact ? 28.0F : 36.0F), tieTint,
                    composerImpl, 8);
            // Closes the tie node before the action button is started, so the two buttons are
            // siblings in the box rather than nested.
            composerImpl.end(true);
            float actionSize;
            // compact also shrinks the action button, from 48 to 40.
            if (compact) {
                actionSize = 40.0F;
            } else {
                actionSize = 48.0F;
            }
            // the action button sits right of the tie button, vertically centred on its row
            float actionX = 16.0F + rowH + 8.0F;
            // For example, with rowH = 56, topMargin = 10 and compact false, actionX = 80 and
            // actionY = (56 - 48) / 2 + 10 = 14, so both centres lie at 38. If rowH is smaller
            // than actionSize, the action button starts above topMargin.
            float actionY = (rowH - actionSize) / 2.0F + topMargin;
            LayoutModifier actionClip = CoroutineScopeUtils.clip(SizeModifier.size(
                    SurfaceContainer.paddingSides(boxScope.align(base, topStart), actionX, actionY, 0.0F, 0.0F, 12),
                    actionSize), circle);
            long actionBackground;
            if (tripTracking) {
                actionBackground = Colors.withAlpha(0.22F, CloseUtil.color(4293870660L));
            } else {
                actionBackground = Colors.withAlpha(0.22F, TokensKt.getAccent());
            }
            // The same onActionClick is attached in both tripTracking states; only the background,
            // icon, label and tint change with it.
            LayoutModifier actionClickable = ClipShape.clickable(
                    CoroutineScopeUtils.background(actionClip, actionBackground, rectangle), false, null,
                    onActionClick, 15);
            MeasurePolicy actionPolicy = BoxMeasure.boxMeasurePolicy(center, false);
            int actionKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap actionLocalMap = composerImpl.currentCompositionLocalMap();
            LayoutModifier actionMaterialized = ModifierFactory.materialize(composerImpl, actionClickable);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            ComposeStateFactory.set(composerImpl, setMeasurePolicy, actionPolicy);
            ComposeStateFactory.set(composerImpl, setLocalMap, actionLocalMap);
            HashUtil.applyCompositeKeyHash(actionKeyHash, composerImpl, setKeyHash, composerImpl, onDeactivated);
            ComposeStateFactory.set(composerImpl, setModifier, actionMaterialized);
            // Icon, label key and tint switch on tripTracking together: stop icon,
            // trip_action_stop and the fixed colour while tracking, start icon, trip_action_start
            // and the accent otherwise.
            IconPainter actionIcon = tripTracking ? RouteIcons.stopIcon() : SurfaceContainer.startTripIcon();
            String actionLabel = settings.label(tripTracking ? "trip_action_stop" : "trip_action_start");
            long actionTint = tripTracking ? CloseUtil.color(4293870660L) : TokensKt.getAccent();
            IconComposable.icon(actionIcon, actionLabel, SizeModifier.size(base, compact ? 22.0F : 28.0F), actionTint,
                    composerImpl, 0, 0);
            // Closes the action button's node, the last one opened in this group.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // The lambda captures the caller's original changed, not dirty.
            scope.updateBlock = (restartComposer, force) -> tieActionRowRestart(boxScope, tieActive, tripTracking,
                    rowH, topMargin, compact, onTieClick, onActionClick, changed, (Composer) restartComposer,
                    (Integer) force);
        }
    }

    private static final UnitResult tieActionRowRestartBody(BoxScope boxScope, boolean tieActive,
            boolean tripTracking, float rowH, float topMargin, boolean compact, ComposableFunction onTieClick,
            ComposableFunction onActionClick, int changed, Composer composer, int force) {
        // changed | 1 sets the force bit, so the restarted call runs its body even when every
        // argument is the same.
        TieActionRow_YlGCr2M(boxScope, tieActive, tripTracking, rowH, topMargin, compact, onTieClick,
                onActionClick, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.INSTANCE;
    }

    public static UnitResult tieActionRowRestart(BoxScope boxScope, boolean tieActive, boolean tripTracking,
            float rowH, float topMargin, boolean compact, ComposableFunction onTieClick,
            ComposableFunction onActionClick, int changed, Composer composer, int force) {
        return tieActionRowRestartBody(boxScope, tieActive, tripTracking, rowH, topMargin, compact, onTieClick,
                onActionClick, changed, composer, force);
    }
}

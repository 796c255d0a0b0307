/*
 * Draws a circular speed-limit sign in the top-end corner of an enclosing box: a filled circle
 * with a stroked ring, currentKph in bold in the middle, and, when showRain is true and
 * AppSettings has the rain limit enabled, a small round badge with a rain icon at the bottom end.
 * active selects smaller sizes for the sign, text, badge and icon. SpeedLimitSign_FJfuzF0 follows
 * the Compose restart-group protocol, drawSpeedLimitSignRing paints the circle and ring for a
 * given DrawScope, and speedLimitSignRestart re-enters the composable with the force bit set.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import androidx.compose.runtime.RecomposeScopeImplKt;

import unnamed.AlignmentType;
import unnamed.BoxMeasure;
import unnamed.BoxScope;
import unnamed.CloseUtil;
import unnamed.Colors;
import unnamed.ComposableSlot;
import unnamed.ComposeNodeContainer;
import unnamed.ComposeNodeFactories;
import unnamed.ComposeRefSetter;
import unnamed.ComposeSetter;
import unnamed.ComposeStateFactory;
import unnamed.Composer;
import unnamed.ComposerDefaults;
import unnamed.ComposerImpl;
import unnamed.CompositionLocalMap;
import unnamed.ContentColor;
import unnamed.CornerSizes;
import unnamed.CoroutineScopeUtils;
import unnamed.DrawScope;
import unnamed.DrawSizeUtil;
import unnamed.EffectRunner;
import unnamed.HashUtil;
import unnamed.HorizontalAlignment;
import unnamed.IconComposable;
import unnamed.IconFactory;
import unnamed.IconPainter;
import unnamed.LayoutModifier;
import unnamed.MeasurePolicy;
import unnamed.ModifierChain;
import unnamed.ModifierFactory;
import unnamed.RecomposeScope;
import unnamed.SizeModifier;
import unnamed.SpeedLimitSignRestartAdapter;
import unnamed.StrokeStyle;
import unnamed.SurfaceContainer;
import unnamed.TextBlock;
import unnamed.UnitResult;
import unnamed.ValueCallback;
import unnamed.ValueCallbackImpl;

public final class SpeedLimitSignKt {
    public static final void SpeedLimitSign_FJfuzF0(BoxScope boxScope, int currentKph, boolean active,
            boolean showRain, float offset, Composer composer, int changed, int defaults) {
        // Calling getClass on boxScope makes a null scope fail before the group starts.
        boxScope.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1332416557);
        int dirty;
        // boxScope owns slot bits 1-2; when the caller left them empty, changed() fills in 4 for
        // changed or 2 for the same.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changed(boxScope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Each parameter has a three-bit slot: 0x30 for currentKph, 0x180 for active, 0xc00 for
        // showRain and 0x6000 for offset. Within a slot the higher bit means changed and the
        // lower bit means unchanged.
        if ((changed & 0x30) == 0) {
            dirty |= composerImpl.changed(currentKph) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changed(active) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.changed(showRain) ? 2048 : 1024;
        }
        // the offset parameter has a default value when this bit is set
        int modifierDefault = defaults & 8;
        // A defaulted offset gets both slot bits, 0x6000, so the passed value is never compared
        // and the slot counts as unchanged in the skip test.
        if (modifierDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= composerImpl.changed(offset) ? 16384 : 8192;
        }
        // 0x2493 keeps the force bit plus the low, unchanged, bit of each of the five slots, and
        // 9362 is 0x2492: every slot unchanged and no force. Only that exact value lets the body
        // skip; for example, a change to currentKph sets 32 rather than 16, so the masked value no
        // longer matches.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            // The default for offset is applied only after the skip test, so a defaulted call
            // draws at the fixed 60 inset.
            if (modifierDefault != 0) {
                offset = 0.0F;
            }
            // active picks the smaller sizes: 64 instead of 96 for the sign, 22 instead of 34 sp
            // for the text, 22 instead of 32 for the badge and 14 instead of 20 for the icon.
            float signSize = active ? 64.0F : 96.0F;
            long textSize = ComposeStateFactory.sp(active ? 22 : 34);
            float badgeSize = active ? 22.0F : 32.0F;
            float iconSize = active ? 14.0F : 20.0F;
            AlignmentType topEnd = HorizontalAlignment.topEnd;
            ModifierChain base = ModifierChain.INSTANCE;
            // offset is added to the fixed 60 inset. For example, an offset of 12 gives 72.
            LayoutModifier signModifier = SizeModifier.size(
                    SurfaceContainer.paddingSides(boxScope.align(base, topEnd), 0.0F, 60.0F + offset, 16.0F, 0.0F, 9),
                    signSize);
            MeasurePolicy measurePolicy = BoxMeasure.boxMeasurePolicy(HorizontalAlignment.topStart, false);
            int compositeKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            LayoutModifier materialized = ModifierFactory.materialize(composerImpl, signModifier);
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
            HorizontalAlignment boxInstance = HorizontalAlignment.instance;
            LayoutModifier canvasModifier = SizeModifier.fillMaxSize(base, 1.0F);
            // The draw callback is remembered so the canvas gets the same instance on each pass;
            // it is emitted first, so the number and the badge are drawn over the circle.
            Object onDraw = composerImpl.rememberedValue();
            if (onDraw == ComposerDefaults.EMPTY) {
                onDraw = new ValueCallbackImpl(2);
                composerImpl.updateRememberedValue(onDraw);
            }
            EffectRunner.drawCanvas(54, composerImpl, (ValueCallback) onDraw, canvasModifier);
            // The number is plain String.valueOf output, centred in the box; -5 would show as "-5"
            // and three digits are not shrunk to fit.
            String limitText = String.valueOf(currentKph);
            long black = Colors.black;
            ContentColor bold = ContentColor.bold;
            AlignmentType center = HorizontalAlignment.center;
            TextBlock.text(limitText, boxInstance.align(base, center), black, textSize, null, bold, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, composerImpl, 1573248, 0, 262056);
            AppSettings settings;
            // Because of the short-circuit, the setting is read only when showRain is true, and
            // settings is assigned only on that path, which is why it is used only inside this
            // branch.
            if (showRain && (settings = AppSettings.INSTANCE).getRainSpeedLimitEnabled()) {
                // The two branches open replace groups with different keys, so the composer can
                // tell the badge and no-badge layouts apart when showRain or the setting flips
                // between passes.
                composerImpl.startReplaceGroup(313291003);
                // The badge is inset 4 from the bottom-end corner, sized to badgeSize, then
                // clipped to a circle before the background, so the fill comes out round.
                LayoutModifier badgeModifier = CoroutineScopeUtils.background(
                        CoroutineScopeUtils.clip(SizeModifier.size(
                                EffectRunner.padding(boxInstance.align(base, HorizontalAlignment.bottomEnd), 4.0F, 4.0F),
                                badgeSize), CornerSizes.circleShape),
                        CloseUtil.color(4280191205L), CloseUtil.rectangleShape);
                MeasurePolicy badgePolicy = BoxMeasure.boxMeasurePolicy(center, false);
                int badgeKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
                CompositionLocalMap badgeLocalMap = composerImpl.currentCompositionLocalMap();
                LayoutModifier badgeMaterialized = ModifierFactory.materialize(composerImpl, badgeModifier);
                composerImpl.startReusableNode();
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory);
                } else {
                    composerImpl.useNode();
                }
                ComposeStateFactory.set(composerImpl, setMeasurePolicy, badgePolicy);
                ComposeStateFactory.set(composerImpl, setLocalMap, badgeLocalMap);
                HashUtil.applyCompositeKeyHash(badgeKeyHash, composerImpl, setKeyHash, composerImpl, onDeactivated);
                ComposeStateFactory.set(composerImpl, setModifier, badgeMaterialized);
                IconPainter rainIcon = IconFactory.rainIcon();
                String rainLabel = settings.label("rain_speed_limit");
                long white = Colors.white;
                IconComposable.icon(rainIcon, rainLabel, SizeModifier.size(base, iconSize), white, composerImpl, 3072, 0);
                // end(true) closes the badge node and end(false) closes its replace group, in that
                // order.
                composerImpl.end(true);
                composerImpl.end(false);
            } else {
                // The empty group keeps the group layout in step with the badge branch when no
                // badge is shown.
                composerImpl.startReplaceGroup(313919497);
                composerImpl.end(false);
            }
            // Closes the sign's box node that was opened before the canvas.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // offset is passed after any reset to 0 above, together with the unchanged defaults
            // mask.
            scope.updateBlock = new SpeedLimitSignRestartAdapter(boxScope, currentKph, active, showRain, offset,
                    changed, defaults, 0);
        }
    }

    /**
     * The filled circle uses radius r, half the shorter side. The ring's stroke is 0.18 r wide and
     * centred at 0.91 r, so its outer edge lands exactly on r: for a 96 sign, r = 48, the stroke
     * is 8.64 wide, the ring radius is 43.68 and the outer edge is 43.68 + 4.32 = 48.
     */
    private static final UnitResult drawSpeedLimitSignRingBody(DrawScope drawScope) {
        drawScope.getClass();
        float radius = DrawSizeUtil.minDimension(drawScope.size()) / 2.0F;
        // The size long holds the width's float bits in the high 32 bits and the height's in the
        // low 32 bits; each half, divided by 2, gives one centre coordinate.
        float centerX = Float.intBitsToFloat((int) (drawScope.size() >> 32)) / 2.0F;
        float centerY = Float.intBitsToFloat((int) (drawScope.size() & 0xffffffffL)) / 2.0F;
        // both coordinates of the centre packed into one long
        long center = (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL;
        DrawScope.drawCircle(drawScope, CloseUtil.color(4294967295L), radius, center, null, 120);
        DrawScope.drawCircle(drawScope, TokensKt.getErrRed(), radius - 0.09F * radius, center,
                new StrokeStyle(radius * 0.18F, 0.0F, 0, 0, null, 30), 104);
        return UnitResult.INSTANCE;
    }

    private static final UnitResult speedLimitSignRestartBody(BoxScope boxScope, int currentKph, boolean active,
            boolean showRain, float offset, int changed, int defaults, Composer composer, int force) {
        // changed | 1 forces the body to run, while defaults is passed as it was, so a defaulted
        // offset is handled the same way again.
        SpeedLimitSign_FJfuzF0(boxScope, currentKph, active, showRain, offset, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return UnitResult.INSTANCE;
    }

    public static UnitResult drawSpeedLimitSignRing(DrawScope drawScope) {
        return drawSpeedLimitSignRingBody(drawScope);
    }

    public static UnitResult speedLimitSignRestart(BoxScope boxScope, int currentKph, boolean active,
            boolean showRain, float offset, int changed, int defaults, Composer composer, int force) {
        return speedLimitSignRestartBody(boxScope, currentKph, active, showRain, offset, changed, defaults, composer,
                force);
    }
}

/*
 * Shows a full-screen modal: a box that fills the screen over a fixed backdrop colour and takes
 * clicks, holding a centred column with one large character, a bold title, a message and a single
 * rounded button. The title and message are looked up by key through AppSettings, and formContent
 * is handed to the button as its first argument. RestAlertModal follows the Compose restart-group
 * protocol: it checks whether formContent changed, emits or skips its nodes, then leaves a restart
 * block behind. restAlertModalRestart re-enters RestAlertModal with the force bit set.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;

import androidx.compose.runtime.RecomposeScopeImplKt;

import unnamed.BoxMeasure;
import unnamed.ButtonColors;
import unnamed.ButtonComposable;
import unnamed.ButtonDefaults;
import unnamed.ButtonPalette;
import unnamed.ClipShape;
import unnamed.CloseUtil;
import unnamed.Colors;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposableFunction;
import unnamed.ComposableLambdaStub;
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
import unnamed.CornerSize;
import unnamed.CornerSizes;
import unnamed.CoroutineScopeUtils;
import unnamed.EmptySlot;
import unnamed.HashUtil;
import unnamed.HorizontalAlignment;
import unnamed.InteractionSource;
import unnamed.LayoutModifier;
import unnamed.MeasurePolicy;
import unnamed.ModifierChain;
import unnamed.ModifierFactory;
import unnamed.RecomposeScope;
import unnamed.RestartAdapter;
import unnamed.RowColumnPolicy;
import unnamed.SizeModifier;
import unnamed.SpacerComposable;
import unnamed.SurfaceContainer;
import unnamed.TextBlock;
import unnamed.TextStyleSpec;
import unnamed.UnitResult;
import unnamed.VerticalAlignment;

public final class RestAlertModalKt {
    /**
     * Bit 0 of changed forces the body to run. Bits 1-2 carry what the caller already knows about
     * formContent; if they are zero, this call checks formContent itself.
     */
    public static final void RestAlertModal(ComposableFunction formContent, Composer composer, int changed) {
        // Calling getClass on formContent makes a null argument fail with a NullPointerException
        // before any group is started.
        formContent.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // This startRestartGroup is matched by the endRestartGroup at the bottom on both the run
        // and the skip path, so the group stays balanced either way.
        composerImpl.startRestartGroup(10800749);
        int dirty;
        // The check compares formContent by instance and records the result in its slot: 4 for
        // changed, 2 for the same. For example, changed = 0 with the same lambda as last time
        // gives dirty = 2.
        if ((changed & 6) == 0) {
            dirty = (composerImpl.changedInstance(formContent) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // With dirty = 2 the force bit is 0 and dirty & 3 is exactly 2, so the body may be
        // skipped; dirty = 4, or any call with bit 0 set, makes the body run and the tree be
        // rebuilt.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            ModifierChain base = ModifierChain.INSTANCE;
            LayoutModifier background = CoroutineScopeUtils.background(SizeModifier.fillMaxSize(base, 1.0F),
                    CloseUtil.color(3858759680L), CloseUtil.rectangleShape);
            // Remembered slots are read back in the same order on every composition, and EMPTY
            // marks a slot that has not been filled yet, as on the first pass.
            Object remembered = composerImpl.rememberedValue();
            EmptySlot empty = ComposerDefaults.EMPTY;
            InteractionSource interactionSource = (InteractionSource) (remembered == empty
                    ? HashUtil.newInteractionSource(composerImpl) : remembered);
            // The backdrop's click callback is created once and stored, so later passes hand the
            // clickable modifier the same instance instead of a new one.
            Object onBackgroundClick = composerImpl.rememberedValue();
            if (onBackgroundClick == empty) {
                onBackgroundClick = new ComposableLambdaStub(29);
                composerImpl.updateRememberedValue(onBackgroundClick);
            }
            LayoutModifier clickable = ClipShape.clickableWithSource(background, interactionSource, null, false, null,
                    (ComposableFunction) onBackgroundClick, 28);
            MeasurePolicy measurePolicy = BoxMeasure.boxMeasurePolicy(HorizontalAlignment.center, false);
            // The box node is emitted by hand: start a reusable node, create it when inserting for
            // the first time or reuse the existing one, then push measure policy, composition
            // locals, key hash and modifier onto it. The column below repeats these steps with its
            // own values.
            int compositeKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap localMap = composerImpl.currentCompositionLocalMap();
            LayoutModifier materialized = ModifierFactory.materialize(composerImpl, clickable);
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
            VerticalAlignment columnAlignment = HorizontalAlignment.centerHorizontally;
            LayoutModifier columnPadding = SurfaceContainer.paddingSymmetric(base, 32.0F, 0.0F, 2);
            ColumnMeasurePolicy columnPolicy = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.centerArrangement,
                    columnAlignment, composerImpl, 48);
            int columnKeyHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap columnLocalMap = composerImpl.currentCompositionLocalMap();
            LayoutModifier columnModifier = ModifierFactory.materialize(composerImpl, columnPadding);
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(factory);
            } else {
                composerImpl.useNode();
            }
            ComposeStateFactory.set(composerImpl, setMeasurePolicy, columnPolicy);
            ComposeStateFactory.set(composerImpl, setLocalMap, columnLocalMap);
            // For the column, the key-hash step goes through applyCompositeKeyHash with the same
            // setter and ref as the box.
            HashUtil.applyCompositeKeyHash(columnKeyHash, composerImpl, setKeyHash, composerImpl, onDeactivated);
            ComposeStateFactory.set(composerImpl, setModifier, columnModifier);
            // A single character at 140 sp heads the column, with a 20 spacer below it.
            TextBlock.text("\u2615", null, 0L, ComposeStateFactory.sp(140), null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composerImpl, 24582, 0, 262126);
            SpacerComposable.spacer(composerImpl, SizeModifier.height(base, 20.0F));
            AppSettings settings = AppSettings.INSTANCE;
            String title = settings.label("alert_rest");
            long white = Colors.white;
            TextBlock.text(title, null, white, ComposeStateFactory.sp(36), null, ContentColor.bold, null, 0L, null,
                    new TextStyleSpec(3), 0L, 0, false, 0, 0, null, composerImpl, 1597824, 0, 261034);
            TextBlock.text(HashUtil.spacedLabel(base, 12.0F, composerImpl, settings, "rest_alert_modal_message"), null,
                    CloseUtil.color(4292927712L), ComposeStateFactory.sp(18), null, null, null, 0L, null,
                    new TextStyleSpec(3), 0L, 0, false, 0, 0, null, composerImpl, 24960, 0, 261098);
            SpacerComposable.spacer(composerImpl, SizeModifier.height(base, 36.0F));
            ButtonPalette palette = ButtonDefaults.palette;
            ButtonColors colors = ButtonDefaults.buttonColors(CloseUtil.color(4293870660L), white, composerImpl, 12);
            CornerSize shape = CornerSizes.rounded(28.0F);
            // dirty & 0xe forwards formContent's three change bits as the button's first slot, so
            // the button can skip when formContent is the same; the rest of the flag word is
            // fixed.
            ButtonComposable.button(formContent,
                    SurfaceContainer.paddingSymmetric(SizeModifier.height(base, 64.0F), 8.0F, 0.0F, 2), false, shape,
                    colors, null, null, null,
                    ComposableSingletons$RestAlertModalKt.INSTANCE.getLambda$729927001$app(), composerImpl,
                    dirty & 0xe | 0x30000030, 484);
            // The first end closes the column node and the second the box node, in reverse of the
            // order they were opened.
            composerImpl.end(true);
            composerImpl.end(true);
        } else {
            // Nothing is emitted on this path, so the composer keeps the box and column from the
            // previous pass.
            composerImpl.skipToGroupEnd();
        }
        // A null scope means no restart block is needed; otherwise the stored block lets this
        // group recompose on its own with the same formContent and the original changed flags.
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new RestartAdapter(formContent, changed, 5);
        }
    }

    private static final UnitResult emptyRestAlertActionBody() {
        return UnitResult.INSTANCE;
    }

    private static final UnitResult restAlertModalRestartBody(ComposableFunction formContent, int changed,
            Composer composer, int force) {
        // changed | 1 sets the force bit, so the body runs again even when formContent is the same
        // instance.
        RestAlertModal(formContent, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.INSTANCE;
    }

    public static UnitResult restAlertModalRestart(ComposableFunction formContent, int changed, Composer composer,
            int force) {
        return restAlertModalRestartBody(formContent, changed, composer, force);
    }

    public static UnitResult emptyRestAlertAction() {
        return emptyRestAlertActionBody();
    }
}

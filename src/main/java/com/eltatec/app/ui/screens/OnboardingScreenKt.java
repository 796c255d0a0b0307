/*
 * Draws a three-dot onboarding flow with a skip action, back and next buttons and animated page
 * changes, and records completion and two opt-in choices in AppSettings. OnboardingScreen keeps
 * the current page index in remembered state. The dots, the skip button, the back button and the
 * next button's label and icon all read that index. Skip, and next on the last page, call
 * AppSettings.setOnboardingCompleted(true) before invoking onFinished. WelcomePage,
 * PermissionsPage and OptInsPage fill the shared OnboardingPageScaffold layout, the last two
 * through PermissionRow and OptInRow cards. Each restartable composable here opens a restart
 * group, folds its changed bits into a dirty mask, draws or skips, and registers a scope block
 * that calls it again with bit 0 set; the public static methods at the end only forward to the
 * private bodies.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

import unnamed.AnimatedContentComposable;
import unnamed.BackgroundShape;
import unnamed.BackHandlerComposable;
import unnamed.BoxMeasure;
import unnamed.BoxMeasurePolicy;
import unnamed.ButtonDefaults;
import unnamed.ButtonPalette;
import unnamed.Buttons;
import unnamed.CallbackIntLambda;
import unnamed.CallbackLambda;
import unnamed.ClickLambda;
import unnamed.CloseUtil;
import unnamed.Colors;
import unnamed.ColumnMeasurePolicy;
import unnamed.ComposableFunction;
import unnamed.ComposableLambdaFactory;
import unnamed.ComposableSlot;
import unnamed.ComposeNodeContainer;
import unnamed.ComposeNodeFactories;
import unnamed.Composer;
import unnamed.ComposerDefaults;
import unnamed.ComposeRefSetter;
import unnamed.ComposerImpl;
import unnamed.ComposeScope;
import unnamed.ComposeSetter;
import unnamed.ComposeStateFactory;
import unnamed.CompositionLocalMap;
import unnamed.ContentColor;
import unnamed.ContentTransform;
import unnamed.CornerSize;
import unnamed.CornerSizes;
import unnamed.CoroutineScopeUtils;
import unnamed.EmptyLists;
import unnamed.EmptySlot;
import unnamed.EnterExitTransitions;
import unnamed.FillTypes;
import unnamed.HashUtil;
import unnamed.HorizontalAlignment;
import unnamed.IconComposable;
import unnamed.IconPainter;
import unnamed.IndexBooleanLambda;
import unnamed.IndexedLambda;
import unnamed.IntArgLambda;
import unnamed.IntStringLambda;
import unnamed.LayoutModifier;
import unnamed.MeasurePolicy;
import unnamed.ModifierChain;
import unnamed.ModifierFactory;
import unnamed.MutableState;
import unnamed.MutableStates;
import unnamed.OnboardingIcons;
import unnamed.OptInRowContentLambda;
import unnamed.PaddingModifiers;
import unnamed.PathBuilder;
import unnamed.PermissionRowRestartLambda;
import unnamed.RecomposeScope;
import unnamed.ResetLambda;
import unnamed.RowColumnPolicy;
import unnamed.ScaffoldRestartLambda;
import unnamed.SizeModifier;
import unnamed.SizeTransform;
import unnamed.SolidBrush;
import unnamed.SpacerComposable;
import unnamed.SpacerRow;
import unnamed.StatePairLambda;
import unnamed.StateSupplier;
import unnamed.SurfaceComposable;
import unnamed.SurfaceContainer;
import unnamed.SuspendEffectBlock;
import unnamed.SwitchComposable;
import unnamed.SwitchDefaults;
import unnamed.TextBlock;
import unnamed.TextStyleSpec;
import unnamed.ThemeCardAction;
import unnamed.UnitResult;
import unnamed.ValueCallback;
import unnamed.VectorBuilder;
import unnamed.VerticalAlignment;
import unnamed.WeightModifier;
import unnamed.WindowInsetsPadding;

public final class OnboardingScreenKt {
    /**
     * Draws one bullet in a full-width row padded 5 vertically: a 6 circle in the accent color, a
     * 10 gap, then the text at 14 sp on a 20 sp line height. Only text is compared. Bits 1–2 of
     * changed hold its state, and when the caller leaves them 0 the composer is asked, which puts
     * 4 (changed) or 2 (unchanged) there.
     */
    private static final void BulletRow(String text, Composer composer, int changed) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(502478527);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (impl.changed(text) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // With one slot, dirty & 3 is 2 exactly when text is reported unchanged and bit 0 is
        // clear, and only then is the row skipped. Example: changed 0 with an unchanged text gives
        // dirty 2, and 2 & 3 == 2, so it skips; a changed text gives 4, and 4 & 3 == 0, so it
        // draws.
        if (impl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            ModifierChain modifier = ModifierChain.Companion;
            LayoutModifier rowModifier = SurfaceContainer.paddingSymmetric(SizeModifier.fillMaxWidth(modifier, 1.0F), 0.0F, 5.0F, 1);
            VerticalAlignment rowAlignment = HorizontalAlignment.top;
            MeasurePolicy rowPolicy = BoxMeasurePolicy.rowMeasurePolicy(ModifierFactory.start, rowAlignment, impl, 48);
            // The key hash, the composition locals and the materialized modifier are read before
            // the node opens. The node is created only while the composer is inserting and is
            // reused otherwise. Then the policy, locals, key hash and modifier are applied to it
            // in that order.
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap locals = impl.currentCompositionLocalMap();
            LayoutModifier materialized = ModifierFactory.materialize(impl, rowModifier);
            ComposeNodeContainer.COMPANION.getClass();
            ComposableSlot factory = ComposeNodeFactories.constructor;
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeStateFactory.set(impl, ComposeNodeFactories.setMeasurePolicy, rowPolicy);
            ComposeStateFactory.set(impl, ComposeNodeFactories.setLocalMap, locals);
            Integer integer = hashCode;
            ComposeStateFactory.set(impl, ComposeNodeFactories.setKeyHash, integer);
            ComposeStateFactory.applyRef(impl, ComposeNodeFactories.onDeactivated);
            ComposeStateFactory.set(impl, ComposeNodeFactories.setModifier, materialized);
            // The dot offset of 7 plus half of its size of 6 puts the dot's center at 10, which is
            // half the text's 20 sp line height. That lines the dot up with the first text line in
            // this top-aligned row.
            BoxMeasure.box(CoroutineScopeUtils.background(CoroutineScopeUtils.clip(SizeModifier.size(SurfaceContainer.paddingSides(modifier, 0.0F, 7.0F, 0.0F, 0.0F, 13), 6.0F), CornerSizes.circleShape), TokensKt.getAccent(), CloseUtil.rectangleShape), impl, 0);
            SpacerComposable.spacer(impl, SizeModifier.width(modifier, 10.0F));
            // 0xe & dirty hands text's own slot bits to TextBlock.text as its first slot, so the
            // text call gets the same changed or unchanged result that this row computed.
            TextBlock.text(text, null, TokensKt.getTextPrimary(impl, 0), ComposeStateFactory.sp(14), null, null, null, 0L, null, null, ComposeStateFactory.sp(20), 0, false, 0, 0, null, impl, 0xe & dirty | 0x6000, 48, 260074);
            // Closes the row node opened by impl.startReusableNode above; without it the following
            // siblings would land inside this row.
            impl.end(true);
        } else impl.skipToGroupEnd();
        RecomposeScope scope = impl.endRestartGroup();
        // The block is set only when endRestartGroup returns a scope. It captures the caller's
        // changed, not dirty, so a re-entry compares text again from scratch.
        if (scope != null) scope.block = new IntStringLambda(changed, 4, text);
    }

    /**
     * changed | 1 sets bit 0, so the re-entered call passes 1 as the first argument of impl.compoundKeyHash. The
     * other restart helpers below do the same.
     */
    private static final UnitResult BulletRow$lambda$1(String text, int changed, Composer composer, int force) {
        BulletRow(text, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.Unit;
    }

    /**
     * Lays out one page in a centered, full-width column: a 24 top gap, a 110 circle filled with
     * the accent at 0.18 alpha around the 56 icon, the title at 24 sp bold, the body at 15 sp on
     * 22 sp lines in muted color, optional bullet rows, and optional extra content. changed
     * carries five slots three bits apart, starting at bit 1: icon, title, body, bullets and
     * extraContent. Bit 8 of defaults marks bullets as omitted and bit 0x10 marks extraContent as
     * omitted.
     */
    private static final void OnboardingPageScaffold(IconPainter icon, String title, String body, List<String> bullets, SuspendEffectBlock extraContent, Composer composer, int changed, int defaults) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-1229650999);
        int dirty;
        // A slot is asked about only when the caller left it 0; a nonzero caller slot is kept as
        // given and no comparison runs for it.
        if ((changed & 6) == 0) {
            dirty = (impl.changed(icon) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.changed(title) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.changed(body) ? 256 : 128;
        }
        int bulletsDefault = defaults & 8;
        List bulletItems;
        // A defaulted bullets slot is filled with 0xc00 and skips impl.changedInstance. The value is replaced
        // with an empty list inside the body, so a null passed with defaults bit 8 never reaches isEmpty.
        if (bulletsDefault != 0) {
            dirty |= 0xc00;
            bulletItems = bullets;
        } else if ((changed & 0xc00) == 0) {
            bulletItems = bullets;
            dirty |= impl.changedInstance(bullets) ? 2048 : 1024;
        } else {
            bulletItems = bullets;
        }
        int contentDefault = defaults & 0x10;
        SuspendEffectBlock content;
        // The same handling as bullets applies here. A defaulted extraContent gets 0x6000, whose
        // 0x2000 bit reads as unchanged in the skip test, so the slot alone can never force a
        // redraw.
        if (contentDefault != 0) {
            dirty |= 0x6000;
            content = extraContent;
        } else if ((changed & 0x6000) == 0) {
            content = extraContent;
            dirty |= impl.changedInstance(extraContent) ? 16384 : 8192;
        } else {
            content = extraContent;
        }
        // 0x2493 keeps bit 0 plus the unchanged bit of each of the five slots, and 9362 is those
        // five unchanged bits with bit 0 clear. With every slot unchanged, the masked value is
        // 2+16+128+1024+8192 = 9362 and the page skips. If title changed, its 16 becomes 32, the
        // masked value drops to 9346, and the page redraws.
        if (impl.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            // Defaults are resolved only in the drawing branch, so the empty list and the null
            // content exist only on passes that actually draw.
            if (bulletsDefault != 0) {
                bulletItems = EmptyLists.INSTANCE;
            }
            if (contentDefault != 0) {
                content = null;
            }
            ModifierChain modifier = ModifierChain.Companion;
            LayoutModifier columnModifier = SizeModifier.fillMaxWidth(modifier, 1.0F);
            VerticalAlignment horizontalAlignment = HorizontalAlignment.centerHorizontally;
            // centerHorizontally centers each child across the full width, and the top arrangement
            // stacks children from the top in call order.
            ColumnMeasurePolicy columnPolicy = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.top, horizontalAlignment, impl, 48);
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap locals = impl.currentCompositionLocalMap();
            LayoutModifier materialized = ModifierFactory.materialize(impl, columnModifier);
            ComposeNodeContainer.COMPANION.getClass();
            ComposableSlot factory = ComposeNodeFactories.constructor;
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeSetter policySetter = ComposeNodeFactories.setMeasurePolicy;
            ComposeStateFactory.set(impl, policySetter, columnPolicy);
            ComposeSetter localsSetter = ComposeNodeFactories.setLocalMap;
            ComposeStateFactory.set(impl, localsSetter, locals);
            Integer integer = hashCode;
            ComposeSetter hashSetter = ComposeNodeFactories.setKeyHash;
            ComposeStateFactory.set(impl, hashSetter, integer);
            ComposeRefSetter hashApplier = ComposeNodeFactories.onDeactivated;
            ComposeStateFactory.applyRef(impl, hashApplier);
            ComposeSetter modifierSetter = ComposeNodeFactories.setModifier;
            ComposeStateFactory.set(impl, modifierSetter, materialized);
            SpacerComposable.spacer(impl, SizeModifier.height(modifier, 24.0F));
            // The modifier sizes to 110 first, then clips to a circle, then fills, so the
            // translucent accent covers exactly the disc and not a square.
            LayoutModifier circleModifier = CoroutineScopeUtils.background(CoroutineScopeUtils.clip(SizeModifier.size(modifier, 110.0F), CornerSizes.circleShape), Colors.withAlpha(0.18F, TokensKt.getAccent()), CloseUtil.rectangleShape);
            MeasurePolicy boxPolicy = BoxMeasure.boxMeasurePolicy(HorizontalAlignment.center, false);
            int boxHash = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap boxLocals = impl.currentCompositionLocalMap();
            LayoutModifier boxMaterialized = ModifierFactory.materialize(impl, circleModifier);
            // A second node, the circle box, opens inside the column and centers the icon within
            // the disc.
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeStateFactory.set(impl, policySetter, boxPolicy);
            ComposeStateFactory.set(impl, localsSetter, boxLocals);
            HashUtil.applyCompositeKeyHash(boxHash, impl, hashSetter, impl, hashApplier);
            ComposeStateFactory.set(impl, modifierSetter, boxMaterialized);
            long accent = TokensKt.getAccent();
            // dirty & 0xe forwards the icon slot (bits 1–3) as the first slot of the icon call,
            // and 0xdb0 is ORed in for its other arguments. The 56 icon is tinted with the accent.
            IconComposable.icon(icon, null, SizeModifier.size(modifier, 56.0F), accent, impl, dirty & 0xe | 0xdb0, 0);
            // The circle box must be closed here, before the title, because the single
            // impl.end(true) at the bottom closes only the column. A 28 gap then separates the
            // circle from the title.
            HashUtil.endWithSpacer(impl, true, modifier, 28.0F, impl);
            // dirty >> 3 & 0xe moves title's slot (bits 4–5) down to bits 1–2, the first slot of
            // TextBlock.text. body uses >> 6 and extraContent uses >> 12 the same way.
            TextBlock.text(title, null, TokensKt.getTextPrimary(impl, 0), ComposeStateFactory.sp(24), null, ContentColor.bold, null, 0L, null, new TextStyleSpec(3), 0L, 0, false, 0, 0, null, impl, dirty >> 3 & 0xe | 0x186000, 0, 261034);
            SpacerComposable.spacer(impl, SizeModifier.height(modifier, 14.0F));
            long textMuted = TokensKt.getTextMuted(impl, 0);
            long fontSize = ComposeStateFactory.sp(15);
            long lineHeight = ComposeStateFactory.sp(22);
            TextBlock.text(body, null, textMuted, fontSize, null, null, null, 0L, null, new TextStyleSpec(3), lineHeight, 0, false, 0, 0, null, impl, dirty >> 6 & 0xe | 0x6000, 48, 259050);
            // An empty list draws no spacer and no rows. The startReplaceGroup/end pair in the else branch keeps
            // both paths emitting the same calls.
            if (!bulletItems.isEmpty()) {
                HashUtil.startWithSpacer(impl, -278328979, modifier, 20.0F, impl);
                // Each bullet gets its own BulletRow with changed 0, so every row asks the
                // composer whether its own text changed.
                for (String bullet : (List<String>)bulletItems) BulletRow(bullet, impl, 0);
                impl.end(false);
            } else {
                impl.startReplaceGroup(-278204049);
                impl.end(false);
            }
            if (content != null) {
                HashUtil.startWithSpacer(impl, -278173979, modifier, 22.0F, impl);
                // Extra content is invoked inside the column after a 22 gap, so whatever it draws
                // stacks below the bullets.
                content.invoke(impl, dirty >> 12 & 0xe);
                impl.end(false);
            } else {
                impl.startReplaceGroup(-278102865);
                impl.end(false);
            }
            // Closes the column; the circle box was closed earlier, so this matches the one
            // remaining open node.
            impl.end(true);
        } else impl.skipToGroupEnd();
        RecomposeScope scope = impl.endRestartGroup();
        // The restart object receives bulletItems and content as resolved on this pass, together
        // with the original changed and defaults.
        if (scope != null) scope.block = new ScaffoldRestartLambda(icon, title, body, bulletItems, content, changed, defaults, 2);
    }

    private static final UnitResult OnboardingPageScaffold$lambda$1(IconPainter icon, String title, String body, List bullets, SuspendEffectBlock extraContent, int changed, int defaults, Composer composer, int force) {
        // Passing the same defaults back means a restart resolves omitted bullets and extra
        // content exactly as the first call did. The re-entry always has bit 0 set.
        OnboardingPageScaffold(icon, title, body, bullets, extraContent, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return UnitResult.Unit;
    }

    /**
     * Hosts the flow. A full-screen box on the dark background, inset from the system bars, holds
     * a column that places a top row (dots, skip) at the top, the animated page area in the
     * middle, and a bottom row (back, next) at the bottom. Only onFinished is compared, in bits
     * 1–3 of changed. Page changes reach the screen through the remembered state it reads, not
     * through changed.
     */
    public static final void OnboardingScreen(ComposableFunction onFinished, Composer composer, int changed) {
        BackgroundShape backgroundShape = CloseUtil.rectangleShape;
        Arrangement.Horizontal rowArrangement = ModifierFactory.start;
        VerticalAlignment rowAlignment = HorizontalAlignment.centerVertically;
        // Calling getClass() on a null onFinished throws NullPointerException before any group is
        // opened.
        onFinished.getClass();
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-263657431);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (impl.changedInstance(onFinished) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // As in BulletRow, the screen redraws unless onFinished is reported unchanged (2) and bit
        // 0 is clear.
        if (impl.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            Object remembered = impl.rememberedValue();
            EmptySlot empty = ComposerDefaults.EMPTY;
            // The page index is created only while the slot reads as ComposerDefaults.EMPTY, so later passes reuse
            // the same state, starting from 0.
            if (remembered == empty) {
                remembered = ComposeStateFactory.mutableStateOf(0);
                impl.updateRememberedValue(remembered);
            }
            MutableState page = (MutableState) remembered;
            // This is true only from page 1 on, so what BackHandler receives is tied to there being a
            // previous page.
            boolean canGoBack = OnboardingScreen$lambda$1(page) > 0;
            // The back handler object is remembered once and holds the page state itself. It
            // therefore stays the same object while canGoBack flips from pass to pass.
            Object backHandler = impl.rememberedValue();
            if (backHandler == empty) {
                backHandler = new ResetLambda(page, 0);
                impl.updateRememberedValue(backHandler);
            }
            BackHandlerComposable.backHandler(canGoBack, (ComposableFunction) backHandler, impl, 48, 0);
            ModifierChain modifier = ModifierChain.Companion;
            // The background is applied before systemBarsPadding, so the dark fill covers the
            // whole screen, including the bar areas, while the content sits inside the inset.
            LayoutModifier rootModifier = WindowInsetsPadding.systemBarsPadding(CoroutineScopeUtils.background(SizeModifier.fillMaxSize(modifier, 1.0F), TokensKt.getBgDark(impl, 0), backgroundShape));
            MeasurePolicy boxPolicy = BoxMeasure.boxMeasurePolicy(HorizontalAlignment.topStart, false);
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap locals = impl.currentCompositionLocalMap();
            LayoutModifier materialized = ModifierFactory.materialize(impl, rootModifier);
            ComposeNodeContainer.COMPANION.getClass();
            ComposableSlot factory = ComposeNodeFactories.constructor;
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeSetter policySetter = ComposeNodeFactories.setMeasurePolicy;
            ComposeStateFactory.set(impl, policySetter, boxPolicy);
            ComposeSetter localsSetter = ComposeNodeFactories.setLocalMap;
            ComposeStateFactory.set(impl, localsSetter, locals);
            Integer integer = hashCode;
            ComposeSetter hashSetter = ComposeNodeFactories.setKeyHash;
            ComposeStateFactory.set(impl, hashSetter, integer);
            ComposeRefSetter hashApplier = ComposeNodeFactories.onDeactivated;
            ComposeStateFactory.applyRef(impl, hashApplier);
            ComposeSetter modifierSetter = ComposeNodeFactories.setModifier;
            ComposeStateFactory.set(impl, modifierSetter, materialized);
            LayoutModifier columnModifier = SurfaceContainer.paddingSymmetric(SizeModifier.fillMaxSize(modifier, 1.0F), 24.0F, 0.0F, 2);
            // spaceBetween places the first child (the top row) at the top and the last (the
            // bottom row) at the bottom, leaving the animated page area between them.
            ColumnMeasurePolicy columnPolicy = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.spaceBetween, HorizontalAlignment.start, impl, 6);
            int columnHash = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap columnLocals = impl.currentCompositionLocalMap();
            LayoutModifier columnMaterialized = ModifierFactory.materialize(impl, columnModifier);
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeStateFactory.set(impl, policySetter, columnPolicy);
            ComposeStateFactory.set(impl, localsSetter, columnLocals);
            HashUtil.applyCompositeKeyHash(columnHash, impl, hashSetter, impl, hashApplier);
            ComposeStateFactory.set(impl, modifierSetter, columnMaterialized);
            // The top row spans the width with a top padding of 16 and centers its children
            // vertically.
            LayoutModifier dotsModifier = SurfaceContainer.paddingSides(SizeModifier.fillMaxWidth(modifier, 1.0F), 0.0F, 16.0F, 0.0F, 0.0F, 13);
            MeasurePolicy dotsPolicy = BoxMeasurePolicy.rowMeasurePolicy(rowArrangement, rowAlignment, impl, 48);
            int dotsHash = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap dotsLocals = impl.currentCompositionLocalMap();
            LayoutModifier dotsMaterialized = ModifierFactory.materialize(impl, dotsModifier);
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeStateFactory.set(impl, policySetter, dotsPolicy);
            ComposeStateFactory.set(impl, localsSetter, dotsLocals);
            HashUtil.applyCompositeKeyHash(dotsHash, impl, hashSetter, impl, hashApplier);
            ComposeStateFactory.set(impl, modifierSetter, dotsMaterialized);
            // Page indicator: one dot per page, the current one larger and accented.
            impl.startReplaceGroup(552374359);
            // The bound 3 is the page count. It matches the 3 that onNextClick and
            // nextButtonContent pass as pageCount, and the 2 in the skip check below is its last
            // index, so changing the number of pages means changing all of them together.
            for (int index = 0; index < 3; index++) {
                long dotColor;
                // Both branches call impl.startReplaceGroup with their own key and one impl.end(false), so either
                // path emits the same call pattern.
                if (index == OnboardingScreen$lambda$1(page)) {
                    impl.startReplaceGroup(552376431);
                    impl.end(false);
                    dotColor = TokensKt.getAccent();
                } else {
                    impl.startReplaceGroup(552377147);
                    dotColor = Colors.withAlpha(0.3f, TokensKt.getTextMuted(impl, 0));
                    impl.end(false);
                }
                // The current dot is 10 across and the others are 8. Example: on page 1, dot 0 is
                // 8 and muted, dot 1 is 10 and accent, and dot 2 is 8 and muted.
                BoxMeasure.box(CoroutineScopeUtils.background(CoroutineScopeUtils.clip(SizeModifier.size(modifier, index == OnboardingScreen$lambda$1(page) ? 10.0f : 8.0f), CornerSizes.circleShape), dotColor, backgroundShape), impl, 0);
                // A 6 gap follows dots 0 and 1 only, so there is no trailing gap after the last
                // dot. The else branch still opens a group, so each iteration emits exactly one
                // group.
                if (index < 2) {
                    impl.startReplaceGroup(552387237);
                    SpacerComposable.spacer(impl, SizeModifier.width(modifier, 6.0f));
                } else impl.startReplaceGroup(-55837927);
                impl.end(false);
            }
            impl.end(false);
            // The weight spacer takes the width left over and pushes the skip button to the row's
            // end.
            SpacerComposable.spacer(impl, new WeightModifier(1.0f, true));
            // Skip shows on pages 0 and 1. On page 2 only the dots remain, and next is the way to
            // finish.
            if (OnboardingScreen$lambda$1(page) < 2) {
                impl.startReplaceGroup(-55721119);
                // A 4 in the onFinished slot means impl.changedInstance reported it changed. In that case the
                // cached skip callback is replaced, so it never holds an older onFinished.
                // Otherwise the first one is reused.
                int callbackChanged = (dirty & 0xe) == 4 ? 1 : 0;
                Object onSkip = impl.rememberedValue();
                if (callbackChanged != 0 || onSkip == empty) {
                    onSkip = new CallbackLambda(onFinished, 3);
                    impl.updateRememberedValue(onSkip);
                }
                Buttons.textButton((ComposableFunction) onSkip, null, false, null, null, null, ComposableSingletons$OnboardingScreenKt.INSTANCE.getLambda$985900769$app(), impl, 805306368, 510);
                impl.end(false);
            } else {
                impl.startReplaceGroup(-55359783);
                impl.end(false);
            }
            // Closes the top row, which holds the dots, the weight spacer and the skip button.
            impl.end(true);
            // Each new page value given to animatedContent as its target starts a transition
            // between the old and the new page body.
            Integer currentPage = OnboardingScreen$lambda$1(page);
            // The transition spec object is remembered once, so animatedContent sees the same spec
            // on every pass.
            Object rememberedSpec = impl.rememberedValue();
            if (rememberedSpec == empty) {
                rememberedSpec = new IndexedLambda(7);
                impl.updateRememberedValue(rememberedSpec);
            }
            ValueCallback transitionSpec = (ValueCallback) rememberedSpec;
            ComposableSingletons$OnboardingScreenKt singletons = ComposableSingletons$OnboardingScreenKt.INSTANCE;
            AnimatedContentComposable.animatedContent(currentPage, null, transitionSpec, null, "onboarding-page", null, singletons.getLambda$130228975$app(), impl, 1597824);
            // The bottom row spans the width with a bottom padding of 24 and centers its children
            // vertically.
            LayoutModifier navModifier = SurfaceContainer.paddingSides(SizeModifier.fillMaxWidth(modifier, 1.0F), 0.0F, 0.0F, 0.0F, 24.0F, 7);
            MeasurePolicy navPolicy = BoxMeasurePolicy.rowMeasurePolicy(rowArrangement, rowAlignment, impl, 48);
            int navHash = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap navLocals = impl.currentCompositionLocalMap();
            LayoutModifier navMaterialized = ModifierFactory.materialize(impl, navModifier);
            ComposeNodeContainer.COMPANION.getClass();
            ComposableSlot navFactory = ComposeNodeFactories.constructor;
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(navFactory);
            } else {
                impl.useNode();
            }
            ComposeStateFactory.set(impl, ComposeNodeFactories.setMeasurePolicy, navPolicy);
            ComposeStateFactory.set(impl, ComposeNodeFactories.setLocalMap, navLocals);
            Integer navHashValue = navHash;
            ComposeStateFactory.set(impl, ComposeNodeFactories.setKeyHash, navHashValue);
            ComposeStateFactory.applyRef(impl, ComposeNodeFactories.onDeactivated);
            ComposeStateFactory.set(impl, ComposeNodeFactories.setModifier, navMaterialized);
            // Back appears only from page 1 on. Its callback is remembered once and holds the page
            // state, so it reads the current page when clicked.
            if (OnboardingScreen$lambda$1(page) > 0) {
                impl.startReplaceGroup(-1111047453);
                Object onBack = impl.rememberedValue();
                if (onBack == empty) {
                    onBack = new ResetLambda(page, 1);
                    impl.updateRememberedValue(onBack);
                }
                Buttons.textButton((ComposableFunction) onBack, null, false, null, null, null, singletons.getLambda$_1624198888$app(), impl, 805306374, 510);
                impl.end(false);
            } else {
                impl.startReplaceGroup(-1110740894);
                impl.end(false);
            }
            // This weight spacer keeps next at the row's end whether or not back is shown.
            SpacerComposable.spacer(impl, new WeightModifier(1.0f, true));
            // The same refresh rule as the skip callback applies here. The page state keeps its
            // identity across passes, so only a changed onFinished needs a new next callback.
            int callbackChanged = (dirty & 0xe) == 4 ? 1 : 0;
            Object onNext = impl.rememberedValue();
            if (callbackChanged != 0 || onNext == empty) {
                onNext = new ClickLambda(6, onFinished, page);
                impl.updateRememberedValue(onNext);
            }
            ComposableFunction nextClick = (ComposableFunction) onNext;
            ButtonPalette buttonDefaults = ButtonDefaults.palette;
            // The next button uses the accent as its container color and the dark background color
            // for its content. The content lambda captures the page state, so its label and icon
            // follow the current page.
            Buttons.button(nextClick, null, false, null, ButtonDefaults.buttonColors(TokensKt.getAccent(), TokensKt.getBgDark(impl, 0), impl, 12), null, null, null, ComposableLambdaFactory.rememberComposableLambda(350353328, new ThemeCardAction(page, 0), impl), impl, 805306368, 494);
            // At this point the bottom row, the column and the root box are still open, innermost
            // first.
            HashUtil.endThree(impl, true, true, true);
        } else impl.skipToGroupEnd();
        RecomposeScope scope = impl.endRestartGroup();
        // The restart object captures the caller's original changed, so a re-entry compares
        // onFinished again.
        if (scope != null) scope.block = new CallbackIntLambda(onFinished, changed, 3);
    }

    /**
     * Reads the page index out of the state. A read during composition ties that pass to later
     * writes of the same state.
     */
    private static final int OnboardingScreen$lambda$1(MutableState page) {
        return ((Number)page.getValue()).intValue();
    }

    /**
     * Writes the page index, which schedules a new pass for every composable that read it.
     */
    private static final void OnboardingScreen$lambda$2(MutableState page, int value) {
        page.setValue(value);
    }

    /**
     * Steps back one page with no lower bound. The enabled flag given to the back handler and the
     * visibility of the back button both depend on the page being above 0.
     */
    private static final UnitResult OnboardingScreen$lambda$3$0(MutableState page) {
        OnboardingScreen$lambda$2(page, OnboardingScreen$lambda$1(page) - 1);
        return UnitResult.Unit;
    }

    /**
     * Completion is stored before onFinished runs, so the flag is already set when the caller's
     * handler executes, on whichever page skip was pressed.
     */
    private static final UnitResult OnboardingScreen$lambda$4$0$0$0$0(ComposableFunction onFinished) {
        AppSettings.INSTANCE.setOnboardingCompleted(true);
        onFinished.invoke();
        return UnitResult.Unit;
    }

    /**
     * Builds the page change: the new page fades in over a 220 ms tween while the old one fades
     * out over a 160 ms tween. The transform carries a SizeTransform constructed with false.
     */
    private static final ContentTransform OnboardingScreen$lambda$4$0$1$0(AnimatedContentTransitionScope scope) {
        scope.getClass();
        EnterTransition enter = EnterExitTransitions.fadeIn(MutableStates.tween(220, 6, null), 2);
        ExitTransition exit = EnterExitTransitions.fadeOut(MutableStates.tween(160, 6, null), 2);
        ContentTransform transform = new ContentTransform(enter, exit);
        transform.sizeTransform = new SizeTransform(false);
        return transform;
    }

    /**
     * Reached through onPreviousClick. It applies the same unbounded decrement as onBackPressed.
     */
    private static final UnitResult OnboardingScreen$lambda$4$0$2$0$0(MutableState page) {
        OnboardingScreen$lambda$2(page, OnboardingScreen$lambda$1(page) - 1);
        return UnitResult.Unit;
    }

    /**
     * Advances until the last index, then finishes. Example with pageCount 3: page 0 goes to 1,
     * page 1 goes to 2, and page 2 stores completion and calls onFinished without changing the
     * page, so the index never exceeds 2 along this path.
     */
    private static final UnitResult OnboardingScreen$lambda$4$0$2$1$0(int pageCount, ComposableFunction onFinished, MutableState page) {
        if (OnboardingScreen$lambda$1(page) < pageCount - 1) {
            OnboardingScreen$lambda$2(page, OnboardingScreen$lambda$1(page) + 1);
        } else {
            AppSettings.INSTANCE.setOnboardingCompleted(true);
            onFinished.invoke();
        }
        return UnitResult.Unit;
    }

    /**
     * Draws the next button's content: a semibold label, a 6 gap and an arrow icon, both chosen by
     * comparing the page with pageCount - 1.
     */
    private static final UnitResult OnboardingScreen$lambda$4$0$2$2(int pageCount, MutableState page, ComposeScope rowScope, Composer composer, int changed) {
        rowScope.getClass();
        // Only a masked value of exactly 16, meaning bit 4 set and bit 0 clear, lets this content
        // skip.
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, shouldRun)) {
            AppSettings settings = AppSettings.INSTANCE;
            int current = OnboardingScreen$lambda$1(page);
            int lastPage = pageCount - 1;
            // Pages below the last show the onboarding_next label and the last page shows
            // onboarding_start. Example with pageCount 3: page 1 is below 2 and gets
            // onboarding_next, while page 2 gets onboarding_start.
            TextBlock.text(settings.label(current < lastPage ? "onboarding_next" : "onboarding_start"), null, 0L, 0L, null, ContentColor.semiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 1572864, 0, 262078);
            SpacerComposable.spacer(impl, SizeModifier.width(ModifierChain.Companion, 6.0f));
            IconPainter arrow;
            if (OnboardingScreen$lambda$1(page) < lastPage) {
                // The vector is built on first use and stored in the static OnboardingIcons.arrowForward, so
                // later passes reuse it. The last page uses OnboardingIcons.finish() instead.
                arrow = OnboardingIcons.arrowForward;
                if (arrow == null) {
                    VectorBuilder builder = new VectorBuilder("AutoMirrored.Filled.ArrowForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                    int fillType = FillTypes.defaultFillType;
                    SolidBrush fill = new SolidBrush(Colors.black);
                    PathBuilder path = new PathBuilder(1);
                    path.moveTo(12.0f, 4.0f);
                    path.lineToRelative(-1.41f, 1.41f);
                    path.lineTo(16.17f, 11.0f);
                    path.horizontalLineTo(4.0f);
                    path.verticalLineToRelative(2.0f);
                    path.horizontalLineToRelative(12.17f);
                    path.lineToRelative(-5.58f, 5.59f);
                    path.lineTo(12.0f, 20.0f);
                    path.lineToRelative(8.0f, -8.0f);
                    path.close();
                    VectorBuilder.addPath(builder, path.nodes, fill);
                    arrow = builder.build();
                    OnboardingIcons.arrowForward = arrow;
                }
            } else arrow = OnboardingIcons.finish();
            // The icon is drawn with no modifier or tint given, so its size and color come from
            // the icon call's own defaults.
            IconComposable.icon(arrow, null, null, 0L, impl, 48, 12);
        } else impl.skipToGroupEnd();
        return UnitResult.Unit;
    }

    /**
     * Re-enters OnboardingScreen with bit 0 set, so the restarted pass does not skip on the force
     * check.
     */
    private static final UnitResult OnboardingScreen$lambda$5(ComposableFunction onFinished, int changed, Composer composer, int force) {
        OnboardingScreen(onFinished, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.Unit;
    }

    /**
     * A card for one toggle, with a rounded 14 corner on the card-dark color, spanning the full
     * width. Its five slots are compared the same way as in OnboardingPageScaffold, and checked is
     * compared as a boolean through impl.changed. The row never changes checked itself, so the
     * caller must feed each reported value back in.
     */
    private static final void OptInRow(IconPainter icon, String title, String description, boolean checked, ValueCallback onCheckedChange, Composer composer, int changed) {
        int dirty = changed;
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-247241569);
        if ((changed & 6) == 0) {
            dirty = (impl.changed(icon) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.changed(title) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.changed(description) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.changed(checked) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= impl.changedInstance(onCheckedChange) ? 16384 : 8192;
        }
        // The same five-slot test as the scaffold applies: the masked value 9362 means every
        // argument was reported unchanged, and the card then skips.
        if (impl.shouldExecute(dirty & 1, (dirty & 0x2493) != 9362)) {
            CornerSize cardShape = CornerSizes.rounded(14.0f);
            long cardDark = TokensKt.getCardDark(impl, 0);
            // The card's inner layout is a remembered composable lambda that captures icon,
            // checked, the callback, title and description.
            SurfaceComposable.surface(SizeModifier.fillMaxWidth(ModifierChain.Companion, 1.0f), cardShape, cardDark, 0L, 0.0f, 0.0f, null, ComposableLambdaFactory.rememberComposableLambda(-911161542, new OptInRowContentLambda(icon, checked, onCheckedChange, title, description), impl), impl, 12582918, 120);
        } else impl.skipToGroupEnd();
        RecomposeScope scope = impl.endRestartGroup();
        // This restart block is a Java lambda that calls restartOptInRow with the captured
        // arguments and the caller's original changed.
        if (scope != null) scope.block = (nextComposer, nextChanged) -> restartOptInRow(icon, title, description, checked, onCheckedChange, changed, (Composer)nextComposer, (Integer)nextChanged);
    }

    /**
     * Lays out the card's inside with 14 padding: a 26 accent icon, a 12 gap, a weighted text
     * column holding the title (15 sp semibold) and the description (12 sp on 16 sp lines), a 10
     * gap, and the switch.
     */
    private static final UnitResult OptInRow$lambda$0(IconPainter icon, boolean checked, ValueCallback onCheckedChange, String title, String description, Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, shouldRun)) {
            ModifierChain modifier = ModifierChain.Companion;
            LayoutModifier rowModifier = SurfaceContainer.padding(modifier, 14.0f);
            VerticalAlignment rowAlignment = HorizontalAlignment.centerVertically;
            MeasurePolicy rowPolicy = BoxMeasurePolicy.rowMeasurePolicy(ModifierFactory.start, rowAlignment, impl, 48);
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap locals = impl.currentCompositionLocalMap();
            LayoutModifier materialized = ModifierFactory.materialize(impl, rowModifier);
            ComposeNodeContainer.COMPANION.getClass();
            ComposableSlot factory = ComposeNodeFactories.constructor;
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeSetter policySetter = ComposeNodeFactories.setMeasurePolicy;
            ComposeStateFactory.set(impl, policySetter, rowPolicy);
            ComposeSetter localsSetter = ComposeNodeFactories.setLocalMap;
            ComposeStateFactory.set(impl, localsSetter, locals);
            Integer integer = hashCode;
            ComposeSetter hashSetter = ComposeNodeFactories.setKeyHash;
            ComposeStateFactory.set(impl, hashSetter, integer);
            ComposeRefSetter hashApplier = ComposeNodeFactories.onDeactivated;
            ComposeStateFactory.applyRef(impl, hashApplier);
            ComposeSetter modifierSetter = ComposeNodeFactories.setModifier;
            ComposeStateFactory.set(impl, modifierSetter, materialized);
            long accent = TokensKt.getAccent();
            IconComposable.icon(icon, null, SizeModifier.size(modifier, 26.0f), accent, impl, 3504, 0);
            SpacerComposable.spacer(impl, SizeModifier.width(modifier, 12.0f));
            // A weight of 1 with fill gives the text column all the width left after the icon, the
            // gaps and the switch, so long text wraps instead of pushing the switch out.
            WeightModifier weight = new WeightModifier(1.0f, true);
            ColumnMeasurePolicy columnPolicy = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.top, HorizontalAlignment.start, impl, 0);
            int columnHash = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap columnLocals = impl.currentCompositionLocalMap();
            LayoutModifier columnMaterialized = ModifierFactory.materialize(impl, weight);
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeStateFactory.set(impl, policySetter, columnPolicy);
            ComposeStateFactory.set(impl, localsSetter, columnLocals);
            HashUtil.applyCompositeKeyHash(columnHash, impl, hashSetter, impl, hashApplier);
            ComposeStateFactory.set(impl, modifierSetter, columnMaterialized);
            TextBlock.text(title, null, TokensKt.getTextPrimary(impl, 0), ComposeStateFactory.sp(15), null, ContentColor.semiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 1597440, 0, 262058);
            TextBlock.text(description, null, TokensKt.getTextMuted(impl, 0), ComposeStateFactory.sp(12), null, null, null, 0L, null, null, ComposeStateFactory.sp(16), 0, false, 0, 0, null, impl, 24576, 48, 260074);
            // This closes the text column. The impl.end(true) after the switch closes the outer row,
            // one close for each impl.startReusableNode above.
            impl.end(true);
            SpacerComposable.spacer(impl, SizeModifier.width(modifier, 10.0f));
            // The switch shows checked and reports each toggle through onCheckedChange. It uses
            // white and the accent as its colors.
            SwitchComposable.switchControl(checked, onCheckedChange, null, false, SwitchDefaults.colors(Colors.white, TokensKt.getAccent(), impl), impl, 0, 92);
            impl.end(true);
        } else impl.skipToGroupEnd();
        return UnitResult.Unit;
    }

    /**
     * Re-enters OptInRow with bit 0 set, keeping the caller's original slot bits for the other
     * arguments.
     */
    private static final UnitResult OptInRow$lambda$1(IconPainter icon, String title, String description, boolean checked, ValueCallback onCheckedChange, int changed, Composer composer, int force) {
        OptInRow(icon, title, description, checked, onCheckedChange, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.Unit;
    }

    /**
     * A page with two opt-in switches. The two Boolean states are seeded from AppSettings and
     * handed, inside a remembered composable lambda, to the scaffold as extra content, with no
     * bullets.
     */
    static final void OptInsPage(Composer composer, int changed) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-753031586);
        // The page has no parameters, so the second argument is true for any nonzero changed,
        // including restarts, which always set bit 0.
        if (impl.shouldExecute(changed & 1, changed != 0)) {
            // Each rememberedValue call reads the next remembered slot in call order, so these two
            // reads must keep their order or each state would pick up the other's saved value.
            // AppSettings is read only while a slot is still empty, so later passes keep the
            // state's own value.
            Object rememberedCommunity = impl.rememberedValue();
            EmptySlot empty = ComposerDefaults.EMPTY;
            if (rememberedCommunity == empty) {
                rememberedCommunity = ComposeStateFactory.mutableStateOf(AppSettings.INSTANCE.getCommunityEnabled());
                impl.updateRememberedValue(rememberedCommunity);
            }
            MutableState communityEnabled = (MutableState)rememberedCommunity;
            Object rememberedStats = impl.rememberedValue();
            if (rememberedStats == empty) {
                rememberedStats = ComposeStateFactory.mutableStateOf(AppSettings.INSTANCE.getShareUsageStats());
                impl.updateRememberedValue(rememberedStats);
            }
            MutableState shareUsageStats = (MutableState)rememberedStats;
            IconPainter icon = OnboardingIcons.community();
            AppSettings settings = AppSettings.INSTANCE;
            // 24576 (0x6000) presets the extraContent slot so it is not compared. defaults 8
            // replaces the null bullets with an empty list.
            OnboardingPageScaffold(icon, settings.label("onboarding_optins_title"), settings.label("onboarding_optins_body"), null, ComposableLambdaFactory.rememberComposableLambda(-955613171, new StatePairLambda(communityEnabled, shareUsageStats, 1), impl), impl, 24576, 8);
        } else impl.skipToGroupEnd();
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) scope.block = new IntArgLambda(changed, 7);
    }

    /**
     * Accessors for the two Boolean states: $lambda$1 and $lambda$2 serve communityEnabled, and
     * $lambda$4 and $lambda$5 serve shareUsageStats, as their callers show.
     */
    private static final boolean OptInsPage$lambda$1(MutableState state) {
        return (Boolean)state.getValue();
    }

    private static final void OptInsPage$lambda$2(MutableState state, boolean value) {
        state.setValue(value);
    }

    private static final boolean OptInsPage$lambda$4(MutableState state) {
        return (Boolean)state.getValue();
    }

    private static final void OptInsPage$lambda$5(MutableState state, boolean value) {
        state.setValue(value);
    }

    /**
     * Draws the page's extra content: the community OptInRow, a 10 gap, the usage-stats OptInRow,
     * then a footer at 11 sp in muted color spanning the width.
     */
    private static final UnitResult OptInsPage$lambda$6(MutableState communityEnabled, MutableState shareUsageStats, Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, shouldRun)) {
            IconPainter communityIcon = OnboardingIcons.community();
            AppSettings settings = AppSettings.INSTANCE;
            String communityTitle = settings.label("onboarding_optin_community");
            String communityHelp = settings.label("onboarding_optin_community_help");
            boolean communityChecked = OptInsPage$lambda$1(communityEnabled);
            // The change callback is built once around the community state and reused on every
            // later pass.
            Object onCommunityChange = impl.rememberedValue();
            EmptySlot empty = ComposerDefaults.EMPTY;
            if (onCommunityChange == empty) {
                onCommunityChange = new StateSupplier(communityEnabled, 12);
                impl.updateRememberedValue(onCommunityChange);
            }
            // Here 24576 (0x6000) presets OptInRow's onCheckedChange slot, so the remembered
            // callback is not compared. Icon, title, description and checked are still compared.
            OptInRow(communityIcon, communityTitle, communityHelp, communityChecked, (ValueCallback)onCommunityChange, impl, 24576);
            ModifierChain modifier = ModifierChain.Companion;
            SpacerComposable.spacer(impl, SizeModifier.height(modifier, 10.0f));
            IconPainter statsIcon = OnboardingIcons.stats();
            String statsTitle = settings.label("onboarding_optin_stats");
            String statsHelp = settings.label("onboarding_optin_stats_help");
            boolean statsChecked = OptInsPage$lambda$4(shareUsageStats);
            // This callback slot is read after the community one, so the same call-order rule as
            // the two states applies.
            Object onStatsChange = impl.rememberedValue();
            if (onStatsChange == empty) {
                onStatsChange = new StateSupplier(shareUsageStats, 13);
                impl.updateRememberedValue(onStatsChange);
            }
            OptInRow(statsIcon, statsTitle, statsHelp, statsChecked, (ValueCallback)onStatsChange, impl, 24576);
            // The helper receives the 14 gap, the settings and the footer key, and returns the
            // footer string drawn below.
            String footer = HashUtil.spacedLabel(modifier, 14.0f, impl, settings, "onboarding_optins_footer");
            long textMuted = TokensKt.getTextMuted(impl, 0);
            long fontSize = ComposeStateFactory.sp(11);
            TextBlock.text(footer, SizeModifier.fillMaxWidth(modifier, 1.0f), textMuted, fontSize, null, null, null, 0L, null, new TextStyleSpec(3), 0L, 0, false, 0, 0, null, impl, 24624, 0, 261096);
        } else impl.skipToGroupEnd();
        return UnitResult.Unit;
    }

    /**
     * The state write moves the community switch on the next pass, and the AppSettings write
     * records the choice there as well.
     */
    private static final UnitResult OptInsPage$lambda$6$0$0(MutableState communityEnabled, boolean value) {
        OptInsPage$lambda$2(communityEnabled, value);
        AppSettings.INSTANCE.setCommunityEnabled(value);
        return UnitResult.Unit;
    }

    /**
     * This is the same two-step update as the community toggle, applied to the usage-stats state
     * and AppSettings.setShareUsageStats.
     */
    private static final UnitResult OptInsPage$lambda$6$1$0(MutableState shareUsageStats, boolean value) {
        OptInsPage$lambda$5(shareUsageStats, value);
        AppSettings.INSTANCE.setShareUsageStats(value);
        return UnitResult.Unit;
    }

    /**
     * Re-enters OptInsPage with bit 0 set, so the page draws again.
     */
    private static final UnitResult OptInsPage$lambda$7(int changed, Composer composer, int force) {
        OptInsPage(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.Unit;
    }

    /**
     * A card for one permission: an icon, a title row with a badge marked required or optional,
     * and a description under it. Four slots are compared. 0x493 and 1170 apply the scaffold's
     * skip test without the fifth slot; example: all four unchanged gives 2+16+128+1024 = 1170, so
     * the card skips.
     */
    static final void PermissionRow(IconPainter icon, String title, String description, boolean required, Composer composer, int changed) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(206153855);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (impl.changed(icon) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.changed(title) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.changed(description) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.changed(required) ? 2048 : 1024;
        }
        if (impl.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            CornerSize cardShape = CornerSizes.rounded(14.0f);
            long cardDark = TokensKt.getCardDark(impl, 0);
            // The inner layout is a remembered composable lambda that captures the four arguments,
            // with description and title passed in that order.
            SurfaceComposable.surface(SizeModifier.fillMaxWidth(ModifierChain.Companion, 1.0f), cardShape, cardDark, 0L, 0.0f, 0.0f, null, ComposableLambdaFactory.rememberComposableLambda(-1800810236, (SuspendEffectBlock) (nextComposer, nextChanged) -> permissionRowContent(icon, description, title, required, (Composer)nextComposer, (Integer)nextChanged), impl), impl, 12582918, 120);
        } else impl.skipToGroupEnd();
        RecomposeScope scope = impl.endRestartGroup();
        // The restart object captures the four arguments and the caller's original changed.
        if (scope != null) scope.block = new PermissionRowRestartLambda(icon, title, description, required, changed);
    }

    /**
     * Lays out the card's inside with 14 padding: a 26 accent icon, a 12 gap, then a weighted
     * column whose first child is a row holding the title and the badge.
     */
    private static final UnitResult PermissionRow$lambda$0(IconPainter icon, String description, String title, boolean required, Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, shouldRun)) {
            ModifierChain modifier = ModifierChain.Companion;
            LayoutModifier rowModifier = SurfaceContainer.padding(modifier, 14.0f);
            VerticalAlignment rowAlignment = HorizontalAlignment.centerVertically;
            Arrangement.Horizontal rowArrangement = ModifierFactory.start;
            MeasurePolicy rowPolicy = BoxMeasurePolicy.rowMeasurePolicy(rowArrangement, rowAlignment, impl, 48);
            int hashCode = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap locals = impl.currentCompositionLocalMap();
            LayoutModifier materialized = ModifierFactory.materialize(impl, rowModifier);
            ComposeNodeContainer.COMPANION.getClass();
            ComposableSlot factory = ComposeNodeFactories.constructor;
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeSetter policySetter = ComposeNodeFactories.setMeasurePolicy;
            ComposeStateFactory.set(impl, policySetter, rowPolicy);
            ComposeSetter localsSetter = ComposeNodeFactories.setLocalMap;
            ComposeStateFactory.set(impl, localsSetter, locals);
            Integer integer = hashCode;
            ComposeSetter hashSetter = ComposeNodeFactories.setKeyHash;
            ComposeStateFactory.set(impl, hashSetter, integer);
            ComposeRefSetter hashApplier = ComposeNodeFactories.onDeactivated;
            ComposeStateFactory.applyRef(impl, hashApplier);
            ComposeSetter modifierSetter = ComposeNodeFactories.setModifier;
            ComposeStateFactory.set(impl, modifierSetter, materialized);
            long accent = TokensKt.getAccent();
            IconComposable.icon(icon, null, SizeModifier.size(modifier, 26.0f), accent, impl, 3504, 0);
            SpacerComposable.spacer(impl, SizeModifier.width(modifier, 12.0f));
            WeightModifier weight = new WeightModifier(1.0f, true);
            ColumnMeasurePolicy columnPolicy = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.top, HorizontalAlignment.start, impl, 0);
            int columnHash = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap columnLocals = impl.currentCompositionLocalMap();
            LayoutModifier columnMaterialized = ModifierFactory.materialize(impl, weight);
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeStateFactory.set(impl, policySetter, columnPolicy);
            ComposeStateFactory.set(impl, localsSetter, columnLocals);
            HashUtil.applyCompositeKeyHash(columnHash, impl, hashSetter, impl, hashApplier);
            ComposeStateFactory.set(impl, modifierSetter, columnMaterialized);
            // The title row uses the plain modifier, so it only wraps its content; the badge sits
            // 8 after the title instead of at the far edge.
            MeasurePolicy titlePolicy = BoxMeasurePolicy.rowMeasurePolicy(rowArrangement, rowAlignment, impl, 48);
            int titleHash = Long.hashCode(impl.compoundKeyHash);
            CompositionLocalMap titleLocals = impl.currentCompositionLocalMap();
            LayoutModifier titleMaterialized = ModifierFactory.materialize(impl, modifier);
            impl.startReusableNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeStateFactory.set(impl, policySetter, titlePolicy);
            ComposeStateFactory.set(impl, localsSetter, titleLocals);
            HashUtil.applyCompositeKeyHash(titleHash, impl, hashSetter, impl, hashApplier);
            ComposeStateFactory.set(impl, modifierSetter, titleMaterialized);
            TextBlock.text(title, null, TokensKt.getTextPrimary(impl, 0), ComposeStateFactory.sp(15), null, ContentColor.semiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 1597440, 0, 262058);
            SpacerComposable.spacer(impl, SizeModifier.width(modifier, 8.0f));
            CornerSize badgeShape = CornerSizes.rounded(6.0f);
            long badgeColor;
            // Required badges use accent at 0.25 and optional ones use muted text at 0.18. Each
            // branch pairs impl.startReplaceGroup with impl.end(false).
            if (required) {
                impl.startReplaceGroup(2011066165);
                impl.end(false);
                badgeColor = Colors.withAlpha(0.25f, TokensKt.getAccent());
            } else {
                impl.startReplaceGroup(2011068053);
                badgeColor = Colors.withAlpha(0.18f, TokensKt.getTextMuted(impl, 0));
                impl.end(false);
            }
            // The badge is a surface with a rounded 6 corner whose content lambda captures
            // required, so the label is rebuilt when that flag changes.
            SurfaceComposable.surface(null, badgeShape, badgeColor, 0L, 0.0f, 0.0f, null, ComposableLambdaFactory.rememberComposableLambda(-1607119139, new IndexBooleanLambda(0, required), impl), impl, 12582912, 121);
            // Three nodes were opened above (outer row, text column, title row). These three
            // impl.end(true) calls close them, innermost first.
            impl.end(true);
            // The description goes in the text column directly under the title row, which has just
            // been closed.
            TextBlock.text(description, null, TokensKt.getTextMuted(impl, 0), ComposeStateFactory.sp(12), null, null, null, 0L, null, null, ComposeStateFactory.sp(16), 0, false, 0, 0, null, impl, 24576, 48, 260074);
            impl.end(true);
            impl.end(true);
        } else impl.skipToGroupEnd();
        return UnitResult.Unit;
    }

    /**
     * Draws the badge text at 10 sp bold, padded 6 and 2. Required badges read onboarding_required
     * in the accent color; optional ones read onboarding_optional in a color from
     * SpacerRow.mutedTextColor.
     */
    private static final UnitResult PermissionRow$lambda$0$0$0$0$0(boolean required, Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ComposerImpl impl = (ComposerImpl) composer;
        if (impl.shouldExecute(force, shouldRun)) {
            String label = AppSettings.INSTANCE.label(required ? "onboarding_required" : "onboarding_optional");
            long color;
            if (required) {
                impl.startReplaceGroup(1746743203);
                impl.end(false);
                color = TokensKt.getAccent();
            } else color = SpacerRow.mutedTextColor(impl, 1746743590, impl, 0, false);
            long fontSize = ComposeStateFactory.sp(10);
            ContentColor fontWeight = ContentColor.bold;
            TextBlock.text(label, PaddingModifiers.padding(ModifierChain.Companion, 6.0f, 2.0f), color, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 1597488, 0, 262056);
        } else impl.skipToGroupEnd();
        return UnitResult.Unit;
    }

    /**
     * Re-enters PermissionRow with bit 0 set, keeping the caller's original bits for the four
     * slots.
     */
    private static final UnitResult PermissionRow$lambda$1(IconPainter icon, String title, String description, boolean required, int changed, Composer composer, int force) {
        PermissionRow(icon, title, description, required, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.Unit;
    }

    /**
     * A page with the permissions icon, its title and body labels, no bullets, and extra content
     * taken from a shared singleton lambda.
     */
    static final void PermissionsPage(Composer composer, int changed) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(2025504715);
        if (impl.shouldExecute(changed & 1, changed != 0)) {
            IconPainter icon = OnboardingIcons.permissions();
            AppSettings settings = AppSettings.INSTANCE;
            // The same presets as OptInsPage apply: extraContent is not compared, and the null
            // bullets become an empty list.
            OnboardingPageScaffold(icon, settings.label("onboarding_perms_title"), settings.label("onboarding_perms_body"), null, ComposableSingletons$OnboardingScreenKt.INSTANCE.getLambda$_1903322244$app(), impl, 24576, 8);
        } else impl.skipToGroupEnd();
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) scope.block = new IntArgLambda(changed, 6);
    }

    /**
     * Re-enters PermissionsPage with bit 0 set, so the second check in PermissionsPage is true.
     */
    private static final UnitResult PermissionsPage$lambda$0(int changed, Composer composer, int force) {
        PermissionsPage(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.Unit;
    }

    /**
     * A page with the welcome icon, its title and body, and three bullet labels read in order. It
     * has no extra content.
     */
    static final void WelcomePage(Composer composer, int changed) {
        ComposerImpl impl = (ComposerImpl) composer;
        impl.startRestartGroup(-1674571735);
        if (impl.shouldExecute(changed & 1, changed != 0)) {
            IconPainter icon = OnboardingIcons.welcome();
            String[] bullets = new String[3];
            AppSettings settings = AppSettings.INSTANCE;
            String title = settings.label("onboarding_welcome_title");
            String body = settings.label("onboarding_welcome_body");
            bullets[0] = settings.label("onboarding_welcome_bullet_1");
            bullets[1] = settings.label("onboarding_welcome_bullet_2");
            bullets[2] = settings.label("onboarding_welcome_bullet_3");
            // defaults 16 marks extraContent as omitted, so the null passed here stays null and
            // its slot gets 0x6000. changed 0 leaves icon, title, body and bullets to be compared,
            // and the bullets list is built again on every pass that draws.
            OnboardingPageScaffold(icon, title, body, CollectionsKt.listOf(bullets), null, impl, 0, 16);
        } else impl.skipToGroupEnd();
        RecomposeScope scope = impl.endRestartGroup();
        if (scope != null) scope.block = new IntArgLambda(changed, 8);
    }

    /**
     * Re-enters WelcomePage with bit 0 set, so the page draws again.
     */
    private static final UnitResult WelcomePage$lambda$0(int changed, Composer composer, int force) {
        WelcomePage(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return UnitResult.Unit;
    }

    // Entry points used by the generated lambda classes.

    public static ContentTransform pageTransition(AnimatedContentTransitionScope scope) {
        // Forwards to the fade spec builder, so the page transition can be obtained from outside
        // this class.
        return OnboardingScreen$lambda$4$0$1$0(scope);
    }

    /**
     * Forwards to OptInRow's restart with the arguments captured in OptInRow's Java lambda.
     */
    public static UnitResult restartOptInRow(IconPainter icon, String title, String description, boolean checked, ValueCallback onCheckedChange, int changed, Composer composer, int force) {
        return OptInRow$lambda$1(icon, title, description, checked, onCheckedChange, changed, composer, force);
    }

    public static UnitResult restartWelcomePage(int changed, Composer composer, int force) {
        return WelcomePage$lambda$0(changed, composer, force);
    }

    /**
     * Steps the page back by one with no lower bound, through the same decrement that
     * onPreviousClick reaches.
     */
    public static UnitResult onBackPressed(MutableState page) {
        return OnboardingScreen$lambda$3$0(page);
    }

    public static UnitResult permissionRowContent(IconPainter icon, String description, String title, boolean required, Composer composer, int changed) {
        return PermissionRow$lambda$0(icon, description, title, required, composer, changed);
    }

    public static UnitResult restartOptInsPage(int changed, Composer composer, int force) {
        return OptInsPage$lambda$7(changed, composer, force);
    }

    public static UnitResult onPreviousClick(MutableState page) {
        return OnboardingScreen$lambda$4$0$2$0$0(page);
    }

    public static UnitResult optInRowContent(IconPainter icon, boolean checked, ValueCallback onCheckedChange, String title, String description, Composer composer, int changed) {
        return OptInRow$lambda$0(icon, checked, onCheckedChange, title, description, composer, changed);
    }

    public static UnitResult onNextClick(ComposableFunction onFinished, MutableState page) {
        // The 3 passed here is the page count. It must match the dot loop bound, the skip check
        // and the 3 passed by nextButtonContent.
        return OnboardingScreen$lambda$4$0$2$1$0(3, onFinished, page);
    }

    public static UnitResult onSkipClick(ComposableFunction onFinished) {
        // Stores completion and calls onFinished, from whatever page is current.
        return OnboardingScreen$lambda$4$0$0$0$0(onFinished);
    }

    public static UnitResult restartOnboardingScreen(ComposableFunction onFinished, int changed, Composer composer, int force) {
        return OnboardingScreen$lambda$5(onFinished, changed, composer, force);
    }

    public static UnitResult restartBulletRow(String text, int changed, Composer composer, int force) {
        return BulletRow$lambda$1(text, changed, composer, force);
    }

    /**
     * Forwards a usage-stats toggle to the update that writes both the state and AppSettings.
     */
    public static UnitResult onShareUsageStatsChange(MutableState shareUsageStats, boolean value) {
        return OptInsPage$lambda$6$1$0(shareUsageStats, value);
    }

    public static UnitResult restartPermissionsPage(int changed, Composer composer, int force) {
        return PermissionsPage$lambda$0(changed, composer, force);
    }

    public static UnitResult restartOnboardingPageScaffold(IconPainter icon, String title, String body, List bullets, SuspendEffectBlock extraContent, int changed, int defaults, Composer composer, int force) {
        return OnboardingPageScaffold$lambda$1(icon, title, body, bullets, extraContent, changed, defaults, composer, force);
    }

    public static UnitResult permissionBadgeContent(boolean required, Composer composer, int changed) {
        return PermissionRow$lambda$0$0$0$0$0(required, composer, changed);
    }

    public static UnitResult restartPermissionRow(IconPainter icon, String title, String description, boolean required, int changed, Composer composer, int force) {
        return PermissionRow$lambda$1(icon, title, description, required, changed, composer, force);
    }

    /**
     * Forwards a community toggle to the update that writes both the state and AppSettings.
     */
    public static UnitResult onCommunityEnabledChange(MutableState communityEnabled, boolean value) {
        return OptInsPage$lambda$6$0$0(communityEnabled, value);
    }

    public static UnitResult optInsPageContent(MutableState communityEnabled, MutableState shareUsageStats, Composer composer, int changed) {
        return OptInsPage$lambda$6(communityEnabled, shareUsageStats, composer, changed);
    }

    public static UnitResult nextButtonContent(MutableState page, ComposeScope rowScope, Composer composer, int changed) {
        // Passes the same page count of 3 as onNextClick, so the label and the arrow switch
        // exactly on the page where next begins to finish.
        return OnboardingScreen$lambda$4$0$2$2(3, page, rowScope, composer, changed);
    }
}

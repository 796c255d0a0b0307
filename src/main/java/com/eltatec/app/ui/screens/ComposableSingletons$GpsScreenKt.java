/*
 * Supplies the fixed content a GPS screen draws: localized labels, icons and button captions. Each
 * piece is a public static method that forwards to a private body, and a single INSTANCE exposes
 * getters for prebuilt lambda objects. The static initializer runs once when the class loads and
 * fills every lambda field by wrapping a LambdaBody, IndexedLambdaBody or ScopedLambdaBody with an
 * integer key. Each private body computes a may-run flag from changed, asks the ComposerImpl
 * through shouldExecute, and then either emits text or an icon or calls skipToGroupEnd. Two bodies
 * build vector icons on first use and store them in shared static fields on EmojiIcons and
 * MenuIcons.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import unnamed.AuxiliaryIcons;
import unnamed.ButtonContentScope;
import unnamed.Colors;
import unnamed.ComposableLambda;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposeStateFactory;
import unnamed.EmojiIcons;
import unnamed.FillTypes;
import unnamed.HistoryIcons;
import unnamed.IconComposables;
import unnamed.IndexedLambdaBody;
import unnamed.LambdaBody;
import unnamed.LocationIcons;
import unnamed.MenuIcons;
import unnamed.ModifierChain;
import unnamed.PaddingModifiers;
import unnamed.PathBuilder;
import unnamed.PathShortcuts;
import unnamed.ScopedEffectBlock;
import unnamed.ScopedLambdaBody;
import unnamed.SettingsIcons;
import unnamed.SolidBrush;
import unnamed.StatsIcons;
import unnamed.StringUtils;
import unnamed.SuspendEffectBlock;
import unnamed.TextBlock;
import unnamed.UnitResult;
import unnamed.VectorBuilder;
import unnamed.VectorIcon;

/**
 * Holds no instance state; everything lives in static fields, so INSTANCE only serves as the
 * receiver for the getter methods at the end.
 */
public final class ComposableSingletons$GpsScreenKt {
    /**
     * Created during class initialization, before the static block below runs, and kept the only
     * instance by the private constructor.
     */
    public static final ComposableSingletons$GpsScreenKt INSTANCE = new ComposableSingletons$GpsScreenKt();
    /**
     * Assigned only in the static block and private, so no other code writes it; each getter
     * returns the same object for as long as the class stays loaded.
     */
    private static SuspendEffectBlock _lambda$_980027805;
    private static SuspendEffectBlock lambda$1831947999;
    private static SuspendEffectBlock lambda$143650728;
    private static SuspendEffectBlock _lambda$_425468636;
    private static SuspendEffectBlock _lambda$_1114904495;
    private static SuspendEffectBlock lambda$1717200589;
    private static SuspendEffectBlock _lambda$_1677197748;
    private static SuspendEffectBlock _lambda$_902879288;
    private static SuspendEffectBlock lambda$141081169;
    private static SuspendEffectBlock _lambda$_1321781043;
    private static SuspendEffectBlock _lambda$_1617823828;
    private static SuspendEffectBlock _lambda$_1973240533;
    private static SuspendEffectBlock _lambda$_1198922073;
    private static SuspendEffectBlock lambda$2025683978;
    private static SuspendEffectBlock _lambda$_1494964858;
    private static SuspendEffectBlock _lambda$_944510353;
    /**
     * These two fields are the only ones typed ScopedEffectBlock, and they are the only ones built
     * from ScopedLambdaBody instances.
     */
    private static ScopedEffectBlock _lambda$_483728842;
    private static ScopedEffectBlock lambda$235099832;
    private static SuspendEffectBlock _lambda$_1863842179;
    private static SuspendEffectBlock _lambda$_1504427842;
    private static SuspendEffectBlock lambda$2024847567;

    static {
        // The number given to each body constructor repeats across body types: 18 and 19 go to
        // both LambdaBody and ScopedLambdaBody. A number alone therefore does not single out one
        // body.
        LambdaBody lambdaBody = new LambdaBody(18);
        // The third constructor argument is false for every wrapper built in this block, and the
        // first argument matches the digits in the field name, with a minus sign where the name
        // has a leading underscore.
        _lambda$_980027805 = new ComposableLambda(-980027805, lambdaBody, false);
        LambdaBody lambdaBody2 = new LambdaBody(20);
        lambda$1831947999 = new ComposableLambda(1831947999, lambdaBody2, false);
        LambdaBody lambdaBody3 = new LambdaBody(22);
        lambda$143650728 = new ComposableLambda(143650728, lambdaBody3, false);
        LambdaBody lambdaBody4 = new LambdaBody(23);
        _lambda$_425468636 = new ComposableLambda(-425468636, lambdaBody4, false);
        LambdaBody lambdaBody5 = new LambdaBody(24);
        _lambda$_1114904495 = new ComposableLambda(-1114904495, lambdaBody5, false);
        LambdaBody lambdaBody6 = new LambdaBody(25);
        lambda$1717200589 = new ComposableLambda(1717200589, lambdaBody6, false);
        LambdaBody lambdaBody7 = new LambdaBody(26);
        _lambda$_1677197748 = new ComposableLambda(-1677197748, lambdaBody7, false);
        LambdaBody lambdaBody8 = new LambdaBody(27);
        _lambda$_902879288 = new ComposableLambda(-902879288, lambdaBody8, false);
        LambdaBody lambdaBody9 = new LambdaBody(28);
        lambda$141081169 = new ComposableLambda(141081169, lambdaBody9, false);
        // The IndexedLambdaBody numbers run from 0 to 6, each used once, interleaved with the
        // LambdaBody ones.
        IndexedLambdaBody indexedLambdaBody = new IndexedLambdaBody(0);
        _lambda$_1321781043 = new ComposableLambda(-1321781043, indexedLambdaBody, false);
        // The twelve LambdaBody numbers cover 18 through 29, each used once, but not in order: 19
        // and 21 are only used at the end of the block.
        LambdaBody lambdaBody10 = new LambdaBody(29);
        _lambda$_1617823828 = new ComposableLambda(-1617823828, lambdaBody10, false);
        IndexedLambdaBody indexedLambdaBody2 = new IndexedLambdaBody(1);
        _lambda$_1973240533 = new ComposableLambda(-1973240533, indexedLambdaBody2, false);
        IndexedLambdaBody indexedLambdaBody3 = new IndexedLambdaBody(2);
        _lambda$_1198922073 = new ComposableLambda(-1198922073, indexedLambdaBody3, false);
        IndexedLambdaBody indexedLambdaBody4 = new IndexedLambdaBody(3);
        lambda$2025683978 = new ComposableLambda(2025683978, indexedLambdaBody4, false);
        IndexedLambdaBody indexedLambdaBody5 = new IndexedLambdaBody(4);
        _lambda$_1494964858 = new ComposableLambda(-1494964858, indexedLambdaBody5, false);
        IndexedLambdaBody indexedLambdaBody6 = new IndexedLambdaBody(5);
        _lambda$_944510353 = new ComposableLambda(-944510353, indexedLambdaBody6, false);
        // The two ScopedLambdaBody instances take 18 and 19.
        ScopedLambdaBody scopedLambdaBody = new ScopedLambdaBody(18);
        _lambda$_483728842 = new ComposableLambda(-483728842, scopedLambdaBody, false);
        ScopedLambdaBody scopedLambdaBody2 = new ScopedLambdaBody(19);
        lambda$235099832 = new ComposableLambda(235099832, scopedLambdaBody2, false);
        IndexedLambdaBody indexedLambdaBody7 = new IndexedLambdaBody(6);
        _lambda$_1863842179 = new ComposableLambda(-1863842179, indexedLambdaBody7, false);
        // 19 and 21 fill the gaps that the LambdaBody sequence left earlier, at 18, 20 and 22.
        LambdaBody lambdaBody11 = new LambdaBody(19);
        _lambda$_1504427842 = new ComposableLambda(-1504427842, lambdaBody11, false);
        LambdaBody lambdaBody12 = new LambdaBody(21);
        lambda$2024847567 = new ComposableLambda(2024847567, lambdaBody12, false);
    }

    /**
     * Private, so the INSTANCE built in the field initializer remains the only object of this
     * class.
     */
    private ComposableSingletons$GpsScreenKt() {
    }

    /**
     * Emits the history_title label. Like every forwarding method here it adds no logic, so the
     * skip decision and the returned UnitResult.UNIT come entirely from the private body.
     */
    public static UnitResult historyTitleText(Composer composer, int changed) {
        return lambda_143650728$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows the stats_title label with default styling.
     */
    public static UnitResult statsTitleText(Composer composer, int changed) {
        return lambda__1114904495$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows demo_tap_to_stop in the primary text color at 12 sp, inside
     * padding.
     */
    public static UnitResult demoStopText(Composer composer, int changed) {
        return lambda_2024847567$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows the nearby_pois label with default styling.
     */
    public static UnitResult nearbyPoisText(Composer composer, int changed) {
        return lambda_141081169$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows business_activate_title in the primary text color.
     */
    public static UnitResult activateTitleText(Composer composer, int changed) {
        return lambda__1863842179$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows nav_to_drawer_title, with a literal fallback when that label
     * is blank.
     */
    public static UnitResult navigateToText(Composer composer, int changed) {
        return lambda__980027805$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows the achievements_title label.
     */
    public static UnitResult achievementsTitleText(Composer composer, int changed) {
        return lambda__1677197748$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that draws StatsIcons.stats().
     */
    public static UnitResult statsIconContent(Composer composer, int changed) {
        return lambda_1717200589$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows the cd_info label as plain text.
     */
    public static UnitResult infoText(Composer composer, int changed) {
        return lambda__1973240533$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that draws the trophy vector, building and caching it on its first run.
     */
    public static UnitResult achievementsIconContent(Composer composer, int changed) {
        return lambda__902879288$lambda$0(composer, changed);
    }

    /**
     * Button-content variant: it takes a ButtonContentScope, and its body tests changed against
     * the 0x11 mask rather than 3.
     */
    public static UnitResult activateConfirmText(ButtonContentScope scope, Composer composer, int changed) {
        return lambda__483728842$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the body that shows business_activate_message in the muted text color.
     */
    public static UnitResult activateMessageText(Composer composer, int changed) {
        return lambda__1504427842$lambda$0(composer, changed);
    }

    // Each content lambda runs unless the composer reports that it can be skipped.
    private static final UnitResult lambda_141081169$lambda$0(Composer composer, int changed) {
        // mayRun is false only when the two lowest bits of changed equal 2. For example, changed 2
        // gives 2 & 3 = 2 and false, while 0, 1 or 3 give true. Higher bits are ignored, so
        // changed 6 also gives 6 & 3 = 2 and false.
        boolean mayRun = (changed & 3) != 2;
        // Keeps only bit 0 of changed: changed 3 gives 1, and changed 2 gives 0.
        int flags = changed & 1;
        // shouldExecute and skipToGroupEnd are called on ComposerImpl, so a Composer of any other
        // class throws ClassCastException at this cast.
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // The label is looked up through AppSettings.INSTANCE each time the body runs, not
            // stored here. Every styling argument is left at zero or null, so TextBlock.text
            // receives only the string, the composer and the trailing ints.
            TextBlock.text(AppSettings.INSTANCE.label("nearby_pois"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            // Nothing is emitted on this path, and the method still returns UNIT to the caller.
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda_143650728$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // Same call shape as the nearby body; only the label key differs.
        if (composerImpl.shouldExecute(flags, mayRun)) {
            TextBlock.text(AppSettings.INSTANCE.label("history_title"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda_1717200589$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Icon bodies pass a null description and 48 and 12 as the trailing ints. The menu
            // body is the only one that passes a label and a color instead.
            IconComposables.icon(StatsIcons.stats(), null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda_1831947999$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Draws LocationIcons.navigation(), fetched on every run rather than cached in this
            // class.
            IconComposables.icon(LocationIcons.navigation(), null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda_2024847567$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Color and font size are computed before the call, on every run in which the body
            // executes.
            String label = AppSettings.INSTANCE.label("demo_tap_to_stop");
            // Takes the composer, unlike TokensKt.getAccent in the confirm body, which takes none.
            long textPrimary = TokensKt.getTextPrimary(composerImpl, 0);
            // 12 sp font size, converted through ComposeStateFactory.sp.
            long fontSize = ComposeStateFactory.sp(12);
            // Padding of 12 and 6 is applied to ModifierChain.INSTANCE. This is the only text call
            // here that sets a modifier, a color and a size together, and the trailing ints differ
            // accordingly.
            TextBlock.text(label, PaddingModifiers.padding(ModifierChain.INSTANCE, 12.0F, 6.0F), textPrimary, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, composerImpl, 24624, 0, 262120);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda_2025683978$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Emits the settings label with default styling.
            TextBlock.text(AppSettings.INSTANCE.label("settings"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda_235099832$lambda$0(ButtonContentScope scope, Composer composer, int changed) {
        // Uses the mask 0x11, which covers bits 0 and 4, instead of 3. mayRun is false only when
        // bit 4 is set and bit 0 is clear: changed 16 gives 16 & 17 = 16 and false, changed 17
        // gives 17 and true, and changed 0 gives 0 and true.
        boolean mayRun = (changed & 0x11) != 16;
        // flags still comes from bit 0 alone, matching the non-scoped bodies.
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // history_cancel is shown in the muted text color, which is read through the composer
            // on each run.
            TextBlock.text(AppSettings.INSTANCE.label("history_cancel"), null, TokensKt.getTextMuted(composerImpl, 0), 0L, null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1114904495$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Emits the stats_title label.
            TextBlock.text(AppSettings.INSTANCE.label("stats_title"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1198922073$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Draws MenuIcons.info() with the standard icon arguments.
            IconComposables.icon(MenuIcons.info(), null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1321781043$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Draws LocationIcons.place() with the standard icon arguments.
            IconComposables.icon(LocationIcons.place(), null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1494964858$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Draws SettingsIcons.settings() with the standard icon arguments.
            IconComposables.icon(SettingsIcons.settings(), null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1504427842$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Shows business_activate_message in the muted color, the same styling as the cancel
            // caption.
            TextBlock.text(AppSettings.INSTANCE.label("business_activate_message"), null, TokensKt.getTextMuted(composerImpl, 0), 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1617823828$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Draws AuxiliaryIcons.secondaryIcon() with the standard icon arguments.
            IconComposables.icon(AuxiliaryIcons.secondaryIcon(), null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1677197748$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Emits the achievements_title label.
            TextBlock.text(AppSettings.INSTANCE.label("achievements_title"), null, 0L, 0L, null, null, null, 0L, null, null, 0L,
                    0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1863842179$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Shows business_activate_title in the primary color, so the title stands apart from
            // the muted message body.
            TextBlock.text(AppSettings.INSTANCE.label("business_activate_title"), null, TokensKt.getTextPrimary(composerImpl, 0), 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__1973240533$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Emits the cd_info label as visible text.
            TextBlock.text(AppSettings.INSTANCE.label("cd_info"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__425468636$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Draws HistoryIcons.history() with the standard icon arguments.
            IconComposables.icon(HistoryIcons.history(), null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__483728842$lambda$0(ButtonContentScope scope, Composer composer, int changed) {
        boolean mayRun = (changed & 0x11) != 16;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // The accent color comes from TokensKt.getAccent with no composer argument. This is
            // the only text call here that passes 384 as the first trailing int.
            TextBlock.text(AppSettings.INSTANCE.label("business_activate_confirm"), null, TokensKt.getAccent(), 0L, null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 384, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__902879288$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Reads the shared static field on EmojiIcons; a non-null value skips the whole build
            // below.
            VectorIcon icon = EmojiIcons.emojiEvents;
            // Builds the trophy vector once and caches it.
            if (icon == null) {
                // The vector is named Filled.EmojiEvents, with both its size and its viewport set
                // to 24 by 24.
                VectorBuilder builder = new VectorBuilder("Filled.EmojiEvents", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillType = FillTypes.defaultFillType;
                // Solid black fill taken from Colors.black.
                SolidBrush fill = new SolidBrush(Colors.black);
                PathBuilder path = new PathBuilder(1);
                // Outer outline traced from (19,5). The top edge runs along y 3 from x 17 to x 7,
                // and the left side curves through (7.39,12.94) to (11,15.9). The stem then drops
                // to y 19, and the base spans x 7 to 17 between y 19 and 21 before the outline
                // climbs the right side to (21,8) and back to (19,5).
                path.moveTo(19.0F, 5.0F);
                path.horizontalLineToRelative(-2.0F);
                path.verticalLineTo(3.0F);
                path.horizontalLineTo(7.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineTo(5.0F);
                path.curveTo(3.9F, 5.0F, 3.0F, 5.9F, 3.0F, 7.0F);
                path.verticalLineToRelative(1.0F);
                path.curveToRelative(0.0F, 2.55F, 1.92F, 4.63F, 4.39F, 4.94F);
                path.curveToRelative(0.63F, 1.5F, 1.98F, 2.63F, 3.61F, 2.96F);
                // Left edge of the stem at x 11. The right edge comes later at x 13, both running
                // between y 15.9 and 19.
                path.verticalLineTo(19.0F);
                path.horizontalLineTo(7.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(10.0F);
                path.verticalLineToRelative(-2.0F);
                path.horizontalLineToRelative(-4.0F);
                // Moving -3.1 from y 19 lands at 15.9, the same height the left side reached, so
                // the two sides of the stem meet the cup at equal height.
                path.verticalLineToRelative(-3.1F);
                path.curveToRelative(1.63F, -0.33F, 2.98F, -1.46F, 3.61F, -2.96F);
                path.curveTo(19.08F, 12.63F, 21.0F, 10.55F, 21.0F, 8.0F);
                path.verticalLineTo(7.0F);
                path.curveTo(21.0F, 5.9F, 20.1F, 5.0F, 19.0F, 5.0F);
                path.close();
                // Second closed subpath, inside the left handle: from (5,8) up to (5,7), across to
                // (7,7), down 3.82 to (7,10.82), and curved back to (5,8).
                path.moveTo(5.0F, 8.0F);
                path.verticalLineTo(7.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineToRelative(3.82F);
                path.curveTo(5.84F, 10.4F, 5.0F, 9.3F, 5.0F, 8.0F);
                path.close();
                // Third subpath mirrors the second on the right side: (19,8) curves to (17,10.82),
                // goes up to (17,7), across to (19,7) and down to (19,8).
                path.moveTo(19.0F, 8.0F);
                path.curveToRelative(0.0F, 1.3F, -0.84F, 2.4F, -2.0F, 2.82F);
                path.verticalLineTo(7.0F);
                path.horizontalLineToRelative(2.0F);
                path.verticalLineTo(8.0F);
                path.close();
                // All three subpaths are added as one path with a single fill, taken from
                // path.nodes after the last close.
                VectorBuilder.addPath(builder, path.nodes, fill);
                icon = builder.build();
                // Stored in the shared field so that later runs, and any other code reading
                // EmojiIcons.emojiEvents, reuse this vector instead of rebuilding it.
                EmojiIcons.emojiEvents = icon;
            }
            // Drawn with a null description and the standard icon arguments, whether the vector
            // was just built or came from the cache.
            IconComposables.icon(icon, null, null, 0L, composerImpl, 48, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__944510353$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Reads the shared MenuIcons.menu field; a non-null value skips the build.
            VectorIcon icon = MenuIcons.menu;
            // Builds the menu vector once and caches it.
            if (icon == null) {
                // The vector is named Filled.Menu, with a 24 by 24 size and viewport like the
                // trophy.
                VectorBuilder builder = new VectorBuilder("Filled.Menu", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillType = FillTypes.defaultFillType;
                SolidBrush fill = new SolidBrush(Colors.black);
                PathBuilder path = new PathBuilder(1);
                // Bottom bar: from (3,18) right 18 to x 21, up 2 to y 16, back to x 3 and down 2
                // to y 18, then closed. The result is a bar 18 wide and 2 tall.
                path.moveTo(3.0F, 18.0F);
                path.horizontalLineToRelative(18.0F);
                path.verticalLineToRelative(-2.0F);
                path.lineTo(3.0F, 16.0F);
                path.verticalLineToRelative(2.0F);
                path.close();
                // Middle bar with the same shape, spanning y 11 to 13.
                path.moveTo(3.0F, 13.0F);
                path.horizontalLineToRelative(18.0F);
                path.verticalLineToRelative(-2.0F);
                path.lineTo(3.0F, 11.0F);
                path.verticalLineToRelative(2.0F);
                path.close();
                // Top bar spanning y 6 to 8, traced in the other direction: down to (3,8), then
                // right to (21,8).
                path.moveTo(3.0F, 6.0F);
                path.verticalLineToRelative(2.0F);
                path.horizontalLineToRelative(18.0F);
                // The remaining corners (21,6) and (3,6) are handed to
                // PathShortcuts.lineToTwiceAndClose rather than drawn inline.
                PathShortcuts.lineToTwiceAndClose(path, 21.0F, 6.0F, 3.0F, 6.0F);
                VectorBuilder.addPath(builder, path.nodes, fill);
                icon = builder.build();
                // Cached so later runs skip the three-bar build.
                MenuIcons.menu = icon;
            }
            // Unlike the other icon bodies, this call passes the more_actions label as the
            // description and the muted text color, with 0 and 4 as the trailing ints.
            IconComposables.icon(icon, AppSettings.INSTANCE.label("more_actions"), null, TokensKt.getTextMuted(composerImpl, 0), composerImpl, 0, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    private static final UnitResult lambda__980027805$lambda$0(Composer composer, int changed) {
        boolean mayRun = (changed & 3) != 2;
        int flags = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(flags, mayRun)) {
            // Read into a local so the same value is both tested and displayed.
            String label = AppSettings.INSTANCE.label("nav_to_drawer_title");
            // The literal string is shown whenever StringUtils.isBlank reports the label as blank;
            // otherwise the label itself is shown.
            TextBlock.text(StringUtils.isBlank(label) ? "Naviguer vers\u2026" : label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.UNIT;
    }

    /**
     * Forwards to the body that draws SettingsIcons.settings().
     */
    public static UnitResult settingsIconContent(Composer composer, int changed) {
        return lambda__1494964858$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that draws MenuIcons.info().
     */
    public static UnitResult infoIconContent(Composer composer, int changed) {
        return lambda__1198922073$lambda$0(composer, changed);
    }

    /**
     * Button-content variant for the history_cancel caption, whose body uses the 0x11 mask.
     */
    public static UnitResult cancelText(ButtonContentScope scope, Composer composer, int changed) {
        return lambda_235099832$lambda$0(scope, composer, changed);
    }

    /**
     * Forwards to the body that draws HistoryIcons.history().
     */
    public static UnitResult historyIconContent(Composer composer, int changed) {
        return lambda__425468636$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that draws the menu vector with the more_actions description, building
     * it on first use.
     */
    public static UnitResult menuIconContent(Composer composer, int changed) {
        return lambda__944510353$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that draws AuxiliaryIcons.secondaryIcon().
     */
    public static UnitResult secondaryIconContent(Composer composer, int changed) {
        return lambda__1617823828$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that shows the settings label.
     */
    public static UnitResult settingsText(Composer composer, int changed) {
        return lambda_2025683978$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that draws LocationIcons.place().
     */
    public static UnitResult nearbyIconContent(Composer composer, int changed) {
        return lambda__1321781043$lambda$0(composer, changed);
    }

    /**
     * Forwards to the body that draws LocationIcons.navigation().
     */
    public static UnitResult navigateIconContent(Composer composer, int changed) {
        return lambda_1831947999$lambda$0(composer, changed);
    }

    /**
     * Each getter returns its static field directly. Because the getters are instance methods,
     * callers reach them through INSTANCE even though no instance state exists.
     */
    public final SuspendEffectBlock getLambda$_1114904495$app() {
        return _lambda$_1114904495;
    }

    public final SuspendEffectBlock getLambda$_1198922073$app() {
        return _lambda$_1198922073;
    }

    public final SuspendEffectBlock getLambda$_1321781043$app() {
        return _lambda$_1321781043;
    }

    public final SuspendEffectBlock getLambda$_1494964858$app() {
        return _lambda$_1494964858;
    }

    public final SuspendEffectBlock getLambda$_1504427842$app() {
        return _lambda$_1504427842;
    }

    public final SuspendEffectBlock getLambda$_1617823828$app() {
        return _lambda$_1617823828;
    }

    public final SuspendEffectBlock getLambda$_1677197748$app() {
        return _lambda$_1677197748;
    }

    public final SuspendEffectBlock getLambda$_1863842179$app() {
        return _lambda$_1863842179;
    }

    public final SuspendEffectBlock getLambda$_1973240533$app() {
        return _lambda$_1973240533;
    }

    public final SuspendEffectBlock getLambda$_425468636$app() {
        return _lambda$_425468636;
    }

    /**
     * One of the two getters typed ScopedEffectBlock, matching the field built from
     * ScopedLambdaBody(18).
     */
    public final ScopedEffectBlock getLambda$_483728842$app() {
        return _lambda$_483728842;
    }

    public final SuspendEffectBlock getLambda$_902879288$app() {
        return _lambda$_902879288;
    }

    public final SuspendEffectBlock getLambda$_944510353$app() {
        return _lambda$_944510353;
    }

    public final SuspendEffectBlock getLambda$_980027805$app() {
        return _lambda$_980027805;
    }

    public final SuspendEffectBlock getLambda$141081169$app() {
        return lambda$141081169;
    }

    public final SuspendEffectBlock getLambda$143650728$app() {
        return lambda$143650728;
    }

    public final SuspendEffectBlock getLambda$1717200589$app() {
        return lambda$1717200589;
    }

    public final SuspendEffectBlock getLambda$1831947999$app() {
        return lambda$1831947999;
    }

    public final SuspendEffectBlock getLambda$2024847567$app() {
        return lambda$2024847567;
    }

    public final SuspendEffectBlock getLambda$2025683978$app() {
        return lambda$2025683978;
    }

    /**
     * The other ScopedEffectBlock getter, returning the field built from ScopedLambdaBody(19).
     */
    public final ScopedEffectBlock getLambda$235099832$app() {
        return lambda$235099832;
    }
}

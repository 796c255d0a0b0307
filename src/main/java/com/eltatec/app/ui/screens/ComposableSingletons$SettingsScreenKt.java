/*
 * Builds the fixed pieces of the settings screen: button labels, section titles, unit names,
 * icons, help-dialog bodies and three larger card sections, each drawn through a Composer. Each
 * piece is a private static body method. It is paired by name with a static field that holds a
 * ComposableLambdaHolder created once when the class is initialised. Public getters on INSTANCE
 * return those holders, and public render methods call the bodies directly. Each body tests its
 * flags int and then either draws or calls skipToGroupEnd. Most text is AppSettings.INSTANCE.label
 * with a French fallback for blank labels. The only mutable state is a remembered Boolean in the
 * Android Auto section that decides whether its help dialog is composed.
 */
package com.eltatec.app.ui.screens;

import android.content.Context;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

import unnamed.AlignmentPolicy;
import unnamed.AutoIcons;
import unnamed.BoxMeasurePolicy;
import unnamed.ChevronIcons;
import unnamed.ClipShape;
import unnamed.CloseUtil;
import unnamed.ColumnContentScope;
import unnamed.ComposableFunction;
import unnamed.ComposableLambdaHolder;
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
import unnamed.CoroutineScopeUtils;
import unnamed.EmptySlot;
import unnamed.HashUtil;
import unnamed.HorizontalAlignment;
import unnamed.HorizontalArrangement;
import unnamed.IconComposable;
import unnamed.IconPainter;
import unnamed.InfoIcons;
import unnamed.LayoutModifier;
import unnamed.LocalContextProvider;
import unnamed.MeasurePolicy;
import unnamed.ModifierChain;
import unnamed.ModifierFactory;
import unnamed.MutableState;
import unnamed.MutableStates;
import unnamed.RowColumnPolicy;
import unnamed.RowContentScope;
import unnamed.ScopedContent;
import unnamed.ScrollPosition;
import unnamed.SettingsButtonLambdas;
import unnamed.SettingsCardLambdas;
import unnamed.SettingsSlotLambdas;
import unnamed.SettingsTextLambdas;
import unnamed.SizeModifier;
import unnamed.SpacerComposable;
import unnamed.StateToggleLambda;
import unnamed.StringUtils;
import unnamed.SurfaceContainer;
import unnamed.SuspendEffectBlock;
import unnamed.TextBlock;
import unnamed.UnitResult;
import unnamed.VerticalAlignment;
import unnamed.WatchIcons;
import unnamed.WeightModifier;

/**
 * Has no instance fields; every holder and body is static, and the instance exists only so callers
 * can reach the getters at the bottom.
 */
public final class ComposableSingletons$SettingsScreenKt {

    /**
     * The one instance this file creates; the getLambda methods are instance methods, so callers
     * go through this field to obtain the shared holders.
     */
    public static final ComposableSingletons$SettingsScreenKt INSTANCE = new ComposableSingletons$SettingsScreenKt();

    /**
     * Each holder field is assigned only in its initialiser, so every call to the matching getter
     * returns this same object; the int passed first is the key that the getter's name carries,
     * here 53815605 in getLambda$53815605$app.
     */
    private static SuspendEffectBlock primaryIconAltLambda = new ComposableLambdaHolder(53815605, new SettingsTextLambdas(10), false);

    /**
     * Key 1362153585 is exposed through getLambda$1362153585$app; the field name matches the body
     * kmhUnitLambda$lambda$0 further down.
     */
    private static SuspendEffectBlock kmhUnitLambda = new ComposableLambdaHolder(1362153585, new SettingsSlotLambdas(27), false);

    /**
     * A negative key is written in its getter's name with a leading underscore: -2066153752
     * becomes getLambda$_2066153752$app.
     */
    private static SuspendEffectBlock mphUnitLambda = new ComposableLambdaHolder(-2066153752, new SettingsTextLambdas(3), false);

    /**
     * Fields typed ScopedContent share their base names with the body methods that take a
     * RowContentScope or ColumnContentScope before the composer.
     */
    private static ScopedContent restartAppButtonLambda = new ComposableLambdaHolder(305183960, new SettingsButtonLambdas(28), false);

    private static ScopedContent laterButtonLambda = new ComposableLambdaHolder(768520982, new SettingsButtonLambdas(29), false);

    /**
     * Key 1970278012 names the holder for the Android Auto card, whose body is the only one in
     * this file that keeps remembered state.
     */
    private static ScopedContent aaEnableSectionLambda = new ComposableLambdaHolder(1970278012, new SettingsCardLambdas(0), false);

    private static SuspendEffectBlock vehicleHeightLabelLambda = new ComposableLambdaHolder(100591766, new SettingsTextLambdas(8), false);

    private static SuspendEffectBlock vehicleHeightHintLambda = new ComposableLambdaHolder(-298121001, new SettingsTextLambdas(9), false);

    private static ScopedContent installOnWatchButtonLambda = new ComposableLambdaHolder(198251014, new SettingsCardLambdas(1), false);

    private static ScopedContent watchRoadmapColumnLambda = new ComposableLambdaHolder(-969619440, new SettingsCardLambdas(2), false);

    private static ScopedContent watchCompatibilitySectionLambda = new ComposableLambdaHolder(-376130769, new SettingsCardLambdas(3), false);

    private static ScopedContent okPrimaryButtonLambda = new ComposableLambdaHolder(-2048446286, new SettingsCardLambdas(4), false);

    private static ScopedContent cancelButtonLambda = new ComposableLambdaHolder(1598504244, new SettingsCardLambdas(5), false);

    /**
     * clearDestinationsButtonLambda and clearDestinationsWarningLambda are separate holders, one
     * for the title text and one for the longer confirmation text.
     */
    private static SuspendEffectBlock clearDestinationsButtonLambda = new ComposableLambdaHolder(-1502287623, new SettingsTextLambdas(11), false);

    private static SuspendEffectBlock clearDestinationsWarningLambda = new ComposableLambdaHolder(-1826296006, new SettingsTextLambdas(12), false);

    private static ScopedContent closeAccentButtonLambda = new ComposableLambdaHolder(1931318596, new SettingsCardLambdas(6), false);

    private static ScopedContent okButtonLambda = new ComposableLambdaHolder(1691864212, new SettingsButtonLambdas(19), false);

    private static SuspendEffectBlock voiceChooseAlertTextLambda = new ComposableLambdaHolder(250705371, new SettingsSlotLambdas(24), false);

    private static SuspendEffectBlock voiceChevronLambda = new ComposableLambdaHolder(2116622378, new SettingsSlotLambdas(25), false);

    /**
     * chevronLambda and voiceChevronLambda are distinct holders with different keys even though
     * their bodies draw the same icon.
     */
    private static SuspendEffectBlock chevronLambda = new ComposableLambdaHolder(-1898132376, new SettingsSlotLambdas(26), false);

    /**
     * primaryIconLambda and primaryIconAltLambda, near the top, also have identical bodies but
     * keep separate keys and getters.
     */
    private static SuspendEffectBlock primaryIconLambda = new ComposableLambdaHolder(236724534, new SettingsSlotLambdas(28), false);

    private static SuspendEffectBlock infoIconLambda = new ComposableLambdaHolder(1721336203, new SettingsSlotLambdas(29), false);

    private static ScopedContent okSecondaryButtonLambda = new ComposableLambdaHolder(-363671646, new SettingsButtonLambdas(20), false);

    private static ScopedContent historyCancelButtonLambda = new ComposableLambdaHolder(585720731, new SettingsButtonLambdas(21), false);

    private static SuspendEffectBlock adbInstallTitleLambda = new ComposableLambdaHolder(-47895178, new SettingsTextLambdas(0), false);

    private static SuspendEffectBlock exampleIpAddressLambda = new ComposableLambdaHolder(1665517740, new SettingsTextLambdas(1), false);

    private static SuspendEffectBlock adbPortTextLambda = new ComposableLambdaHolder(1725387093, new SettingsTextLambdas(2), false);

    private static ScopedContent installManualButtonLambda = new ComposableLambdaHolder(1166086860, new SettingsButtonLambdas(22), false);

    private static ScopedContent firstInstallButtonHintLambda = new ComposableLambdaHolder(-829846306, new SettingsButtonLambdas(23), false);

    private static ScopedContent sendEmailButtonLambda = new ComposableLambdaHolder(-829747437, new SettingsButtonLambdas(24), false);

    private static ScopedContent closeWatchInfoButtonLambda = new ComposableLambdaHolder(-760099563, new SettingsButtonLambdas(25), false);

    private static SuspendEffectBlock watchFirstInstallTitleLambda = new ComposableLambdaHolder(153982106, new SettingsTextLambdas(4), false);

    private static SuspendEffectBlock firstInstallEmailIntroLambda = new ComposableLambdaHolder(188806043, new SettingsTextLambdas(5), false);

    private static ScopedContent openAaButtonLambda = new ComposableLambdaHolder(-1385001633, new SettingsButtonLambdas(26), false);

    private static ScopedContent closeTextButtonLambda = new ComposableLambdaHolder(-896954527, new SettingsButtonLambdas(27), false);

    private static SuspendEffectBlock aaHelpTitleLambda = new ComposableLambdaHolder(935788774, new SettingsTextLambdas(6), false);

    private static SuspendEffectBlock aaHelpContentLambda = new ComposableLambdaHolder(-967671321, new SettingsTextLambdas(7), false);

    /**
     * Draws the vehicle height label as plain text with default colour and size.
     */
    private static final UnitResult vehicleHeightLabelLambda$lambda$0(Composer composer, int i) {
        // The flag is false only when the two low bits of i equal 2. For example, i=2 gives 2&3=2,
        // which is false. i=3 gives 3, and i=0 gives 0, which are both true.
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // shouldExecute gets bit 0 of i together with that flag. When it returns false,
        // skipToGroupEnd runs instead, and none of the drawing calls execute on this pass.
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            // Unlike most labels here, this one has no fallback, so whatever label returns for
            // "vehicle_height", even a blank string, is the text shown.
            TextBlock.text(AppSettings.INSTANCE.label("vehicle_height"), null, 0L, 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        // Every body returns UnitResult.INSTANCE on both branches, so callers get the same object
        // whether the body drew or skipped.
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the accent, bold label for the button that installs with the typed address.
     */
    private static final UnitResult installManualButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        // getClass throws NullPointerException on a null scope, so a null scope fails here before
        // anything is drawn; the scope is not used again.
        scope.getClass();
        // Bodies that take a scope test with mask 0x11 against 16. i=16 gives 16&17=16, which is
        // false. i=17 gives 17, and i=1 gives 1, which are both true.
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String label = AppSettings.INSTANCE.label("watch_adb_manual_install");
            // A label that isBlank reports as blank falls back to the French literal; any other
            // label is shown exactly as returned.
            String labelText = StringUtils.isBlank(label) ? "Installer avec cette adresse" : label;
            TextBlock.text(labelText, null, TokensKt.getAccent(), 0L, null, ContentColor.bold, null, 0L, null, null, 0L,
                    0, false, 0, 0, null, composerImpl, 1572864, 0, 262074);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the fixed unit text "km/h"; it does not go through AppSettings.label, so it never
     * changes with the label set.
     */
    private static final UnitResult kmhUnitLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            TextBlock.text("km/h", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 6, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the Wear OS first-install dialog title in bold, using the primary text colour that
     * TokensKt reads through the composer.
     */
    private static final UnitResult watchFirstInstallTitleLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String title = AppSettings.INSTANCE.label("watch_first_install_title");
            String labelText = StringUtils.isBlank(title) ? "Première installation Wear OS" : title;
            TextBlock.text(labelText, null, TokensKt.getTextPrimary(composerImpl, 0), 0L, null, ContentColor.bold,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 1572864, 0, 262074);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the "cancel" label in the muted colour; historyCancelButtonLambda$lambda$0 uses the
     * same fallback word but looks up a different key.
     */
    private static final UnitResult cancelButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String cancel = AppSettings.INSTANCE.label("cancel");
            String labelText = StringUtils.isBlank(cancel) ? "Annuler" : cancel;
            TextBlock.text(labelText, null, TokensKt.getTextMuted(composerImpl, 0), 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the fixed example address at 12 sp; like the port text below, it is a literal and not
     * a label lookup.
     */
    private static final UnitResult exampleIpAddressLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            TextBlock.text("192.168.1.42", null, 0L, ComposeStateFactory.sp(12), null, null, null, 0L, null, null, 0L,
                    0, false, 0, 0, null, composerImpl, 24582, 0, 262126);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the "ok" label in the default colour (0L). okPrimaryButtonLambda$lambda$0 uses the
     * same key in accent colour, and okSecondaryButtonLambda$lambda$0 uses a literal "OK" in bold
     * accent.
     */
    private static final UnitResult okButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String ok = AppSettings.INSTANCE.label("ok");
            String labelText = StringUtils.isBlank(ok) ? "OK" : ok;
            TextBlock.text(labelText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws a 16-unit info icon in the muted text colour, with no modifier beyond the size.
     */
    private static final UnitResult infoIconLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            IconPainter infoCircle = InfoIcons.info();
            long textMuted = TokensKt.getTextMuted(composerImpl, 0);
            IconComposable.icon(infoCircle, null, SizeModifier.size(ModifierChain.INSTANCE, 16.0F), textMuted,
                    composerImpl, 432, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the fixed port text "5555" at 12 sp, with the same style arguments as the example
     * address.
     */
    private static final UnitResult adbPortTextLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            TextBlock.text("5555", null, 0L, ComposeStateFactory.sp(12), null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composerImpl, 24582, 0, 262126);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the scrollable intro of the first-install dialog: one column node that holds a single
     * long text block.
     */
    private static final UnitResult firstInstallEmailIntroLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            // The column's modifier is verticalScroll applied to the empty chain, using the scroll
            // state obtained from the composer; the column itself has no padding or size.
            LayoutModifier fillMax = CoroutineScopeUtils.verticalScroll(ModifierChain.INSTANCE,
                    CoroutineScopeUtils.rememberScrollState(composerImpl), true);
            // Top arrangement with start alignment, so the single child sits at the top-left of
            // the column.
            AlignmentPolicy alignment = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.top,
                    HorizontalAlignment.start, composerImpl, 0);
            // Long.hashCode folds the 64-bit key hash into an int as the high half XOR the low
            // half. For example, 0x0000000100000002 gives 1 ^ 2 = 3.
            int compositeHash = Long.hashCode(composerImpl.compoundKeyHash);
            // The local map and the materialised modifier are read before the node is started, and
            // the setters below write them into it.
            CompositionLocalMap locals = composerImpl.currentLocalMap();
            LayoutModifier composedModifier = ModifierFactory.materialize(composerImpl, fillMax);
            ComposeNodeContainer.Companion.getClass();
            ComposableSlot constructor = ComposeNodeFactories.constructor;
            // Every startReusableNode in this file is matched by an end(true) after the node's
            // children; leaving one out would shift every later group.
            composerImpl.startReusableNode();
            // While the composer is inserting, a new node is created from the shared constructor;
            // otherwise the existing node at this position is reused and only updated by the
            // setters.
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            // The setters run in the same order for every node in this file: measure policy, local
            // map, key hash, ref, then modifier.
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setMeasurePolicy, alignment);
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setLocalMap, locals);
            // The int is autoboxed to an Integer, because the setter takes an object value.
            Integer compositeHashBoxed = compositeHash;
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setKeyHash, compositeHashBoxed);
            ComposeStateFactory.applyRef(composerImpl, ComposeNodeFactories.onDeactivated);
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setModifier, composedModifier);

            String body = AppSettings.INSTANCE.label("watch_first_install_intro_email");
            // The fallback contains newline and bullet characters, so a missing label still shows
            // as several lines inside one text block.
            String bodyText = StringUtils.isBlank(body)
                    ? "Pour la 1re installation, Wear OS demande une autorisation initiale via PC (étape unique). Le bouton ci-dessous t'envoie un email avec :\n  • le lien de téléchargement de l'APK Wear,\n  • un script PowerShell prêt à coller (Windows),\n  • la commande équivalente pour macOS / Linux.\n\nOuvre l'email sur ton PC, suis les 3 lignes, et c'est fini. Toutes les MAJ suivantes se feront en un tap depuis ce téléphone, plus jamais besoin de PC."
                    : body;
            // 12 sp text with 17 sp line height in the muted colour, which spaces the lines of the
            // long body.
            TextBlock.text(bodyText, null, TokensKt.getTextMuted(composerImpl, 0), ComposeStateFactory.sp(12), null,
                    null, null, 0L, null, null, ComposeStateFactory.sp(17), 0, false, 0, 0, null, composerImpl, 24576,
                    48, 260074);
            // Closes the column node opened above; the text must be emitted before this call to
            // end up inside the scroll column.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the "info_close" label in accent colour with no fallback, so a blank label shows as
     * empty button text.
     */
    private static final UnitResult closeAccentButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            TextBlock.text(AppSettings.INSTANCE.label("info_close"), null, TokensKt.getAccent(), 0L, null, null, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the tappable Android Auto row (icon, title, caption and chevron) and, while its
     * remembered flag is true, the help dialog after it.
     */
    private static final UnitResult aaEnableSectionLambda$lambda$0(ColumnContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            // This is the first remembered slot of this body. On first composition rememberedValue
            // returns the ComposerDefaults.EMPTY marker, and the flag is created as FALSE and
            // stored. On later passes the same MutableState comes back, so the flag survives
            // recomposition.
            Object stateObj = composerImpl.rememberedValue();
            // EMPTY is compared by identity, so only the composer's empty marker counts as an
            // unfilled slot; a stored FALSE state object is never mistaken for it.
            EmptySlot empty = ComposerDefaults.EMPTY;
            if (stateObj == empty) {
                // The flag starts FALSE, so the dialog is not composed on the first pass.
                stateObj = ComposeStateFactory.mutableStateOf(Boolean.FALSE);
                composerImpl.updateRememberedValue(stateObj);
            }
            // Remembered slots are read in call order. If the state and handler reads were
            // swapped, the stored objects would reach the wrong variables, and this cast or the
            // cast to ComposableFunction would throw ClassCastException.
            MutableState aaHelpVisible = (MutableState) stateObj;
            VerticalAlignment alignment = HorizontalAlignment.centerVertically;
            ModifierChain chain = ModifierChain.INSTANCE;
            LayoutModifier section = SizeModifier.fillMaxWidth(chain, 1.0F);
            // The second remembered slot holds the click handler. It is built once around the
            // state created just above, so every recomposition passes the same handler object to
            // clickable.
            Object clickableObj = composerImpl.rememberedValue();
            if (clickableObj == empty) {
                clickableObj = new StateToggleLambda(aaHelpVisible, 7);
                composerImpl.updateRememberedValue(clickableObj);
            }
            // The row fills the full width and is made clickable with the remembered handler, then
            // padded by 16 and 14 units.
            LayoutModifier contentPadding = SurfaceContainer.paddingSymmetric(
                    ClipShape.clickable(section, false, null, (ComposableFunction) clickableObj, 15), 16.0F, 14.0F);
            // A row measure policy with start arrangement, centred vertically, so the icon, text
            // column and chevron line up on one axis.
            MeasurePolicy measurePolicy = BoxMeasurePolicy.rowMeasurePolicy(ModifierFactory.start, alignment,
                    composerImpl, 48);
            int compositeHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap locals = composerImpl.currentLocalMap();
            LayoutModifier composedModifier = ModifierFactory.materialize(composerImpl, contentPadding);
            ComposeNodeContainer.Companion.getClass();
            ComposableSlot constructor = ComposeNodeFactories.constructor;
            // This opens the outer row node; the second of the two end(true) calls after the
            // chevron closes it.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            ComposeSetter setMeasurePolicy = ComposeNodeFactories.setMeasurePolicy;
            ComposeStateFactory.set(composerImpl, setMeasurePolicy, measurePolicy);
            ComposeSetter setLocals = ComposeNodeFactories.setLocalMap;
            ComposeStateFactory.set(composerImpl, setLocals, locals);
            Integer compositeHashBoxed = compositeHash;
            ComposeSetter setHash = ComposeNodeFactories.setKeyHash;
            ComposeStateFactory.set(composerImpl, setHash, compositeHashBoxed);
            ComposeRefSetter refSetter = ComposeNodeFactories.onDeactivated;
            ComposeStateFactory.applyRef(composerImpl, refSetter);
            ComposeSetter setModifier = ComposeNodeFactories.setModifier;
            ComposeStateFactory.set(composerImpl, setModifier, composedModifier);

            // A 22-unit accent Android Auto icon followed by a 12-unit spacer leads the row.
            IconPainter aaIcon = AutoIcons.autoIcon();
            long accent = TokensKt.getAccent();
            IconComposable.icon(aaIcon, null, SizeModifier.size(chain, 22.0F), accent, composerImpl, 432, 0);
            SpacerComposable.spacer(composerImpl, SizeModifier.width(chain, 12.0F));
            // The inner column gets weight 1 with the flag true and no other modifier.
            WeightModifier weight = new WeightModifier(1.0F, true);
            // Reuses the constructor and the setters captured for the row, because both nodes are
            // built the same way.
            AlignmentPolicy columnAlignment = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.top,
                    HorizontalAlignment.start, composerImpl, 0);
            int columnHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap columnLocals = composerImpl.currentLocalMap();
            LayoutModifier columnModifier = ModifierFactory.materialize(composerImpl, weight);
            // A second node is opened inside the row for the title and caption column, while the
            // row is still open.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            ComposeStateFactory.set(composerImpl, setMeasurePolicy, columnAlignment);
            ComposeStateFactory.set(composerImpl, setLocals, columnLocals);
            // applyCompositeKeyHash receives the hash, the key-hash setter and the ref setter,
            // which the outer node passed to two separate calls.
            HashUtil.applyCompositeKeyHash(columnHash, composerImpl, setHash, composerImpl, refSetter);
            ComposeStateFactory.set(composerImpl, setModifier, columnModifier);

            AppSettings settings = AppSettings.INSTANCE;
            String title = settings.label("aa_enable_btn");
            String labelText = StringUtils.isBlank(title) ? "Activer EltaTec sur Android Auto" : title;
            // Title at 15 sp, bold, in the primary colour; its fallback matches the help dialog's
            // title fallback, but it uses the key "aa_enable_btn".
            TextBlock.text(labelText, null, TokensKt.getTextPrimary(composerImpl, 0), ComposeStateFactory.sp(15), null,
                    ContentColor.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 1597440, 0,
                    262058);

            String captionKey = settings.label("aa_enable_caption");
            String caption = StringUtils.isBlank(captionKey)
                    ? "Sideload nécessite une activation manuelle dans l'app Android Auto (~30 s, une fois par téléphone)."
                    : captionKey;
            // Caption at 12 sp with a 15 sp line height in the muted colour, under the title in
            // the same column.
            TextBlock.text(caption, null, TokensKt.getTextMuted(composerImpl, 0), ComposeStateFactory.sp(12), null,
                    null, null, 0L, null, null, ComposeStateFactory.sp(15), 0, false, 0, 0, null, composerImpl, 24576,
                    48, 260074);
            // Closes the inner column, so the chevron that follows becomes the row's third child
            // instead of a column child.
            composerImpl.end(true);

            // A muted 18-unit chevron ends the row, in the same style as the chevron bodies below.
            IconPainter chevron = ChevronIcons.chevron();
            long textMuted = TokensKt.getTextMuted(composerImpl, 0);
            IconComposable.icon(chevron, null, SizeModifier.size(chain, 18.0F), textMuted, composerImpl, 432, 0);
            // Closes the row; the nodes close in the reverse order of opening, column first and
            // then row.
            composerImpl.end(true);

            // Each branch opens a replace group with its own key and closes it with end(false), so
            // switching between shown and hidden swaps whole groups rather than mixing their
            // slots.
            if (isAaHelpVisible(aaHelpVisible)) {
                composerImpl.startReplaceGroup(1531111970);
                // The platform Context is read from the composition local and cast, then handed to
                // AndroidAutoHelpDialog.
                Context context = (Context) composerImpl.consume(LocalContextProvider.localContext);
                // The dismiss handler's remembered slot is inside the shown branch's group. It
                // wraps the same state as the click handler but is built with a different int.
                Object dismissObj = composerImpl.rememberedValue();
                if (dismissObj == empty) {
                    dismissObj = new StateToggleLambda(aaHelpVisible, 8);
                    composerImpl.updateRememberedValue(dismissObj);
                }
                // AndroidAutoHelpDialog receives the Context, the remembered dismiss handler and
                // the composer, with 48 as its flags.
                SettingsScreenKt.AndroidAutoHelpDialog(context, (ComposableFunction) dismissObj, composerImpl, 48);
                composerImpl.end(false);
            } else {
                // The hidden branch opens and closes an empty group, so both branches leave one
                // group at this position.
                composerImpl.startReplaceGroup(1531300326);
                composerImpl.end(false);
            }
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * The cast to Boolean is then auto-unboxed, which throws NullPointerException if the state
     * ever holds null. In this file the state starts as FALSE and is written only with primitives
     * by setAaHelpVisible.
     */
    private static final boolean isAaHelpVisible(MutableState mutableState) {
        return (Boolean) mutableState.getValue();
    }

    /**
     * The boolean is autoboxed to Boolean before it is stored in the state.
     */
    private static final void setAaHelpVisible(MutableState mutableState, boolean visible) {
        mutableState.setValue(visible);
    }

    /**
     * Writes true into the given state and returns UnitResult.INSTANCE; the public openAaHelp
     * forwards here.
     */
    private static final UnitResult showAaHelpDialog(MutableState mutableState) {
        setAaHelpVisible(mutableState, true);
        return UnitResult.INSTANCE;
    }

    /**
     * Writes false into the given state; the public closeAaHelp forwards here.
     */
    private static final UnitResult hideAaHelpDialog(MutableState mutableState) {
        setAaHelpVisible(mutableState, false);
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the install-on-watch button content: an 18-unit watch icon, an 8-unit spacer and a
     * bold label.
     */
    private static final UnitResult installOnWatchButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            IconPainter deployIcon = WatchIcons.watch();
            ModifierChain chain = ModifierChain.INSTANCE;
            // Unlike the other icons in this file, the colour here is 0L and the last int is 8
            // rather than 0.
            IconComposable.icon(deployIcon, null, SizeModifier.size(chain, 18.0F), 0L, composerImpl, 432, 8);
            SpacerComposable.spacer(composerImpl, SizeModifier.width(chain, 8.0F));
            String label = AppSettings.INSTANCE.label("watch_install_btn");
            String labelText = StringUtils.isBlank(label) ? "Installer sur la montre" : label;
            // The label has no colour argument (0L), so it keeps the default colour; only the
            // weight is set to bold.
            TextBlock.text(labelText, null, 0L, 0L, null, ContentColor.bold, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, composerImpl, 1572864, 0, 262078);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws an 18-unit muted chevron icon.
     * chevronLambda has the same body.
     */
    private static final UnitResult voiceChevronLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            IconPainter chevron = ChevronIcons.chevron();
            long textMuted = TokensKt.getTextMuted(composerImpl, 0);
            IconComposable.icon(chevron, null, SizeModifier.size(ModifierChain.INSTANCE, 18.0F), textMuted,
                    composerImpl, 432, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws MutableStates.primaryIcon with no size modifier, tinted with the primary text colour.
     */
    private static final UnitResult primaryIconLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            IconComposable.icon(MutableStates.primaryIcon(), null, null, TokensKt.getTextPrimary(composerImpl, 0),
                    composerImpl, 48, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws "alert_voice_choose" in the primary colour with no fallback, so a blank label shows
     * nothing.
     */
    private static final UnitResult voiceChooseAlertTextLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            TextBlock.text(AppSettings.INSTANCE.label("alert_voice_choose"), null,
                    TokensKt.getTextPrimary(composerImpl, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the restart button label in accent colour; its fallback is used only when
     * "eco_mode_restart_btn" is blank.
     */
    private static final UnitResult restartAppButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String label = AppSettings.INSTANCE.label("eco_mode_restart_btn");
            String labelText = StringUtils.isBlank(label) ? "Redémarrer l'app" : label;
            TextBlock.text(labelText, null, TokensKt.getAccent(), 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Same body as primaryIconLambda$lambda$0; it is reached through a separate holder and key.
     */
    private static final UnitResult primaryIconAltLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            IconComposable.icon(MutableStates.primaryIcon(), null, null, TokensKt.getTextPrimary(composerImpl, 0),
                    composerImpl, 48, 4);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the cancel label for the history dialog from "history_cancel" in the muted colour,
     * with the same fallback word as the general cancel button.
     */
    private static final UnitResult historyCancelButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String cancel = AppSettings.INSTANCE.label("history_cancel");
            String labelText = StringUtils.isBlank(cancel) ? "Annuler" : cancel;
            TextBlock.text(labelText, null, TokensKt.getTextMuted(composerImpl, 0), 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Looks up the same "info_close" key as the close buttons. Its own fallback "Plus tard"
     * appears only when that shared label is blank; otherwise this button shows the close text.
     */
    private static final UnitResult laterButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String later = AppSettings.INSTANCE.label("info_close");
            String labelText = StringUtils.isBlank(later) ? "Plus tard" : later;
            TextBlock.text(labelText, null, TokensKt.getTextMuted(composerImpl, 0), 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the help dialog title in bold primary colour from "aa_help_title"; the fallback equals
     * the Android Auto row's title fallback.
     */
    private static final UnitResult aaHelpTitleLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String title = AppSettings.INSTANCE.label("aa_help_title");
            String labelText = StringUtils.isBlank(title) ? "Activer EltaTec sur Android Auto" : title;
            TextBlock.text(labelText, null, TokensKt.getTextPrimary(composerImpl, 0), 0L, null, ContentColor.bold,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 1572864, 0, 262074);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the label of the button that opens the Android Auto app in bold accent colour.
     */
    private static final UnitResult openAaButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String open = AppSettings.INSTANCE.label("aa_help_open_aa");
            String labelText = StringUtils.isBlank(open) ? "Ouvrir l'app Android Auto" : open;
            TextBlock.text(labelText, null, TokensKt.getAccent(), 0L, null, ContentColor.bold, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, composerImpl, 1572864, 0, 262074);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the clear-destinations title in the primary colour at the default size.
     */
    private static final UnitResult clearDestinationsButtonLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String title = AppSettings.INSTANCE.label("nav_aids_clear_destinations");
            String labelText = StringUtils.isBlank(title) ? "Effacer toutes les destinations" : title;
            TextBlock.text(labelText, null, TokensKt.getTextPrimary(composerImpl, 0), 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the confirmation text for clearing destinations in the muted colour; the fallback is
     * used only for a blank "nav_aids_clear_destinations_confirm".
     */
    private static final UnitResult clearDestinationsWarningLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String body = AppSettings.INSTANCE.label("nav_aids_clear_destinations_confirm");
            String bodyText = StringUtils.isBlank(body)
                    ? "Cette action efface le trajet actif, l'historique récent et les favoris. Action irréversible."
                    : body;
            TextBlock.text(bodyText, null, TokensKt.getTextMuted(composerImpl, 0), 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    private static final UnitResult chevronLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            IconPainter chevron = ChevronIcons.chevron();
            long textMuted = TokensKt.getTextMuted(composerImpl, 0);
            IconComposable.icon(chevron, null, SizeModifier.size(ModifierChain.INSTANCE, 18.0F), textMuted,
                    composerImpl, 432, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Same "ok" key and fallback as okButtonLambda$lambda$0, but in accent colour.
     */
    private static final UnitResult okPrimaryButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String ok = AppSettings.INSTANCE.label("ok");
            String labelText = StringUtils.isBlank(ok) ? "OK" : ok;
            TextBlock.text(labelText, null, TokensKt.getAccent(), 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the literal "mph"; its arguments match the "km/h" body except for the text.
     */
    private static final UnitResult mphUnitLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            TextBlock.text("mph", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    composerImpl, 6, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws "vehicle_height_hint" at 12 sp with no fallback and the default colour.
     */
    private static final UnitResult vehicleHeightHintLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            TextBlock.text(AppSettings.INSTANCE.label("vehicle_height_hint"), null, 0L, ComposeStateFactory.sp(12),
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 24576, 0, 262126);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws a literal "OK" in bold accent without looking up any label, so it never follows the
     * "ok" label.
     */
    private static final UnitResult okSecondaryButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            TextBlock.text("OK", null, TokensKt.getAccent(), 0L, null, ContentColor.bold, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composerImpl, 1572870, 0, 262074);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the compatible-watches card as one padded column: a title row, an intro, one tick row
     * per brand label and a final line listing excluded watches.
     */
    private static final UnitResult watchCompatibilitySectionLambda$lambda$0(ColumnContentScope scope, Composer composer, int i) {
        // The start arrangement is read once and used for the title row and for every brand row in
        // the loop.
        HorizontalArrangement start = ModifierFactory.start;
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            ModifierChain section = ModifierChain.INSTANCE;
            // Only the outer column gets the 16-unit padding; the nested rows use the bare chain
            // or the loop's own padding.
            LayoutModifier sectionModifier = SurfaceContainer.padding(section, 16.0F);
            AlignmentPolicy alignment = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.top,
                    HorizontalAlignment.start, composerImpl, 0);
            int compositeHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap locals = composerImpl.currentLocalMap();
            LayoutModifier composedModifier = ModifierFactory.materialize(composerImpl, sectionModifier);
            ComposeNodeContainer.Companion.getClass();
            ComposableSlot constructor = ComposeNodeFactories.constructor;
            // Opens the outer column node; the end(true) at the end of the method closes it.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            ComposeSetter setMeasurePolicy = ComposeNodeFactories.setMeasurePolicy;
            ComposeStateFactory.set(composerImpl, setMeasurePolicy, alignment);
            ComposeSetter setLocals = ComposeNodeFactories.setLocalMap;
            ComposeStateFactory.set(composerImpl, setLocals, locals);
            Integer compositeHashBoxed = compositeHash;
            ComposeSetter setHash = ComposeNodeFactories.setKeyHash;
            ComposeStateFactory.set(composerImpl, setHash, compositeHashBoxed);
            ComposeRefSetter refSetter = ComposeNodeFactories.onDeactivated;
            ComposeStateFactory.applyRef(composerImpl, refSetter);
            ComposeSetter setModifier = ComposeNodeFactories.setModifier;
            ComposeStateFactory.set(composerImpl, setModifier, composedModifier);

            // The title row is centred vertically so that the 20-unit icon and the 14 sp title sit
            // on one line.
            MeasurePolicy rowPolicy = BoxMeasurePolicy.rowMeasurePolicy(start, HorizontalAlignment.centerVertically,
                    composerImpl, 48);
            int compositeHash1 = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap locals1 = composerImpl.currentLocalMap();
            LayoutModifier rowComposed = ModifierFactory.materialize(composerImpl, section);
            // Opens the title row node inside the column, with the bare chain as its modifier.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            ComposeStateFactory.set(composerImpl, setMeasurePolicy, rowPolicy);
            ComposeStateFactory.set(composerImpl, setLocals, locals1);
            HashUtil.applyCompositeKeyHash(compositeHash1, composerImpl, setHash, composerImpl, refSetter);
            ComposeStateFactory.set(composerImpl, setModifier, rowComposed);
            IconPainter watchIcon = WatchIcons.watch();
            long accent = TokensKt.getAccent();
            // A 20-unit accent watch icon and an 8-unit spacer lead the title.
            IconComposable.icon(watchIcon, null, SizeModifier.size(section, 20.0F), accent, composerImpl, 432, 0);
            SpacerComposable.spacer(composerImpl, SizeModifier.width(section, 8.0F));
            AppSettings settings = AppSettings.INSTANCE;
            String titleKey = settings.label("watch_compat_title");
            String title = StringUtils.isBlank(titleKey) ? "Montres compatibles" : titleKey;
            // Title at 14 sp, bold, in the primary colour, with a French fallback for a blank
            // "watch_compat_title".
            TextBlock.text(title, null, TokensKt.getTextPrimary(composerImpl, 0), ComposeStateFactory.sp(14), null,
                    ContentColor.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 1597440, 0,
                    262058);
            // endWithSpacer receives true and 8 units here, while the call after the loop receives
            // false and 10. These are the same booleans that end(true) uses after nodes and
            // end(false) uses after replace groups in this file.
            HashUtil.endWithSpacer(composerImpl, true, section, 8.0F, composerImpl);

            // Intro at 12 sp with a 16 sp line height in the muted colour, followed by an 8-unit
            // spacer.
            String introKey = settings.label("watch_compat_intro");
            String intro = StringUtils.isBlank(introKey)
                    ? "EltaTec Wear OS fonctionne sur toute montre Wear OS 3 ou plus récent."
                    : introKey;
            TextBlock.text(intro, null, TokensKt.getTextMuted(composerImpl, 0), ComposeStateFactory.sp(12), null, null,
                    null, 0L, null, null, ComposeStateFactory.sp(16), 0, false, 0, 0, null, composerImpl, 24576, 48,
                    260074);
            SpacerComposable.spacer(composerImpl, SizeModifier.height(section, 8.0F));

            // The brand rows sit inside their own replace group. This group is opened before the
            // loop, and no explicit end(false) follows the loop in this method.
            composerImpl.startReplaceGroup(-931309617);
            // Six labels are looked up on every pass in a fixed order. They have no fallback, so a
            // blank label still produces a row showing only the tick.
            List<String> brandKeys = (List<String>) CollectionsKt.listOf(new String[]{
                    settings.label("watch_compat_pixel"),
                    settings.label("watch_compat_samsung"),
                    settings.label("watch_compat_oneplus"),
                    settings.label("watch_compat_ticwatch"),
                    settings.label("watch_compat_xiaomi"),
                    settings.label("watch_compat_other")
            });
            // Each brand adds exactly one row node, opened and then closed by end(true) at the
            // bottom of the loop, so six labels give six rows.
            for (String brand : brandKeys) {
                VerticalAlignment top = HorizontalAlignment.top;
                LayoutModifier rowModifier1 = SurfaceContainer.paddingWithDefaults(section, 0.0F, 1.0F, 1);
                // Rows are top-aligned, so if a long brand label wraps, the tick stays on its
                // first line.
                MeasurePolicy checkRowPolicy = BoxMeasurePolicy.rowMeasurePolicy(start, top, composerImpl, 48);
                int compositeHash2 = Long.hashCode(composerImpl.compoundKeyHash);
                CompositionLocalMap locals2 = composerImpl.currentLocalMap();
                LayoutModifier composed2 = ModifierFactory.materialize(composerImpl, rowModifier1);
                ComposeNodeContainer.Companion.getClass();
                ComposableSlot constructor2 = ComposeNodeFactories.constructor;
                composerImpl.startReusableNode();
                if (composerImpl.inserting) {
                    composerImpl.createNode(constructor2);
                } else {
                    composerImpl.useNode();
                }
                ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setMeasurePolicy, checkRowPolicy);
                ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setLocalMap, locals2);
                Integer compositeHashBoxed2 = compositeHash2;
                ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setKeyHash, compositeHashBoxed2);
                ComposeStateFactory.applyRef(composerImpl, ComposeNodeFactories.onDeactivated);
                ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setModifier, composed2);

                // The tick colour comes from a fixed value passed to CloseUtil.color rather than
                // from a TokensKt token, so it does not change with the theme colours.
                long check = CloseUtil.color(0xFF66BB6AL);
                long checkSize = ComposeStateFactory.sp(13);
                ContentColor checkWeight = ContentColor.semiBold;
                // The tick is placed in a fixed 18-unit-wide slot at 13 sp, semi-bold, so every
                // brand label starts at the same offset.
                TextBlock.text("✓", SizeModifier.width(section, 18.0F), check, checkSize, null, checkWeight, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, composerImpl, 1597878, 0, 262056);
                // Brand text at 13 sp with an 18 sp line height in the primary colour.
                TextBlock.text(brand, null, TokensKt.getTextPrimary(composerImpl, 0), ComposeStateFactory.sp(13), null,
                        null, null, 0L, null, null, ComposeStateFactory.sp(18), 0, false, 0, 0, null, composerImpl,
                        24576, 48, 260074);
                composerImpl.end(true);
            }

            HashUtil.endWithSpacer(composerImpl, false, section, 10.0F, composerImpl);
            // The excluded line is the smallest text in the card, 11 sp with a 15 sp line height,
            // in the muted colour.
            String excludedKey = AppSettings.INSTANCE.label("watch_compat_excluded");
            String excluded = StringUtils.isBlank(excludedKey)
                    ? "Non compatibles : Apple Watch, Garmin, Tizen."
                    : excludedKey;
            TextBlock.text(excluded, null, TokensKt.getTextMuted(composerImpl, 0), ComposeStateFactory.sp(11), null,
                    null, null, 0L, null, null, ComposeStateFactory.sp(15), 0, false, 0, 0, null, composerImpl, 24576,
                    48, 260074);
            // Closes the outer column opened at the start of this body.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the ADB-over-Wi-Fi dialog title in bold primary colour, with a fallback for a blank
     * "watch_adb_install_title".
     */
    private static final UnitResult adbInstallTitleLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String title = AppSettings.INSTANCE.label("watch_adb_install_title");
            String labelText = StringUtils.isBlank(title) ? "Installer via Wi-Fi (ADB)" : title;
            TextBlock.text(labelText, null, TokensKt.getTextPrimary(composerImpl, 0), 0L, null, ContentColor.bold,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 1572864, 0, 262074);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the "info_close" label in the muted colour, falling back to "Fermer";
     * closeTextButtonLambda$lambda$0 has the same body.
     */
    private static final UnitResult closeWatchInfoButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String close = AppSettings.INSTANCE.label("info_close");
            String labelText = StringUtils.isBlank(close) ? "Fermer" : close;
            TextBlock.text(labelText, null, TokensKt.getTextMuted(composerImpl, 0), 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the send-instructions button label in bold accent colour.
     */
    private static final UnitResult sendEmailButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String label = AppSettings.INSTANCE.label("watch_first_install_send_email");
            String labelText = StringUtils.isBlank(label) ? "Envoyer les instructions par email" : label;
            TextBlock.text(labelText, null, TokensKt.getAccent(), 0L, null, ContentColor.bold, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, composerImpl, 1572864, 0, 262074);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the first-install hint at 12 sp in the muted colour; the long fallback applies only
     * when "watch_first_install_btn" is blank.
     */
    private static final UnitResult firstInstallButtonHintLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String hint = AppSettings.INSTANCE.label("watch_first_install_btn");
            String labelText = StringUtils.isBlank(hint)
                    ? "Première installation ? (étape PC requise une seule fois)"
                    : hint;
            TextBlock.text(labelText, null, TokensKt.getTextMuted(composerImpl, 0), ComposeStateFactory.sp(12), null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 24576, 0, 262122);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Same key, fallback and style as closeWatchInfoButtonLambda$lambda$0; it is exposed through a
     * separate holder.
     */
    private static final UnitResult closeTextButtonLambda$lambda$0(RowContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            String close = AppSettings.INSTANCE.label("info_close");
            String labelText = StringUtils.isBlank(close) ? "Fermer" : close;
            TextBlock.text(labelText, null, TokensKt.getTextMuted(composerImpl, 0), 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the scrollable help body: intro, six numbered steps through SettingsScreenKt.AaStep,
     * and an outro, all as children of one column node.
     */
    private static final UnitResult aaHelpContentLambda$lambda$0(Composer composer, int i) {
        boolean shouldCompose = (i & 3) != 2;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            // The scroll state is obtained from the composer before the modifier is built, then
            // wrapped by verticalScroll on the bare chain.
            ScrollPosition scrollState = CoroutineScopeUtils.rememberScrollState(composerImpl);
            ModifierChain chain = ModifierChain.INSTANCE;
            LayoutModifier fillMax = CoroutineScopeUtils.verticalScroll(chain, scrollState, true);
            AlignmentPolicy alignment = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.top,
                    HorizontalAlignment.start, composerImpl, 0);
            int compositeHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap locals = composerImpl.currentLocalMap();
            LayoutModifier composedModifier = ModifierFactory.materialize(composerImpl, fillMax);
            ComposeNodeContainer.Companion.getClass();
            ComposableSlot constructor = ComposeNodeFactories.constructor;
            // Opens the column node; the end(true) after the outro closes it, so every step and
            // the outro must come before that call.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setMeasurePolicy, alignment);
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setLocalMap, locals);
            Integer compositeHashBoxed = compositeHash;
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setKeyHash, compositeHashBoxed);
            ComposeStateFactory.applyRef(composerImpl, ComposeNodeFactories.onDeactivated);
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setModifier, composedModifier);

            AppSettings settings = AppSettings.INSTANCE;
            // Intro at 12 sp with a 16 sp line height in the muted colour; its fallback is used
            // only when "aa_help_intro" is blank.
            String introKey = settings.label("aa_help_intro");
            String intro = StringUtils.isBlank(introKey)
                    ? "Les apps installées hors Play Store n'apparaissent pas dans Android Auto par défaut. Une activation manuelle est nécessaire (~30 s, à faire une seule fois par téléphone) :"
                    : introKey;
            TextBlock.text(intro, null, TokensKt.getTextMuted(composerImpl, 0), ComposeStateFactory.sp(12), null, null,
                    null, 0L, null, null, ComposeStateFactory.sp(16), 0, false, 0, 0, null, composerImpl, 24576, 48,
                    260074);

            // The step 1 and outro labels come through HashUtil.spacedLabel with 12 units.
            // Steps 2 to 6 use label directly.
            String step1Key = HashUtil.spacedLabel(chain, 12.0F, composerImpl, settings, "aa_help_step1");
            String step1 = StringUtils.isBlank(step1Key)
                    ? "Ouvre les Réglages Android → Applications → Android Auto."
                    : step1Key;
            // AaStep gets the step number, the resolved text, the composer and 6. The numbers 1 to
            // 6 are passed in display order, and each step's text is resolved just before its
            // call.
            SettingsScreenKt.AaStep(1, step1, composerImpl, 6);

            String step2Key = settings.label("aa_help_step2");
            String step2 = StringUtils.isBlank(step2Key)
                    ? "Tout en bas de la fiche : tape 10× rapidement sur la ligne « Version » → toast « Developer mode unlocked »."
                    : step2Key;
            // As with every step, a blank label falls back to the French literal, while a
            // non-blank label replaces it whole.
            SettingsScreenKt.AaStep(2, step2, composerImpl, 6);

            String step3Key = settings.label("aa_help_step3");
            String step3 = StringUtils.isBlank(step3Key)
                    ? "Ouvre l'app Android Auto (icône AA) sur le téléphone."
                    : step3Key;
            SettingsScreenKt.AaStep(3, step3, composerImpl, 6);

            String step4Key = settings.label("aa_help_step4");
            String step4 = StringUtils.isBlank(step4Key)
                    ? "Menu ⋮ en haut à droite → Paramètres → tout en bas : « Paramètres pour les développeurs » (apparaît grâce à l'étape 2)."
                    : step4Key;
            SettingsScreenKt.AaStep(4, step4, composerImpl, 6);

            String step5Key = settings.label("aa_help_step5");
            String step5 = StringUtils.isBlank(step5Key)
                    ? "Active le toggle « Sources inconnues » (Unknown sources)."
                    : step5Key;
            SettingsScreenKt.AaStep(5, step5, composerImpl, 6);

            String step6Key = settings.label("aa_help_step6");
            String step6 = StringUtils.isBlank(step6Key)
                    ? "Branche au véhicule (ou lance AA sans-fil). EltaTec apparaît dans la liste des apps Android Auto."
                    : step6Key;
            // Step 6 is the last numbered step; the outro below is drawn as plain text, not
            // through AaStep.
            SettingsScreenKt.AaStep(6, step6, composerImpl, 6);

            String outroKey = HashUtil.spacedLabel(chain, 12.0F, composerImpl, settings, "aa_help_outro");
            String outro = StringUtils.isBlank(outroKey)
                    ? "Note : sur AA 11.x (2024+), si « Sources inconnues » n'apparaît pas immédiatement, force l'arrêt de l'app Android Auto et relance-la après l'étape 2."
                    : outroKey;
            // The outro stands out from the muted body: accent colour, bold, 11 sp, with a 15 sp
            // line height.
            TextBlock.text(outro, null, TokensKt.getAccent(), ComposeStateFactory.sp(11), null, ContentColor.bold, null,
                    0L, null, null, ComposeStateFactory.sp(15), 0, false, 0, 0, null, composerImpl, 1597440, 48,
                    260010);
            // Closes the scroll column; everything emitted since the node was started becomes its
            // content.
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    /**
     * Draws the planned watch statistics card: a bold header, a 6-unit spacer and seven bulleted
     * text lines in one padded column.
     */
    private static final UnitResult watchRoadmapColumnLambda$lambda$0(ColumnContentScope scope, Composer composer, int i) {
        scope.getClass();
        boolean shouldCompose = (i & 0x11) != 16;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            ModifierChain section = ModifierChain.INSTANCE;
            // 16-unit padding around the whole column, with top arrangement and start alignment,
            // in the same shape as the compatibility card.
            LayoutModifier sectionModifier = SurfaceContainer.padding(section, 16.0F);
            AlignmentPolicy alignment = RowColumnPolicy.columnMeasurePolicy(ModifierFactory.top,
                    HorizontalAlignment.start, composerImpl, 0);
            int compositeHash = Long.hashCode(composerImpl.compoundKeyHash);
            CompositionLocalMap locals = composerImpl.currentLocalMap();
            LayoutModifier composedModifier = ModifierFactory.materialize(composerImpl, sectionModifier);
            ComposeNodeContainer.Companion.getClass();
            ComposableSlot constructor = ComposeNodeFactories.constructor;
            // Opens the column node; it is closed by the last of the two end calls at the bottom
            // of this body.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor);
            } else {
                composerImpl.useNode();
            }
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setMeasurePolicy, alignment);
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setLocalMap, locals);
            Integer compositeHashBoxed = compositeHash;
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setKeyHash, compositeHashBoxed);
            ComposeStateFactory.applyRef(composerImpl, ComposeNodeFactories.onDeactivated);
            ComposeStateFactory.set(composerImpl, ComposeNodeFactories.setModifier, composedModifier);

            AppSettings settings = AppSettings.INSTANCE;
            String headerKey = settings.label("watch_roadmap_title");
            String header = StringUtils.isBlank(headerKey) ? "Statistiques prévues sur la montre" : headerKey;
            // Header at 14 sp, bold, in the primary colour, falling back to the French title for a
            // blank "watch_roadmap_title".
            TextBlock.text(header, null, TokensKt.getTextPrimary(composerImpl, 0), ComposeStateFactory.sp(14), null,
                    ContentColor.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 1597440, 0,
                    262058);
            SpacerComposable.spacer(composerImpl, SizeModifier.height(section, 6.0F));

            // Opens a replace group around the bullet lines; the end(false) after the loop closes
            // it before the column is closed.
            composerImpl.startReplaceGroup(-43284653);
            // Each fallback already starts with "•", but labels are shown as returned, so a
            // non-blank label has a bullet only if it contains one itself.
            String bullet1Key = settings.label("watch_stat_speed");
            String bullet1 = StringUtils.isBlank(bullet1Key) ? "• Vitesse instantanée + moyenne" : bullet1Key;

            String bullet2Key = settings.label("watch_stat_pace");
            String bullet2 = StringUtils.isBlank(bullet2Key) ? "• Allure (min/km) en mode course / marche" : bullet2Key;

            String bullet3Key = settings.label("watch_stat_distance");
            String bullet3 = StringUtils.isBlank(bullet3Key) ? "• Distance parcourue + restante" : bullet3Key;

            String bullet4Key = settings.label("watch_stat_elevation");
            String bullet4 = StringUtils.isBlank(bullet4Key) ? "• Dénivelé positif / négatif accumulé" : bullet4Key;

            String bullet5Key = settings.label("watch_stat_slope");
            String bullet5 = StringUtils.isBlank(bullet5Key) ? "• Pente instantanée %" : bullet5Key;

            String bullet6Key = settings.label("watch_stat_calories");
            String bullet6 = StringUtils.isBlank(bullet6Key) ? "• Calories estimées" : bullet6Key;

            String bullet7Key = settings.label("watch_stat_turn");
            String bullet7 = StringUtils.isBlank(bullet7Key)
                    ? "• Notification turn-by-turn vibrante au poignet"
                    : bullet7Key;

            // The seven resolved strings are collected in display order; the loop below draws them
            // in that order.
            List<String> bullets = (List<String>) CollectionsKt.listOf(new String[]{
                    bullet1, bullet2, bullet3, bullet4, bullet5, bullet6, bullet7
            });

            // Each bullet is a single text element placed directly in the column, with no row node
            // around it, so no end call is needed inside the loop.
            for (String bullet : bullets) {
                TextBlock.text(bullet, null, TokensKt.getTextMuted(composerImpl, 0), ComposeStateFactory.sp(13), null,
                        null, null, 0L, null, null, ComposeStateFactory.sp(18), 0, false, 0, 0, null, composerImpl,
                        24576, 48, 260074);
            }
            // The replace group is closed first and the column second, in the reverse order of
            // opening; swapping these two calls would unbalance the nesting.
            composerImpl.end(false);
            composerImpl.end(true);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitResult.INSTANCE;
    }

    // Entry points invoked by the lambda classes wrapped in the composable singletons above.

    public static UnitResult renderOpenAaButton(RowContentScope scope, Composer composer, int i) {
        // Each render method returns the result of its private body unchanged and passes the
        // scope, composer and flags through as given.
        return openAaButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderWatchFirstInstallTitle(Composer composer, int i) {
        return watchFirstInstallTitleLambda$lambda$0(composer, i);
    }

    public static UnitResult renderCloseTextButton(RowContentScope scope, Composer composer, int i) {
        return closeTextButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderClearDestinationsButton(Composer composer, int i) {
        return clearDestinationsButtonLambda$lambda$0(composer, i);
    }

    public static UnitResult renderVoiceChooseAlertText(Composer composer, int i) {
        return voiceChooseAlertTextLambda$lambda$0(composer, i);
    }

    public static UnitResult renderAdbInstallTitle(Composer composer, int i) {
        return adbInstallTitleLambda$lambda$0(composer, i);
    }

    public static UnitResult renderInfoIcon(Composer composer, int i) {
        return infoIconLambda$lambda$0(composer, i);
    }

    public static UnitResult renderOkPrimaryButton(RowContentScope scope, Composer composer, int i) {
        return okPrimaryButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderChevron(Composer composer, int i) {
        return chevronLambda$lambda$0(composer, i);
    }

    public static UnitResult renderCloseAccentButton(RowContentScope scope, Composer composer, int i) {
        return closeAccentButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderLaterButton(RowContentScope scope, Composer composer, int i) {
        return laterButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderWatchRoadmapColumn(ColumnContentScope scope, Composer composer, int i) {
        return watchRoadmapColumnLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderClearDestinationsWarning(Composer composer, int i) {
        return clearDestinationsWarningLambda$lambda$0(composer, i);
    }

    public static UnitResult renderPrimaryIcon(Composer composer, int i) {
        return primaryIconLambda$lambda$0(composer, i);
    }

    public static UnitResult renderAaHelpTitle(Composer composer, int i) {
        return aaHelpTitleLambda$lambda$0(composer, i);
    }

    public static UnitResult renderOkSecondaryButton(RowContentScope scope, Composer composer, int i) {
        return okSecondaryButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderAaHelpContent(Composer composer, int i) {
        return aaHelpContentLambda$lambda$0(composer, i);
    }

    /**
     * Sets the given state to true through showAaHelpDialog; passing the Android Auto row's state
     * makes its dialog appear on the next pass.
     */
    public static UnitResult openAaHelp(MutableState mutableState) {
        return showAaHelpDialog(mutableState);
    }

    public static UnitResult renderMphUnit(Composer composer, int i) {
        return mphUnitLambda$lambda$0(composer, i);
    }

    public static UnitResult renderKmhUnit(Composer composer, int i) {
        return kmhUnitLambda$lambda$0(composer, i);
    }

    public static UnitResult renderInstallOnWatchButton(RowContentScope scope, Composer composer, int i) {
        return installOnWatchButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderCancelButton(RowContentScope scope, Composer composer, int i) {
        return cancelButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderOkButton(RowContentScope scope, Composer composer, int i) {
        return okButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderCloseWatchInfoButton(RowContentScope scope, Composer composer, int i) {
        return closeWatchInfoButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderVehicleHeightHint(Composer composer, int i) {
        return vehicleHeightHintLambda$lambda$0(composer, i);
    }

    public static UnitResult renderVehicleHeightLabel(Composer composer, int i) {
        return vehicleHeightLabelLambda$lambda$0(composer, i);
    }

    public static UnitResult renderFirstInstallButtonHint(RowContentScope scope, Composer composer, int i) {
        return firstInstallButtonHintLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderExampleIpAddress(Composer composer, int i) {
        return exampleIpAddressLambda$lambda$0(composer, i);
    }

    public static UnitResult renderFirstInstallEmailIntro(Composer composer, int i) {
        return firstInstallEmailIntroLambda$lambda$0(composer, i);
    }

    /**
     * Sets the given state to false through hideAaHelpDialog, so the Android Auto row takes its
     * empty branch on the next pass.
     */
    public static UnitResult closeAaHelp(MutableState mutableState) {
        return hideAaHelpDialog(mutableState);
    }

    public static UnitResult renderAdbPortText(Composer composer, int i) {
        return adbPortTextLambda$lambda$0(composer, i);
    }

    /**
     * Forwards to the Android Auto card body, the only body here that creates remembered state and
     * can compose a dialog.
     */
    public static UnitResult renderAaEnableSection(ColumnContentScope scope, Composer composer, int i) {
        return aaEnableSectionLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderPrimaryIconAlt(Composer composer, int i) {
        return primaryIconAltLambda$lambda$0(composer, i);
    }

    public static UnitResult renderInstallManualButton(RowContentScope scope, Composer composer, int i) {
        return installManualButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderVoiceChevron(Composer composer, int i) {
        return voiceChevronLambda$lambda$0(composer, i);
    }

    public static UnitResult renderSendEmailButton(RowContentScope scope, Composer composer, int i) {
        return sendEmailButtonLambda$lambda$0(scope, composer, i);
    }

    /**
     * Forwards to the compatibility card body, whose row count follows the number of brand labels
     * it looks up.
     */
    public static UnitResult renderWatchCompatibilitySection(ColumnContentScope scope, Composer composer, int i) {
        return watchCompatibilitySectionLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderRestartAppButton(RowContentScope scope, Composer composer, int i) {
        return restartAppButtonLambda$lambda$0(scope, composer, i);
    }

    public static UnitResult renderHistoryCancelButton(RowContentScope scope, Composer composer, int i) {
        return historyCancelButtonLambda$lambda$0(scope, composer, i);
    }

    /**
     * Each getter returns the shared holder whose key its name carries: here -1385001633, written
     * as _1385001633. Repeated calls return the same object.
     */
    public final ScopedContent getLambda$_1385001633$app() {
        return openAaButtonLambda;
    }

    public final SuspendEffectBlock getLambda$_1502287623$app() {
        return clearDestinationsButtonLambda;
    }

    public final SuspendEffectBlock getLambda$_1826296006$app() {
        return clearDestinationsWarningLambda;
    }

    public final SuspendEffectBlock getLambda$_1898132376$app() {
        return chevronLambda;
    }

    public final ScopedContent getLambda$_2048446286$app() {
        return okPrimaryButtonLambda;
    }

    public final SuspendEffectBlock getLambda$_2066153752$app() {
        return mphUnitLambda;
    }

    public final SuspendEffectBlock getLambda$_298121001$app() {
        return vehicleHeightHintLambda;
    }

    public final ScopedContent getLambda$_363671646$app() {
        return okSecondaryButtonLambda;
    }

    public final ScopedContent getLambda$_376130769$app() {
        return watchCompatibilitySectionLambda;
    }

    public final SuspendEffectBlock getLambda$_47895178$app() {
        return adbInstallTitleLambda;
    }

    public final ScopedContent getLambda$_760099563$app() {
        return closeWatchInfoButtonLambda;
    }

    public final ScopedContent getLambda$_829747437$app() {
        return sendEmailButtonLambda;
    }

    public final ScopedContent getLambda$_829846306$app() {
        return firstInstallButtonHintLambda;
    }

    public final ScopedContent getLambda$_896954527$app() {
        return closeTextButtonLambda;
    }

    public final SuspendEffectBlock getLambda$_967671321$app() {
        return aaHelpContentLambda;
    }

    public final ScopedContent getLambda$_969619440$app() {
        return watchRoadmapColumnLambda;
    }

    /**
     * For positive keys the name carries the digits as they are: 100591766 returns the vehicle
     * height label holder.
     */
    public final SuspendEffectBlock getLambda$100591766$app() {
        return vehicleHeightLabelLambda;
    }

    public final ScopedContent getLambda$1166086860$app() {
        return installManualButtonLambda;
    }

    public final SuspendEffectBlock getLambda$1362153585$app() {
        return kmhUnitLambda;
    }

    public final SuspendEffectBlock getLambda$153982106$app() {
        return watchFirstInstallTitleLambda;
    }

    public final ScopedContent getLambda$1598504244$app() {
        return cancelButtonLambda;
    }

    public final SuspendEffectBlock getLambda$1665517740$app() {
        return exampleIpAddressLambda;
    }

    public final ScopedContent getLambda$1691864212$app() {
        return okButtonLambda;
    }

    public final SuspendEffectBlock getLambda$1721336203$app() {
        return infoIconLambda;
    }

    public final SuspendEffectBlock getLambda$1725387093$app() {
        return adbPortTextLambda;
    }

    public final SuspendEffectBlock getLambda$188806043$app() {
        return firstInstallEmailIntroLambda;
    }

    public final ScopedContent getLambda$1931318596$app() {
        return closeAccentButtonLambda;
    }

    /**
     * Returns the holder for the Android Auto card; every caller receives this same instance.
     */
    public final ScopedContent getLambda$1970278012$app() {
        return aaEnableSectionLambda;
    }

    public final ScopedContent getLambda$198251014$app() {
        return installOnWatchButtonLambda;
    }

    public final SuspendEffectBlock getLambda$2116622378$app() {
        return voiceChevronLambda;
    }

    public final SuspendEffectBlock getLambda$236724534$app() {
        return primaryIconLambda;
    }

    public final SuspendEffectBlock getLambda$250705371$app() {
        return voiceChooseAlertTextLambda;
    }

    public final ScopedContent getLambda$305183960$app() {
        return restartAppButtonLambda;
    }

    public final SuspendEffectBlock getLambda$53815605$app() {
        return primaryIconAltLambda;
    }

    public final ScopedContent getLambda$585720731$app() {
        return historyCancelButtonLambda;
    }

    public final ScopedContent getLambda$768520982$app() {
        return laterButtonLambda;
    }

    /**
     * Returns the help-title holder built with key 935788774, the last holder field assigned in
     * the initialisers.
     */
    public final SuspendEffectBlock getLambda$935788774$app() {
        return aaHelpTitleLambda;
    }
}

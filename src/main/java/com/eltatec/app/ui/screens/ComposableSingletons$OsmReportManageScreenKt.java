/*
 * Holds the shared composable bodies for OsmReportManageScreen: Send button content with an icon
 * and a label, Save and Delete labels, a back arrow with a content label, and a muted description
 * text. The static block at the end of the class wraps each private body in a ComposableLambda
 * under a fixed key, and public getters named after that key return them. The lambda$...$lambda$N
 * methods forward to those bodies. The Send body builds its vector icon on first render and stores
 * it in SendIconHolder so later renders reuse it.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import java.util.ArrayList;

import unnamed.ModifierChain;
import unnamed.ComposerImpl;
import unnamed.TextContentBody;
import unnamed.ComposeScope;
import unnamed.IconComposable;
import unnamed.Composer;
import unnamed.SuspendEffectBlock;
import unnamed.ComposableBlock;
import unnamed.UnitResult;
import unnamed.TextBlock;
import unnamed.ImageVectorBuilder;
import unnamed.MoveTo;
import unnamed.IconPainter;
import unnamed.ResultUnwrapper;
import unnamed.SendIconHolder;
import unnamed.SolidBrush;
import unnamed.MutableStates;
import unnamed.LineTo;
import unnamed.RelativeLineTo;
import unnamed.FillTypes;
import unnamed.PathClose;
import unnamed.ComposableLambda;
import unnamed.SizeModifier;
import unnamed.Colors;
import unnamed.SpacerComposable;
import unnamed.ContentBody;

public final class ComposableSingletons$OsmReportManageScreenKt {
   public static final ComposableSingletons$OsmReportManageScreenKt INSTANCE = new ComposableSingletons$OsmReportManageScreenKt();
   /**
    * Submit, save and delete are non-final while backIcon and description are final. All five are
    * set only in the static block at the end, which runs during class initialization, before any
    * getter can return them.
    */
   private static unnamed.ComposableBlock submitButtonLambda;
   private static unnamed.ComposableBlock saveButtonLambda;
   private static unnamed.ComposableBlock deleteButtonLambda;
   private static final unnamed.SuspendEffectBlock backIconLambda;
   private static final unnamed.SuspendEffectBlock descriptionLambda;

   public static final UnitResult lambda$717750405$lambda$0(Composer $composer, int $changed) {
      return backIconBody($composer, $changed);
   }

   public static final UnitResult lambda$484266539$lambda$1(Composer $composer, int $changed) {
      return descriptionBody($composer, $changed);
   }

   public static final UnitResult lambda$1139043096$lambda$2(ComposeScope it, Composer $composer, int $changed) {
      return saveButtonBody(it, $composer, $changed);
   }

   public final ComposableBlock getLambda$_1701864842$app() {
      return submitButtonLambda;
   }

   /**
    * Renders the Send button content: a cached icon, a spacer 6 wide, then the "osm_submit" label.
    */
   private static final UnitResult submitButtonBody(ComposeScope $this$Button, Composer $composer, int $changed) {
      // Skip when recomposition can be avoided.
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 17) != 16)) {
         // The shared cache is read first. A null value means no earlier render has built the icon
         // yet.
         IconPainter sendIcon = SendIconHolder.sendIcon;
         // Build the send icon once and cache it.
         if (sendIcon == null) {
            // Declares a 24 by 24 vector named "AutoMirrored.Filled.Send" to hold the path below.
            ImageVectorBuilder builder = new ImageVectorBuilder("AutoMirrored.Filled.Send", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, true, 96);
            int fillType = FillTypes.defaultFillType;
            SolidBrush fill = new SolidBrush(Colors.black);
            ArrayList list = new ArrayList<>(32);
            // Path trace: start at (2.01, 21), draw lines to (23, 12), (2.01, 3) and (2, 10), then
            // take relative steps of (15, 2) to reach (17, 12) and (-15, 2) to reach (2, 14), and
            // close back to the start.
            list.add(new MoveTo(2.01F, 21.0F));
            list.add(new LineTo(23.0F, 12.0F));
            list.add(new LineTo(2.01F, 3.0F));
            list.add(new LineTo(2.0F, 10.0F));
            list.add(new RelativeLineTo(15.0F, 2.0F));
            list.add(new RelativeLineTo(-15.0F, 2.0F));
            list.add(PathClose.INSTANCE);
            // Adds the collected nodes as one path filled with solid black, then builds the
            // finished icon.
            ImageVectorBuilder.addPathNodes(builder, list, fill);
            sendIcon = builder.build();
            // Stores the icon so later recompositions skip the rebuild and reuse the same object.
            SendIconHolder.sendIcon = sendIcon;
         }

         IconComposable.icon(sendIcon, null, null, 0L, (ComposerImpl)$composer, 48, 12);
         SpacerComposable.spacer((ComposerImpl)$composer, SizeModifier.width(ModifierChain.Companion, 6.0F));
         TextBlock.text(AppSettings.INSTANCE.label("osm_submit"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (ComposerImpl)$composer, 0, 0, 262142);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   public static final UnitResult lambda$1701864842$lambda$4(ComposeScope it, Composer $composer, int $changed) {
      return submitButtonBody(it, $composer, $changed);
   }

   public final ComposableBlock getLambda$_52132172$app() {
      return deleteButtonLambda;
   }

   /**
    * Renders the delete icon from ResultUnwrapper, a spacer 6 wide, and the "osm_delete" label.
    * Its layout matches the Send body except that it has no icon cache.
    */
   private static final UnitResult deleteButtonBody(ComposeScope $this$TextButton, Composer $composer, int $changed) {
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 17) != 16)) {
         IconComposable.icon(ResultUnwrapper.getDeleteIcon(), null, null, 0L, (ComposerImpl)$composer, 48, 12);
         SpacerComposable.spacer((ComposerImpl)$composer, SizeModifier.width(ModifierChain.Companion, 6.0F));
         TextBlock.text(AppSettings.INSTANCE.label("osm_delete"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (ComposerImpl)$composer, 0, 0, 262142);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   public static final UnitResult lambda$52132172$lambda$5(ComposeScope it, Composer $composer, int $changed) {
      return deleteButtonBody(it, $composer, $changed);
   }

   public final SuspendEffectBlock getLambda$_717750405$app() {
      return backIconLambda;
   }

   /**
    * Takes no scope, so it masks $changed with 3 instead of 17. Unlike the button bodies, it
    * passes the "cd_back" label to icon along with the primary text colour.
    */
   private static final UnitResult backIconBody(Composer $composer, int $changed) {
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 3) != 2)) {
         IconComposable.icon(MutableStates.getArrowBack(), AppSettings.INSTANCE.label("cd_back"), null, TokensKt.getTextPrimary((ComposerImpl)$composer, 0), (ComposerImpl)$composer, 0, 4);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   public final SuspendEffectBlock getLambda$484266539$app() {
      return descriptionLambda;
   }

   /**
    * Shows the "osm_description" label in the muted text colour. Like backIconBody, it masks
    * $changed with 3 because it takes no scope.
    */
   private static final UnitResult descriptionBody(Composer $composer, int $changed) {
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 3) != 2)) {
         TextBlock.text(AppSettings.INSTANCE.label("osm_description"), null, TokensKt.getTextMuted((ComposerImpl)$composer, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (ComposerImpl)$composer, 0, 0, 262138);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   public final ComposableBlock getLambda$1139043096$app() {
      return saveButtonLambda;
   }

   /**
    * Renders only the "osm_save" label, with no icon or spacer.
    */
   private static final UnitResult saveButtonBody(ComposeScope $this$TextButton, Composer $composer, int $changed) {
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 17) != 16)) {
         TextBlock.text(AppSettings.INSTANCE.label("osm_save"), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (ComposerImpl)$composer, 0, 0, 262142);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   // Composable lambda singletons, keyed by their group hash.
   static {
      // Keys match the getter names, with the minus written as an underscore: -717750405 pairs
      // with getLambda$_717750405$app and 484266539 pairs with getLambda$484266539$app.
      ContentBody backIconContent = new ContentBody(22);
      backIconLambda = new ComposableLambda(-717750405, backIconContent, false);
      ContentBody descriptionContent = new ContentBody(23);
      descriptionLambda = new ComposableLambda(484266539, descriptionContent, false);
      TextContentBody deleteButtonContent = new TextContentBody(15);
      deleteButtonLambda = new ComposableLambda(-52132172, deleteButtonContent, false);
      TextContentBody submitButtonContent = new TextContentBody(16);
      submitButtonLambda = new ComposableLambda(-1701864842, submitButtonContent, false);
      TextContentBody saveButtonContent = new TextContentBody(17);
      saveButtonLambda = new ComposableLambda(1139043096, saveButtonContent, false);
   }
}

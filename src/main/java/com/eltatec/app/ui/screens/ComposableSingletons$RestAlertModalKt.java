/*
 * Holds the single shared OK button body for the rest alert modal, wrapped in a ComposableLambda
 * keyed 729927001 and returned by getLambda$729927001$app.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;

import unnamed.ModifierChain;
import unnamed.ComposerImpl;
import unnamed.TextContentBody;
import unnamed.ComposeScope;
import unnamed.Composer;
import unnamed.ComposableBlock;
import unnamed.UnitResult;
import unnamed.TextBlock;
import unnamed.SurfaceContainer;
import unnamed.ComposableLambda;
import unnamed.ContentColor;
import unnamed.ComposeStateFactory;

public final class ComposableSingletons$RestAlertModalKt {
   public static final ComposableSingletons$RestAlertModalKt INSTANCE = new ComposableSingletons$RestAlertModalKt();
   private static unnamed.ComposableBlock okButtonLambda;

   public final ComposableBlock getLambda$729927001$app() {
      return okButtonLambda;
   }

   /**
    * Draws the "rest_alert_ok" label with a padding modifier built from 24 and 0, a 22 sp font
    * size and LABEL_WEIGHT. When shouldRender declines, it skips to the group end instead.
    */
   private static final UnitResult okButtonBody(ComposeScope $this$TextButton, Composer $composer, int $changed) {
      // Skip when recomposition can be avoided.
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 17) != 16)) {
         TextBlock.text(AppSettings.INSTANCE.label("rest_alert_ok"), SurfaceContainer.padding(ModifierChain.Companion, 24.0F, 0.0F, 2), 0L, ComposeStateFactory.sp(22), null, ContentColor.LABEL_WEIGHT, null, 0L, null, null, 0L, 0, false, 0, 0, null, (ComposerImpl)$composer, 1597488, 0, 262060);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   public static final UnitResult lambda$729927001$lambda$2(ComposeScope it, Composer $composer, int $changed) {
      return okButtonBody(it, $composer, $changed);
   }

   static {
      // Runs at class initialization, so okButtonLambda is set before the getter can be called.
      TextContentBody okButtonContent = new TextContentBody(18);
      okButtonLambda = new ComposableLambda(729927001, okButtonContent, false);
   }
}

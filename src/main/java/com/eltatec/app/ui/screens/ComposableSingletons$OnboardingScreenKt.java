/*
 * Holds the shared composable bodies for the onboarding screen: a muted Skip label, a Back arrow
 * with its label in the accent colour, a pager body that picks one of three pages by index, and a
 * stack of three permission rows. The static block wraps each private body in a ComposableLambda
 * under a fixed integer key, and public getters whose names carry that key return the wrappers.
 * The lambda$...$lambda$N methods only forward to the matching private body. Each body except the
 * pager one first asks the composer whether to render, and otherwise skips to the end of its
 * group.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import unnamed.ModifierChain;
import unnamed.ComposerImpl;
import unnamed.TextContentBody;
import unnamed.ComposeScope;
import unnamed.PagerScope;
import unnamed.PagerContentBody;
import unnamed.IconComposable;
import unnamed.Composer;
import unnamed.SuspendEffectBlock;
import unnamed.ComposableBlock;
import unnamed.ComposableBlock4;
import unnamed.CloseUtil;
import unnamed.UnitResult;
import unnamed.TextBlock;
import unnamed.IconPainter;
import unnamed.NotificationIcons;
import unnamed.MutableStates;
import unnamed.LocationIcons;
import unnamed.ComposableLambda;
import unnamed.SizeModifier;
import unnamed.SpacerComposable;
import unnamed.ContentBody;

public final class ComposableSingletons$OnboardingScreenKt {
   public static final ComposableSingletons$OnboardingScreenKt INSTANCE = new ComposableSingletons$OnboardingScreenKt();
   /**
    * All four wrappers are assigned only in the static block, which runs at class initialization
    * before any getter can return them, and nothing in this class reassigns them.
    */
   private static unnamed.ComposableBlock skipButtonLambda;
   private static unnamed.ComposableBlock4 pageContentLambda;
   private static unnamed.ComposableBlock backButtonLambda;
   private static unnamed.SuspendEffectBlock permissionRowsLambda;

   // Composable lambda singletons, keyed by their group hash.
   static {
      TextContentBody skipButtonContent = new TextContentBody(13);
      // The key matches the number in the getter's name, where a leading minus becomes an
      // underscore: -1624198888 pairs with getLambda$_1624198888$app, and 130228975 pairs with
      // getLambda$130228975$app.
      skipButtonLambda = new ComposableLambda(985900769, skipButtonContent, false);
      PagerContentBody pageContent = new PagerContentBody(0);
      pageContentLambda = new ComposableLambda(130228975, pageContent, false);
      TextContentBody backButtonContent = new TextContentBody(14);
      backButtonLambda = new ComposableLambda(-1624198888, backButtonContent, false);
      ContentBody permissionRowsContent = new ContentBody(21);
      permissionRowsLambda = new ComposableLambda(-1903322244, permissionRowsContent, false);
   }

   /**
    * Public entry point that passes the scope, composer and change flags straight to
    * skipButtonBody.
    */
   public static final UnitResult lambda$985900769$lambda$0(ComposeScope it, Composer $composer, int $changed) {
      return skipButtonBody(it, $composer, $changed);
   }

   public final ComposableBlock getLambda$985900769$app() {
      return skipButtonLambda;
   }

   /**
    * Renders the "onboarding_skip" label in the muted text colour taken from the theme tokens for
    * this composer.
    */
   private static final UnitResult skipButtonBody(ComposeScope $this$TextButton, Composer $composer, int $changed) {
      // Skip when recomposition can be avoided.
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 17) != 16)) {
         // Reached when shouldRender agrees. Its second argument is false only when bits 0 and 4
         // of $changed read exactly 16. For example, a $changed of 16 gives false and 17 gives
         // true.
         TextBlock.text(AppSettings.INSTANCE.label("onboarding_skip"), null, TokensKt.getTextMuted((ComposerImpl)$composer, 0), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (ComposerImpl)$composer, 0, 0, 262138);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   public static final UnitResult lambda$1624198888$lambda$1(ComposeScope it, Composer $composer, int $changed) {
      return backButtonBody(it, $composer, $changed);
   }

   public final SuspendEffectBlock getLambda$_1903322244$app() {
      return permissionRowsLambda;
   }

   public final ComposableBlock4 getLambda$130228975$app() {
      return pageContentLambda;
   }

   /**
    * Unlike the other bodies, this one never tests $changed and always composes the page chosen by
    * the index. Each page sits in its own start/end group with a distinct key, so the three pages
    * never share a group.
    */
   private static final UnitResult pageContentBody(PagerScope $this$AnimatedContent, int page, Composer $composer, int $changed) {
      switch (page) {
         case 0:
            ((ComposerImpl)$composer).startGroup(595995292);
            OnboardingScreenKt.WelcomePage((ComposerImpl)$composer, 0);
            ((ComposerImpl)$composer).endGroup(false);
            break;
         case 1:
            ((ComposerImpl)$composer).startGroup(595996544);
            OnboardingScreenKt.PermissionsPage((ComposerImpl)$composer, 0);
            ((ComposerImpl)$composer).endGroup(false);
            break;
         case 2:
            ((ComposerImpl)$composer).startGroup(595997915);
            OnboardingScreenKt.OptInsPage((ComposerImpl)$composer, 0);
            ((ComposerImpl)$composer).endGroup(false);
            break;
         // An index outside 0 to 2, including a negative one, draws nothing. It still opens and
         // closes a group so the start and end calls stay paired.
         default:
            ((ComposerImpl)$composer).startGroup(1296095571);
            ((ComposerImpl)$composer).endGroup(false);
      }

      return UnitResult.Unit;
   }

   public static final UnitResult lambda$130228975$lambda$2(PagerScope $this$AnimatedContent, int page, Composer $composer, int $changed) {
      return pageContentBody($this$AnimatedContent, page, $composer, $changed);
   }

   public final ComposableBlock getLambda$_1624198888$app() {
      return backButtonLambda;
   }

   /**
    * Draws the back arrow tinted with the accent colour, then a spacer 6 wide, then the
    * "onboarding_back" label in the same accent, in that order.
    */
   private static final UnitResult backButtonBody(ComposeScope $this$TextButton, Composer $composer, int $changed) {
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 17) != 16)) {
         IconComposable.icon(MutableStates.getArrowBack(), null, null, TokensKt.getAccent(), (ComposerImpl)$composer, 3120, 4);
         SpacerComposable.spacer((ComposerImpl)$composer, SizeModifier.width(ModifierChain.Companion, 6.0F));
         TextBlock.text(AppSettings.INSTANCE.label("onboarding_back"), null, TokensKt.getAccent(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (ComposerImpl)$composer, 384, 0, 262138);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   /**
    * Takes no scope parameter, so its skip test masks $changed with 3 instead of 17. A $changed of
    * 2 gives false and 3 gives true.
    */
   private static final UnitResult permissionRowsBody(Composer $composer, int $changed) {
      if (((ComposerImpl)$composer).shouldRender($changed & 1, ($changed & 3) != 2)) {
         IconPainter locationIcon = LocationIcons.getPlaceOutline();
         String locationLabel = AppSettings.INSTANCE.label("onboarding_perm_location");
         String locationHelp = AppSettings.INSTANCE.label("onboarding_perm_location_help");
         // Only the location row passes true as the fourth argument. The notifications and
         // contacts rows pass false.
         OnboardingScreenKt.PermissionRow(locationIcon, locationLabel, locationHelp, true, (ComposerImpl)$composer, 3072);
         // Spacers 10 high separate the location, notifications and contacts rows, so the three
         // rows stack in that fixed order.
         SpacerComposable.spacer((ComposerImpl)$composer, SizeModifier.height(ModifierChain.Companion, 10.0F));
         IconPainter notificationsIcon = NotificationIcons.getNotificationsOutline();
         String notificationsLabel = AppSettings.INSTANCE.label("onboarding_perm_notifications");
         String notificationsHelp = AppSettings.INSTANCE.label("onboarding_perm_notifications_help");
         OnboardingScreenKt.PermissionRow(notificationsIcon, notificationsLabel, notificationsHelp, false, (ComposerImpl)$composer, 3072);
         SpacerComposable.spacer((ComposerImpl)$composer, SizeModifier.height(ModifierChain.Companion, 10.0F));
         IconPainter contactsIcon = CloseUtil.getContactsFill();
         String contactsLabel = AppSettings.INSTANCE.label("onboarding_perm_contacts");
         String contactsHelp = AppSettings.INSTANCE.label("onboarding_perm_contacts_help");
         OnboardingScreenKt.PermissionRow(contactsIcon, contactsLabel, contactsHelp, false, (ComposerImpl)$composer, 3072);
      } else {
         ((ComposerImpl)$composer).skipToGroupEnd();
      }

      return UnitResult.Unit;
   }

   /**
    * Public entry point that forwards to permissionRowsBody. It takes no scope argument.
    */
   public static final UnitResult lambda$1903322244$lambda$5(Composer $composer, int $changed) {
      return permissionRowsBody($composer, $changed);
   }
}

package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import java.util.List;

import unnamed.CallbackIntLambda;
import unnamed.CallbackLambda;
import unnamed.ClickLambda;
import unnamed.IndexBooleanLambda;
import unnamed.IndexedLambda;
import unnamed.IntArgLambda;
import unnamed.IntStringLambda;
import unnamed.OptInRowContentLambda;
import unnamed.PermissionRowRestartLambda;
import unnamed.ResetLambda;
import unnamed.ScaffoldRestartLambda;
import unnamed.StatePairLambda;
import unnamed.StateSupplier;
import unnamed.ThemeCardAction;
import unnamed.a32;
import unnamed.af1;
import unnamed.aj;
import unnamed.ap0;
import unnamed.b32;
import unnamed.c32;
import unnamed.cz;
import unnamed.df1;
import unnamed.dv0;
import unnamed.dz;
import unnamed.ef;
import unnamed.eo0;
import unnamed.gq0;
import unnamed.gq1;
import unnamed.gy0;
import unnamed.h52;
import unnamed.hi2;
import unnamed.hs2;
import unnamed.im2;
import unnamed.in0;
import unnamed.iv;
import unnamed.iv0;
import unnamed.jj2;
import unnamed.jr2;
import unnamed.jv0;
import unnamed.ke;
import unnamed.kg0;
import unnamed.kv;
import unnamed.lp;
import unnamed.ls1;
import unnamed.m31;
import unnamed.m52;
import unnamed.nm;
import unnamed.ny1;
import unnamed.oe2;
import unnamed.om;
import unnamed.on0;
import unnamed.oz0;
import unnamed.oz2;
import unnamed.p40;
import unnamed.pc1;
import unnamed.pg0;
import unnamed.pz0;
import unnamed.q6;
import unnamed.qh0;
import unnamed.qn0;
import unnamed.qt2;
import unnamed.qz;
import unnamed.qz2;
import unnamed.r20;
import unnamed.sh2;
import unnamed.sn;
import unnamed.tb2;
import unnamed.th1;
import unnamed.u9;
import unnamed.v72;
import unnamed.vb2;
import unnamed.vu;
import unnamed.vy;
import unnamed.w22;
import unnamed.wc1;
import unnamed.we2;
import unnamed.wy;
import unnamed.x22;
import unnamed.xi;
import unnamed.xm0;
import unnamed.y20;
import unnamed.y62;
import unnamed.yt0;
import unnamed.z00;
import unnamed.z8;
import unnamed.zf0;

public final class OnboardingScreenKt {
    private static final void BulletRow(String text, dz composer, int changed) {
        ap0 impl = (ap0) composer;
        impl.c0(502478527);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (impl.g(text) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if (impl.T(dirty & 1, (dirty & 3) != 2)) {
            af1 modifier = af1.a;
            df1 rowModifier = qz2.G(tb2.g(modifier, 1.0F), 0.0F, 5.0F, 1);
            om rowAlignment = q6.o;
            b32 rowPolicy = a32.a(pc1.b, rowAlignment, impl, 48);
            int hashCode = Long.hashCode(impl.T);
            ls1 locals = impl.m();
            df1 materialized = pc1.t(impl, rowModifier);
            wy.c.getClass();
            qz factory = vy.b;
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            y62.H(impl, vy.f, rowPolicy);
            y62.H(impl, vy.e, locals);
            Integer integer = hashCode;
            y62.H(impl, vy.g, integer);
            y62.D(impl, vy.h);
            y62.H(impl, vy.d, materialized);
            // The 6-wide dot gets 7 of top padding. The text beside it has a line height of 20,
            // and (20 - 6) / 2 = 7 centres the dot on the first line.
            sn.a(oz2.j(oz2.n(tb2.n(qz2.I(modifier, 0.0F, 7.0F, 0.0F, 0.0F, 13), 6.0F), x22.a), TokensKt.getAccent(), gy0.z), impl, 0);
            v72.a(impl, tb2.r(modifier, 10.0F));
            im2.b(text, null, TokensKt.getTextPrimary(impl, 0), y62.q(14), null, null, null, 0L, null, null, y62.q(20), 0, false, 0, 0, null, impl, 0xe & dirty | 0x6000, 48, 260074);
            impl.q(true);
        } else impl.W();
        ny1 scope = impl.u();
        // The restart holds the original changed, not dirty, so each comparison runs again on
        // re-entry.
        if (scope != null) scope.d = new IntStringLambda(changed, 4, text);
    }

    /**
     * changed | 1 sets bit 0, so the re-entered call passes 1 as the first argument of impl.T. The
     * other restart helpers below do the same.
     */
    private static final hs2 BulletRow$lambda$1(String text, int changed, dz composer, int force) {
        BulletRow(text, composer, y20.R(changed | 1));
        return hs2.a;
    }

    /**
     * Parameter flags sit in 3-bit slots of changed, starting at bit 1: icon 0x6, title 0x30, body
     * 0x180, bullets 0xc00, extraContent 0x6000. In defaults, 8 means bullets was not given and
     * 0x10 means extraContent was not given.
     */
    private static final void OnboardingPageScaffold(jv0 icon, String title, String body, List<String> bullets, eo0 extraContent, dz composer, int changed, int defaults) {
        ap0 impl = (ap0) composer;
        impl.c0(-1229650999);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (impl.g(icon) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.g(title) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.g(body) ? 256 : 128;
        }
        int bulletsDefault = defaults & 8;
        List bulletItems;
        // A defaulted bullets slot is filled with 0xc00 and skips impl.i. The value is replaced
        // with zf0.e inside the body, so a null passed with defaults bit 8 never reaches isEmpty.
        if (bulletsDefault != 0) {
            dirty |= 0xc00;
            bulletItems = bullets;
        } else if ((changed & 0xc00) == 0) {
            bulletItems = bullets;
            dirty |= impl.i(bullets) ? 2048 : 1024;
        } else {
            bulletItems = bullets;
        }
        int contentDefault = defaults & 0x10;
        eo0 content;
        // A defaulted extraContent works the same way: its slot becomes 0x6000 and content is set
        // to null in the body.
        if (contentDefault != 0) {
            dirty |= 0x6000;
            content = extraContent;
        } else if ((changed & 0x6000) == 0) {
            content = extraContent;
            dirty |= impl.i(extraContent) ? 16384 : 8192;
        } else {
            content = extraContent;
        }
        // 0x2493 selects bit 0 plus the low bit of each slot. The result equals 0x2492 (9362) only
        // when bit 0 is clear and every slot has its low bit set. A slot set to 4 by a true
        // comparison clears that bit and forces the body to run.
        if (impl.T(dirty & 1, (dirty & 0x2493) != 9362)) {
            if (bulletsDefault != 0) {
                bulletItems = zf0.e;
            }
            if (contentDefault != 0) {
                content = null;
            }
            af1 modifier = af1.a;
            df1 columnModifier = tb2.g(modifier, 1.0F);
            nm horizontalAlignment = q6.s;
            kv columnPolicy = iv.a(pc1.d, horizontalAlignment, impl, 48);
            int hashCode = Long.hashCode(impl.T);
            ls1 locals = impl.m();
            df1 materialized = pc1.t(impl, columnModifier);
            wy.c.getClass();
            qz factory = vy.b;
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            ke policySetter = vy.f;
            y62.H(impl, policySetter, columnPolicy);
            ke localsSetter = vy.e;
            y62.H(impl, localsSetter, locals);
            Integer integer = hashCode;
            ke hashSetter = vy.g;
            y62.H(impl, hashSetter, integer);
            z8 hashApplier = vy.h;
            y62.D(impl, hashApplier);
            ke modifierSetter = vy.d;
            y62.H(impl, modifierSetter, materialized);
            v72.a(impl, tb2.i(modifier, 24.0F));
            df1 circleModifier = oz2.j(oz2.n(tb2.n(modifier, 110.0F), x22.a), vu.b(0.18F, TokensKt.getAccent()), gy0.z);
            wc1 boxPolicy = sn.d(q6.j, false);
            int boxHash = Long.hashCode(impl.T);
            ls1 boxLocals = impl.m();
            df1 boxMaterialized = pc1.t(impl, circleModifier);
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            y62.H(impl, policySetter, boxPolicy);
            y62.H(impl, localsSetter, boxLocals);
            we2.t(boxHash, impl, hashSetter, impl, hashApplier);
            y62.H(impl, modifierSetter, boxMaterialized);
            long accent = TokensKt.getAccent();
            dv0.a(icon, null, tb2.n(modifier, 56.0F), accent, impl, dirty & 0xe | 0xdb0, 0);
            we2.x(impl, true, modifier, 28.0F, impl);
            // dirty >> 3 & 0xe moves title's slot (bits 4–5) down to bits 1–2, the first slot of
            // im2.b. body uses >> 6 and extraContent uses >> 12 the same way.
            im2.b(title, null, TokensKt.getTextPrimary(impl, 0), y62.q(24), null, xm0.j, null, 0L, null, new jj2(3), 0L, 0, false, 0, 0, null, impl, dirty >> 3 & 0xe | 0x186000, 0, 261034);
            v72.a(impl, tb2.i(modifier, 14.0F));
            long textMuted = TokensKt.getTextMuted(impl, 0);
            long fontSize = y62.q(15);
            long lineHeight = y62.q(22);
            im2.b(body, null, textMuted, fontSize, null, null, null, 0L, null, new jj2(3), lineHeight, 0, false, 0, 0, null, impl, dirty >> 6 & 0xe | 0x6000, 48, 259050);
            // An empty list draws no spacer and no rows. The b0/q pair in the else branch keeps
            // both paths emitting the same calls.
            if (!bulletItems.isEmpty()) {
                we2.w(impl, -278328979, modifier, 20.0F, impl);
                for (String bullet : (List<String>)bulletItems) BulletRow(bullet, impl, 0);
                impl.q(false);
            } else {
                impl.b0(-278204049);
                impl.q(false);
            }
            if (content != null) {
                we2.w(impl, -278173979, modifier, 22.0F, impl);
                content.invoke(impl, dirty >> 12 & 0xe);
                impl.q(false);
            } else {
                impl.b0(-278102865);
                impl.q(false);
            }
            impl.q(true);
        } else impl.W();
        ny1 scope = impl.u();
        // The restart keeps the caller's changed and defaults rather than dirty, so it redoes the
        // comparisons and defaulting from the same inputs.
        if (scope != null) scope.d = new ScaffoldRestartLambda(icon, title, body, bulletItems, content, changed, defaults, 2);
    }

    private static final hs2 OnboardingPageScaffold$lambda$1(jv0 icon, String title, String body, List bullets, eo0 extraContent, int changed, int defaults, dz composer, int force) {
        OnboardingPageScaffold(icon, title, body, bullets, extraContent, composer, y20.R(changed | 1), defaults);
        return hs2.a;
    }

    public static final void OnboardingScreen(on0 onFinished, dz composer, int changed) {
        yt0 backgroundShape = gy0.z;
        xi rowArrangement = pc1.b;
        om rowAlignment = q6.p;
        // getClass on null throws NullPointerException, so a null onFinished fails here before
        // anything is drawn.
        onFinished.getClass();
        ap0 impl = (ap0) composer;
        impl.c0(-263657431);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (impl.i(onFinished) ? 4 : 2);
        } else {
            dirty = changed;
        }
        // Only onFinished is compared. The body is skipped when its slot holds 2 and bit 0 is
        // clear.
        if (impl.T(dirty & 1, (dirty & 3) != 2)) {
            Object remembered = impl.Q();
            aj empty = cz.a;
            // The page index is created only while the slot reads as cz.a, so later passes reuse
            // the same state, starting from 0.
            if (remembered == empty) {
                remembered = y62.z(0);
                impl.k0(remembered);
            }
            th1 page = (th1) remembered;
            // This is true only from page 1 on, so what jr2.b receives is tied to there being a
            // previous page.
            boolean canGoBack = OnboardingScreen$lambda$1(page) > 0;
            Object backHandler = impl.Q();
            if (backHandler == empty) {
                backHandler = new ResetLambda(page, 0);
                impl.k0(backHandler);
            }
            jr2.b(canGoBack, (on0) backHandler, impl, 48, 0);
            af1 modifier = af1.a;
            df1 rootModifier = pz0.P(oz2.j(tb2.e(modifier, 1.0F), TokensKt.getBgDark(impl, 0), backgroundShape));
            wc1 boxPolicy = sn.d(q6.f, false);
            int hashCode = Long.hashCode(impl.T);
            ls1 locals = impl.m();
            df1 materialized = pc1.t(impl, rootModifier);
            wy.c.getClass();
            qz factory = vy.b;
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            ke policySetter = vy.f;
            y62.H(impl, policySetter, boxPolicy);
            ke localsSetter = vy.e;
            y62.H(impl, localsSetter, locals);
            Integer integer = hashCode;
            ke hashSetter = vy.g;
            y62.H(impl, hashSetter, integer);
            z8 hashApplier = vy.h;
            y62.D(impl, hashApplier);
            ke modifierSetter = vy.d;
            y62.H(impl, modifierSetter, materialized);
            df1 columnModifier = qz2.G(tb2.e(modifier, 1.0F), 24.0F, 0.0F, 2);
            kv columnPolicy = iv.a(pc1.g, q6.r, impl, 6);
            int columnHash = Long.hashCode(impl.T);
            ls1 columnLocals = impl.m();
            df1 columnMaterialized = pc1.t(impl, columnModifier);
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            y62.H(impl, policySetter, columnPolicy);
            y62.H(impl, localsSetter, columnLocals);
            we2.t(columnHash, impl, hashSetter, impl, hashApplier);
            y62.H(impl, modifierSetter, columnMaterialized);
            df1 dotsModifier = qz2.I(tb2.g(modifier, 1.0F), 0.0F, 16.0F, 0.0F, 0.0F, 13);
            b32 dotsPolicy = a32.a(rowArrangement, rowAlignment, impl, 48);
            int dotsHash = Long.hashCode(impl.T);
            ls1 dotsLocals = impl.m();
            df1 dotsMaterialized = pc1.t(impl, dotsModifier);
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            y62.H(impl, policySetter, dotsPolicy);
            y62.H(impl, localsSetter, dotsLocals);
            we2.t(dotsHash, impl, hashSetter, impl, hashApplier);
            y62.H(impl, modifierSetter, dotsMaterialized);
            // Page indicator: one dot per page, the current one larger and accented.
            impl.b0(552374359);
            // There are three dots, one for each of pages 0 to 2. This bound, the skip test below
            // and the 3 passed by onNextClick and nextButtonContent must change together.
            for (int index = 0; index < 3; index++) {
                long dotColor;
                // Both branches call impl.b0 with their own key and one impl.q(false), so either
                // path emits the same call pattern.
                if (index == OnboardingScreen$lambda$1(page)) {
                    impl.b0(552376431);
                    impl.q(false);
                    dotColor = TokensKt.getAccent();
                } else {
                    impl.b0(552377147);
                    dotColor = vu.b(0.3f, TokensKt.getTextMuted(impl, 0));
                    impl.q(false);
                }
                // The current dot is 10 wide and the others are 8, with 6 between them. For three
                // dots that gives 10 + 8 + 8 + 2 × 6 = 38.
                sn.a(oz2.j(oz2.n(tb2.n(modifier, index == OnboardingScreen$lambda$1(page) ? 10.0f : 8.0f), x22.a), dotColor, backgroundShape), impl, 0);
                // Spacers follow dots 0 and 1 only, so nothing trails the last dot.
                if (index < 2) {
                    impl.b0(552387237);
                    v72.a(impl, tb2.r(modifier, 6.0f));
                } else impl.b0(-55837927);
                impl.q(false);
            }
            impl.q(false);
            v72.a(impl, new m31(1.0f, true));
            // Skip is shown on pages 0 and 1 only, because on the last page Next already finishes.
            if (OnboardingScreen$lambda$1(page) < 2) {
                impl.b0(-55721119);
                // A 4 in the onFinished slot means impl.i reported it changed. In that case the
                // cached skip callback is replaced, so it never holds an older onFinished.
                // Otherwise the first one is reused.
                int callbackChanged = (dirty & 0xe) == 4 ? 1 : 0;
                Object onSkip = impl.Q();
                if (callbackChanged != 0 || onSkip == empty) {
                    onSkip = new CallbackLambda(onFinished, 3);
                    impl.k0(onSkip);
                }
                oz0.d((on0) onSkip, null, false, null, null, null, ComposableSingletons$OnboardingScreenKt.INSTANCE.getLambda$985900769$app(), impl, 805306368, 510);
                impl.q(false);
            } else {
                impl.b0(-55359783);
                impl.q(false);
            }
            impl.q(true);
            Integer currentPage = OnboardingScreen$lambda$1(page);
            Object rememberedSpec = impl.Q();
            // The spec captures nothing from the screen, so it is created once and never keyed.
            if (rememberedSpec == empty) {
                rememberedSpec = new IndexedLambda(7);
                impl.k0(rememberedSpec);
            }
            qn0 transitionSpec = (qn0) rememberedSpec;
            ComposableSingletons$OnboardingScreenKt singletons = ComposableSingletons$OnboardingScreenKt.INSTANCE;
            oz2.b(currentPage, null, transitionSpec, null, "onboarding-page", null, singletons.getLambda$130228975$app(), impl, 1597824);
            df1 navModifier = qz2.I(tb2.g(modifier, 1.0F), 0.0F, 0.0F, 0.0F, 24.0F, 7);
            b32 navPolicy = a32.a(rowArrangement, rowAlignment, impl, 48);
            int navHash = Long.hashCode(impl.T);
            ls1 navLocals = impl.m();
            df1 navMaterialized = pc1.t(impl, navModifier);
            wy.c.getClass();
            qz navFactory = vy.b;
            impl.e0();
            if (impl.S) {
                impl.l(navFactory);
            } else {
                impl.n0();
            }
            y62.H(impl, vy.f, navPolicy);
            y62.H(impl, vy.e, navLocals);
            Integer navHashValue = navHash;
            y62.H(impl, vy.g, navHashValue);
            y62.D(impl, vy.h);
            y62.H(impl, vy.d, navMaterialized);
            // The previous button appears only from page 1 on, which keeps the unclamped decrement
            // away from page 0.
            if (OnboardingScreen$lambda$1(page) > 0) {
                impl.b0(-1111047453);
                // This captures only the remembered page state, so it is created once and never
                // rebuilt.
                Object onBack = impl.Q();
                if (onBack == empty) {
                    onBack = new ResetLambda(page, 1);
                    impl.k0(onBack);
                }
                oz0.d((on0) onBack, null, false, null, null, null, singletons.getLambda$_1624198888$app(), impl, 805306374, 510);
                impl.q(false);
            } else {
                impl.b0(-1110740894);
                impl.q(false);
            }
            v72.a(impl, new m31(1.0f, true));
            // This follows the same rebuild rule as the skip callback, because it also captures
            // onFinished. The page state it captures is the remembered object and stays the same.
            int callbackChanged = (dirty & 0xe) == 4 ? 1 : 0;
            Object onNext = impl.Q();
            if (callbackChanged != 0 || onNext == empty) {
                onNext = new ClickLambda(6, onFinished, page);
                impl.k0(onNext);
            }
            on0 nextClick = (on0) onNext;
            gq1 buttonDefaults = lp.a;
            oz0.a(nextClick, null, false, null, lp.a(TokensKt.getAccent(), TokensKt.getBgDark(impl, 0), impl, 12), null, null, null, u9.V(350353328, new ThemeCardAction(page, 0), impl), impl, 805306368, 494);
            we2.y(impl, true, true, true);
        } else impl.W();
        ny1 scope = impl.u();
        if (scope != null) scope.d = new CallbackIntLambda(onFinished, changed, 3);
    }

    private static final int OnboardingScreen$lambda$1(th1 page) {
        return ((Number)page.getValue()).intValue();
    }

    private static final void OnboardingScreen$lambda$2(th1 page, int value) {
        page.setValue(value);
    }

    /**
     * The decrement has no lower bound, so on page 0 it would give -1. It must only run while page
     * > 0.
     */
    private static final hs2 OnboardingScreen$lambda$3$0(th1 page) {
        OnboardingScreen$lambda$2(page, OnboardingScreen$lambda$1(page) - 1);
        return hs2.a;
    }

    private static final hs2 OnboardingScreen$lambda$4$0$0$0$0(on0 onFinished) {
        // This uses the same order as Next on the last page: completion is stored first, then
        // control goes to onFinished.
        AppSettings.INSTANCE.setOnboardingCompleted(true);
        onFinished.invoke();
        return hs2.a;
    }

    private static final z00 OnboardingScreen$lambda$4$0$1$0(ef scope) {
        scope.getClass();
        pg0 enter = kg0.b(oz0.L(220, 6, null), 2);
        qh0 exit = kg0.c(oz0.L(160, 6, null), 2);
        z00 transform = new z00(enter, exit);
        transform.d = new vb2(false);
        return transform;
    }

    private static final hs2 OnboardingScreen$lambda$4$0$2$0$0(th1 page) {
        // This is unclamped like the handler above. It is only reachable through the previous
        // button, which is shown only from page 1 on.
        OnboardingScreen$lambda$2(page, OnboardingScreen$lambda$1(page) - 1);
        return hs2.a;
    }

    /**
     * Below the last index (pageCount - 1, which is 2 for three pages) Next only increments the
     * page. On the last page it marks onboarding completed and calls onFinished, so the page never
     * goes past pageCount - 1.
     */
    private static final hs2 OnboardingScreen$lambda$4$0$2$1$0(int pageCount, on0 onFinished, th1 page) {
        if (OnboardingScreen$lambda$1(page) < pageCount - 1) {
            OnboardingScreen$lambda$2(page, OnboardingScreen$lambda$1(page) + 1);
        } else {
            // The flag is written before onFinished runs, so whatever onFinished does already sees
            // onboarding as completed.
            AppSettings.INSTANCE.setOnboardingCompleted(true);
            onFinished.invoke();
        }
        return hs2.a;
    }

    private static final hs2 OnboardingScreen$lambda$4$0$2$2(int pageCount, th1 page, c32 rowScope, dz composer, int changed) {
        rowScope.getClass();
        boolean shouldRun = (changed & 0x11) != 16;
        int force = changed & 1;
        ap0 impl = (ap0) composer;
        if (impl.T(force, shouldRun)) {
            AppSettings settings = AppSettings.INSTANCE;
            int current = OnboardingScreen$lambda$1(page);
            int lastPage = pageCount - 1;
            // Every page except the last shows "onboarding_next". The last one shows
            // "onboarding_start", matching Next finishing there.
            im2.b(settings.label(current < lastPage ? "onboarding_next" : "onboarding_start"), null, 0L, 0L, null, xm0.i, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 1572864, 0, 262078);
            v72.a(impl, tb2.r(af1.a, 6.0f));
            jv0 arrow;
            if (OnboardingScreen$lambda$1(page) < lastPage) {
                // The vector is built on first use and stored in the static pc1.h0, so later
                // passes reuse it. The last page uses gy0.t() instead.
                arrow = pc1.h0;
                if (arrow == null) {
                    iv0 builder = new iv0("AutoMirrored.Filled.ArrowForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, true, 96);
                    int fillType = qt2.a;
                    oe2 fill = new oe2(vu.b);
                    in0 path = new in0(1);
                    path.j(12.0f, 4.0f);
                    path.i(-1.41f, 1.41f);
                    path.h(16.17f, 11.0f);
                    path.f(4.0f);
                    path.n(2.0f);
                    path.g(12.17f);
                    path.i(-5.58f, 5.59f);
                    path.h(12.0f, 20.0f);
                    path.i(8.0f, -8.0f);
                    path.b();
                    iv0.a(builder, path.a, fill);
                    arrow = builder.b();
                    pc1.h0 = arrow;
                }
            } else arrow = gy0.t();
            dv0.a(arrow, null, null, 0L, impl, 48, 12);
        } else impl.W();
        return hs2.a;
    }

    private static final hs2 OnboardingScreen$lambda$5(on0 onFinished, int changed, dz composer, int force) {
        OnboardingScreen(onFinished, composer, y20.R(changed | 1));
        return hs2.a;
    }

    private static final void OptInRow(jv0 icon, String title, String description, boolean checked, qn0 onCheckedChange, dz composer, int changed) {
        int dirty = changed;
        ap0 impl = (ap0) composer;
        impl.c0(-247241569);
        if ((changed & 6) == 0) {
            dirty = (impl.g(icon) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.g(title) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.g(description) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.h(checked) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= impl.i(onCheckedChange) ? 16384 : 8192;
        }
        // There are five slots, so the mask and skip value are 0x2493 and 0x2492, as in
        // OnboardingPageScaffold.
        if (impl.T(dirty & 1, (dirty & 0x2493) != 9362)) {
            w22 cardShape = x22.a(14.0f);
            long cardDark = TokensKt.getCardDark(impl, 0);
            sh2.a(tb2.g(af1.a, 1.0f), cardShape, cardDark, 0L, 0.0f, 0.0f, null, u9.V(-911161542, new OptInRowContentLambda(icon, checked, onCheckedChange, title, description), impl), impl, 12582918, 120);
        } else impl.W();
        ny1 scope = impl.u();
        // This captures changed rather than dirty, so on restart every comparison runs again.
        if (scope != null) scope.d = (nextComposer, nextChanged) -> restartOptInRow(icon, title, description, checked, onCheckedChange, changed, (dz)nextComposer, (Integer)nextChanged);
    }

    private static final hs2 OptInRow$lambda$0(jv0 icon, boolean checked, qn0 onCheckedChange, String title, String description, dz composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ap0 impl = (ap0) composer;
        if (impl.T(force, shouldRun)) {
            af1 modifier = af1.a;
            df1 rowModifier = qz2.E(modifier, 14.0f);
            om rowAlignment = q6.p;
            b32 rowPolicy = a32.a(pc1.b, rowAlignment, impl, 48);
            int hashCode = Long.hashCode(impl.T);
            ls1 locals = impl.m();
            df1 materialized = pc1.t(impl, rowModifier);
            wy.c.getClass();
            qz factory = vy.b;
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            ke policySetter = vy.f;
            y62.H(impl, policySetter, rowPolicy);
            ke localsSetter = vy.e;
            y62.H(impl, localsSetter, locals);
            Integer integer = hashCode;
            ke hashSetter = vy.g;
            y62.H(impl, hashSetter, integer);
            z8 hashApplier = vy.h;
            y62.D(impl, hashApplier);
            ke modifierSetter = vy.d;
            y62.H(impl, modifierSetter, materialized);
            long accent = TokensKt.getAccent();
            dv0.a(icon, null, tb2.n(modifier, 26.0f), accent, impl, 3504, 0);
            v72.a(impl, tb2.r(modifier, 12.0f));
            m31 weight = new m31(1.0f, true);
            kv columnPolicy = iv.a(pc1.d, q6.r, impl, 0);
            int columnHash = Long.hashCode(impl.T);
            ls1 columnLocals = impl.m();
            df1 columnMaterialized = pc1.t(impl, weight);
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            y62.H(impl, policySetter, columnPolicy);
            y62.H(impl, localsSetter, columnLocals);
            we2.t(columnHash, impl, hashSetter, impl, hashApplier);
            y62.H(impl, modifierSetter, columnMaterialized);
            im2.b(title, null, TokensKt.getTextPrimary(impl, 0), y62.q(15), null, xm0.i, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 1597440, 0, 262058);
            im2.b(description, null, TokensKt.getTextMuted(impl, 0), y62.q(12), null, null, null, 0L, null, null, y62.q(16), 0, false, 0, 0, null, impl, 24576, 48, 260074);
            // This closes the text column. The impl.q(true) after the switch closes the outer row,
            // one close for each impl.e0 above.
            impl.q(true);
            v72.a(impl, tb2.r(modifier, 10.0f));
            hi2.a(checked, onCheckedChange, null, false, h52.f(vu.c, TokensKt.getAccent(), impl), impl, 0, 92);
            impl.q(true);
        } else impl.W();
        return hs2.a;
    }

    private static final hs2 OptInRow$lambda$1(jv0 icon, String title, String description, boolean checked, qn0 onCheckedChange, int changed, dz composer, int force) {
        OptInRow(icon, title, description, checked, onCheckedChange, composer, y20.R(changed | 1));
        return hs2.a;
    }

    static final void OptInsPage(dz composer, int changed) {
        ap0 impl = (ap0) composer;
        impl.c0(-753031586);
        // With no parameters, any nonzero changed runs the body. Only a changed of 0 passes false
        // as the second argument.
        if (impl.T(changed & 1, changed != 0)) {
            Object rememberedCommunity = impl.Q();
            aj empty = cz.a;
            if (rememberedCommunity == empty) {
                // Seeded from AppSettings only when first created. Later changes to the setting
                // made elsewhere are not read back while this state is kept.
                rememberedCommunity = y62.z(AppSettings.INSTANCE.getCommunityEnabled());
                impl.k0(rememberedCommunity);
            }
            th1 communityEnabled = (th1)rememberedCommunity;
            Object rememberedStats = impl.Q();
            if (rememberedStats == empty) {
                rememberedStats = y62.z(AppSettings.INSTANCE.getShareUsageStats());
                impl.k0(rememberedStats);
            }
            th1 shareUsageStats = (th1)rememberedStats;
            jv0 icon = r20.z();
            AppSettings settings = AppSettings.INSTANCE;
            // 24576 (0x6000) presets the extraContent slot so it is not compared. defaults 8
            // replaces the null bullets with zf0.e.
            OnboardingPageScaffold(icon, settings.label("onboarding_optins_title"), settings.label("onboarding_optins_body"), null, u9.V(-955613171, new StatePairLambda(communityEnabled, shareUsageStats, 1), impl), impl, 24576, 8);
        } else impl.W();
        ny1 scope = impl.u();
        if (scope != null) scope.d = new IntArgLambda(changed, 7);
    }

    private static final boolean OptInsPage$lambda$1(th1 state) {
        return (Boolean)state.getValue();
    }

    private static final void OptInsPage$lambda$2(th1 state, boolean value) {
        state.setValue(value);
    }

    private static final boolean OptInsPage$lambda$4(th1 state) {
        return (Boolean)state.getValue();
    }

    private static final void OptInsPage$lambda$5(th1 state, boolean value) {
        state.setValue(value);
    }

    private static final hs2 OptInsPage$lambda$6(th1 communityEnabled, th1 shareUsageStats, dz composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ap0 impl = (ap0) composer;
        if (impl.T(force, shouldRun)) {
            jv0 communityIcon = r20.z();
            AppSettings settings = AppSettings.INSTANCE;
            String communityTitle = settings.label("onboarding_optin_community");
            String communityHelp = settings.label("onboarding_optin_community_help");
            boolean communityChecked = OptInsPage$lambda$1(communityEnabled);
            Object onCommunityChange = impl.Q();
            aj empty = cz.a;
            // The callback captures only the remembered state, so it is created once.
            if (onCommunityChange == empty) {
                onCommunityChange = new StateSupplier(communityEnabled, 12);
                impl.k0(onCommunityChange);
            }
            // 0x6000 presets the onCheckedChange slot, so OptInRow never compares the remembered
            // callback.
            OptInRow(communityIcon, communityTitle, communityHelp, communityChecked, (qn0)onCommunityChange, impl, 24576);
            af1 modifier = af1.a;
            v72.a(impl, tb2.i(modifier, 10.0f));
            jv0 statsIcon = p40.s();
            String statsTitle = settings.label("onboarding_optin_stats");
            String statsHelp = settings.label("onboarding_optin_stats_help");
            boolean statsChecked = OptInsPage$lambda$4(shareUsageStats);
            Object onStatsChange = impl.Q();
            if (onStatsChange == empty) {
                onStatsChange = new StateSupplier(shareUsageStats, 13);
                impl.k0(onStatsChange);
            }
            OptInRow(statsIcon, statsTitle, statsHelp, statsChecked, (qn0)onStatsChange, impl, 24576);
            String footer = we2.j(modifier, 14.0f, impl, settings, "onboarding_optins_footer");
            long textMuted = TokensKt.getTextMuted(impl, 0);
            long fontSize = y62.q(11);
            im2.b(footer, tb2.g(modifier, 1.0f), textMuted, fontSize, null, null, null, 0L, null, new jj2(3), 0L, 0, false, 0, 0, null, impl, 24624, 0, 261096);
        } else impl.W();
        return hs2.a;
    }

    /**
     * The on-screen state is updated first, then the same value is stored, so switch and setting
     * stay equal after each toggle.
     */
    private static final hs2 OptInsPage$lambda$6$0$0(th1 communityEnabled, boolean value) {
        OptInsPage$lambda$2(communityEnabled, value);
        AppSettings.INSTANCE.setCommunityEnabled(value);
        return hs2.a;
    }

    /**
     * This keeps the same order as the community toggle: local state first, then AppSettings.
     */
    private static final hs2 OptInsPage$lambda$6$1$0(th1 shareUsageStats, boolean value) {
        OptInsPage$lambda$5(shareUsageStats, value);
        AppSettings.INSTANCE.setShareUsageStats(value);
        return hs2.a;
    }

    private static final hs2 OptInsPage$lambda$7(int changed, dz composer, int force) {
        OptInsPage(composer, y20.R(changed | 1));
        return hs2.a;
    }

    static final void PermissionRow(jv0 icon, String title, String description, boolean required, dz composer, int changed) {
        ap0 impl = (ap0) composer;
        impl.c0(206153855);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (impl.g(icon) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= impl.g(title) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= impl.g(description) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= impl.h(required) ? 2048 : 1024;
        }
        // There are four slots here (icon, title, description, required), so the mask is 0x493 and
        // the skip value is 0x492 (1170).
        if (impl.T(dirty & 1, (dirty & 0x493) != 1170)) {
            w22 cardShape = x22.a(14.0f);
            long cardDark = TokensKt.getCardDark(impl, 0);
            sh2.a(tb2.g(af1.a, 1.0f), cardShape, cardDark, 0L, 0.0f, 0.0f, null, u9.V(-1800810236, (eo0) (nextComposer, nextChanged) -> permissionRowContent(icon, description, title, required, (dz)nextComposer, (Integer)nextChanged), impl), impl, 12582918, 120);
        } else impl.W();
        ny1 scope = impl.u();
        if (scope != null) scope.d = new PermissionRowRestartLambda(icon, title, description, required, changed);
    }

    /**
     * Takes description before title, unlike PermissionRow. The lambda in PermissionRow and
     * permissionRowContent both pass that order, so changing one side alone would show the
     * description as the title.
     */
    private static final hs2 PermissionRow$lambda$0(jv0 icon, String description, String title, boolean required, dz composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ap0 impl = (ap0) composer;
        if (impl.T(force, shouldRun)) {
            af1 modifier = af1.a;
            df1 rowModifier = qz2.E(modifier, 14.0f);
            om rowAlignment = q6.p;
            xi rowArrangement = pc1.b;
            b32 rowPolicy = a32.a(rowArrangement, rowAlignment, impl, 48);
            int hashCode = Long.hashCode(impl.T);
            ls1 locals = impl.m();
            df1 materialized = pc1.t(impl, rowModifier);
            wy.c.getClass();
            qz factory = vy.b;
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            ke policySetter = vy.f;
            y62.H(impl, policySetter, rowPolicy);
            ke localsSetter = vy.e;
            y62.H(impl, localsSetter, locals);
            Integer integer = hashCode;
            ke hashSetter = vy.g;
            y62.H(impl, hashSetter, integer);
            z8 hashApplier = vy.h;
            y62.D(impl, hashApplier);
            ke modifierSetter = vy.d;
            y62.H(impl, modifierSetter, materialized);
            long accent = TokensKt.getAccent();
            dv0.a(icon, null, tb2.n(modifier, 26.0f), accent, impl, 3504, 0);
            v72.a(impl, tb2.r(modifier, 12.0f));
            m31 weight = new m31(1.0f, true);
            kv columnPolicy = iv.a(pc1.d, q6.r, impl, 0);
            int columnHash = Long.hashCode(impl.T);
            ls1 columnLocals = impl.m();
            df1 columnMaterialized = pc1.t(impl, weight);
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            y62.H(impl, policySetter, columnPolicy);
            y62.H(impl, localsSetter, columnLocals);
            we2.t(columnHash, impl, hashSetter, impl, hashApplier);
            y62.H(impl, modifierSetter, columnMaterialized);
            b32 titlePolicy = a32.a(rowArrangement, rowAlignment, impl, 48);
            int titleHash = Long.hashCode(impl.T);
            ls1 titleLocals = impl.m();
            df1 titleMaterialized = pc1.t(impl, modifier);
            impl.e0();
            if (impl.S) {
                impl.l(factory);
            } else {
                impl.n0();
            }
            y62.H(impl, policySetter, titlePolicy);
            y62.H(impl, localsSetter, titleLocals);
            we2.t(titleHash, impl, hashSetter, impl, hashApplier);
            y62.H(impl, modifierSetter, titleMaterialized);
            im2.b(title, null, TokensKt.getTextPrimary(impl, 0), y62.q(15), null, xm0.i, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 1597440, 0, 262058);
            v72.a(impl, tb2.r(modifier, 8.0f));
            w22 badgeShape = x22.a(6.0f);
            long badgeColor;
            // Required badges use accent at 0.25 and optional ones use muted text at 0.18. Each
            // branch pairs impl.b0 with impl.q(false).
            if (required) {
                impl.b0(2011066165);
                impl.q(false);
                badgeColor = vu.b(0.25f, TokensKt.getAccent());
            } else {
                impl.b0(2011068053);
                badgeColor = vu.b(0.18f, TokensKt.getTextMuted(impl, 0));
                impl.q(false);
            }
            sh2.a(null, badgeShape, badgeColor, 0L, 0.0f, 0.0f, null, u9.V(-1607119139, new IndexBooleanLambda(0, required), impl), impl, 12582912, 121);
            // Three nodes were opened above (outer row, text column, title row). These three
            // impl.q(true) calls close them, innermost first.
            impl.q(true);
            im2.b(description, null, TokensKt.getTextMuted(impl, 0), y62.q(12), null, null, null, 0L, null, null, y62.q(16), 0, false, 0, 0, null, impl, 24576, 48, 260074);
            impl.q(true);
            impl.q(true);
        } else impl.W();
        return hs2.a;
    }

    private static final hs2 PermissionRow$lambda$0$0$0$0$0(boolean required, dz composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int force = changed & 1;
        ap0 impl = (ap0) composer;
        if (impl.T(force, shouldRun)) {
            String label = AppSettings.INSTANCE.label(required ? "onboarding_required" : "onboarding_optional");
            long color;
            if (required) {
                impl.b0(1746743203);
                impl.q(false);
                color = TokensKt.getAccent();
            } else color = gq0.h(impl, 1746743590, impl, 0, false);
            long fontSize = y62.q(10);
            xm0 fontWeight = xm0.j;
            im2.b(label, qz2.F(af1.a, 6.0f, 2.0f), color, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 1597488, 0, 262056);
        } else impl.W();
        return hs2.a;
    }

    private static final hs2 PermissionRow$lambda$1(jv0 icon, String title, String description, boolean required, int changed, dz composer, int force) {
        PermissionRow(icon, title, description, required, composer, y20.R(changed | 1));
        return hs2.a;
    }

    static final void PermissionsPage(dz composer, int changed) {
        ap0 impl = (ap0) composer;
        impl.c0(2025504715);
        if (impl.T(changed & 1, changed != 0)) {
            jv0 icon = r20.A();
            AppSettings settings = AppSettings.INSTANCE;
            // The same presets as OptInsPage apply: extraContent is not compared, and the null
            // bullets become zf0.e.
            OnboardingPageScaffold(icon, settings.label("onboarding_perms_title"), settings.label("onboarding_perms_body"), null, ComposableSingletons$OnboardingScreenKt.INSTANCE.getLambda$_1903322244$app(), impl, 24576, 8);
        } else impl.W();
        ny1 scope = impl.u();
        if (scope != null) scope.d = new IntArgLambda(changed, 6);
    }

    private static final hs2 PermissionsPage$lambda$0(int changed, dz composer, int force) {
        PermissionsPage(composer, y20.R(changed | 1));
        return hs2.a;
    }

    static final void WelcomePage(dz composer, int changed) {
        ap0 impl = (ap0) composer;
        impl.c0(-1674571735);
        if (impl.T(changed & 1, changed != 0)) {
            jv0 icon = m52.l();
            String[] bullets = new String[3];
            AppSettings settings = AppSettings.INSTANCE;
            String title = settings.label("onboarding_welcome_title");
            String body = settings.label("onboarding_welcome_body");
            bullets[0] = settings.label("onboarding_welcome_bullet_1");
            bullets[1] = settings.label("onboarding_welcome_bullet_2");
            bullets[2] = settings.label("onboarding_welcome_bullet_3");
            // changed 0 leaves every slot to be compared. defaults 16 turns the missing
            // extraContent into null, so only the three bullets are shown.
            OnboardingPageScaffold(icon, title, body, u9.M(bullets), null, impl, 0, 16);
        } else impl.W();
        ny1 scope = impl.u();
        if (scope != null) scope.d = new IntArgLambda(changed, 8);
    }

    private static final hs2 WelcomePage$lambda$0(int changed, dz composer, int force) {
        WelcomePage(composer, y20.R(changed | 1));
        return hs2.a;
    }

    // Entry points used by the generated lambda classes.

    public static z00 pageTransition(ef scope) {
        return OnboardingScreen$lambda$4$0$1$0(scope);
    }

    public static hs2 restartOptInRow(jv0 icon, String title, String description, boolean checked, qn0 onCheckedChange, int changed, dz composer, int force) {
        return OptInRow$lambda$1(icon, title, description, checked, onCheckedChange, changed, composer, force);
    }

    public static hs2 restartWelcomePage(int changed, dz composer, int force) {
        return WelcomePage$lambda$0(changed, composer, force);
    }

    public static hs2 onBackPressed(th1 page) {
        return OnboardingScreen$lambda$3$0(page);
    }

    public static hs2 permissionRowContent(jv0 icon, String description, String title, boolean required, dz composer, int changed) {
        return PermissionRow$lambda$0(icon, description, title, required, composer, changed);
    }

    public static hs2 restartOptInsPage(int changed, dz composer, int force) {
        return OptInsPage$lambda$7(changed, composer, force);
    }

    public static hs2 onPreviousClick(th1 page) {
        return OnboardingScreen$lambda$4$0$2$0$0(page);
    }

    public static hs2 optInRowContent(jv0 icon, boolean checked, qn0 onCheckedChange, String title, String description, dz composer, int changed) {
        return OptInRow$lambda$0(icon, checked, onCheckedChange, title, description, composer, changed);
    }

    public static hs2 onNextClick(on0 onFinished, th1 page) {
        // The 3 here is the page count. It must match the dot loop bound, the skip test (page < 2)
        // and the 3 in nextButtonContent. With three pages, page 2 is the last one, and Next on it
        // finishes instead of advancing.
        return OnboardingScreen$lambda$4$0$2$1$0(3, onFinished, page);
    }

    public static hs2 onSkipClick(on0 onFinished) {
        return OnboardingScreen$lambda$4$0$0$0$0(onFinished);
    }

    public static hs2 restartOnboardingScreen(on0 onFinished, int changed, dz composer, int force) {
        return OnboardingScreen$lambda$5(onFinished, changed, composer, force);
    }

    public static hs2 restartBulletRow(String text, int changed, dz composer, int force) {
        return BulletRow$lambda$1(text, changed, composer, force);
    }

    public static hs2 onShareUsageStatsChange(th1 shareUsageStats, boolean value) {
        return OptInsPage$lambda$6$1$0(shareUsageStats, value);
    }

    public static hs2 restartPermissionsPage(int changed, dz composer, int force) {
        return PermissionsPage$lambda$0(changed, composer, force);
    }

    public static hs2 restartOnboardingPageScaffold(jv0 icon, String title, String body, List bullets, eo0 extraContent, int changed, int defaults, dz composer, int force) {
        return OnboardingPageScaffold$lambda$1(icon, title, body, bullets, extraContent, changed, defaults, composer, force);
    }

    public static hs2 permissionBadgeContent(boolean required, dz composer, int changed) {
        return PermissionRow$lambda$0$0$0$0$0(required, composer, changed);
    }

    public static hs2 restartPermissionRow(jv0 icon, String title, String description, boolean required, int changed, dz composer, int force) {
        return PermissionRow$lambda$1(icon, title, description, required, changed, composer, force);
    }

    public static hs2 onCommunityEnabledChange(th1 communityEnabled, boolean value) {
        return OptInsPage$lambda$6$0$0(communityEnabled, value);
    }

    public static hs2 optInsPageContent(th1 communityEnabled, th1 shareUsageStats, dz composer, int changed) {
        return OptInsPage$lambda$6(communityEnabled, shareUsageStats, composer, changed);
    }

    /**
     * The 3 here must match onNextClick, so the label and icon switch on the same page where Next
     * starts finishing.
     */
    public static hs2 nextButtonContent(th1 page, c32 rowScope, dz composer, int changed) {
        return OnboardingScreen$lambda$4$0$2$2(3, page, rowScope, composer, changed);
    }
}

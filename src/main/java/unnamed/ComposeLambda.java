/*
 * Packages one deferred composable call as a two-argument function object. A constructor stores up
 * to four captured values, the caller's changed flags and a case number. invoke later receives the
 * Composer as its first argument and the call's own int as its second. It casts the stored slots
 * back to the types its case expects, then either calls the composable and returns
 * UnitResult.INSTANCE, or passes the raw flags and the second argument to a recompose helper and
 * returns that helper's result. The slot each constructor fills must match the slot its case
 * reads, so constructors and switch must change together.
 */
package unnamed;

import com.eltatec.app.MainActivityKt;
import com.eltatec.app.data.OfflinePackManager;
import com.eltatec.app.data.Trip;
import com.eltatec.app.ui.components.TranslationSuggestModalKt;
import com.eltatec.app.ui.screens.OfflinePacksScreenKt;

import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

public final class ComposeLambda implements SuspendEffectBlock {
    // Selects which composable call invoke() performs
    public final int classId;
    /**
     * Slots first to fourth hold the captured arguments; their types depend on classId, and invoke
     * casts them back.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Changed flags of the enclosing call: cases 0, 2 and 4 set bit 0 before updateChangedFlags,
     * case 1 sets it after, and cases 3, 5 and default pass it unchanged to their helper.
     */
    public final int changed;

    /**
     * Trip card form with classId 3: the trip goes in second and the three functions in first,
     * third and fourth, which is the order case 3 reads them back.
     */
    public ComposeLambda(Trip trip, ComposableFunction function0, ComposableFunction function02, ComposableFunction function03, int i) {
        this.classId = 3;
        this.second = trip;
        this.first = function0;
        this.third = function02;
        this.fourth = function03;
        this.changed = i;
    }

    /**
     * General form: the case number comes from i2, so this is the only constructor that reaches
     * cases 0, 2, 4 and default; any value outside 0 to 5 lands in default.
     */
    public ComposeLambda(Object obj, Object obj2, Object obj3, FunctionBase fun2, int i, int i2) {
        this.classId = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = fun2;
        this.changed = i;
    }

    /**
     * Offline packs form with classId 5: manager in second, latitude in third, longitude in fourth
     * and the function in first, as case 5 expects.
     */
    public ComposeLambda(OfflinePackManager manager, Double latitude, Double longitude, ComposableFunction function0, int i) {
        this.classId = 5;
        this.second = manager;
        this.third = latitude;
        this.fourth = longitude;
        this.first = function0;
        this.changed = i;
    }

    /**
     * classId 1: the block is kept in fourth and is later called with first, second and third as
     * its three content arguments.
     */
    public ComposeLambda(ContentBlock block, Object obj, Object obj2, Object obj3, int i) {
        this.classId = 1;
        this.fourth = block;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        int i = this.changed;
        Object obj = this.fourth;
        Object obj2 = this.third;
        Object obj3 = this.second;
        Object obj4 = this.first;
        switch (this.classId) {
            case 0:
                ComposableFunction function0 = (ComposableFunction) obj4;
                // Bit 0 is set before updateChangedFlags here, while case 1 sets it on the
                // result. Keep each order as it is.
                int flags = RecomposeScopeImplKt.updateChangedFlags(i | 1);
                LayoutModifier layoutModifier = (LayoutModifier) obj3;
                LayoutConfig config = (LayoutConfig) obj2;
                ContentBlock function2 = (ContentBlock) obj;
                ContainerKt.Container(function0, layoutModifier, config, function2, (Composer) p0, flags);
                return UnitResult.INSTANCE;
            case 1:
                ((Number) p1).intValue();
                // With changed = 6 this passes updateChangedFlags(6) | 1, whereas case 0 would
                // pass updateChangedFlags(7).
                int i2 = RecomposeScopeImplKt.updateChangedFlags(i) | 1;
                ContentBlock function22 = (ContentBlock) obj;
                function22.invokeContent(obj4, obj3, obj2, (Composer) p0, i2);
                return UnitResult.INSTANCE;
            case 2:
                Boolean bool = (Boolean) obj4;
                int flags2 = RecomposeScopeImplKt.updateChangedFlags(i | 1);
                DateFieldStyle style = (DateFieldStyle) obj2;
                ValueCallback onDateSelected = (ValueCallback) obj;
                DateFieldKt.DateField(bool, obj3, style, onDateSelected, (Composer) p0, flags2);
                return UnitResult.INSTANCE;
            case 3:
                // The helper gets the raw flags plus p1 as an Integer, so here p1 must be an
                // Integer rather than any Number.
                return MainActivityKt.recomposeTripCard((Trip) obj3, (ComposableFunction) obj4, (ComposableFunction) obj2, (ComposableFunction) obj, i, (Composer) p0, ((Integer) p1).intValue());
            case 4:
                ((Number) p1).intValue();
                CityEntry city = (CityEntry) obj4;
                int flags3 = RecomposeScopeImplKt.updateChangedFlags(i | 1);
                ListChangeCallback listChangeCallback = (ListChangeCallback) obj3;
                TripsListAdapter tripsListAdapter = (TripsListAdapter) obj2;
                SuspendEffectBlock onEdit = (SuspendEffectBlock) obj;
                CityRowKt.CityRow(city, listChangeCallback, tripsListAdapter, onEdit, (Composer) p0, flags3);
                return UnitResult.INSTANCE;
            case 5:
                Object obj5 = p1;
                return OfflinePacksScreenKt.recomposeOfflinePacks((OfflinePackManager) obj3, (Double) obj2, (Double) obj, (ComposableFunction) obj4, i, (Composer) p0, ((Integer) obj5).intValue());
            default:
                // Reached for every classId outside 0 to 5; first must hold a String, second the
                // callback, third a List and fourth the dismiss block.
                String str = (String) obj4;
                ValueCallback callback = (ValueCallback) obj3;
                List list = (List) obj2;
                SuspendEffectBlock onDismiss = (SuspendEffectBlock) obj;
                return TranslationSuggestModalKt.recomposeTranslationSuggestModal(str, callback, list, onDismiss, i, (Composer) p0, ((Integer) p1).intValue());
        }
    }
}

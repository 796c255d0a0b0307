/*
 * Measures one list item on demand. The constructor fixes the list-wide settings and builds the
 * child constraints once. measureItem looks up the item's key and content type, measures its
 * content through the inherited measure call, and wraps the result in a MeasuredListItem together
 * with layout direction, paddings, trailing spacing, offset and the list state's item animator.
 */
package unnamed;

import java.util.List;

public final class LazyListMeasureProvider extends MeasuredItemProvider {
    public final ItemProvider itemProvider;
    public final LayoutMeasureScope layoutScope;
    public final LayoutMeasureScope itemScope;
    public final int itemsCount;
    public final int spacing;
    public final ItemAlignment alignment;
    public final int beforePadding;
    public final int afterPadding;
    public final long visualOffset;
    public final ListState listState;
    // Child constraints: unbounded height, max width taken from the parent constraints
    public final long childConstraints;

    public LazyListMeasureProvider(long j, ItemProvider provider, LayoutMeasureScope scope, int i, int i2, ItemAlignment itemAlignment, int i3, int i4, long j2, ListState state) {
        super(3);
        this.layoutScope = scope;
        this.itemsCount = i;
        this.spacing = i2;
        this.alignment = itemAlignment;
        this.beforePadding = i3;
        this.afterPadding = i4;
        this.visualOffset = j2;
        this.listState = state;
        this.itemProvider = provider;
        // itemScope and layoutScope both refer to the single scope passed in.
        this.itemScope = scope;
        this.childConstraints = ConstraintBuilder.create(0, ConstraintValues.maxWidth(j), 0, Integer.MAX_VALUE, 5);
    }

    public final MeasuredListItem measureItem(int i, long j) {
        ItemProvider provider = this.itemProvider;
        Object c = provider.getKey(i);
        LayoutMeasureScope scope = this.itemScope;
        Object x = provider.intervals.getContentType(i);
        // Measures the item's content with the constraints j given by the caller.
        List placeables = measure(scope, i, j);
        int i2 = this.itemsCount;
        // Spacing follows every item except the last: with itemsCount 5 and spacing 8, indexes 0
        // to 3 get 8 and index 4 gets 0.
        int i3 = i == i2 + (-1) ? 0 : this.spacing;
        Direction layoutDirection = this.layoutScope.subcomposeScope.getLayoutDirection();
        ItemAnimator animator = this.listState.itemAnimator;
        return new MeasuredListItem(i, placeables, this.alignment, layoutDirection, this.beforePadding, this.afterPadding, i3, this.visualOffset, c, x, animator, j);
    }
}

/*
 * invoke casts its one argument to CommunityCategory and returns that category's item sequence
 * from itemSequenceForReport or itemSequenceForPoi, whichever classId picks.
 */
package unnamed;

import com.eltatec.app.data.community.CommunityCategoriesKt;
import com.eltatec.app.data.community.CommunityCategory;

/**
 * The categories' lookups map each category to its items with this lambda; classId 24 serves the Report lookup and
 * 25 the Poi one.
 */
public final class ItemMapper implements ValueCallback {
    public final int classId;

    public ItemMapper(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object p0) {
        // Only 24 is matched; 25 and any other id use the Poi lookup.
        switch (this.classId) {
            case 24:
                return CommunityCategoriesKt.itemSequenceForReport((CommunityCategory) p0);
            default:
                return CommunityCategoriesKt.itemSequenceForPoi((CommunityCategory) p0);
        }
    }
}

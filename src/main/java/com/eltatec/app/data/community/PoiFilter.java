/*
 * Predicate answering true only for CommunityCategoryItem.Poi values, so
 * categoryItemFor(PoiStateType) never casts a Report; null yields false.
 */
package com.eltatec.app.data.community;

import unnamed.ValueCallback;

public final class PoiFilter implements ValueCallback {
    public static final PoiFilter INSTANCE = new PoiFilter();

    @Override
    public final Boolean invoke(Object it) {
        return Boolean.valueOf(it instanceof CommunityCategoryItem.Poi);
    }
}

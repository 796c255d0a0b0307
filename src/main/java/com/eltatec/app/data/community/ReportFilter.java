/*
 * Predicate answering true only for CommunityCategoryItem.Report values, so
 * categoryItemFor(ReportType) never casts a Poi; null yields false.
 */
package com.eltatec.app.data.community;

import unnamed.ValueCallback;

public final class ReportFilter implements ValueCallback {
    public static final ReportFilter INSTANCE = new ReportFilter();

    @Override
    public final Boolean invoke(Object it) {
        return Boolean.valueOf(it instanceof CommunityCategoryItem.Report);
    }
}

/*
 * Enumerates screen identifiers and exposes all of them as a single Kotlin EnumEntries list, built
 * once from values() and cached.
 */
package app.navigation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Screen {
    HOME,
    MY_CREATIONS,
    TEMPLATE_DOWNLOAD_SCREEN,
    AI,
    AI_TEMPLATES_SCREEN,
    TEMPLATE_BY_MAIN_SEARCH,
    TEMPLATE_BY_MAIN_CATEGORY_WITH_SEARCH,
    TEMPLATE_BY_SUB_CATEGORY,
    TEMPLATE_BY_SUB_SUB_CATEGORY,
    ARTICLES,
    TRENDING,
    CATEGORIES,
    RECENT,
    TEMPLATE_PREVIEW,
    PERSONALIZE,
    PREMIUM;

    /**
     * Built once at class initialization, in declaration order; getEntries returns this same
     * instance on every call.
     */
    private static final EnumEntries<Screen> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Screen> getEntries() {
        return ENTRIES;
    }
}

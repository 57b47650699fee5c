package app.navigation;

import m3.a_2;
import m3.b_2;

/**
 * Constants are listed in declaration order, and ENTRIES is built from values() once when the
 * class loads.
 */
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

    private static final a_2 ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return ENTRIES;
    }
}

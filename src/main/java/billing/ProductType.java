/*
 * Four billing product types, with a cached list of all entries.
 */
package billing;

public enum ProductType {
    IN_APP,
    SUBSCRIPTION,
    CONSUMABLE,
    UNKNOWN;

    /**
     * Built once from values(), so it lists all four constants in declaration order.
     */
    private static final kotlin.enums.EnumEntries<ProductType> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

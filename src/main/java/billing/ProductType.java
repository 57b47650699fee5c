package billing;

/**
 * Declaration order fixes ordinals, and values() feeds ENTRIES in this order.
 */
public enum ProductType {
    IN_APP,
    SUBSCRIPTION,
    CONSUMABLE,
    UNKNOWN;

    private static final m3.a_2 ENTRIES = m3.b_2.a(values());
}

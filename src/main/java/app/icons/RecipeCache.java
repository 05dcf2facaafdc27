package app.icons;

/**
 * The icon recipe resolved for one pack: key is the pack name it was resolved for, value the
 * BillingManager recipe. Replaced whole, so a reader never sees a key with another pack's value.
 */
public final class RecipeCache {
    public final Object key;
    public final Object value;

    public RecipeCache(Object key, int kind, Object value) {
        this.key = key;
        this.value = value;
    }
}

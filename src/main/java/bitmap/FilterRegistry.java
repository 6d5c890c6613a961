package bitmap;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.filter.FilterKey;

/**
 * Image filters by key, registered at start-up by the filter initializers. A key with no filter
 * gives the identity processor, so the bitmap is returned unchanged.
 */
public final class FilterRegistry {
    private static final Map<FilterKey, BitmapProcessor> FILTERS = new ConcurrentHashMap<>();

    private FilterRegistry() {
    }

    public static void register(@NonNull FilterKey key, @NonNull BitmapProcessor processor) {
        FILTERS.put(key, processor);
    }

    /**
     * Whether a real processor was registered for the key, rather than the identity fallback
     */
    public static boolean isRegistered(@NonNull FilterKey key) {
        return FILTERS.containsKey(key);
    }

    @NonNull
    public static BitmapProcessor forKey(@NonNull FilterKey key) {
        BitmapProcessor processor = FILTERS.get(key);
        return processor != null ? processor : BitmapProcessor.IdentityBitmapProcessor.INSTANCE;
    }
}

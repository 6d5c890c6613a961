/*
 * Annotation readable at runtime that picks a cache type, defaulting to HASH_MAP.
 */
package cache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CacheConfig {
    CacheType cache() default CacheType.HASH_MAP;
}

/*
 * Holds an immutable pair of Android string resource ids, a title and a text, as a LoaderItem.
 * Equality and hashing cover both ids. copyWith and copy$default make new instances, and the
 * ...Value getters return the same fields as the plain getters.
 */
package org.lansaza.lib.loader.data;

import androidx.annotation.StringRes;
import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class PickStorageEntry implements LoaderItem {

    public static final int parameters = 0;
    private final int textRes;
    private final int titleRes;

    public PickStorageEntry(@StringRes int titleRes, @StringRes int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final int getTextRes() {
        return this.textRes;
    }

    // Each set bit in mask keeps the value of the given entry instead of the passed one
    public static PickStorageEntry copy$default(PickStorageEntry pickStorageEntry, int titleRes, int textRes, int mask, Object ignored) {
        // Bit 1 keeps titleRes and bit 2 keeps textRes, so mask 3 keeps both and the result equals
        // the given entry.
        if ((mask & 1) != 0) {
            titleRes = pickStorageEntry.titleRes;
        }
        if ((mask & 2) != 0) {
            textRes = pickStorageEntry.textRes;
        }
        return pickStorageEntry.copyWith(titleRes, textRes);
    }

    public final int getTitleResValue() {
        return this.titleRes;
    }

    public final int getTextResValue() {
        return this.textRes;
    }

    /**
     * Builds a new instance on every call, even if both ids are unchanged.
     */
    @NotNull
    public final PickStorageEntry copyWith(@StringRes int titleRes, @StringRes int textRes) {
        return new PickStorageEntry(titleRes, textRes);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickStorageEntry)) {
            return false;
        }
        PickStorageEntry pickStorageEntry = (PickStorageEntry) obj;
        // Both ids must match, and instanceof fails on null, so equals(null) returns false.
        if (this.titleRes != pickStorageEntry.titleRes) {
            return false;
        }
        if (this.textRes != pickStorageEntry.textRes) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself, so titleRes 2 and textRes 5 hash to 2*31 + 5 =
        // 67.
        int result = Integer.hashCode(this.titleRes);
        return (result * 31) + Integer.hashCode(this.textRes);
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For those ids this produces PickStorageEntry(titleRes=2, textRes=5).
        sb.append("PickStorageEntry(titleRes=");
        sb.append(this.titleRes);
        sb.append(", textRes=");
        sb.append(this.textRes);
        sb.append(')');
        return sb.toString();
    }
}

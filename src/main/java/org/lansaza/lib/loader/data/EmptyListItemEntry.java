/*
 * Holds an immutable set of three Android resource ids, one drawable and two strings, as a
 * LoaderItem. Equality and hashing cover all three ids. copyWith and copy$default build new
 * instances instead of changing this one. The ...Value getters return the same fields as the plain
 * getters.
 */
package org.lansaza.lib.loader.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class EmptyListItemEntry implements LoaderItem {

    public static final int parameters = 0;
    private final int drawableRes;
    private final int textRes;
    private final int titleRes;

    public EmptyListItemEntry(@DrawableRes int drawableRes, @StringRes int titleRes, @StringRes int textRes) {
        this.drawableRes = drawableRes;
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    public final int getDrawableRes() {
        return this.drawableRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final int getTextRes() {
        return this.textRes;
    }

    // Each set bit in mask keeps the value of the given entry instead of the passed one
    public static EmptyListItemEntry copy$default(EmptyListItemEntry emptyListItemEntry, int drawableRes, int titleRes, int textRes, int mask, Object ignored) {
        // Bit 1 keeps drawableRes, bit 2 keeps titleRes and bit 4 keeps textRes, so mask 5 keeps
        // drawableRes and textRes and takes only the passed titleRes.
        if ((mask & 1) != 0) {
            drawableRes = emptyListItemEntry.drawableRes;
        }
        if ((mask & 2) != 0) {
            titleRes = emptyListItemEntry.titleRes;
        }
        if ((mask & 4) != 0) {
            textRes = emptyListItemEntry.textRes;
        }
        return emptyListItemEntry.copyWith(drawableRes, titleRes, textRes);
    }

    /**
     * Returns the same field as getDrawableRes, and the other two ...Value getters mirror their
     * plain getters the same way.
     */
    public final int getDrawableResValue() {
        return this.drawableRes;
    }

    public final int getTitleResValue() {
        return this.titleRes;
    }

    public final int getTextResValue() {
        return this.textRes;
    }

    /**
     * Builds a new instance on every call, even when all three ids are unchanged.
     */
    @NotNull
    public final EmptyListItemEntry copyWith(@DrawableRes int drawableRes, @StringRes int titleRes, @StringRes int textRes) {
        return new EmptyListItemEntry(drawableRes, titleRes, textRes);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmptyListItemEntry)) {
            return false;
        }
        EmptyListItemEntry emptyListItemEntry = (EmptyListItemEntry) obj;
        // The class is final, so instanceof matches only this class, and instanceof fails on null,
        // so equals(null) returns false.
        if (this.drawableRes != emptyListItemEntry.drawableRes) {
            return false;
        }
        if (this.titleRes != emptyListItemEntry.titleRes) {
            return false;
        }
        if (this.textRes != emptyListItemEntry.textRes) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself, and int overflow wraps, so ids 1, 2 and 3 hash
        // to (1*31 + 2)*31 + 3 = 1026.
        int drawableHash = Integer.hashCode(this.drawableRes);
        int titleHash = Integer.hashCode(this.titleRes);
        return (((drawableHash * 31) + titleHash) * 31) + Integer.hashCode(this.textRes);
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For ids 1, 2 and 3 this produces EmptyListItemEntry(drawableRes=1, titleRes=2,
        // textRes=3).
        sb.append("EmptyListItemEntry(drawableRes=");
        sb.append(this.drawableRes);
        sb.append(", titleRes=");
        sb.append(this.titleRes);
        sb.append(", textRes=");
        sb.append(this.textRes);
        sb.append(')');
        return sb.toString();
    }
}

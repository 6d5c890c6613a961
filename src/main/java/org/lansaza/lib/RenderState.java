/*
 * Builds up a 64-bit set of feature flags and a set of file names. add, addAll and addFiles change
 * this instance and return it, so calls can be chained. addAll ORs in another state's flags and
 * adds its files. equals and hashCode compare both the flags and the files.
 */
package org.lansaza.lib;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The features (permissions, sensors, services) a module tree needs, as bit flags, and the files
 * its formulas read.
 */
public class RenderState {
    public static final RenderState NONE = new RenderState();
    public static final RenderState EMPTY = new RenderState();

    private long flags;
    private final Set<String> files = new HashSet<>();

    public RenderState() {
    }

    public RenderState(long flags) {
        this.flags = flags;
    }

    public RenderState add(long flag) {
        flags |= flag;
        return this;
    }

    public RenderState addAll(@NonNull RenderState other) {
        flags |= other.flags;
        files.addAll(other.files);
        return this;
    }

    public RenderState addFiles(@NonNull Collection<String> newFiles) {
        files.addAll(newFiles);
        return this;
    }

    public Set<String> getFiles() {
        // The view is read-only, and files added later show through it.
        return Collections.unmodifiableSet(files);
    }

    public long getFeatureFlags() {
        return flags;
    }

    public boolean contains(long flag) {
        // Every bit of the argument must be set. With flags 0b0110, contains(0b0010) is true and
        // contains(0b0011) is false, and contains(0) is always true.
        return (flags & flag) == flag;
    }

    public boolean has(long flag) {
        return contains(flag);
    }

    public void clear() {
        flags = 0;
        files.clear();
    }

    /**
     * The flags as written in a preset's info.
     */
    public String toFlagString() {
        return Long.toString(flags);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderState && ((RenderState) o).flags == flags && ((RenderState) o).files.equals(files);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(flags) * 31 + files.hashCode();
    }
}

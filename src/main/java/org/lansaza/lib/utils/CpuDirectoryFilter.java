/*
 * A FileFilter that accepts a path only when CpuStats.isCpuDirectory accepts it.
 */
package org.lansaza.lib.utils;

import java.io.File;
import java.io.FileFilter;

public final class CpuDirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(File pathname) {
        return CpuStats.isCpuDirectory(pathname);
    }
}

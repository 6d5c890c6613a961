/*
 * Comparator that orders RenderModule.Section objects by delegating to
 * RenderModule.compareSections; both arguments must be Sections.
 */
package org.lansaza.lib.render;

import java.util.Comparator;

// SAM implementation
public final class RenderSectionComparator implements Comparator
{
    @Override
    public final int compare(final Object o, final Object o2) {
        return RenderModule.compareSections((RenderModule.Section)o, (RenderModule.Section)o2);
    }
}

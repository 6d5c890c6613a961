/*
 * Empty interface whose only content is its two marker annotations.
 */
package hilt.entry;

import markers.EntryPointMarker;

@EntryPointMarker
@dagger.hilt.a_2
public interface HiltEntryMarker {
}

/*
 * Wraps a given Set as an ImmutableSet by passing it to the PersistentCollectionBase constructor;
 * it declares nothing else besides that constructor and a STABLE_VERSION constant.
 */
package app.collections;

import androidx.compose.runtime.external.kotlinx.collections.immutable.ImmutableSet;
import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 2)
public final
class PersistentHashSet<E> extends PersistentCollectionBase<E> implements ImmutableSet<E>
{
  public static final int STABLE_VERSION = 0;

  public
  PersistentHashSet( @NotNull Set<? extends E> set )
  {
    super( set );
  }
}

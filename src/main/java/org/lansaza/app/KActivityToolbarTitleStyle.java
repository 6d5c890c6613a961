/*
 * Picks a toolbar title text appearance by size: BIG maps to Header4, NORMAL to Header5 and SMALL
 * to Header6. getEntries exposes the constants as a list built once from values().
 */
package org.lansaza.app;

import androidx.annotation.StyleRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum KActivityToolbarTitleStyle {
  NORMAL,
  BIG,
  SMALL;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  @NotNull
  public static EnumEntries<KActivityToolbarTitleStyle> getEntries() {
    return $ENTRIES;
  }

  @StyleRes
  public final int getTextAppearance() {
    switch (this) {
      case BIG:
        return R.style.KustomTheme_TextAppearance_Header4;
      case NORMAL:
        return R.style.KustomTheme_TextAppearance_Header5;
      case SMALL:
        return R.style.KustomTheme_TextAppearance_Header6;
      default:
        // Unreachable while every constant has a case.
        throw new kotlin.NoWhenBranchMatchedException();
    }
  }

}

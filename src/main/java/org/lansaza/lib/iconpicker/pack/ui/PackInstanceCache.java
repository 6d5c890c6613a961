package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.e_2
@dagger.internal.j_2
public final class PackInstanceCache {
  @dagger.internal.m_2
  static b0_2 keptInstance;
  /**
   * The class name is plain text, so the compiler won't catch a rename or move of b0.
   */
  public static String generatedClassName = "org.lansaza.lib.iconpicker.pack.ui.b0";
}

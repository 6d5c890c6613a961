package org.lansaza.lib.iconpicker.pack.ui;

@dagger.internal.e_2
@dagger.internal.j_2
public final class PackInstanceHolder {
  @dagger.internal.m_2
  static b0_2 keptInstance;
  /**
   * This holds the full class name as text, so renaming or moving b0 won't update it.
   */
  public static String generatedClassName = "org.lansaza.lib.iconpicker.pack.ui.b0";
}

/*
 * Stores one composable lambda with an n_2 receiver that calls boxedText with a fixed label and an
 * empty trailing lambda.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.n_2
import androidx.compose.runtime.Composable

public object ListItemComposableSingletons {
  private val boxedTextButtonLambda: @Composable n_2.() -> Unit = {
    boxedText(
        "Boxed Text Button"
    ) {
    }
  }

  /**
   * Callers need an n_2 receiver in scope to invoke this.
   */
  public fun getBoxedTextButton(): @Composable n_2.() -> Unit = boxedTextButtonLambda
}

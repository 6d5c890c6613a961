/*
 * Holds three composable lambdas that call appAlertDialog, singleChoiceListDialog and
 * progressDialog with fixed sample arguments and no-op callbacks. Each call sits in a full-width,
 * 20dp-padded Box on the theme background. The lambdas are built once, when the object is
 * initialized, and each getter hands back its stored lambda.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

public object DialogComposableSingletons {
  /**
   * The background colour is read from MaterialTheme at composition, so it follows whichever theme
   * encloses the caller.
   */
  private val alertDialogLambda: @Composable () -> Unit = {
    Box(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(20.dp)
    ) {
      appAlertDialog(
          onConfirm = {
          },
          onDismiss = {
          },
          title = "Title",
          message = "A very long text that wraps bl abla bla, a ciao, suka suka",
          confirmText = "Confirm!",
          dismissText = "Noooooooooo"
      )
    }
  }

  /**
   * This returns the stored val, so every call yields the same lambda instance rather than a new
   * one.
   */
  public fun getAlertDialog(): @Composable () -> Unit = alertDialogLambda

  private val singleChoiceListDialogLambda: @Composable () -> Unit = {
    Box(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(20.dp)
    ) {
      // The map's keys are the shown strings and its values are Ints, and selected is also an Int.
      singleChoiceListDialog(
          title = "Title",
          choices = mapOf(
              "one" to 1, "two" to
                  2, "three a long one" to
                  3
          ),
          selected = 2,
          onDismiss = onConfirmClick@{ },
          onSelected = onSelected@{ }
      )
    }
  }

  public fun getSingleChoiceListDialog(): @Composable () -> Unit = singleChoiceListDialogLambda

  private val progressDialogLambda: @Composable () -> Unit = {
    Box(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(20.dp)
    ) {
      // The empty trailing lambda fills progressDialog's last parameter.
      progressDialog(
          description = "Loading...",
      ) {
      }
    }
  }

  public fun getProgressDialog(): @Composable () -> Unit = progressDialogLambda
}

/*
 * Holds a fixed set of composable lambdas as properties of a singleton object, so each read
 * returns the same lambda instance. Each lambda only forwards to a private composable that draws
 * one piece of the font picker with hard-coded sample data: preview font groups or an empty list,
 * literal strings, FontDownloadStub for downloads, and empty onEvent handlers, so user
 * interactions change nothing. The lambdas share no state and need no call order.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.foundation.layout.D
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.fontpicker.data.FontFilters
import org.lansaza.lib.fontpicker.data.FontSource
import org.lansaza.lib.fontpicker.provider.FontDownloadStub
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.ListFilterBox
import org.lansaza.lib.theme.widgets.AppSnackbarHost
import resources.R

/**
 * Shared composable lambda instances used by the font groups list UI.
 */
object FontGroupsListSingletons {
      /**
       * Despite the name, this renders the snackbar host for the SnackbarHostState it receives,
       * passing the state straight through.
       */
      val topBarLambda: @Composable (SnackbarHostState) -> Unit = {
         PaddingContentLambda(it)
      }

      val fontTitleLambda: @Composable () -> Unit = {
         FontTitleLambda()
      }

      val chevronIconLambda: @Composable () -> Unit = {
         ChevronIconLambda()
      }

      val groupsListLambda: @Composable () -> Unit = {
         GroupsListLambda()
      }

      /**
       * Uses the same scaffold as groupsListLambda but with an empty font list, so it shows the
       * no-fonts state rather than a list.
       */
      val fontListLambda: @Composable () -> Unit = {
         FontListLambda()
      }

      /**
       * Shows ListFilterBox with literal title and value strings, isSystem set to false and an
       * empty click handler.
       */
      val boxTitleLambda: @Composable () -> Unit = {
         BoxTitleLambda()
      }

      val selectedFontLambda: @Composable () -> Unit = {
         SelectedFontLambda()
      }

      val previewLambda: @Composable () -> Unit = {
         PreviewLambda()
      }

      val sampleTextLambda: @Composable () -> Unit = {
         SampleTextLambda()
      }

      // Snackbar host kept clear of the system insets
      @JvmStatic
      @Composable
      private fun PaddingContentLambda(hostState: SnackbarHostState) {
            AppSnackbarHost(
                hostState,
                Modifier.padding(WindowInsets.D.asPaddingValues()),
            )
      }

      @JvmStatic
      @Composable
      private fun FontTitleLambda() {
          Text(
              text = stringResource(R.string.editor_settings_text_font),
              style = AppTheme.typography.title,
          )
      }

      @JvmStatic
      @Composable
      private fun ChevronIconLambda() {
          // The 180-degree rotation turns the chevron drawable to face the opposite way; its
          // content description is the font variants string.
          Icon(
              painter = painterResource(R.drawable.ic_chevron),
              contentDescription = stringResource(R.string.font_variants),
              modifier = Modifier.rotate(180.0f),
              tint = AppTheme.colors.iconTint,
          )
      }

      @JvmStatic
      @Composable
      private fun GroupsListLambda() {
         FontGroupsScaffold(
               FontPickerUiState(
                  fonts = FontSource.previewGroups()
               ),
               onEvent = { },
           )
      }

      @JvmStatic
      @Composable
      private fun FontListLambda() {
         FontGroupsScaffold(
               FontPickerUiState(
                  fonts = emptyList()
               ),
               onEvent = { },
           )
      }

      @JvmStatic
      @Composable
      private fun BoxTitleLambda() {
          ListFilterBox(
              modifier = Modifier,
              boxTitle = "BoxTitle",
              currentValue = "Value",
              isSystem = false,
              onClick = { },
          )
      }

      @JvmStatic
      @Composable
      private fun SelectedFontLambda() {
          // The filter label comes from the category name of the source filter, applied to state
          // built from the preview groups.
          FilterSheet(
              state = FontPickerUiState(
                  fonts = FontSource.previewGroups()
              ),
              filterLabel = FontFilters.Companion.getSourceFilter().getCategoryName(),
              onEvent = { },
          )
      }

      @JvmStatic
      @Composable
      private fun PreviewLambda() {
          // Lists all preview groups with a fixed sample sentence; the stub download provider
          // keeps the list from needing real font fetching.
          FontGroupsListDirect(
              sampleText = "A brown quick fox jumps over the lazy dog",
              fontsSource = FontSource.previewGroups(),
              fontDownload = FontDownloadStub(),
              onEvent = { },
          )
      }

      @JvmStatic
      @Composable
      private fun SampleTextLambda() {
          // first() throws NoSuchElementException if previewGroups() returns an empty list;
          // otherwise the variants of that first group are shown.
          FontGroupVariantsListDirect(
              sampleText = "A brown quick fox jumps over the lazy dog",
              group = FontSource.previewGroups().first(),
              fontDownload = FontDownloadStub(),
              onEvent = { },
          )
      }
      }

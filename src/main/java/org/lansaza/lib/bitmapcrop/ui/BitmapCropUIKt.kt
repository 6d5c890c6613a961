/*
 * Builds a Compose screen for cropping a bitmap by hosting a CropImageView from the Android Image
 * Cropper library inside an AndroidView, with a top bar for cancel, rotate, flip and save.
 * BitmapCropUI collects the view model's state and passes it to the scaffold. The scaffold turns
 * user actions into BitmapCropEvent values, and BitmapCropUI sends each one to the matching view
 * model method. The scaffold keeps the CropImageView in a remembered state holder, which it fills
 * when the view is first created, so the top-bar callbacks can reach the view. Until then, rotate
 * and flip do nothing and save acts as cancel.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.canhub.cropper.CropImageView
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.AppIconButton
import org.lansaza.lib.theme.widgets.ErrorSnackBar
import org.lansaza.lib.R

/**
 * Preview with a hard-coded bitmap and a no-op event handler, so pressing the buttons in the
 * preview has no effect.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
@Preview(name = "Bitmap crop", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Bitmap crop (light)", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
public fun BitmapCropUICrop(): Unit {
  // A new ARGB_8888 bitmap starts fully transparent, so this draws a 300x300 black square with a
  // 50 px empty margin on each side of the 400x400 image.
  val bitmap: Bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply {
    val canvas: Canvas = Canvas(this)
    val paint: Paint = Paint().apply {
      color = Color.Black.toArgb()
      style = Paint.Style.FILL
    }
    canvas.drawRect(50f, 50f, 350f, 350f, paint)
  }
  AppTheme {
    BitmapCropUIScaffold(uiState =
        BitmapCropUIState(
            bitmap = bitmap
        ), eventHandler = { })
  }
}

@ExperimentalMaterialApi
@Composable
internal fun BitmapCropUIScaffold(
  uiState: BitmapCropUIState,
  scaffoldState: ScaffoldState = rememberScaffoldState(),
  eventHandler: (BitmapCropEvent) -> Unit
): Unit {
  // Holds null until the AndroidView update block creates the crop view. remember keeps the same
  // holder across recompositions, so the top-bar lambdas always read the current view.
  val cropViewState: MutableState<CropImageView?> = remember {
      return@remember mutableStateOf(null)
  }
  Scaffold(scaffoldState = scaffoldState, topBar = {
    BitmapCropUITopBar(modifier =
        Modifier.windowInsetsPadding(WindowInsets.statusBars), onCancel = {
        eventHandler.invoke(BitmapCropEvent.OnCancel)
    }, onSave = {
        val cropped: Bitmap? =
            cropViewState.value?.getCroppedImage(0, 0, CropImageView.RequestSizeOptions.NONE)
        if (cropped == null) {
          // A null result comes either from the crop view not existing yet (the bitmap is still
          // loading) or from getCroppedImage returning null. Both cases close the screen as a
          // cancel rather than saving.
          eventHandler.invoke(BitmapCropEvent.OnCancel)
        }
        else {
          eventHandler.invoke(BitmapCropEvent.OnSaveBitmap(cropped))
        }
    }, onRotate = {
      cropViewState.value?.rotateImage(90)
    }, onFlip = {
      val cropView: CropImageView? = cropViewState.value
      if (cropView == null) {
        // A flip pressed before the crop view exists is ignored.
        return@BitmapCropUITopBar
      }
      if (it) {
        // The vertical-flip button passes true and the horizontal-flip button passes false.
        cropView.flipImageVertically()
      }
      else {
        cropView.flipImageHorizontally()
      }
    })
  }, backgroundColor = Color.Transparent, content = { padding ->
    if (uiState.bitmap != null) {
      // The crop view is created once inside a plain container and reused when the state is applied again
      AndroidView(factory = { context: Context -> FrameLayout(context) }, modifier =
          Modifier.padding(padding).fillMaxSize(), update = { frameLayout ->
          val context: Context = frameLayout.context
          val existing: CropImageView? = frameLayout.getChildAt(0) as? CropImageView
          if (existing != null) {
            // The tag holds the last bitmap given to the view, and !== compares references.
            // Recomposing with the same Bitmap object skips setImageBitmap, while any new Bitmap
            // instance is loaded even if its pixels match.
            if (frameLayout.tag !== uiState.bitmap) {
              frameLayout.tag = uiState.bitmap
              existing.setImageBitmap(uiState.bitmap)
            }
            // The view already exists, so the creation steps below run only on the first update.
            return@AndroidView
          }
          val cropView: CropImageView = CropImageView(context).apply {
            // The crop window is a free-form rectangle of any aspect ratio, and the view does not
            // zoom in automatically as the window is resized.
            isAutoZoomEnabled = false
            cropShape = CropImageView.CropShape.RECTANGLE
            setFixedAspectRatio(false)
          }
          frameLayout.addView(cropView)
          cropViewState.value = cropView
          frameLayout.tag = uiState.bitmap
          cropView.setImageBitmap(uiState.bitmap)
      })
    }
    else {
      // The spinner shows while uiState.bitmap is null, which is the loading state before a bitmap
      // arrives.
      Box(modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars).fillMaxSize()
          .padding(padding)) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color =
            AppTheme.colors.accent)
      }
    }
  })
}

@Composable
public fun BitmapCropUITopBar(
  modifier: Modifier = Modifier,
  onCancel: () -> Unit,
  onSave: () -> Unit,
  onRotate: () -> Unit,
  onFlip: (Boolean) -> Unit
): Unit {
  // Empty title, so the bar shows only the close icon on the left and the action icons on the
  // right.
  TopAppBar(title = { }, modifier =
      modifier.padding(start = 4.dp, top = 0.dp, end = 20.dp, bottom = 4.dp), navigationIcon = {
      AppIconButton(painter = painterResource(id = R.drawable.ic_close), contentDescription =
          stringResource(id = android.R.string.cancel), onClick = {
          onCancel.invoke()
      })
  }, actions = {
      AppIconButton(painter = painterResource(id = R.drawable.ic_rotate), contentDescription =
          stringResource(id = R.string.editor_settings_bmp_rotate), onClick = {
          onRotate.invoke()
      })
      AppIconButton(painter = painterResource(id = R.drawable.ic_flip_vertical), contentDescription =
          stringResource(id = R.string.option_rotate_flip_x), onClick = {
          onFlip.invoke(true)
      })
      AppIconButton(painter = painterResource(id = R.drawable.ic_flip_horizontal), contentDescription =
          stringResource(id = R.string.option_rotate_flip_y), onClick = {
          onFlip.invoke(false)
      })
      AppIconButton(painter = painterResource(id = R.drawable.ic_check), contentDescription =
          stringResource(id = android.R.string.ok), onClick = {
          onSave.invoke()
      })
  }, backgroundColor = Color.Transparent, elevation = 0.dp)
}

/**
 * Ties the scaffold to the view model: every state change from uiState recomposes the screen, and
 * every event is passed to one view model call.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun BitmapCropUI(viewModel: BitmapCropViewModel,
    scaffoldState: ScaffoldState = rememberScaffoldState()): Unit {
  val uiState: BitmapCropUIState by viewModel.uiState.collectAsState()
  BitmapCropUIScaffold(uiState = uiState, scaffoldState = scaffoldState, eventHandler = {
      when (it) {
          is BitmapCropEvent.OnSelectUri -> viewModel.loadFromUriString(it.uri)
          is BitmapCropEvent.OnSaveBitmap -> viewModel.saveBitmap(it.bitmap)
          // OnCancel is a single object, so it is matched by equality instead of an is check.
          BitmapCropEvent.OnCancel -> viewModel.cancel()
      }
  })
  // Shown after the scaffold in the same scope. It reads the error from uiState, shows it in the
  // scaffold's snackbar host, and reports dismissal back to the view model.
  ErrorSnackBar(uiState, scaffoldState, { viewModel.dismissError(it) })
}

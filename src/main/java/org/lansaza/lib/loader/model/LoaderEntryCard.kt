/*
 * Binds a VariantProvider entry to a LoaderCard. bind stores the entry, sizes the preview from the
 * variant's ratio and minimum height, picks the preview background, fades the menu in or out, and
 * for compact or narrow cards rearranges the constraints. Subclasses call loadPreview after bind,
 * because loadPreview reads the stored entry to choose the Glide transform and whether the image
 * goes into the image view or the preview background.
 */
package org.lansaza.lib.loader.model

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import org.lansaza.lib.R
import filter.InvertColorFilter
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.isDark
import org.lansaza.lib.loader.data.VariantProvider
import org.lansaza.lib.loader.glide.ViewBackgroundTarget
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.widget.LoaderCard

/**
 * Base abstract class used to bind a generic [VariantProvider] entry to a [LoaderCard].
 *
 * @param card The card layout to use to render the entry
 */
abstract class LoaderEntryCard<T : VariantProvider>(private val card: LoaderCard) : LoaderCardHolder<LoaderCard>(card) {

    /**
     * Null until the first bind; loadPreview reads it to choose the transform and the image
     * target.
     */
    var entry: T? = null

    /**
     * Called to bind the current [entry] item to the view
     */
    @androidx.annotation.CallSuper
    open fun bind(entry: T, previewImage: Drawable?, style: LoaderListViewStyle, fetchFullDetails: Boolean) {
        // Set before anything else so that a later loadPreview sees this entry and not the
        // previous one.
        this.entry = entry
        //Default background color
        val defaultBackground = card.context.getThemeColor(android.R.attr.windowBackground)

        // Set ratio
        card.findViewById<View>(R.id.card_entry_background).layoutParams.apply {
            // Ratio and minimum height are set only when the preview sits in a ConstraintLayout;
            // other layout params are left unchanged.
            if (this is ConstraintLayout.LayoutParams) {
                dimensionRatio = entry.variant.previewEntryRatio
                // A null previewMinHeight falls back to the dimension resource, whose pixel float
                // is truncated by toInt.
                matchConstraintMinHeight = entry.variant.previewMinHeight
                    ?: card.context.resources.getDimension(R.dimen.loader_card_entry_preview_min_height).toInt()
            }
        }

        // Background drawable
        if (entry.variant.previewBackgroundSolidColor) {
            // A solid-colour variant ignores any preview image and uses the theme's window
            // background colour.
            card.findViewById<View>(R.id.card_entry_background).background = ColorDrawable(defaultBackground)
        } else if (previewImage != null && !entry.variant.hasOpaqueBackground) {
            // The given drawable is used only for variants without an opaque background; for
            // opaque ones, loadPreview later puts the image into this background.
            card.findViewById<View>(R.id.card_entry_background).background = previewImage
        } else {
            // Covers a missing image or an opaque variant before any preview has loaded.
            card.findViewById<View>(R.id.card_entry_background).background = ColorDrawable(defaultBackground)
        }


        // Fades in or out the menu button
        card.findViewById<View>(R.id.card_entry_menu).fadeInOrOut(style != LoaderListViewStyle.COMPACT)


        // Check condition to style card entry
        if (style == LoaderListViewStyle.COMPACT || (card.width > 0 && card.width < 200.dpToPx()) || entry.variant.previewEntryGridSpan == 1) {

            // Applies when the style is compact, when a measured card is narrower than 200dp (a
            // width of 0, not yet laid out, skips that test) or when the variant spans one grid
            // column; for example, a 150dp wide card switches.
            val layout = card.findViewById<ConstraintLayout>(R.id.card_entry_layout)
            val cs = ConstraintSet()
            cs.clone(layout)

            // 12dp in pixels, the gap between the bottom of the buttons and the bottom of the
            // preview.
            val margin = 12.dpToPx().toInt()
            // Constrains the title end to the parent end
            cs.connect(R.id.card_entry_title, ConstraintSet.END, 0, ConstraintSet.END)
            // Aligns the buttons bottom with the bottom of preview
            cs.connect(R.id.card_entry_buttons, ConstraintSet.BOTTOM, R.id.card_entry_background, ConstraintSet.BOTTOM, margin)
            // Clears the buttons top constraint
            cs.clear(R.id.card_entry_buttons, ConstraintSet.TOP)
            // The constraints are cloned from the layout, edited and applied back; the end target
            // 0 used above is ConstraintSet.PARENT_ID.
            cs.applyTo(layout)

            // Pads the menu
            card.findViewById<View>(R.id.card_entry_menu).setPadding(6.dpToPx().toInt(), 6.dpToPx().toInt(),
                6.dpToPx().toInt(), 6.dpToPx().toInt())
        }

    }


    /**
     * Center-crops when the stored variant sets previewEntryCropToFit, and fit-centres otherwise,
     * including when no entry is bound.
     */
    protected fun loadPreview(previewUri: String) {
        //Default background color
        val defaultBackground = card.context.getThemeColor(android.R.attr.windowBackground)
        // Scoping the request to the preview view ties the load to the lifecycle of the screen
        // that holds it.
        val requestBuilder = Glide.with(card.findViewById<View>(R.id.card_entry_background))
            .load(previewUri)

        //Download the preview
        (if (entry?.variant?.previewEntryCropToFit == true) requestBuilder.transform(com.bumptech.glide.load.resource.bitmap.CenterCrop())
        else requestBuilder.transform(com.bumptech.glide.load.resource.bitmap.FitCenter())
                ).apply {
            // Non-opaque variants show the image in the separate image view; opaque variants, or a
            // missing entry, receive it as the preview view's background.
            if (entry?.variant != null && entry?.variant?.hasOpaqueBackground != true) {
                into(card.findViewById<ImageView>(R.id.card_entry_image))
                // Inverts colours only if the variant asks for it and the window background is
                // dark; otherwise a null filter clears any filter left from an earlier bind.
                card.findViewById<AppCompatImageView>(R.id.card_entry_image).setColorFilter(
                    if (entry?.variant?.previewInvertedInDarkMode == true && defaultBackground.isDark()) InvertColorFilter else null
                )
            } else {
                into(ViewBackgroundTarget(card.findViewById(R.id.card_entry_background)))
            }
        }
    }
}

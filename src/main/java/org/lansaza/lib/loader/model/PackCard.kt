/*
 * Fills a pack card with the pack's title, item count, price and free tags, and description. It
 * then loads a cover image with Glide. When the image arrives, setPackImage shows it. For featured
 * items it also extracts a Palette asynchronously and tints the content background with the
 * dominant colour. unbind removes the card's click listener.
 */
package org.lansaza.lib.loader.model

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.FeaturedItem
import org.lansaza.lib.loader.glide.intoCallback
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.R

class PackCard(private val card: LoaderCard) : LoaderCardHolder<LoaderCard>(card) {

    override fun unbind() {
        super.unbind()
        card.setOnClickListener(null)
    }

    fun bind(pack: ContentPack, packClickCallback: (ContentPack) -> Unit) {
        card.setOnClickListener {
            packClickCallback(pack)
        }
        card.findViewById<TextView>(R.id.card_pack_title).also {
            it.text = pack.getTitle(card.context)
        }
        card.findViewById<TextView>(R.id.card_pack_entry_count).also {
            // Featured items hide the count; other packs show how many items they hold.
            it.fadeInOrOut(pack !is FeaturedItem)
            it.text = pack.items.size.toString()
        }
        card.findViewById<TextView>(R.id.card_pack_pro_tag).also {
            // A locked pack shows the uppercased pro label. An unlocked pack with price 3 shows
            // "3$". An unlocked pack with no price hides the tag.
            val text: CharSequence = when {
                !pack.license.isUnlocked() ->
                    card.context.getString(R.string.loader_item_pro).uppercase()
                pack.license.packPrice > 0 -> "${pack.license.packPrice}$"
                else -> ""
            }
            it.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            it.text = text
        }
        card.findViewById<TextView>(R.id.card_pack_free_tag).also {
            // The free tag shows only for a locked FeaturedItem that does not require pro. Such a
            // pack also shows the pro tag above.
            val text: CharSequence = when {
                pack.license.isUnlocked() -> ""
                pack !is FeaturedItem -> ""
                pack.license.packRequiresPro -> ""
                else -> card.context.getString(R.string.loader_item_free).uppercase()
            }
            it.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            it.text = text
        }
        card.findViewById<TextView>(R.id.card_pack_desc).also {
            // The display name is preferred and the description is the fallback when it is empty.
            // If both are empty, the view fades out.
            var desc = pack.getDisplayName(card.context)
            if (desc.isEmpty()) {
                desc = pack.getDescription(card.context)
            }
            it.text = desc
            it.fadeInOrOut(!it.text.isNullOrEmpty())
        }

        // The subtitle string is used as the image source passed to Glide.
        val imageUri = pack.getSubtitle(card.context)
        this.logTag()
        Glide
            .with(card)
            .load(imageUri)
            .apply(RequestOptions.centerCropTransform())
            .intoCallback { drawable ->
                setPackImage(pack, drawable)
            }
    }

    /**
     * Runs from the Glide callback, so it can fire after bind has returned.
     */
    private fun setPackImage(pack: ContentPack, drawable: Drawable) {
        card.findViewById<ImageView>(R.id.card_pack_image).setImageDrawable(drawable)
        // The drawable must be a BitmapDrawable for this cast to succeed.
        val bitmap: Bitmap? = (drawable as BitmapDrawable).bitmap
        if (bitmap != null && pack is FeaturedItem) {
            // Palette generation runs asynchronously, and only featured packs get the tinted
            // background.
            Palette.from(bitmap).generate { palette ->
                setPaletteBackground(palette)
            }
        }
    }

    /**
     * A null palette leaves the current background unchanged.
     */
    fun setPaletteBackground(palette: Palette?) {
        if (palette != null) {
            val bckView = card.findViewById<View>(R.id.card_content)
            // Uses the dominant colour, or 0 when none is found. An alpha of 125 out of 255 makes
            // it roughly half opaque.
            LayerDrawable(arrayOf<Drawable>(ColorDrawable(palette.getDominantColor(0)))).also {
                it.alpha = 125
                bckView.background = it
            }
        }
    }
}

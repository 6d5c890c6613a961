/*
 * Header card that shows a pack's title and description, plus an image that Glide loads from the
 * pack's subtitle string. bindPack stores the pack, so the rate and uninstall buttons, wired once
 * at construction, act on the last bound pack. They fire only for APKPresetPack instances and only
 * when a listener is set.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import org.lansaza.lib.R
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.APKPresetPack

/**
 * Header card of a pack: icon, title and description; packs of other apps offer rate and
 * uninstall
 */
class PresetPackCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoaderCard(context, attrs, defStyleAttr) {

    private var pack: ContentPack? = null
    private var onRate: ((APKPresetPack) -> Unit)? = null
    private var onUninstall: ((APKPresetPack) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.k_loader_card_preset_pack_header, this)
        setFullSpan(true)
        // Clicks before any bind, or on a pack that is not an APKPresetPack, do nothing.
        findViewById<View>(R.id.card_pack_rate).setOnClickListener {
            (pack as? APKPresetPack)?.let { onRate?.invoke(it) }
        }
        findViewById<View>(R.id.card_pack_uninstall).setOnClickListener {
            (pack as? APKPresetPack)?.let { onUninstall?.invoke(it) }
        }
    }

    fun bindPack(pack: ContentPack) {
        this.pack = pack
        findViewById<TextView>(R.id.card_pack_title).text = pack.getTitle(context)
        findViewById<TextView>(R.id.card_pack_desc).text = pack.getDescription(context)
        // The subtitle string is Glide's load model; for APKPresetPack it is the ResourceRef text
        // built from the package name and source type.
        Glide.with(this)
            .load(pack.getSubtitle(context))
            .into(findViewById<ImageView>(R.id.card_pack_image))
        // Buttons show only for APK packs of another package. The built-in pack, whose package
        // equals context.packageName, hides them.
        val external = pack is APKPresetPack && pack.getPackageName() != context.packageName
        findViewById<View>(R.id.card_pack_rate).fadeInOrOut(external)
        findViewById<View>(R.id.card_pack_uninstall).fadeInOrOut(external)
    }

    fun setOnPresetPackRate(listener: ((APKPresetPack) -> Unit)?) {
        onRate = listener
    }

    fun setOnPresetPackUninstall(listener: ((APKPresetPack) -> Unit)?) {
        onUninstall = listener
    }
}

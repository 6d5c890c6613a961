/*
 * Configures an IconView from settings whose keys start with "icon_", where the icon comes from a
 * set file, from an inline SVG after '#', or from a fetched SVG. getIconName and getIconFragment
 * split the icon setting at its first '#', and the fragment is decoded as base64 gzip into
 * IconContent. buildContentRequest yields a text request only when neither a set file nor an
 * inline fragment applies: either an Iconify URL built from the set and icon names, or a URL given
 * directly as the icon. onGetView needs onCreateView to have run first; until then, the view
 * setters in onDataChanged and onScalingChanged are skipped through safe calls.
 */
package org.lansaza.lib.render

import org.lansaza.lib.R

import android.net.Uri
import android.view.View
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.RenderState
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.content.model.IconContent
import org.lansaza.lib.content.request.TextContentRequest
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.extensions.decodeBase64Gzip
import org.lansaza.lib.options.IconColorMode
import org.lansaza.lib.options.Rotate
import org.lansaza.lib.render.view.IconView
import org.lansaza.lib.render.view.Rotatable

class FontIconModule(context: KContext?, module: RenderModule?, o: JsonObject?) : PaintModule(context, module, o) {
    private var iconView: IconView? = null
    private var lastIconValue: String? = null

    override fun getIconRes(): Int {
        return R.drawable.ic_font_icon
    }

    override fun getDefaultTitle(): String {
        return getStringResource(R.string.module_fonticon_title)
    }

    override fun getDescription(): String {
        return getStringResource(R.string.module_fonticon_description)
    }

    @Deprecated("Use getIconRes() instead", ReplaceWith("getIconRes()"))
    override fun getIcon(): IIcon {
        return CommunityMaterial.Icon2.cmd_puzzle
    }

    override fun getShortTypeId(): String {
        return "IM"
    }

    fun getIconSetName(): String {
        val iconSet = getString(ID_ICON_SET)
        if (KFile.isKfileString(iconSet)) {
            return KFile.KFileBuilder(iconSet!!).build().name
        }
        if (iconSet!!.startsWith("iconify://")) {
            return try {
                return Uri.parse(iconSet).authority ?: "iconify"
            } catch (ignored: Exception) {
                "iconify"
            }
        }
        return iconSet.trim()
    }

    /**
     * Example: "star # xyz" gives "star"; a value without '#' is only trimmed.
     */
    private fun getIconName(): String {
        val iconName = getString(ID_ICON_ICON)!!
        return if (iconName.isNotEmpty() && iconName.contains("#")) {
            iconName.substringBefore("#").trim()
        } else {
            iconName.trim()
        }
    }

    /**
     * Takes everything after the first '#', trims it and decodes it as base64 gzip; returns null
     * when there is no '#'.
     */
    private fun getIconFragment(): String? {
        val iconName = getString(ID_ICON_ICON)!!
        return if (iconName.isNotEmpty() && iconName.contains("#")) {
            iconName.substringAfter("#").trim().decodeBase64Gzip()
        } else {
            null
        }
    }

    private fun buildIconSet(): KFile? {
        val iconSet = getString(ID_ICON_SET)
        return if (KFile.isKfileString(iconSet)) {
            KFile.KFileBuilder(iconSet!!).build()
        } else {
            null
        }
    }

    /**
     * Looks up the raw set value through ResourceLoader; returns null when the setting itself is
     * null.
     */
    private fun loadResourceSet(): KFile? {
        return getString(ID_ICON_SET)?.let {
            return ResourceLoader.findFile(it)
        }
    }

    /**
     * Returns null wherever no fetch is needed or possible: a missing set or icon, a set that is a
     * KFile string (its SVG comes with the preset), or an icon with '#' and no "://" (an inline
     * SVG).
     */
    private fun buildContentRequest(): TextContentRequest? {
        val iconSet = getString(ID_ICON_SET)
        val iconName = getString(ID_ICON_ICON)
        if (iconSet.isNullOrEmpty() || iconName.isNullOrEmpty()) {
            return null
        }
        if (KFile.isKfileString(iconSet)) {
            // svg is in the preset
            return null
        }
        if (!iconName.contains("://") && iconName.contains("#")) {
            // svg is in the fragment
            return null
        }
        val uri = when {
            // Auto url
            iconSet.startsWith("iconify://") && !iconName.contains("://") -> {
                "https://api.iconify.design/" + getIconSetName() + "/" + getIconName() + ".svg"
            }
            iconName.contains("://") -> {
                // Just fetch it directly
                iconName
            }
            else -> {
                // Invalid
                ""
            }
        }
        if (uri.isEmpty()) {
            return null
        }
        // The request carries PRESET_CONTENT_TEXT, and onFillUsedFlags reads it back through the
        // request's options.
        return RequestManager.newIconBuilder("${getIconSetName()}/${getIconName()}")
            .setSourceName(uri)
            .setContext(kContext)
            .addOptions(UpdateFlags.PRESET_CONTENT_TEXT)
            .build(context) as TextContentRequest
    }

    override fun onGetResources(resources: MutableList<KFile>, deep: Boolean) {
        super.onGetResources(resources, deep)
        val builtSet = buildIconSet()
        val presetSet = loadResourceSet()
        // The two files are added only together; if either is null, neither is reported.
        if (builtSet != null && presetSet != null) {
            resources.add(builtSet)
            resources.add(presetSet)
        }
    }

    /**
     * Any set that is not a KFile string shows as "Default", so an iconify set with icon "home"
     * reads "Default => home".
     */
    override fun getSummary(): String = buildIconSet()?.name.let {
        val set = it ?: "Default"
        String.format("%s => %s", set, getIconName())
    }

    override fun onFillUsedFlags(updateFlags: UpdateFlags?, featureFlags: RenderState?, formulas: Set<String>?) {
        super.onFillUsedFlags(updateFlags, featureFlags, formulas)
        // Besides the flags from the icon formula, an icon that needs fetching adds its request
        // options, through the same builder onDataChanged uses.
        updateFlags?.addAll(getFormulaFlags(ID_ICON_ICON))
        buildContentRequest()?.let {
            updateFlags?.addAll(it.options)
        }
    }

    override fun onScalingChanged() {
        super.onScalingChanged()
        // Size and rotate radius are re-read here because both go through getSize; the other
        // settings are left unchanged.
        iconView?.size = getSize(ID_ICON_SIZE)
        iconView?.setRotateRadius(getSize(ID_ICON_ROTATE_RADIUS))
    }

    override fun onCreateView() {
        iconView = IconView(kContext, onRoot())
    }

    override fun onGetView(): View {
        return iconView!!
    }

    override fun onUpdate(updatedFlags: UpdateFlags): Boolean {
        val isChanged = super.onUpdate(updatedFlags)
        // The cast assumes the view implements Rotatable. Rotation takes precedence: when it needs
        // updating, the CONTENT_TEXT branch is skipped for this call.
        if ((view as Rotatable).rotationHelper.needsUpdate(updatedFlags)) {
            invalidate(ID_ICON_ROTATE_MODE)
            return true
        } else if (updatedFlags.hasFlag(UpdateFlags.CONTENT_TEXT)) {
            if (buildContentRequest() != null) {
                invalidate(ID_ICON_ICON)
            }
            return true
        }
        return isChanged
    }

    override fun onDataChanged(id: String): Boolean {
        // Every "icon_" key is handled here, known or not
        if (id.startsWith("icon_")) {
            when (id) {
                ID_ICON_SET -> {
                    iconView?.iconSet = buildIconSet()
                    iconView?.contentRequest = buildContentRequest()
                    return true
                }
                ID_ICON_ICON -> {
                    val newIcon = getIconName()
                    val newValue = getString(ID_ICON_ICON)
                    // A change in the name or in the fragment after '#' rebuilds the request and SVG.
                    if (newIcon != iconView?.icon || newValue != lastIconValue) {
                        lastIconValue = newValue
                        iconView?.icon = newIcon
                        iconView?.contentRequest = buildContentRequest()
                        // Becomes null when there is no '#', which clears any earlier inline SVG.
                        iconView?.iconSVG = getIconFragment()?.let {
                            // Read viewBox once before handing the content to the view
                            IconContent(it).apply { getViewBox() }
                        }
                    }
                    return true
                }
                ID_ICON_COLOR_MODE -> {
                    iconView?.colorMode = getEnum(IconColorMode::class.java, id)
                    return true
                }
                ID_ICON_SIZE -> {
                    iconView?.size = getSize(id)
                    // Size is the only key whose change also calls invalidateContentRequest.
                    invalidateContentRequest()
                    return true
                }
                ID_ICON_ROTATE_MODE -> {
                    // A null enum value leaves the previous rotate mode in place.
                    getEnum(Rotate::class.java, id)?.let { iconView?.setRotateMode(it) }
                    return true
                }
                ID_ICON_ROTATE_OFFSET -> {
                    iconView?.setRotateOffset(getFloat(id))
                    return true
                }
                ID_ICON_ROTATE_RADIUS -> {
                    iconView?.setRotateRadius(getSize(id))
                    return true
                }
            }
            return true
        }
        return super.onDataChanged(id)
    }

    /**
     * Setting keys; all of them share the "icon_" prefix that onDataChanged uses to claim a key.
     */
    companion object {
        private const val ID_ICON_SET = "icon_set"
        private const val ID_ICON_ICON = "icon_icon"
        private const val ID_ICON_SIZE = "icon_size"
        private const val ID_ICON_COLOR_MODE = "icon_color_mode"
        private const val ID_ICON_ROTATE_MODE = "icon_rotate_mode"
        private const val ID_ICON_ROTATE_RADIUS = "icon_rotate_radius"
        private const val ID_ICON_ROTATE_OFFSET = "icon_rotate_offset"
    }
}

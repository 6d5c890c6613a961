/*
 * Renders a configurable shape through a ShapeView and keeps the view in step with the "shape_"
 * settings. The view is created in onCreateView, and most callbacks dereference it with !!, so
 * they rely on that call having happened first. For PATH shapes the path text is an expression
 * template. onFillUsedFlags reports the template's variables and the globals it uses. onUpdate and
 * onGlobalChanged re-evaluate the path by invalidating "shape_path", which leads back through
 * onDataChanged. upgrade migrates settings stored by older versions.
 */
package org.lansaza.lib.render

import android.view.View
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import org.lansaza.lib.AppUtils
import org.lansaza.lib.RenderState
import org.lansaza.lib.KContext
import org.lansaza.lib.KEnvType
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.Gradient
import org.lansaza.lib.options.PaintStyle
import org.lansaza.lib.options.PathScaleMode
import org.lansaza.lib.options.Rotate
import org.lansaza.lib.options.Shape
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.render.view.RotatingView
import org.lansaza.lib.render.view.ShapeView
import org.lansaza.lib.utils.JsonUtils
import org.lansaza.lib.R

/**
 * [org.lansaza.lib.render.RenderModule] that renders a user provided shape
 */
internal class ShapeModule(context: KContext?, module: RenderModule?, settings: JsonObject?) :
    PaintModule(context, module, settings) {

    /**
     * Created on first use, so a module that is never a PATH shape never builds a template parser.
     */
    private val parserLazy = lazy { ExpressionTemplate(kContext) }
    private var shapeView: ShapeView? = null
    private val parser: ExpressionTemplate
        get() {
            return parserLazy.value
        }

    override fun getDefaultTitle(): String = getStringResource(R.string.module_shape_title)

    override fun getDescription(): String = getStringResource(R.string.module_shape_description)

    @Deprecated("Use {@link #getIconRes()} instead", ReplaceWith("getIconRes()"))
    override fun getIcon(): IIcon = CommunityMaterial.Icon2.cmd_shape_plus

    override fun getIconRes(): Int = R.drawable.ic_shape

    override fun getShortTypeId(): String = "SH"

    /**
     * Shows the label of the chosen shape type.
     */
    override fun getSummary(): String = getEnum(Shape::class.java, "shape_type").label(context)

    /**
     * The checks run in order. Gradient, non-fill paint and flip rotation rule out GL. Circles
     * always pass. Rectangles and squares pass only with zero corners, even when rotated. Any
     * other shape is refused when rotated, and otherwise passes only if it is an oval. Example: a
     * RECT with corners 4 gives false, an unrotated OVAL gives true, and a PATH gives false.
     */
    override fun hasNativeGLSupport(): Boolean {
        val shapeType = shapeView!!.shapeType
        if (shapeView!!.gradient != Gradient.NONE) {
            return false
        }
        if (shapeView!!.paintStyle != PaintStyle.FILL) {
            return false
        }
        if (shapeView!!.rotationMode.isFlip) {
            return false
        }
        if (shapeType == Shape.CIRCLE) {
            return true
        }
        if (shapeType == Shape.RECT || shapeType == Shape.SQUARE) {
            return shapeView!!.shapeCorners == 0f
        }
        if (shapeView!!.rotationMode != Rotate.NONE) {
            return false
        }
        return shapeType == Shape.OVAL
    }

    override fun onCreateView() {
        shapeView = ShapeView(kContext, onRoot())
    }

    override fun onDataChanged(preference: String): Boolean {
        // Every "shape_" key is handled here and returns true, including keys with no branch of
        // their own, so none of them reach the parent.
        if (preference.startsWith("shape_")) {
            when (preference) {
                "shape_type" -> shapeView?.shapeType = getEnum(Shape::class.java, preference)
                "shape_path_scale" -> if (isModuleCreated) {
                    shapeView?.setPathScaleMode(getEnum(PathScaleMode::class.java, preference))
                }

                "shape_width" -> {
                    shapeView?.shapeWidth = getSize(preference)
                    invalidateContentRequest()
                }

                "shape_height" -> {
                    shapeView!!.shapeHeight = getSize(preference)
                    invalidateContentRequest()
                }

                "shape_angle" -> shapeView!!.setShapeAngle(getFloat(preference))
                "shape_path" -> {
                    val template = getString(preference)
                    if (isModuleCreated) {
                        // A changed template can change the variables and globals the path depends
                        // on, so the used flags are marked dirty for onFillUsedFlags to collect
                        // again.
                        if (template != null && template != parser.getTemplate()) {
                            markUsedFlagsAsDirty()
                        }
                        parser.setTemplate(template)
                        // The path text is evaluated only once the module has been created.
                        shapeView?.setShapeSvgPath(parser.evaluate())
                    }
                }

                "shape_corners" -> shapeView!!.shapeCorners = getSize(preference)
                "shape_rotate_radius" -> shapeView!!.setRotateRadius(getSize(preference))
                "shape_rotate_mode" -> shapeView!!.setRotateMode(
                    getEnum(Rotate::class.java, preference))

                "shape_rotate_offset" -> shapeView!!.setRotateOffset(getFloat(preference))
            }
            return true
        }
        return super.onDataChanged(preference)
    }

    override fun onFillUsedFlags(
        updateFlags: UpdateFlags,
        featureFlags: RenderState,
        globals: MutableSet<String>,
    ) {
        super.onFillUsedFlags(updateFlags, featureFlags, globals)
        // Only PATH shapes depend on the template, so other shapes add nothing beyond the parent's
        // flags.
        if (shapeView?.shapeType == Shape.PATH) {
            updateFlags.addAll(parser.getVariables())
            featureFlags.add(parser.getDataStore().getFeatureFlags())
            globals.addAll(parser.usedNames)
        }
    }

    override fun onGetView(): View {
        return shapeView!!
    }

    override fun onGlobalChanged(name: String) {
        // Re-evaluates the path only when the changed global is one the template references.
        if (shapeView?.shapeType == Shape.PATH && parser.isUsedName(name)) {
            invalidate("shape_path")
        }
        super.onGlobalChanged(name)
    }

    /**
     * Pushes fresh getSize results for the four size settings into the view.
     */
    override fun onScalingChanged() {
        super.onScalingChanged()
        shapeView!!.shapeWidth = getSize("shape_width")
        shapeView!!.shapeHeight = getSize("shape_height")
        shapeView!!.shapeCorners = getSize("shape_corners")
        shapeView!!.setRotateRadius(getSize("shape_rotate_radius"))
    }

    override fun onUpdate(updatedFlags: UpdateFlags): Boolean {
        val changed = super.onUpdate(updatedFlags)
        // When the path's variables have changed, the path is re-evaluated and the method returns
        // at once, skipping the rotation check.
        if (shapeView?.shapeType == Shape.PATH && updatedFlags.matches(parser.getVariables())) {
            invalidate("shape_path")
            return true
        }
        // Assumes that the view returned by getView is a RotatingView.
        if ((getView() as RotatingView).rotationHelper.needsUpdate(updatedFlags)) {
            // Rotation helper requested a refresh
            invalidate("shape_rotate_mode")
            return true
        }
        return changed
    }

    override fun upgrade(storedVersion: Int) {
        super.upgrade(storedVersion)
        // The widget size that replaces an old default of exactly 20.
        val DEFAULT_SER_SIZE = 80
        // Settings from before version 2 stored a single "shape_rotate" angle. A positive angle
        // becomes manual rotation with that offset, so 45 gives mode MANUAL and offset 45; an
        // angle of 0 is left alone.
        if (storedVersion < 2) {
            val rotation = JsonUtils.getInt(settings, "shape_rotate", 0)
            if (rotation > 0) {
                setValue("shape_rotate_mode", Rotate.MANUAL)
                setValue("shape_rotate_offset", rotation)
            }
        }
        // In widgets whose settings were stored before version 10, a width or height of exactly 20
        // becomes 80, while a width of 25 stays as it is.
        if (AppUtils.getEnvType() == KEnvType.WIDGET && storedVersion < 10 && !inKomponent()) {
            // Scale the shape up only if not inside a Komponent
            if (getFloat("shape_width") == 20f) {
                setValue("shape_width", DEFAULT_SER_SIZE)
            }
            if (getFloat("shape_height") == 20f) {
                setValue("shape_height", DEFAULT_SER_SIZE)
            }
        }
    }
}

/*
 * Builds the fixed list of shape settings around a "shape_type" list whose Shape value controls
 * which of the other entries are visible. Width is always shown, while height, corner rounding,
 * angle, path formula and path scaling each depend on a property of the chosen Shape or on it
 * being PATH. The shared rotate items are appended last. Every visibility rule reads the stored
 * type through getEnumValue when it is evaluated, and none of them looks at the item it is given.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.PathScaleMode;
import org.lansaza.lib.options.Shape;

public class ShapePrefFragment extends StaticRListPrefFragment {

    @Override
    @Nullable
    protected String getKeyPrefix() {
        // Every key below, including the rotate keys, starts with this prefix.
        return "shape_";
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();

        // The value under this key is read by all five visibility checks at the bottom of the
        // class.
        items.add(new ListItem(this, "shape_type")
                .setSummaryResId(R.string.editor_settings_shape_type)
                .setIcon(CommunityMaterial.Icon2.cmd_shape_plus)
                .setEnumClass(Shape.class));

        // Width, from 1 to 10000 in steps of 20, has no visibility rule, so it appears for every
        // shape.
        items.add(new RangeItem(this, "shape_width")
                .setSummaryResId(R.string.editor_settings_shape_width)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStepValue(20));

        // Height uses the same range as width but is shown only for shapes whose isSymmetric() is
        // false.
        items.add(new RangeItem(this, "shape_height")
                .setSummaryResId(R.string.editor_settings_shape_height)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStepValue(20)
                .setVisibilityRule(this::checkAsymmetricVisible));

        // The corner slider covers 0 to 360 and appears only when the shape reports
        // hasRoundedCorners().
        items.add(new SliderPrefItem(this, "shape_corners")
                .setSummaryResId(R.string.editor_settings_shape_corners)
                .setIcon(CommunityMaterial.Icon2.cmd_rounded_corner)
                .setMinValue(0)
                .setMaxValue(360)
                .setVisibilityRule(this::checkCornersVisible));

        // The angle slider also covers 0 to 360 and is tied to hasAngle().
        items.add(new SliderPrefItem(this, "shape_angle")
                .setSummaryResId(R.string.editor_settings_shape_angle)
                .setIcon(CommunityMaterial.Icon2.cmd_vector_triangle)
                .setMinValue(0)
                .setMaxValue(360)
                .setVisibilityRule(this::checkAngleVisible));

        // The path formula and the scale mode below both appear only when the type is Shape.PATH.
        items.add(new BundlePrefItem(this, "shape_path")
                .setSummaryResId(R.string.option_shape_path)
                .setFormulaTipResId(R.string.editor_settings_shape_path_formula_tip)
                .setIcon(CommunityMaterial.Icon2.cmd_vector_curve)
                .setVisibilityRule(this::checkPathVisible));

        items.add(new ListItem(this, "shape_path_scale")
                .setSummaryResId(R.string.editor_settings_scale_mode)
                .setIcon(CommunityMaterial.Icon2.cmd_relative_scale)
                .setEnumClass(PathScaleMode.class)
                .setVisibilityRule(this::checkPathTypeVisible));

        // Adds rotate mode and offset, and adds radius only when the fragment is on the root.
        addRotateItems(items, "shape_rotate_mode", "shape_rotate_offset", "shape_rotate_radius");
        return items;
    }

    /**
     * For example, a shape whose isSymmetric() returns true hides the height entry, leaving width
     * alone to set its size.
     */
    private boolean checkAsymmetricVisible(PrefItem prefItem) {
        Shape shape = getEnumValue(Shape.class, "shape_type");
        return !shape.isSymmetric();
    }

    private boolean checkCornersVisible(PrefItem prefItem) {
        Shape shape = getEnumValue(Shape.class, "shape_type");
        return shape.hasRoundedCorners();
    }

    private boolean checkAngleVisible(PrefItem prefItem) {
        Shape shape = getEnumValue(Shape.class, "shape_type");
        return shape.hasAngle();
    }

    /**
     * This check and checkPathTypeVisible apply the same test, so the path formula and its scale
     * mode are always shown or hidden together.
     */
    boolean checkPathVisible(PrefItem prefItem) {
        Shape shape = getEnumValue(Shape.class, "shape_type");
        return shape == Shape.PATH;
    }

    private boolean checkPathTypeVisible(PrefItem prefItem) {
        Shape shape = getEnumValue(Shape.class, "shape_type");
        return shape == Shape.PATH;
    }
}

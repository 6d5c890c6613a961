/*
 * Maps this module's keyed settings onto a SeriesView and keeps them current. onDataChanged routes
 * each changed key by its prefix (style_, series_, color_) to a view setter. onUpdate and
 * onGlobalChanged invalidate the keys whose expressions depend on changed update flags or global
 * names, and onFillUsedFlags reports the flags, render-state features and names those expressions
 * read. The view made in onCreateView is dereferenced by nearly every other method, so it must
 * exist before data, update or scaling calls arrive; the color expression is shared state created
 * lazily by the first color_mcolor change.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.CallSuper;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.KFile;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.view.SeriesView;
import org.lansaza.lib.utils.UnitHelper;


public class SeriesModule extends RenderModule {
    /**
     * Assigned only in onCreateView; the methods below use it, or getView() cast to SeriesView,
     * without null checks.
     */
    private SeriesView mSeriesView;

    /**
     * Stays null until the first color_mcolor change, so onUpdate, onGlobalChanged and
     * onFillUsedFlags skip it until then.
     */
    private ExpressionTemplate mColorExpression;

    public SeriesModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    protected void onCreateView() {
        mSeriesView = new SeriesView(getKContext(), onRoot());
    }

    @Override
    protected View onGetView() {
        return mSeriesView;
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every style_ key returns true, even one matching no branch; under series_ only the
        // series and rotate keys return true, and every color_ key and the remaining series_ keys
        // fall through to false.
        if (key.startsWith("style_")) {
            if (key.equals("style_style")) {
                ProgressStyle style = getEnum(ProgressStyle.class, key);
                mSeriesView.setProgressStyle(style);
            } else if (key.equals("style_mode")) {
                SeriesSpacingMode mode = getEnum(SeriesSpacingMode.class, key);
                mSeriesView.setSpacingMode(mode);
            } else if (key.equals("style_spacing")) {
                mSeriesView.setSpacing(getSize(key));
            } else if (key.equals("style_size")) {
                mSeriesView.setSize(getSize(key));
            } else if (key.equals("style_tsize")) {
                mSeriesView.setTextSize(getSize(key));
            } else if (key.equals("style_align")) {
                TextAlign ta = getEnum(TextAlign.class, key);
                mSeriesView.setTextAlign(ta);
            } else if (key.equals("style_tfamily")) {
                mSeriesView.setTypeface(getTypeface());
            } else if (key.equals("style_gmode")) {
                GrowMode gm = getEnum(GrowMode.class, key);
                mSeriesView.setGrowMode(gm);
            } else if (key.equals("style_grow")) {
                float growAmount = getFloat(key);
                // The stored value is scaled down tenfold, so a setting of 5 reaches the view as
                // 0.5.
                mSeriesView.setGrowAmount(growAmount / 10);
            } else if (key.equals("style_rotate")) {
                float rotate = getFloat(key);
                mSeriesView.setItemRotation(rotate);
            }
            return true;
        } else if (key.startsWith("series_")) {
            if (key.equals("series_series")) {
                SeriesMode type = getEnum(SeriesMode.class, key);
                mSeriesView.setSeriesMode(type);
                return true;
            } else if (key.equals("series_formula")) {
                String formula = getString(key);
                if (formula != null) {
                    // Used flags are marked dirty only when no value expression exists yet or its
                    // template text differs, so re-applying the same formula does not trigger a
                    // recollection; a null formula marks nothing but is still passed to the view.
                    if (mSeriesView.getValueExpression() == null || !formula.contentEquals(mSeriesView.getValueExpression().getTemplate())) {
                        markUsedFlagsAsDirty();
                    }
                }
                mSeriesView.setValueExpression(formula);
            } else if (key.equals("series_current")) {
                String expr = getString(key);
                if (expr != null) {
                    // Same rule as the formula branch: dirty only on a new or changed template.
                    if (mSeriesView.getCurrentExpression() == null || !expr.contentEquals(mSeriesView.getCurrentExpression().getTemplate())) {
                        markUsedFlagsAsDirty();
                    }
                }
                mSeriesView.setCurrentExpression(expr);
            } else if (key.equals("series_filter")) {
                Set<TextFilter> filters = getEnumSet(TextFilter.class, key);
                mSeriesView.setTextFilter(filters);
            } else if (key.equals("series_count")) {
                // The float is truncated, so 4.7 gives a count of 4.
                int count = (int) getFloat(key);
                mSeriesView.setCustomCount(count);
            } else if (key.equals("series_rotate_mode")) {
                Rotate rm = getEnum(Rotate.class, key);
                mSeriesView.setRotateMode(rm);
                return true;
            } else if (key.equals("series_rotate_offset")) {
                float rotateOffset = getFloat(key);
                mSeriesView.setRotateOffset(rotateOffset);
                return true;
            } else if (key.equals("series_rotate_radius")) {
                float rotateRadius = getSize(key);
                mSeriesView.setRotateRadius(rotateRadius);
                return true;
            }
        } else if (key.startsWith("color_")) {
            if (key.equals("color_fgcolor")) {
                // The second argument is the color used when the stored string yields none: white
                // here, gray for the background, dark gray for the gradient color.
                int color = getColor(getString(key), Color.WHITE);
                mSeriesView.setFgColor(color);
            } else if (key.equals("color_bgcolor")) {
                int bg = getColor(getString(key), Color.GRAY);
                mSeriesView.setBgColor(bg);
            } else if (key.equals("color_tcolor")) {
                int tc = getColor(getString(key), Color.DKGRAY);
                mSeriesView.setGradientColor(tc);
            } else if (key.equals("color_color")) {
                ProgressColorMode colorMode = getEnum(ProgressColorMode.class, key);
                mSeriesView.setProgressColorMode(colorMode);
            } else if (key.equals("color_mode")) {
                PaintMode mode = getEnum(PaintMode.class, key);
                mSeriesView.setProgressColorFilter(mode);
                // FLAG_OWN_CANVAS is requested for every paint mode, and for those other than
                // NORMAL on the parents too. Flags are never removed.
                requestFeature(DrawFlags.FLAG_OWN_CANVAS, mode != PaintMode.NORMAL);
            } else if (key.equals("color_mcolor")) {
                // Created once and reused; later changes only replace its template.
                if (mColorExpression == null) {
                    mColorExpression = new ExpressionTemplate(getKContext());
                }
                mColorExpression.setTemplate(getString(key));
                // The template is evaluated immediately, and the result is read as a
                // comma-separated list, e.g. "#ff0000,#00ff00" becomes a two-entry gradient array.
                String colorString = mColorExpression.evaluateFor(this);
                // An empty or null result leaves the view's previous gradient colors in place.
                if (!TextUtils.isEmpty(colorString)) {
                    String[] colors = colorString.split(",");
                    int[] newColors = new int[colors.length];
                    for (int i = 0; i < colors.length; i++) {
                        // Each entry that cannot be parsed becomes dark gray, so the array length
                        // always equals the number of comma-separated parts.
                        newColors[i] = UnitHelper.parseColor(colors[i], Color.DKGRAY);
                    }
                    mSeriesView.setGradientColors(newColors);
                }
            }
        }
        return false;
    }

    @Override
    protected void onScalingChanged() {
        // Re-reads the four size-valued keys, the same ones that call getSize in onDataChanged,
        // and pushes them to the view again.
        mSeriesView.setSize(getSize("style_size"));
        mSeriesView.setTextSize(getSize("style_tsize"));
        mSeriesView.setSpacing(getSize("style_spacing"));
        mSeriesView.setRotateRadius(getSize("series_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags flags) {
        // Checks run in a fixed order: a series-mode or rotation match only sets the redraw
        // result, while a matching color, current or value expression invalidates its key and
        // returns at once, leaving the later expressions for a subsequent update.
        SeriesView sv = (SeriesView) getView();
        boolean needsRedraw = false;
        if (sv.getSeriesMode().needsUpdate(flags)) {
            invalidate("series_series");
            needsRedraw = true;
        }
        if (mColorExpression != null) {
            if (flags.matches(mColorExpression.getVariables())) {
                invalidate("color_mcolor");
                return true;
            }
        }

        if (sv.getRotationHelper().needsUpdate(flags)) {
            needsRedraw = true;
        }
        if (sv.getCurrentExpression() != null) {
            if (flags.matches(sv.getCurrentExpression().getVariables())) {
                invalidate("series_current");
                return true;
            }
        }

        if (sv.getValueExpression() != null) {
            if (flags.matches(sv.getValueExpression().getVariables())) {
                invalidate("series_formula");
                return true;
            }
        }

        return needsRedraw;
    }


    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String key) {
        // Parent handling runs first; then each existing expression that uses the changed global
        // name has its key invalidated, and more than one key can be invalidated in a single call.
        super.onGlobalChanged(key);
        SeriesView sv = (SeriesView) getView();
        if (sv.getCurrentExpression() != null) {
            if (sv.getCurrentExpression().isUsedName(key)) {
                invalidate("series_current");
            }
        }
        if (sv.getValueExpression() != null) {
            if (sv.getValueExpression().isUsedName(key)) {
                invalidate("series_formula");
            }
        }
        if (mColorExpression != null) {
            if (mColorExpression.isUsedName(key)) {
                invalidate("color_mcolor");
            }
        }
    }

    @Override
    public String getSummary() {
        SeriesView sv = (SeriesView) getView();
        // Builds a summary such as "mode label (style label)" from the view's current series mode
        // and progress style.
        return String.format("%s (%s)", sv.getSeriesMode().label(getContext()), sv.getProgressStyle().label(getContext()));
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_list_numbered;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_series;
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean doSave) {
        super.onGetResources(files, doSave);
        // getTypeface returns null when no font family is set, and that null is still added to the
        // list.
        files.add(getTypeface());
    }

    private KFile getTypeface() {
        String fontFamily = getString("style_tfamily");
        if (fontFamily != null) {
            // The stored family string is used directly as the file reference.
            return new KFile.KFileBuilder(fontFamily).build();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_series_description);
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_series_title);
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return "SR";
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags flags, RenderState renderState, Set<String> usedNames) {
        // The color expression adds flags and names but no render-state features; the current and
        // value expressions below add all three.
        if (mColorExpression != null) {
            flags.addAll(mColorExpression.getVariables());
            usedNames.addAll(mColorExpression.getUsedNames());
        }
        SeriesView sv = (SeriesView) getView();
        sv.getSeriesMode().getUsedFlags(flags);
        // The rotation mode's flags are computed with the render state passed in.
        sv.getRotationMode().getFlags(flags, renderState);
        if (sv.getCurrentExpression() != null) {
            flags.addAll(sv.getCurrentExpression().getVariables());
            renderState.add(sv.getCurrentExpression().getDataStore().getFeatureFlags());
            usedNames.addAll(sv.getCurrentExpression().getUsedNames());
        }
        if (sv.getValueExpression() != null) {
            flags.addAll(sv.getValueExpression().getVariables());
            renderState.add(sv.getValueExpression().getDataStore().getFeatureFlags());
            usedNames.addAll(sv.getValueExpression().getUsedNames());
        }
    }
}

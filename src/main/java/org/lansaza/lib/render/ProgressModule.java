/*
 * Configures a ProgressView from a render module's keyed settings. onCreateView must run first,
 * because onDataChanged, onScalingChanged and the other callbacks dereference progressView. Each
 * changed key is routed by its prefix to the matching view setter. The color_mcolor key is
 * evaluated through an expression template into a list of gradient colors. That template's
 * variables and names feed onFillUsedFlags, onGlobalChanged and onUpdate, so changes to the data
 * it reads invalidate the key again.
 */
package org.lansaza.lib.render;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Set;

import org.lansaza.lib.R;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.Progress;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.view.ProgressView;
import org.lansaza.lib.utils.UnitHelper;

public class ProgressModule extends RenderModule {
    private static final String TAG = AppLog.tagFor(ProgressModule.class);
    private ProgressView progressView;
    private ExpressionTemplate colorParser;

    public ProgressModule(KContext context, RenderModule parent, JsonObject obj) {
        super(context, parent, obj);
    }

    private void applyProgressCount() {
        // Both keys must exist because the item count depends on the progress type; a float count
        // of 10.7 is truncated to 10 before getSplitCount converts it.
        if (hasPreference("progress_progress") && hasPreference("progress_count")) {
            Progress progress = getEnum(Progress.class, "progress_progress");
            progressView.setProgress(progress);
            progressView.setItemCount(progress.getSplitCount((int) getFloat("progress_count")));
        }
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_progress_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_progress_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_chart_arc;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_progress;
    }

    @Override
    @androidx.annotation.NonNull
    protected String getShortTypeId() {
        return "PM";
    }

    @Override
    public String getSummary() {
        Progress progress = getEnum(Progress.class, "progress_progress");
        ProgressMode mode = getEnum(ProgressMode.class, "progress_mode");
        ProgressStyle style = getEnum(ProgressStyle.class, "style_style");

        // Produces text such as "progress (style, mode)", using the labels of the three enum
        // settings.
        return String.format("%s (%s, %s)",
                progress.label(getContext()),
                style.label(getContext()),
                mode.label(getContext())
        );
    }

    @Override
    protected void onCreateView() {
        progressView = new ProgressView(getKContext(), onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Every key with the "style_" prefix returns true, whether or not a branch matched it.
        if (key.startsWith("style_")) {
            if (key.equals("style_style")) {
                progressView.setProgressStyle(getEnum(ProgressStyle.class, key));
            } else if (key.equals("style_shape")) {
                progressView.setProgressShape(getEnum(ProgressShape.class, key));
            } else if (key.equals("style_size")) {
                progressView.setSize(getSize(key));
            } else if (key.equals("style_width")) {
                progressView.setShapeWidth(getFloat(key));
            } else if (key.equals("style_height")) {
                progressView.setShapeHeight(getSize(key));
            } else if (key.equals("style_grow")) {
                // The stored value is scaled down tenfold, so a setting of 5 gives a grow amount
                // of 0.5.
                progressView.setGrowAmount(getFloat(key) / 10f);
            } else if (key.equals("style_align")) {
                progressView.setAlign(getEnum(ProgressAlign.class, key));
            } else if (key.equals("style_rotate")) {
                progressView.setItemRotation(getFloat(key));
            } else if (key.equals("progress_count")) {
                progressView.setItemCount((int) getFloat(key));
            }
            return true;

        } else if (key.startsWith("progress_")) {
            // Within this prefix, only the mode and rotation keys return true; progress, count,
            // min, max and level fall through and return false.
            if (key.equals("progress_mode")) {
                progressView.setProgressMode(getEnum(ProgressMode.class, key));
                return true;
            } else if (key.equals("progress_progress") || key.equals("progress_count")) {
                applyProgressCount();
            } else if (key.equals("progress_min")) {
                progressView.setMin(getFloat(key));
            } else if (key.equals("progress_max")) {
                progressView.setMax(getFloat(key));
            } else if (key.equals("progress_level")) {
                progressView.setLevel(getFloat(key));
            } else if (key.equals("progress_rotate_mode")) {
                progressView.setRotateMode(getEnum(Rotate.class, key));
                return true;
            } else if (key.equals("progress_rotate_offset")) {
                progressView.setRotateOffset(getFloat(key));
                return true;
            } else if (key.equals("progress_rotate_radius")) {
                progressView.setRotateRadius(getSize(key));
                return true;
            }
        } else if (key.startsWith("color_")) {
            if (key.equals("color_fgcolor")) {
                // Each color key passes its own default color to getColor.
                progressView.setFgColor(getColor(getString(key), 0xFFFFFFFF));
            } else if (key.equals("color_bgcolor")) {
                progressView.setBgColor(getColor(getString(key), 0xFF888888));
            } else if (key.equals("color_tcolor")) {
                progressView.setGradientColor(getColor(getString(key), 0xFF444444));
            } else if (key.equals("color_color")) {
                progressView.setProgressColorMode(getEnum(ProgressColorMode.class, key));
            } else if (key.equals("color_mode")) {
                PaintMode mode = getEnum(PaintMode.class, key);
                progressView.setProgressColorFilter(mode);
                // A paint mode other than NORMAL requests the FLAG_OWN_CANVAS feature, and NORMAL
                // passes false for it.
                requestFeature(DrawFlags.FLAG_OWN_CANVAS, mode != PaintMode.NORMAL);

            } else if (key.equals("color_mcolor")) {
                // The parser is created the first time this key is seen; until then the flag and
                // update callbacks skip parser handling.
                if (colorParser == null) {
                    colorParser = new ExpressionTemplate(getKContext());
                }
                colorParser.setTemplate(getString(key));
                String parsedColor = colorParser.evaluateFor(this);
                // An empty result leaves the previous gradient unchanged; for example,
                // "#FF0000,#0000FF" splits into two colors, and any entry that cannot be parsed is
                // passed 0xFF444444 as its default.
                if (!TextUtils.isEmpty(parsedColor)) {
                    String[] mc = parsedColor.split(",");
                    int[] colors = new int[mc.length];
                    for (int i = 0; i < mc.length; i++) {
                        colors[i] = UnitHelper.parseColor(mc[i], 0xFF444444);
                    }
                    progressView.setGradientColors(colors);
                }
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags flags, RenderState feats, Set<String> used) {
        // Parser variables and names are combined with the progress and rotation flags, so updates
        // fire for everything the view depends on; the parser's data-store features reach the
        // preset.
        if (colorParser != null) {
            flags.addAll(colorParser.getVariables());
            feats.add(colorParser.getDataStore().getFeatureFlags());
            used.addAll(colorParser.getUsedNames());
        }

        ((ProgressView) getView()).getProgress().getUsedFlags(flags);
        ((ProgressView) getView()).getRotationMode().getFlags(flags, feats);
    }

    @Override
    protected View onGetView() {
        return progressView;
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onGlobalChanged(@androidx.annotation.NonNull String key) {
        super.onGlobalChanged(key);
        // Only globals named in the color template re-mark color_mcolor; other global changes are
        // left to the base class.
        if (colorParser != null && colorParser.isUsedName(key)) {
            invalidate("color_mcolor");
        }
    }

    @Override
    protected void onScalingChanged() {
        // Re-reads the three size-valued keys through getSize so the view picks up the new
        // scaling; the other keys are left as they are.
        progressView.setSize(getSize("style_size"));
        progressView.setShapeHeight(getSize("style_height"));
        progressView.setRotateRadius(getSize("progress_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags flags) {
        boolean update = false;
        // A progress change re-marks progress_progress, which in turn reapplies the progress type
        // and item count.
        if (((ProgressView) getView()).getProgress().needsUpdate(flags)) {
            invalidate("progress_progress");
            update = true;
        }
        if (colorParser != null && flags.matches(colorParser.getVariables())) {
            invalidate("color_mcolor");
            update = true;
        } else if (((ProgressView) getView()).getRotationHelper().needsUpdate(flags)) {
            return true;
        }
        return update;
    }

}

/*
 * Shows the evaluated result of a text template in a TextLayerView and keeps it current.
 * onCreateView creates both the view and the ExpressionTemplate, and every other method except
 * getSummary uses them without null checks. text_ keys set view properties, and the size-affecting
 * ones also call invalidateContentRequest; all other keys go to PaintModule. onUpdate and
 * onGlobalChanged invalidate text_expression when flags or global names the template reads change,
 * onFillUsedFlags reports those dependencies, and upgrade rewrites settings saved by older
 * versions.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.CallSuper;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.EnumSet;
import java.util.Set;

import org.lansaza.lib.KFile;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.options.FontSize;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.view.RotatingView;
import org.lansaza.lib.render.view.TextLayerView;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.AppUtils;


/**
 * Renders text to the canvas.
 */
public class TextModule extends PaintModule {

    /**
     * Assigned only in onCreateView.
     */
    private TextLayerView mTextView;
    /**
     * Holds the text template; evaluated whenever text_expression changes, and by getSummary.
     */
    private ExpressionTemplate mTextExpression;

    /**
     * Instantiates a new {@code TextModule}.
     */
    public TextModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    @Override
    protected void onCreateView() {
        mTextView = new TextLayerView(getKContext(), onRoot());
        mTextExpression = new ExpressionTemplate(getKContext());
    }

    @Override
    protected View onGetView() {
        return mTextView;
    }

    @Override
    protected boolean onDataChanged(String key) {
        // All text_ keys return true, even one matching no branch; other prefixes defer to
        // PaintModule.
        if (key.startsWith("text_")) {
            if (key.equals("text_expression")) {
                String template = getString(key);
                if (template != null) {
                    // Used flags are marked dirty only when the template text actually changes; a
                    // null template marks nothing but is still set.
                    if (!template.contentEquals(mTextExpression.getTemplate())) {
                        markUsedFlagsAsDirty();
                    }
                }
                mTextExpression.setTemplate(template);
                // Evaluation happens here, so the shown text is refreshed only when
                // text_expression is applied again, which onUpdate and onGlobalChanged trigger
                // through invalidate.
                mTextView.setText(mTextExpression.evaluateFor(this));
            } else if (key.equals("text_size_type")) {
                FontSize fontSize = getEnum(FontSize.class, key);
                mTextView.setFontSizeType(fontSize);
                // Font size type, size, width and height also call invalidateContentRequest;
                // rotation, lines, alignment, family and filter only update the view.
                invalidateContentRequest();
            } else if (key.equals("text_rotate_mode")) {
                Rotate rm = getEnum(Rotate.class, key);
                mTextView.setRotateMode(rm);
            } else if (key.equals("text_rotate_offset")) {
                float rotateOffset = getFloat(key);
                mTextView.setRotateOffset(rotateOffset);
            } else if (key.equals("text_rotate_radius")) {
                float rotateRadius = getSize(key);
                mTextView.setRotateRadius(rotateRadius);
            } else if (key.equals("text_size")) {
                mTextView.setFontSize(getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_width")) {
                mTextView.setTextWidth((int) getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_height")) {
                mTextView.setTextHeight((int) getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_lines")) {
                // Line count is truncated, so 2.9 allows 2 lines.
                mTextView.setMaxLines((int) getFloat(key));
            } else if (key.equals("text_align")) {
                TextAlign ta = getEnum(TextAlign.class, key);
                mTextView.setTextAlign(ta);
            } else if (key.equals("text_family")) {
                mTextView.setTypeface(getTypeface());
            } else if (key.equals("text_filter")) {
                EnumSet<TextFilter> filters = getEnumSet(TextFilter.class, key);
                mTextView.setTextFilter(filters);
            }
            return true;
        } else {
            return super.onDataChanged(key);
        }
    }

    @Override
    protected void onScalingChanged() {
        // Parent scaling runs first, then the four size-valued text keys are re-read.
        super.onScalingChanged();
        mTextView.setFontSize(getSize("text_size"));
        mTextView.setTextWidth((int) getSize("text_width"));
        mTextView.setTextHeight((int) getSize("text_height"));
        mTextView.setRotateRadius(getSize("text_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags flags) {
        // The parent's result is kept but returned only when neither the template nor the rotation
        // needs an update.
        boolean update = super.onUpdate(flags);

        if (flags.matches(mTextExpression.getVariables())) {
            invalidate("text_expression");
            return true;
        }

        // The view is treated as a RotatingView here just to reach its rotation helper.
        RotatingView tv = (RotatingView) getView();
        if (tv.getRotationHelper().needsUpdate(flags)) {
            // Rotation changes re-apply text_rotate_mode rather than the offset or radius keys.
            invalidate("text_rotate_mode");
            return true;
        }
        return update;
    }

    private KFile getTypeface() {
        String fontFamily = getString("text_family");
        if (fontFamily != null) {
            return new KFile.KFileBuilder(fontFamily).build();
        }
        return null;
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean doSave) {
        super.onGetResources(files, doSave);
        // getTypeface returns null when no family is set, and that null is still added.
        files.add(getTypeface());
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_font;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_text;
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return "TM";
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_text_description);
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_text_title);
    }

    @Override
    public String getSummary() {
        // Before onCreateView the template is null, so the summary is an empty string.
        if (mTextExpression != null) {
            return mTextExpression.evaluateFor(this);
        } else {
            return "";
        }
    }

    @Override
    public void upgrade(int version) {
        super.upgrade(version);
        // Settings older than version 2 kept a plain "text_rotate" value; a positive one, e.g. 90,
        // becomes MANUAL mode with offset 90, while 0 or a negative value leaves the rotate keys
        // untouched.
        if (version < 2) {
            int rotate = JsonUtils.getInt(getSettings(), "text_rotate", 0);
            if (rotate > 0) {
                setValue("text_rotate_mode", Rotate.MANUAL);
                setValue("text_rotate_offset", rotate);
            }
        }
        // Only in the widget environment, and only for settings older than version 10, a text size
        // of exactly 20 outside a komponent becomes 80; any other size is kept.
        if (AppUtils.getEnvType() == KEnvType.WIDGET) {
            if (version < 10) {
                if (!inKomponent() && getFloat("text_size") == 20) {
                    setValue("text_size", 80);
                }
            }
        }
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String key) {
        super.onGlobalChanged(key);
        // Parent handling runs first; the template key is then invalidated only when the changed
        // global name is one it uses.
        if (mTextExpression.isUsedName(key)) {
            invalidate("text_expression");
        }
    }

    @Override
    public void onFillUsedFlags(UpdateFlags flags, RenderState renderState, Set<String> usedNames) {
        super.onFillUsedFlags(flags, renderState, usedNames);
        // Registers the expression's flags, data-store features and files and global names
        // alongside the parent's.
        flags.addAll(mTextExpression.getVariables());
        renderState.add(mTextExpression.getDataStore().getFeatureFlags());
        renderState.addFiles(mTextExpression.getDataStore().getFiles());
        usedNames.addAll(mTextExpression.getUsedNames());
    }
}

/*
 * Renders text evaluated from an expression template along a curve in a CurvedTextView, on top of
 * PaintModule's handling. Keys starting with text_ are applied to the view, and all other keys go
 * to the superclass. The template is re-evaluated when an update matches its variables or when a
 * global name it uses changes. Both paths run through the text_expression_invalidate key.
 * onCreateView must run first, because it creates both the view and the template that the other
 * callbacks use.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.KFile;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.CurvedTextMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.view.CurvedTextView;
import org.lansaza.lib.render.view.RotatingView;
import org.lansaza.lib.RenderState;


public class CurvedTextModule extends PaintModule {

    private static final String LOG_TAG = AppLog.tagFor(CurvedTextModule.class);

    /**
     * Created in onCreateView together with the template.
     */
    private CurvedTextView textView;

    /**
     * Holds the text template; getSummary guards against null, but the other callbacks assume it
     * exists.
     */
    private ExpressionTemplate expressionParser;

    public CurvedTextModule(KContext kContext, RenderModule parent, JsonObject moduleJson) {
        super(kContext, parent, moduleJson);
    }

    private KFile getFontFamily() {
        String font = getString("text_family");
        // Null when the family is not a KFile string.
        return KFile.isKfileString(font) ? new KFile.KFileBuilder(font).build() : null;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_curved_text_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_curved_text_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_format_italic;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_curved_text;
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return  "CT";
    }

    @Override
    public String getSummary() {
        return (expressionParser != null)
                ? expressionParser.evaluateFor(this)
                : "";
    }

    @Override
    protected void onCreateView() {
        textView = new CurvedTextView(getKContext(), onRoot());
        expressionParser = new ExpressionTemplate(getKContext());
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (key.startsWith("text_")) {
            if (key.equals("text_expression_invalidate")
                    || key.equals("text_expression")) {
                if (key.equals("text_expression")) {
                    String newExpr = getString(key);
                    // Flags are marked dirty only when the text actually differs, so setting the
                    // same expression again skips it.
                    if (newExpr != null && !newExpr.contentEquals(expressionParser.getTemplate())) {
                        markUsedFlagsAsDirty();
                    }
                    expressionParser.setTemplate(newExpr);
                }
                // Reached for both keys, so text_expression_invalidate re-evaluates the current
                // template without replacing it.
                textView.setText(expressionParser.evaluateFor(this));
            } else if (key.equals("text_size")) {
                textView.setFontSize(getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_family")) {
                textView.setTypeface(getFontFamily());
            } else if (key.equals("text_mode")) {
                textView.setCurvedTextMode(getEnum(CurvedTextMode.class, key));
            } else if (key.equals("text_width")) {
                textView.setTextWidth(getSize(key));
                invalidateContentRequest();
            } else if (key.equals("text_filter")) {
                textView.setTextFilter(getEnumSet(TextFilter.class, key));
            } else if (key.equals("text_spacing")) {
                textView.setTextSpacing(getSize(key));
            } else if (key.equals("text_angle")) {
                // The angle is truncated to an int, so 45.9 becomes 45.
                textView.setAngle((int) getFloat(key));
            } else if (key.equals("text_rotate_mode")) {
                textView.setRotateMode(getEnum(Rotate.class, key));
            } else if (key.equals("text_rotate_offset")) {
                textView.setRotateOffset(getFloat(key));
            } else if (key.equals("text_rotate_radius")) {
                textView.setRotateRadius(getSize(key));
            } else if (key.equals("text_ratio")) {
                textView.setPathScale(getFloat(key));
            } else if (key.equals("text_skew")) {
                textView.setPathSkew(getFloat(key));
            }
            // Every text_ key reports true, including ones no branch handles, and none of them
            // reach the superclass.
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    public void onFillUsedFlags(UpdateFlags available, RenderState renderInfo, Set<String> usedNames) {
        super.onFillUsedFlags(available, renderInfo, usedNames);
        // The expression's flags and global names are added so that matching updates and global
        // changes reach this module, and its data-store features so that the preset asks for them.
        available.addAll(expressionParser.getVariables());
        renderInfo.add(expressionParser.getDataStore().getFeatureFlags());
        usedNames.addAll(expressionParser.getUsedNames());
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean forStorage) {
        super.onGetResources(files, forStorage);
        files.add(getFontFamily());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View onGetView() {
        return textView;
    }

    @Override
    protected void onGlobalChanged(@NonNull String key) {
        super.onGlobalChanged(key);
        // Ignores global changes that the expression does not reference.
        if (expressionParser.isUsedName(key)) {
            invalidate("text_expression_invalidate");
        }
    }

    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        // Re-reads the four size-valued keys through getSize so the view follows the new scale;
        // angle, ratio and skew use getFloat and are not re-applied.
        textView.setFontSize(getSize("text_size"));
        textView.setTextWidth(getSize("text_width"));
        textView.setTextSpacing(getSize("text_spacing"));
        textView.setRotateRadius(getSize("text_rotate_radius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags updateFlags) {
        // The superclass always runs first. Its result is returned only when neither the
        // expression nor the rotation check fires.
        boolean changeData = super.onUpdate(updateFlags);
        // When both the expression and the rotation match, only the expression is invalidated in
        // this pass.
        if (updateFlags.matches(expressionParser.getVariables())) {
            invalidate("text_expression_invalidate");
            return true;
        }
        RotatingView rotatingView = (RotatingView) getView();
        if (rotatingView.getRotationHelper().needsUpdate(updateFlags)) {
            invalidate("text_rotate_mode");
            return true;
        }
        return changeData;
    }

    @Override
    public void upgrade(int major) {
        super.upgrade(major);
        // Applies only to widgets, to data older than major 10, and outside a komponent. A size of
        // exactly 20 becomes 80, while any other size is left unchanged.
        if (AppUtils.getEnvType() == KEnvType.WIDGET && major < 10 && !inKomponent()) {
            if (getFloat("text_size") == 20) {
                setValue("text_size", 80);
            }
        }
    }

}

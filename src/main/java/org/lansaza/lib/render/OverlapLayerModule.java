/*
 * Layer module that draws its content through an FxLayerView and always reports a non-opaque
 * background. Changes to the "config_" tiling, opacity and color-filter settings are passed to
 * that view. The view is created in onCreateView after the base class's own view setup, and
 * onGetView returns it.
 */
package org.lansaza.lib.render;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.LayerTileMode;
import org.lansaza.lib.render.view.FxLayerView;
import org.lansaza.lib.R;

public class OverlapLayerModule extends LayerModule {
    private FxLayerView overlapView;

    public OverlapLayerModule(KContext ctx, RenderModule parent, JsonObject json) {
        super(ctx, parent, json);
    }

    @Override
    public boolean isBackgroundOpaque() {
        // Reports a transparent background whatever the settings are.
        return false;
    }

    @Override
    protected String getDefaultTitle() {
        return this.getStringResource(R.string.module_overlap_layer_title);
    }

    @Override
    public String getDescription() {
        return this.getStringResource(R.string.module_overlap_layer_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_inbox;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_folder;
    }

    @Override
    @NonNull
    protected String getShortTypeId() {
        return "OL";
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        // Created after super.onCreateView; this class's onGetView returns this view rather than
        // anything the base class set up.
        overlapView = new FxLayerView(this, onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Tiling returns true without reaching the base class. The alpha and filter keys update
        // the view and then still go through super.onDataChanged, as do all other keys.
        if (key.equals("config_tiling")) {
            overlapView.setTileMode(this.getEnum(LayerTileMode.class, key));
            return true;
        } else if (key.equals("config_alpha")) {
            overlapView.setFilterOpacity(this.getFloat("config_alpha"));
        } else if (key.equals("config_filter")) {
            overlapView.setColorFilter(this.getEnum(BitmapColorFilter.class, key));
        } else if (key.equals("config_filter_amount")) {
            overlapView.setColorFilterAmount(this.getFloat(key));
        } else if (key.equals("config_filter_color")) {
            overlapView.setColorFilterColor(this.getColor(this.getString(key), Color.WHITE));
        }
        return super.onDataChanged(key);
    }

    @Override
    protected View onGetView() {
        return overlapView;
    }

    @Override
    public void requestFeature(int featureId, boolean recursive) {
        // The base request runs first for every feature id; the own-canvas check below only adds
        // to it.
        super.requestFeature(featureId, recursive);
        // An own drawing canvas is enabled only for FLAG_OWN_CANVAS on a root module, while
        // queueing, in an environment without a unique bitmap. It is never turned off here.
        if (featureId == DrawFlags.FLAG_OWN_CANVAS &&
                !AppUtils.getEnvType().hasUniqueBitmap() &&
                getKContext().isQueueing() &&
                onRoot()) {
            overlapView.setOwnDrawingCanvas(true);
        }
    }
}

/*
 * Configures a stack layer whose view is a StackLayout, created in onCreateView after the parent's
 * own view setup. onDataChanged handles the stacking mode and margin keys and hands every other
 * key to LayerModule. requestFeature forwards every request to the parent first and then, for
 * FLAG_OWN_CANVAS under the conditions described at that check, gives the StackLayout its own
 * drawing canvas.
 */
package org.lansaza.lib.render;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KContext;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.options.LayerStacking;
import org.lansaza.lib.render.view.StackLayout;
import org.lansaza.lib.AppUtils;

import org.lansaza.lib.R;

public class StackLayerModule extends LayerModule {
    private static final String TAG = AppLog.tagFor(StackLayerModule.class);
    /**
     * Set in onCreateView; onDataChanged and requestFeature call it without null checks.
     */
    private StackLayout mStackView;

    public StackLayerModule(KContext ctx, RenderModule parent, JsonObject data) {
        super(ctx, parent, data);
    }

    /**
     * Returns <code>false</code>
     */
    @Override
    public boolean isBackgroundOpaque() {
        return false;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        // Built after super.onCreateView and given this module itself rather than the context.
        mStackView = new StackLayout(this);
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (key.equals("config_stacking")) {
            LayerStacking mode = getEnum(LayerStacking.class, key);
            // Both handled keys return true; any other key returns whatever LayerModule decides.
            mStackView.setStacking(mode);
            return true;
        } else if (key.equals("config_margin")) {
            // The scaled size is truncated to whole pixels, so 12.8 becomes a margin of 12.
            int size = (int) getSize(key);
            mStackView.setMargin(size);
            return true;
        }
        return super.onDataChanged(key);
    }

    @Override
    public void requestFeature(int feature, boolean recursive) {
        // The parent records and propagates the request before the local canvas check runs.
        super.requestFeature(feature, recursive);
        // Runs for recursive and local requests of FLAG_OWN_CANVAS alike. The own drawing canvas is
        // switched on only when the environment lacks a unique bitmap, the context is queueing and
        // this module is on the root. Nothing here switches it off.
        if (feature == DrawFlags.FLAG_OWN_CANVAS && !AppUtils.getEnvType().hasUniqueBitmap()) {
            if (getKContext().isQueueing() && onRoot()) {
                mStackView.setOwnDrawingCanvas(true);
            }
        }
    }

    @Override
    protected View onGetView() {
        return mStackView;
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_stack_layer_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_server;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_stack_folder;
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_stack_layer_title);
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return "SL";
    }


}

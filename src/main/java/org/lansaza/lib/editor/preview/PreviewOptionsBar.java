/*
 * Holds a row of preview option controls, hides those the current environment or build does not
 * support as each child is added, and wires the visible toggles to itself. Toggle changes are
 * forwarded to the PreviewCallbacks with the toggle's key, state and text. setOptionsCallbacks
 * also hands the callbacks to the screen count, background and ratio children found by id. The
 * other setters push state into those children: background choice, screen grid and toggle checks.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.options.PreviewBg;

public class PreviewOptionsBar extends LinearLayout
        implements ViewGroup.OnHierarchyChangeListener, PreviewToggleOption.OnToggleChangedListener {

    private PreviewCallbacks optionsCallbacks;

    public PreviewOptionsBar(Context context) {
        this(context, null);
    }

    public PreviewOptionsBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewOptionsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered in the constructor so that children inflated later from XML each pass through
        // onChildViewAdded.
        setOnHierarchyChangeListener(this);
    }

    @Override
    public void onToggleChanged(PreviewToggleOption option, boolean isChecked) {
        if (optionsCallbacks != null) {
            optionsCallbacks.onPreviewOptionToggled(option.getKey(), isChecked, option.getText());
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child.getId() == R.id.screen_bg) {
            // The background option is shown or hidden both ways, depending on transparent
            // background support.
            child.setVisibility(AppUtils.getEnvType().hasTransparentBg() ? View.VISIBLE : View.GONE);
        }
        // Each child has at most one of these ids, so at most one branch of this chain applies to
        // it.
        if (child.getId() == R.id.toggle_gyro && !AppUtils.getEnvType().hasGyroscope()) {
            child.setVisibility(View.GONE);
        } else if (child.getId() == R.id.screen_count && !AppUtils.getEnvType().hasVariableScreenCount()) {
            child.setVisibility(View.GONE);
        } else if (child.getId() == R.id.screen_ratio && !AppUtils.getEnvType().hasVariableScreenRatio()) {
            child.setVisibility(View.GONE);
        } else if (child.getId() == R.id.toggle_ambient && !BuildEnv.isPremiumBuild()) {
            child.setVisibility(View.GONE);
        } else if (child.getId() == R.id.toggle_circle_mask && !BuildEnv.isPremiumBuild()) {
            child.setVisibility(View.GONE);
        }

        // Only toggles still visible at this point get the listener, so hidden toggles never
        // report changes even if shown later.
        if (child.getVisibility() == VISIBLE && child instanceof PreviewToggleOption) {
            ((PreviewToggleOption) child).setOnToggleChangedListener(this);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    /**
     * The lookup happens at call time, so only children already added receive the callbacks.
     */
    public void setOptionsCallbacks(PreviewCallbacks callbacks) {
        this.optionsCallbacks = callbacks;

        // The child with this id must be a PreviewScreenOption, or the cast throws.
        PreviewScreenOption countOption = (PreviewScreenOption) findViewById(R.id.screen_count);
        if (countOption != null) {
            countOption.setOptionsCallbacks(optionsCallbacks);
        }
        PreviewBgOption bgOption = (PreviewBgOption) findViewById(R.id.screen_bg);
        if (bgOption != null) {
            bgOption.setOptionsCallbacks(optionsCallbacks);
        }
        PreviewRatioOption ratioOption = (PreviewRatioOption) findViewById(R.id.screen_ratio);
        if (ratioOption != null) {
            ratioOption.setOptionsCallbacks(optionsCallbacks);
        }

    }

    public void setBgVisible(@NonNull PreviewBg previewBg, boolean visible) {
        PreviewBgOption bgOption = (PreviewBgOption) findViewById(R.id.screen_bg);
        if (bgOption != null) {
            bgOption.setPreviewBg(previewBg);
            bgOption.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The first three arguments go to setColumns and the last three to setRows, in the order
     * screenRows, savedRows, rows.
     */
    public void setScreenState(int columns, int savedColumns, int screenCount, int screenRows, int savedRows, int rows) {
        PreviewScreenOption countOption = (PreviewScreenOption) findViewById(R.id.screen_count);
        if (countOption != null) {
            countOption.setColumns(columns, savedColumns, screenCount);
            countOption.setRows(screenRows, savedRows, rows);
        }
        invalidate();
    }

    /**
     * key must not be null; every toggle whose key matches is updated, not just the first one.
     */
    public void setToggleChecked(String key, boolean value) {
        for (int i=0; i<getChildCount(); i++)  {
            View child = getChildAt(i);
            if (child instanceof PreviewToggleOption) {
                PreviewToggleOption toggle = (PreviewToggleOption) child;
                if (key.equals(toggle.getKey())) {
                    toggle.setChecked(value);
                }
            }
        }
    }
}

/*
 * A horizontal row of equal-weight buttons: three fixed ones, then, when BBCode is shown, one for
 * each text-style tag from BBCodeParser. Each button's tag holds the data it stands for. Buttons
 * call back into this toolbar, which forwards inserts and wraps to a parent EditorView and ignores
 * them under any other parent. Changing the BBCode flag rebuilds the whole row.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.render.RenderModule;

public class EditorToolbar extends LinearLayout implements ExpressionToolbarButton.FormulaCallback {

    private RenderModule renderModule;
    /**
     * Field initializers run before the constructor bodies, so the first rebuildButtons call
     * already sees true and adds the tag buttons.
     */
    private boolean showBBCode = true;

    public EditorToolbar(Context context) {
        super(context);
        rebuildButtons();
    }

    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rebuildButtons();
    }

    public EditorToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rebuildButtons();
    }

    private void addButton(IIcon icon, Object data) {
        ExpressionToolbarButton button = new ExpressionToolbarButton(getContext());
        button.setCallback(this);
        button.setTag(data);
        button.setIcon(icon);
        button.setUseBBCode(showBBCode);
        // Wrap-content width with weight 1 spreads the leftover width evenly over all buttons.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        addView(button, lp);
    }

    private void rebuildButtons() {
        setOrientation(HORIZONTAL);
        // Clearing first keeps repeated rebuilds from stacking duplicate buttons.
        removeAllViews();
        addButton(CommunityMaterial.Icon.cmd_earth, "globals");
        addButton(CommunityMaterial.Icon2.cmd_palette, "color");
        addButton(CommunityMaterial.Icon2.cmd_star, "faves");
        if (showBBCode) {
            for (BBCodeParser.BBCodeTag tag : BBCodeParser.getTags()) {
                if (tag.isTextStyle()) {
                    addButton(tag.getIcon(), tag);
                }
            }
        }
    }

    @Override
    public void insertText(String text) {
        // Passes clearOld as false, so the text goes at the caret or over the selection instead of
        // replacing everything.
        if (getParent() instanceof EditorView) {
            ((EditorView) getParent()).insertText(text, false);
        }
    }

    @Override
    public void wrapSelection(String before, String after) {
        if (getParent() instanceof EditorView) {
            ((EditorView) getParent()).insertAround(before, after);
        }
    }

    public RenderModule getRenderModule() {
        return renderModule;
    }


    /**
     * Pushes the flag to each ExpressionToolbarButton child and skips any other child view.
     */
    public void setInsideFormula(boolean insideFormula) {
        for (int i=0;i<getChildCount();i++) {
            if (getChildAt(i) instanceof ExpressionToolbarButton) {
                ((ExpressionToolbarButton)getChildAt(i)).setInsideFormula(insideFormula);
            }
        }
    }

    public void setRenderModule(RenderModule renderModule) {
        this.renderModule = renderModule;
    }

    public void setShowBBCode(boolean showBBCode) {
        this.showBBCode = showBBCode;
        rebuildButtons();
    }

}

package fastadapter.subitems;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.g_2;
import com.mikepenz.fastadapter.h_2;
import com.mikepenz.fastadapter.items.a_2;
import com.mikepenz.fastadapter.m_2;
import com.mikepenz.fastadapter.r_2;

import java.util.List;

/**
 * Abstract item implementation, which adds elements needed for Expandable behavior.
 * This class reduces boilerplate code, if all desired functionality is provided.
 */
public abstract class ExpandableItem<Parent extends m_2 & h_2 & r_2 & g_2, VH extends RecyclerView.ViewHolder, SubItem extends m_2 & r_2> extends a_2<Parent, VH> implements h_2<ExpandableItem, SubItem>, r_2<ExpandableItem, Parent> {

    private boolean expanded = false;

    private Parent parent;

    private List<SubItem> subItems;

    public ExpandableItem() {

    }

    /**
     * Always true for this item type.
     */
    @Override
    public boolean A() {
        return true;
    }

    @Override
    public List<SubItem> D() {
        // Returns the list as stored; it is null until w is called.
        return this.subItems;
    }

    /**
     * Helper function to decide if we have subitems attached, so if we might be a leaf.
     *
     * @return true if this item has no subitems
     */
    @Override
    public boolean a() {
        // Only a null list counts as a leaf; an empty list does not.
        return D() == null;
    }

    @Override
    public Parent getParent() {
        return this.parent;
    }

    @Override
    public boolean p() {
        return expanded;
    }

    @Override
    public ExpandableItem<Parent, VH, SubItem> s(boolean expanded) {
        // Only stores the flag; returns this so calls can be chained.
        this.expanded = expanded;
        return this;
    }

    @Override
    public ExpandableItem<Parent, VH, SubItem> c0(Parent parent) {
        this.parent = parent;
        return this;
    }

    @Override
    public ExpandableItem<Parent, VH, SubItem> w(List<SubItem> subItems) {
        // The list is kept as passed, not copied. It must not be null, or the loop throws
        // NullPointerException. Every subitem then gets this item as its parent.
        this.subItems = subItems;

        //go through all subItems and set us as parent
        for (SubItem subItem : subItems) {
            ((r_2) subItem).c0(this);
        }
        return this;
    }

}

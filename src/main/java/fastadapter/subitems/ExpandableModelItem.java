package fastadapter.subitems;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.h_2;
import com.mikepenz.fastadapter.items.b_2;
import com.mikepenz.fastadapter.m_2;
import com.mikepenz.fastadapter.r_2;

import java.util.List;

/**
 * Abstract model item implementation, which adds all needed interfaces and functions for an expandable item in a model item
 * This class reduces boilerplate code, if all desired functionality is provided.
 */
public abstract class ExpandableModelItem<
        Model,
        Parent extends b_2<Model, Parent, VH> & h_2 & r_2,
        VH extends RecyclerView.ViewHolder,
        SubItem extends m_2 & r_2
        >
        extends b_2<Model, Parent, VH>
        implements h_2<ExpandableModelItem, SubItem>, r_2<ExpandableModelItem, Parent> {

    private boolean expanded = false;

    private Parent parent;

    private List<SubItem> subItems;

    public ExpandableModelItem(Model model) {
        // The model goes straight to the superclass.
        super(model);
    }

    @Override
    public boolean A() {
        // Always true for this item type.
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
    public boolean p() {
        return expanded;
    }

    @Override
    public Parent getParent() {
        return this.parent;
    }

    @Override
    public ExpandableModelItem<Model, Parent, VH, SubItem> s(boolean expanded) {
        // Only stores the flag; returns this so calls can be chained.
        this.expanded = expanded;
        return this;
    }

    @Override
    public ExpandableModelItem<Model, Parent, VH, SubItem> c0(Parent parent) {
        this.parent = parent;
        return this;
    }

    @Override
    public ExpandableModelItem<Model, Parent, VH, SubItem> w(List<SubItem> subItems) {
        // The list is kept as passed, not copied. It must not be null, or the loop throws
        // NullPointerException. Each subitem is then given this item as its parent.
        this.subItems = subItems;

        //go through all subItems and set us as parent
        for (SubItem subItem : subItems) {
            ((r_2) subItem).c0(this);
        }
        return this;
    }

}

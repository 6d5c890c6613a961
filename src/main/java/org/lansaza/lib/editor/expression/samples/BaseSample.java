/*
 * Base type for the sample cards: each holds a fixed title, subtitle and priority, and subclasses
 * supply the icon and the Uri the card opens. Sorting an array of them puts lower priority numbers
 * first and breaks ties by title.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

abstract class BaseSample implements Comparable {
    private final String title;
    private final String subtitle;
    private final int priority;

    BaseSample(String title, String subtitle, int priority) {
        this.title = title;
        this.subtitle = subtitle;
        this.priority = priority;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public abstract Drawable getIcon(Context context);

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Objects of other types compare as equal rather than throwing.
        if (!(o instanceof BaseSample)) {
            return 0;
        }
        if (priority == ((BaseSample) o).priority) {
            return title.compareTo(((BaseSample) o).title);
        } else {
            return Integer.compare(priority, ((BaseSample) o).priority);
        }
    }

    public abstract Uri getUri();
}

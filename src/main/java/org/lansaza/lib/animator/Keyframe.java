/*
 * Holds one keyframe: an integer timeline position, a target value, the property it drives and the
 * ease used to reach it. Gson fills it from JSON under the SerializedName keys, and because a
 * no-argument constructor exists, the field defaults stand for any key the JSON omits. Setters
 * return the same object so calls can be chained.
 */
package org.lansaza.lib.animator;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimatorProperty;

public class Keyframe {
    @SerializedName("position")
    private int position = 0;

    @SerializedName("value")
    private float value = 0f;

    @SerializedName("property")
    private AnimatorProperty property = AnimatorProperty.X_OFFSET;

    /**
     * KeyframeTrack uses the ease of the later keyframe in a segment, so this shapes the approach
     * into this keyframe.
     */
    @SerializedName("ease")
    private AnimationEase ease = AnimationEase.STRAIGHT;

    public Keyframe() {
        // Empty default constructor
    }

    /**
     * A null argument keeps the defaults, matching the no-argument constructor.
     */
    public Keyframe(@Nullable Keyframe keyframe) {
        if (keyframe != null) {
            value = keyframe.value;
            ease = keyframe.ease;
            property = keyframe.property;
            position = keyframe.position;
        }
    }

    public AnimationEase getEase() {
        return ease;
    }

    public AnimatorProperty getProperty() {
        return property;
    }

    public int getPosition() {
        return position;
    }

    public float getValue() {
        return value;
    }

    public Keyframe setEase(AnimationEase ease) {
        this.ease = ease;
        return this;
    }

    public Keyframe setProperty(AnimatorProperty property) {
        this.property = property;
        return this;
    }

    public Keyframe setPosition(int position) {
        this.position = position;
        return this;
    }

    public Keyframe setValue(float value) {
        this.value = value;
        return this;
    }
}

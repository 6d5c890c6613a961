/*
 * Keeps one property's keyframes sorted by position and computes the property's value at a
 * timeline position by easing between the surrounding pair of keyframes.
 */
package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import java.util.TreeMap;

public class KeyframeTrack {

    private final TreeMap<Integer, Keyframe> keyframes;

    public KeyframeTrack() {
        this.keyframes = new TreeMap<>();
    }

    protected void addKeyframe(@NonNull Keyframe keyframe, int position) {
        // Track starts from the property's default value at position 0
        if (keyframes.size() == 0 && position > 0) {
            Keyframe defaultKf = new Keyframe();
            defaultKf.setProperty(keyframe.getProperty());
            defaultKf.setValue(keyframe.getProperty().getDefaultValue());
            keyframes.put(0, defaultKf);
        }
        keyframes.put(position, keyframe);
    }

    public void apply(@NonNull ViewTransform transform, float position, int fps) {
        // The first key is at or below 0, either added directly or as the inserted default, so
        // floorKey finds a key for any position of 0 or more.
        Integer prev = keyframes.floorKey((int) Math.floor(position));
        Integer next = keyframes.higherKey(prev);
        // After the last keyframe the value holds at that keyframe's value.
        if (next == null) {
            Keyframe prevKf = keyframes.get(prev);
            transform.setProperty(prevKf.getProperty(), prevKf.getValue());
            return;
        }
        Keyframe prevKf = keyframes.get(prev);
        Keyframe nextKf = keyframes.get(next);

        // Rescales to percent of the segment, e.g. keys 20 and 60 with position 30 give 10 * 100 /
        // 40 = 25; if the ease returns 25 and the values are 0 and 8, the result is 2.
        int segPos = next - prev;
        position -= prev;

        position = position * (100f / segPos);

        position = nextKf.getEase().apply(position, fps);

        float value = prevKf.getValue() + (nextKf.getValue() - prevKf.getValue()) * (position / 100);
        transform.setProperty(prevKf.getProperty(), value);
    }

}

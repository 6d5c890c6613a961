/*
 * Builds one KeyframeTrack per animated property from a JSON array of keyframes and applies them
 * all to a view. Each apply call resets the shared ViewTransform, lets every track write its value
 * for the clamped position, then pushes the combined result into the given TransformState.
 */
package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.render.view.TransformState;
import org.lansaza.lib.utils.MathUtils;

public class AnimatorController {

    /**
     * The raw JSON, returned unchanged by getProperties.
     */
    private final JsonArray properties;
    private final KeyframeTrack[] tracks;
    private final ViewTransform transform;


    public AnimatorController(@NonNull KContext ctx, @NonNull JsonArray animatorProperties) {
        transform = new ViewTransform(ctx);
        properties = animatorProperties;

        // Keyframes are grouped by property; a later keyframe at the same position in a group
        // replaces the earlier one.
        Map<AnimatorProperty,KeyframeTrack> keyframeTrackMap = new HashMap<>();
        for (JsonElement element : animatorProperties) {
            Keyframe keyframe = AppUtils.getGson().fromJson(element, Keyframe.class);
            AnimatorProperty property = keyframe.getProperty();
            if (!keyframeTrackMap.containsKey(property)) {
                keyframeTrackMap.put(property, new KeyframeTrack());
            }
            keyframeTrackMap.get(property).addKeyframe(keyframe, keyframe.getPosition());
        }

        tracks = keyframeTrackMap.values().toArray(new KeyframeTrack[keyframeTrackMap.size()]);
    }

    /**
     * maxValue reaches each ease's apply as its fps argument.
     */
    public void apply(@NonNull TransformState transformState, float viewX, float viewY, float position, int maxValue) {
        transform.reset();

        // Positions outside 0..100 are pinned to the nearer end before any track reads them.
        position = MathUtils.clampFloat(0f, 100f, position);
        for (KeyframeTrack keyframeTrack : tracks) {
            keyframeTrack.apply(transform, position, maxValue);
        }
        transform.applyTo(transformState, viewX, viewY);
    }

    @NonNull
    public JsonArray getProperties() {
        return properties;
    }

}

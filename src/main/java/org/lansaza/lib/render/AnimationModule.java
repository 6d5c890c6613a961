/*
 * Turns a JSON description of a module animation into per-frame transforms (translation, scale,
 * skew, rotation, tilt, alpha or colour filter) written into a TransformState. The constructor
 * reads the options, compiles per-option formula overrides and records which update flags matter.
 * A caller polls updateAnimationState with incoming flags to choose a target direction and start
 * timing, and toggleDirection flips it by hand. render then dispatches by type to a screen-pan,
 * axis, visualizer or timed path, and each path converts its input into a per-action transform.
 * The timing fields startTime, direction and progress are shared between the update, toggle and
 * timed-render methods.
 */
package org.lansaza.lib.render;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KContext;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.animator.AnimatorController;
import org.lansaza.lib.options.AnimationAction;
import org.lansaza.lib.options.AnimationAnchor;
import org.lansaza.lib.options.AnimationAxis;
import org.lansaza.lib.options.AnimationCenter;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.AnimationMode;
import org.lansaza.lib.options.AnimationRule;
import org.lansaza.lib.options.AnimationType;
import org.lansaza.lib.options.VisualizerBars;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.view.TransformState;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.visualizer.FftSample;

/**
 * Container class for all animation options of a module
 */
public class AnimationModule {

    private static final int FLAG_MASK = 15;
    /**
     * Filled once by the constructor through addDependencies; updateAnimationState ignores any
     * update whose flags do not match these.
     */
    private final UpdateFlags dependencies;
    private final KContext context;
    private AnimationType type = AnimationType.DISABLED;
    private AnimationAction action = AnimationAction.SCROLL;
    private AnimationRule rule = AnimationRule.CENTER;
    private AnimationCenter center = AnimationCenter.CENTER;
    private AnimationAnchor anchor = AnimationAnchor.MODULE_CENTER;
    private AnimationAxis axis = AnimationAxis.XY;
    private AnimationEase ease = AnimationEase.NORMAL;
    private AnimationMode mode = AnimationMode.NORMAL;
    private AnimationFilter filter = AnimationFilter.DESATURATE;
    private float angle = 0;
    private float speed = 100;
    private float amount = 100;
    private float limit = 0;
    private float distance = 0;
    private float duration = 10f;
    private float delay = 0f;
    private int vbars = 0;
    private int vbaridx = 0;
    private String trigger = "";
    private String formula = "";
    /**
     * Created only when the JSON carries an "animator" array; only the ADVANCED action uses it,
     * and that branch is skipped while it is null.
     */
    private AnimatorController animator = null;
    private ExpressionTemplate formulaParser;

    /**
     * Wall-clock millisecond origin of the current timed run; setDirection and alignStartTime move
     * it, and applyTimedAnimation measures elapsed time from it.
     */
    private long startTime = 0;
    /**
     * Set by toggleDirection; for one full duration afterwards updateAnimationState returns false,
     * so flag-driven updates cannot override a manual toggle mid-run.
     */
    private long lastToggleTime = 0;
    /**
     * 0 means idle, 1 means running forward toward progress 100, and -1 means running backward
     * toward 0; isRunning reports any non-zero value.
     */
    private int direction = 0;
    /**
     * Last computed timed progress in the range 0 to 100; it stays at its final value after a run
     * ends, so renders keep showing the end pose.
     */
    private float progress = 0;

    // Internal overrides for reactive properties
    private JsonObject internalToggles = new JsonObject();
    /**
     * Null unless the JSON has "internal_formulas"; maps an option name such as "speed" or
     * "action" to a template whose evaluated text replaces that option on every accepted update.
     */
    private HashMap<String, ExpressionTemplate> internalFormulas = null;


    public AnimationModule(@NonNull KContext ctx, @Nullable JsonObject data) {
        dependencies = new UpdateFlags();
        // When the context is a RenderModule that has a parent, the parent's context is used
        // instead, so render state, globals and formulas all resolve against the parent.
        if (ctx instanceof RenderModule) {
            RenderModule renderModule = (RenderModule) ctx;
            if (renderModule.getParent() != null) {
                ctx = renderModule.getParent().getKContext();
            }
        }
        this.context = ctx;
        if (data == null) {
            // Nothing to initialize..
            return;
        }
        type = JsonUtils.getEnum(AnimationType.class, data, "type");
        action = JsonUtils.getEnum(AnimationAction.class, data, "action");
        rule = JsonUtils.getEnum(AnimationRule.class, data, "rule");
        center = JsonUtils.getEnum(AnimationCenter.class, data, "center");
        anchor = JsonUtils.getEnum(AnimationAnchor.class, data, "anchor");
        axis = JsonUtils.getEnum(AnimationAxis.class, data, "axis");
        ease = JsonUtils.getEnum(AnimationEase.class, data, "ease");
        mode = JsonUtils.getEnum(AnimationMode.class, data, "mode");
        filter = JsonUtils.getEnum(AnimationFilter.class, data, "filter");
        speed = (float) JsonUtils.getDouble(data, "speed", 100);
        amount = (float) JsonUtils.getDouble(data, "amount", 100);
        angle = (float) JsonUtils.getDouble(data, "angle", 0);
        duration = (float) JsonUtils.getDouble(data, "duration", 10);
        delay = (float) JsonUtils.getDouble(data, "delay", 0);
        limit = (float) JsonUtils.getDouble(data, "limit", 0);
        distance = (float) JsonUtils.getDouble(data, "distance", 0);
        // The enum is stored as its integer bar count; applyInternalOverrides and toJson convert
        // it back with VisualizerBars.fromInt.
        vbars = JsonUtils.getEnum(VisualizerBars.class, data, "vbars").bars();
        vbaridx = JsonUtils.getInt(data, "vbaridx", 0);
        trigger = JsonUtils.getStringOrDefault(data, "trigger", "");
        formula = JsonUtils.getStringOrDefault(data, "formula", "");
        JsonArray animatorArray = JsonUtils.getJsonArray(data, "animator");
        animator = animatorArray != null ? new AnimatorController(ctx, animatorArray) : null;

        // hasInternalFlag and toJson both check this field for null before reading it.
        internalToggles = JsonUtils.getJsonObject(data, "internal_toggles");
        JsonObject internal_formulas = JsonUtils.getJsonObject(data, "internal_formulas");

        if (internal_formulas != null) {
            internalFormulas = new HashMap<>();
            for (Map.Entry<String, JsonElement> ent : internal_formulas.entrySet()) {
                // A formula is kept only when the toggle value stored under the same key has every
                // bit of the mask 10 set; entries that fail the test are dropped here and so are
                // never written back by toJson.
                if(hasInternalFlag(ent.getKey(), 10)) {
                    ExpressionTemplate parser = new ExpressionTemplate(this.context);
                    parser.setTemplate(ent.getValue().getAsString());
                    internalFormulas.put(ent.getKey(), parser);
                }
            }
            // Ensure current apply values are initialized correctly
            applyInternalOverrides();
        }

        // The RenderState passed here is a new instance that this class does not keep; only the
        // flags collected into dependencies are retained.
        addDependencies(dependencies, new RenderState());
    }

    /**
     * Pans the module with the home-screen scroll. center picks this module's screen, and
     * rule.isActive decides whether the pan applies; otherwise the rule's amount or distance
     * drives a gravity, fade or filter action. Worked SCROLL example: width 1080, 4 screens,
     * getPanX() 0.25, screen 1 gives -270 + 270 = 0, so the module is at rest when its own screen
     * is shown.
     */
    private void applyScreenTransform(TransformState state, View view) {
        KContext.RenderState rs = context.getRenderState();
        int screen = center.getScreen(context, this.type == AnimationType.SCROLL_Y);
        boolean scrollY = type == AnimationType.SCROLL_Y;
        int width = rs.getWidth();
        int height = rs.getHeight();

        if (action.isScroll() && rule.isActive(screen, rs, scrollY)) {
            if (type == AnimationType.SCROLL_Y) {
                int visibleHeight = rs.getHeight();
                int maxScreenHeight = rs.getScreenCountY();
                // With zero screens the per-screen step below would divide by zero, so the method
                // returns without adding any transform.
                if (maxScreenHeight == 0) {
                    return;
                }
                // Plain SCROLL starts at -(pan × height); other scroll actions start a full height
                // earlier at -height + pan × height.
                float pan = action == AnimationAction.SCROLL ? -(rs.getPanY() * visibleHeight) : (-visibleHeight + (rs.getPanY() * visibleHeight));
                // The else branch serves non-SCROLL actions and negative screens, and adds the
                // step for the screens that remain (count minus screen) rather than those before
                // it.
                if (screen >= 0 && action == AnimationAction.SCROLL) {
                    pan += ((float) visibleHeight / maxScreenHeight) * screen;
                } else if (screen <= maxScreenHeight) {
                    pan += ((float) visibleHeight / maxScreenHeight) * (maxScreenHeight - screen);
                }

                // Dividing by 100/speed equals multiplying by speed/100: speed 100 leaves the pan
                // unchanged and speed 50 halves it.
                float normalizedPan = pan / (100f / speed);
                // A positive limit clamps the pan to plus or minus the screen-adjusted limit; 0 or
                // a negative value means no clamp.
                if (limit > 0) {
                    final float finalLimit = (float) context.adjustForScreen(limit);
                    normalizedPan = MathUtils.clampFloat(-finalLimit, finalLimit, normalizedPan);
                }
                // In this vertical branch sin feeds x and cos feeds y, so angle 0 moves straight
                // down the y axis and angle 90 moves along x; the horizontal branch swaps them.
                if (angle != 0) {
                    double angleRad = Math.toRadians(angle);
                    double xComp = Math.sin(angleRad) * normalizedPan;
                    double yComp = Math.cos(angleRad) * normalizedPan;
                    state.translate((float) xComp, (float) yComp);
                } else {
                    state.translate(0, normalizedPan);
                }
            } else  {
                int visibleWidth = rs.getWidth();
                int maxScreenWidth = rs.getScreenCountX();
                if (maxScreenWidth == 0) {
                    return;
                }
                float startPan = action == AnimationAction.SCROLL ? -(rs.getPanX() * visibleWidth) : (-visibleWidth + (rs.getPanX() * visibleWidth));
                float pan = startPan;

                if (screen >= 0 && action == AnimationAction.SCROLL) {
                    pan += ((float) visibleWidth / maxScreenWidth) * screen;
                } else if (screen <= maxScreenWidth) {
                    pan += ((float) visibleWidth / maxScreenWidth) * (maxScreenWidth - screen);
                }
                float normalizedPan = pan / (100f / speed);
                float screenLimit = limit;
                if (screenLimit > 0) {
                    final float finalLimit = (float) context.adjustForScreen(screenLimit);
                    normalizedPan = MathUtils.clampFloat(-finalLimit, finalLimit, normalizedPan);
                }
                if (angle != 0) {
                    double angleRad = Math.toRadians(angle);
                    double xComp = Math.cos(angleRad) * normalizedPan;
                    double yComp = Math.sin(angleRad) * normalizedPan;
                    state.translate((float) xComp, (float) yComp);
                } else {
                    state.translate(normalizedPan, 0);
                }
            }
        } else if (action.hasGravity()) {
            // Fills the shared anchorPoint with the pivot used by every scale, skew, rotate and
            // tilt call below.
            anchor.getAnchor(rs, view, anchorPoint, false);
            int centerX = anchorPoint.x;
            int centerY = anchorPoint.y;

            if (action.isScale()) {
                // The rule's amount is floored at 100 - amount, so amount 30 keeps the scale at
                // 70% or more; applyScale turns the percentage into a factor.
                float basePercentage = Math.max(100f - amount, rule.getAmount(screen, rs, speed, true, scrollY));
                applyScale(state, basePercentage, centerX, centerY);
            } else if (action.isSkew()) {
                float percentage = rule.getAmount(screen, rs, speed, false, scrollY);
                boolean isNegative = rule.getDistance(screen, rs, scrollY) < 0;
                // The larger of the floor and |percentage| is subtracted from 100 and multiplied
                // by 0.02: with amount 100 and percentage 0 the skew is 2.0, and it shrinks to 0
                // as percentage reaches 100.
                float baseDelta = 100f - Math.max(100f - amount, Math.abs(percentage));
                float skew = baseDelta * 0.02f;
                if (isNegative) {
                    skew = -skew;
                }
                state.skew(action == AnimationAction.SKEW_X ? skew : 0,
                        action == AnimationAction.SKEW_Y ? skew : 0,
                        centerX,
                        centerY);
            } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED ||
                    action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                float percentage = rule.getAmount(screen, rs, speed, false, scrollY);
                // Keeps delta at least 100 - amount away from zero with the sign of the
                // percentage, e.g. amount 40 and percentage 10 give 60, and 3.6 × 60 = 216
                // degrees; 100 maps to a full 360.
                float delta = percentage >= 0 ? Math.max(100f - amount, percentage) : Math.min(-100f + amount, percentage);
                float gAngle = 3.6f * delta;
                if (action == AnimationAction.FLIP_HORIZONTAL) {
                    state.applyTilt(distance, gAngle, 0, centerX, centerY, width, height);
                } else if (action == AnimationAction.FLIP_VERTICAL) {
                    state.applyTilt(distance, 0, gAngle, centerX, centerY, width, height);
                } else if (action == AnimationAction.ROTATE_INVERTED) {
                    state.rotate(-gAngle, centerX, centerY);
                } else {
                    state.rotate(gAngle, centerX, centerY);
                }
            } else if (action == AnimationAction.ADVANCED && animator != null) {
                float percentage = rule.getAmount(screen, rs, speed, false, scrollY);
                float delta = Math.abs(percentage);
                // The animator receives the remaining distance 100 - |percentage| and a direction
                // of 1 for a positive percentage, -1 otherwise.
                animator.apply(state, centerX, centerY, 100f - delta, percentage > 0 ? 1 : -1);
            }
        } else if (action.isFade() || action.hasFilter()) {
            // Same floor as scaling; the inverted fade and colour actions use 100 - ratio so they
            // run the opposite way.
            final float ratio = Math.max(100f - amount, rule.getAmount(screen, rs, speed, true, scrollY));
            float alpha = action == AnimationAction.FADE_INVERTED || action == AnimationAction.COLOR_INVERTED ? 100 - ratio : ratio;
            if (action.isFade()) {
                state.applyAlpha(alpha);
            } else {
                state.applyAnimationFilter(filter, alpha);
            }
        }

    }
    /**
     * Applies a 0 to 100 progress value, coming from the timed or visualizer path, to the current
     * action. Unlike the screen path, distances come from the screen's minimum size and amount
     * sets how far progress 100 goes.
     */
    private void applyProgress(TransformState state, View view, float progress) {
        KContext.RenderState rs = context.getRenderState();
        if (action == AnimationAction.SCROLL || action == AnimationAction.SCROLL_INVERTED) {
            // For example, min size 1080, speed 100 and progress 50 give (10.8 × 1) × 50 = 540
            // pixels.
            float pan = ((rs.getMinSize() / 100f) * speed / 100f) * progress;
            if (limit > 0) {
                final float finalLimit = (float) context.adjustForScreen(limit);
                pan = MathUtils.clampFloat(-finalLimit, finalLimit, pan);
            }
            if (angle != 0) {
                // The inverted action negates after clamping, so the limit bounds both directions
                // equally.
                pan = action == AnimationAction.SCROLL_INVERTED ? -pan : pan;
                double angleRad = Math.toRadians(this.angle);
                double xComp = Math.cos(angleRad) * pan;
                double yComp = Math.sin(angleRad) * pan;
                state.translate((float) xComp, (float) yComp);
            } else {
                state.translate(action == AnimationAction.SCROLL_INVERTED ? -pan : pan, 0);
            }
        } else if (action.hasGravity()) {
            anchor.getAnchor(rs, view, anchorPoint, false);
            int centerX = anchorPoint.x;
            int centerY = anchorPoint.y;

            if (action.isScale()) {
                // Progress 100 with amount 100 gives 100 - 100 = 0, a scale factor of 0; progress
                // 0 always gives the full 100%.
                float basePercentage = progress / 100f * amount;
                applyScale(state, 100f - basePercentage, centerX, centerY);
            } else if (action.isSkew()) {
                float basePercentage = progress / 100f * amount;
                // Skew is 2.0 at progress 0 and falls to 2.0 × (1 - amount/100) at progress 100.
                float skew = (100f - basePercentage) * 0.02f;
                state.skew(action == AnimationAction.SKEW_X ? skew : 0,
                        action == AnimationAction.SKEW_Y ? skew : 0,
                        centerX,
                        centerY);
            } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED ||
                    action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                float v = progress / 100f * amount;
                // Progress 100 with amount 100 gives 100 × 3.6 = 360 degrees; amount 50 stops at
                // 180.
                float gAngle = v * 3.6f;
                if (action == AnimationAction.FLIP_HORIZONTAL) {
                    state.applyTilt(distance, gAngle, 0, centerX, centerY, rs.getWidth(), rs.getHeight());
                } else if (action == AnimationAction.FLIP_VERTICAL) {
                    state.applyTilt(distance, 0, gAngle, centerX, centerY, rs.getWidth(), rs.getHeight());
                } else if (action == AnimationAction.ROTATE_INVERTED) {
                    state.rotate(-gAngle, centerX, centerY);
                } else {
                    state.rotate(gAngle, centerX, centerY);
                }
            } else if (action == AnimationAction.ADVANCED && animator != null) {
                // The animator gets the scaled progress and the current direction field, which is
                // 0 once a non-loop run has finished.
                animator.apply(state, centerX, centerY, progress / 100f * amount, direction);
            }
        } else if (action.isFade() || action.hasFilter()) {
            float v = progress / 100f * amount;
            // Here the plain FADE and COLOR actions flip to 100 - v, so progress 0 shows alpha or
            // filter strength 100 and progress 100 with amount 100 shows 0.
            v = action == AnimationAction.FADE || action == AnimationAction.COLOR ? 100 - v : v;
            if (action.isFade()) {
                state.applyAlpha(v);
            } else {
                state.applyAnimationFilter(filter, v);
            }
        }

    }

    /**
     * Delay plus duration in tenths of a second, converted to milliseconds: the defaults 0 and 10
     * give 1000 ms. The floor of 1 keeps the modulo in alignStartTime from dividing by zero.
     */
    private float getDurationMillis() {
        return Math.max(1, (delay + duration) * 100f);
    }

    /**
     * True only when every bit of flag is set in the integer stored under key; with no toggles
     * object it returns false.
     */
    private boolean hasInternalFlag(String key, int flag) {
        if (internalToggles != null) {
            int toggles = JsonUtils.getInt(internalToggles, key, 0);
            return (toggles & flag) == flag;
        }
        return false;
    }

    /**
     * Each option whose key has a compiled formula is replaced by the formula's evaluated result;
     * every other option keeps its current value, which the read helpers receive as their
     * fallback.
     */
    private void applyInternalOverrides() {
        if (internalFormulas != null) {
            type = readEnum(AnimationType.class, "type", type);
            action = readEnum(AnimationAction.class, "action", action);
            rule = readEnum(AnimationRule.class, "rule", rule);
            center = readEnum(AnimationCenter.class, "center", center);
            anchor = readEnum(AnimationAnchor.class, "anchor", anchor);
            axis = readEnum(AnimationAxis.class, "axis", axis);
            ease = readEnum(AnimationEase.class, "ease", ease);
            mode = readEnum(AnimationMode.class, "mode", mode);
            filter = readEnum(AnimationFilter.class, "filter", filter);
            // vbars round-trips through the enum so a formula can name a bar setting and the field
            // still holds a bar count.
            vbars = readEnum(VisualizerBars.class, "vbars", VisualizerBars.fromInt(vbars)).bars();
            vbaridx = (int) readFloat("vbaridx", vbaridx);
            speed = readFloat("speed", speed);
            amount = readFloat("amount", amount);
            angle = readFloat("angle", angle);
            duration = readFloat("duration", duration);
            delay = readFloat("delay", delay);
            limit = readFloat("limit", limit);
            distance = readFloat("distance", distance);
            trigger = readString("trigger", trigger);
        }
    }

    private <T extends Enum<T>> T readEnum(Class<T> t, String key, T defaultValue) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            try {
                // The trimmed, upper-cased result must equal an enum constant name exactly; an
                // unknown name or a null result is caught and leaves the current value.
                String raw = String.valueOf(internalFormulas.get(key).evaluate().trim().toUpperCase());
                return Enum.valueOf(t, raw);
            } catch (IllegalArgumentException | NullPointerException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private float readFloat(String key, float defaultValue) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            String value = internalFormulas.get(key).evaluate();
            // The current value is passed as the fallback for results that do not parse.
            return MathUtils.parseFloatOr(value, defaultValue);
        }
        return defaultValue;
    }

    private String readString(String key, String defaultValue) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            return internalFormulas.get(key).evaluate();
        }
        return defaultValue;
    }


    /**
     * From idle, timing starts now. On a reversal startTime is moved so the new run has already
     * spent the time the old one had left: with 1000 ms total and 300 ms elapsed, startTime
     * becomes now - 700, so applyTimedAnimation computes 70, flipped to progress 30, the same
     * pose. Repeating the same direction leaves startTime alone.
     */
    private void setDirection(int newDirection) {
        if (direction == 0) {
            startTime = System.currentTimeMillis();
        } else if (direction != newDirection) {
            // Animation has been reversed, we reverse the elapsed ticks from animation switch moment
            long now = System.currentTimeMillis();
            long startDiff = (now - startTime);
            long spentDiff = (long) (getDurationMillis() - startDiff);
            startTime = System.currentTimeMillis() - spentDiff;
        }
        direction = newDirection;
    }

    /**
     * Chooses -1 when progress is above the target and 1 otherwise, and returns true only when
     * that changes the direction and progress is not already at the target, e.g. progress 100 with
     * target 100 returns false.
     */
    private boolean setTargetDirection(int targetProgressInt) {
        float targetProgress = targetProgressInt;
        int newDirection = progress > targetProgress ? -1 : 1;
        if (direction != newDirection && progress != targetProgress) {
            setDirection(newDirection);
            return true;
        }
        return false;
    }

    /**
     * amount is a percentage: the regular scale actions divide it by 100, so 50 becomes 0.5.
     * SCALE_INVERTED maps it to 15 - amount × 0.14, so 100 gives 1 and 0 gives 15.
     */
    private void applyScale(TransformState state, float amount, float centerX, float centerY) {
        if (action == AnimationAction.SCALE) {
            amount /= 100f;
            state.scale(amount, amount, centerX, centerY);

        } else if (action == AnimationAction.SCALE_X) {
            amount /= 100f;
            state.scale(amount, 1f, centerX, centerY);

        } else if (action == AnimationAction.SCALE_Y) {
            amount /= 100f;
            state.scale(1f, amount, centerX, centerY);

        } else if (action == AnimationAction.SCALE_INVERTED) {
            amount = 15f - ((amount * 14f) / 100f);
            state.scale(amount, amount, centerX, centerY);
        }
    }

    /**
     * Creates the parser on first use and resets its template on every call, so formula text is
     * re-read each time.
     */
    private void compileFormula() {
        if (formulaParser == null) {
            formulaParser = new ExpressionTemplate(context);
        }
        formulaParser.setTemplate(formula);
    }

    /**
     * Snaps startTime down to the last multiple of the total duration, e.g. now 12345 with 1000 ms
     * gives 12000, so instances with the same duration share run boundaries.
     */
    private void alignStartTime() {
        long now = System.currentTimeMillis();
        startTime = now - (now % (long) getDurationMillis());
    }

    /**
     * Computes progress from elapsed time while running, then always renders the eased progress,
     * so an idle module keeps showing its last value. Delay is subtracted from elapsed time, and
     * completion is checked against delay plus duration.
     */
    private void applyTimedAnimation(TransformState state, View view) {
        if (direction != 0) {
            long now = System.currentTimeMillis();
            long step = now - (startTime + (int) (delay * 100f));

            // Progress
            progress = 100f / (duration * 100f) * step;
            progress = MathUtils.clampFloat(0f, 100f, progress);
            if (direction == -1) {
                progress = 100f - progress;
            }

            if (now - startTime > getDurationMillis() ) {
                // LOOP_2W reverses at each boundary, LOOP_FW restarts forward, and every other
                // loop type keeps its direction; all loops realign to the duration grid, while
                // non-loop types go idle.
                if (type.isLoop()) {
                    if (type == AnimationType.LOOP_2W) {
                        direction = -direction;
                    } else if (type == AnimationType.LOOP_FW) {
                        direction = 1;
                    }
                    alignStartTime();
                } else {
                    direction = 0;
                }
            }
        }
        applyProgress(state, view, ease.apply(progress, direction));
    }

    /**
     * Reused scratch point filled by anchor.getAnchor before each use, so no Point is allocated
     * per frame.
     */
    private Point anchorPoint = new Point();

    /**
     * Drives the action from the render state's crop values and the axis average. screenDiv
     * converts those values to pixels: a min size of 1080 gives 3 pixels per unit.
     */
    private void applyAxisTransform(TransformState state, View view) {
        KContext.RenderState rs = context.getRenderState();

        int width = rs.getWidth();
        int height = rs.getHeight();
        if (action == AnimationAction.SCROLL || action == AnimationAction.SCROLL_INVERTED) {
            float dx = 0, dy = 0;
            float screenDiv = rs.getMinSize() / 360f;
            switch (axis) {
                case XY:
                    dx = rs.getCropLeft() * screenDiv;
                    dy = rs.getCropTop() * screenDiv;
                    break;
                case X:
                    dx = rs.getCropLeft() * screenDiv;
                    break;
                case Y:
                    dx = rs.getCropTop() * screenDiv;
                    break;
                case Z:
                    dx = rs.getCropRight() * screenDiv;
                    break;
                case COMPASS:
                    dx = rs.getCropBottom() * screenDiv;
                    break;
            }
            // The same speed scaling as the screen path: speed 100 leaves dx and dy unchanged.
            dx /= (100f / this.speed);
            dy /= (100f / this.speed);
            float screenLimit = limit;
            if (screenLimit > 0) {
                final float finalLimit = (float) context.adjustForScreen(screenLimit);
                dx = MathUtils.clampFloat(-finalLimit, finalLimit, dx);
                dy = MathUtils.clampFloat(-finalLimit, finalLimit, dy);
            }
            if (action == AnimationAction.SCROLL_INVERTED) {
                dx = -dx;
                dy = -dy;
            }
            // Rotates the (dx, dy) vector by angle: dx contributes cos along x and sin along y,
            // and dy contributes sin along x and cos along y.
            if (angle != 0) {
                double angleRad = Math.toRadians(this.angle);
                double xComp = Math.cos(angleRad) * dx;
                double yComp = Math.sin(angleRad) * dx;
                double xComp2 = Math.sin(angleRad) * dy;
                double yComp2 = Math.cos(angleRad) * dy;
                state.translate((float) (xComp + xComp2), (float) (yComp + yComp2));
            } else {
                state.translate(dx, dy);
            }
        } else if (action.hasGravity()) {
            anchor.getAnchor(rs, view, anchorPoint, false);
            int centerX = anchorPoint.x;
            int centerY = anchorPoint.y;
            if (action.isScale()) {
                // The axis magnitude after speed scaling is clamped to 0..180, and × 0.5555556
                // (5/9) maps that to 0..100: a value of 90 becomes 50, giving a 50% scale.
                float basePercentage = Math.abs(axis.getAverage(rs)) /
                        (100f / speed);
                basePercentage = MathUtils.clampFloat(0, 180f, basePercentage);
                basePercentage = 100f - basePercentage * 0.5555556f;
                applyScale(state, basePercentage, centerX, centerY);
            } else if (action.isSkew()) {
                float percentage = axis.getAverage(rs);
                boolean isNegative = percentage < 0;
                // Uses the same 0..180 to 0..100 mapping as scaling; the sign of the axis average
                // sets the skew direction, and 0 gives the full 2.0.
                float baseDelta = MathUtils.clampFloat(0, 180, (Math.abs(percentage) /
                        (100f / speed)));
                baseDelta = (100f - (baseDelta * 0.5555556f));
                float skew = baseDelta * 0.02f;
                if (isNegative) {
                    skew = -skew;
                }
                state.skew(action == AnimationAction.SKEW_X ? skew : 0,
                        action == AnimationAction.SKEW_Y ? skew : 0,
                        centerX,
                        centerY);
            } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED ||
                    action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                // The rotation in degrees follows the speed-scaled axis average but is clamped to
                // plus or minus amount × 1.8, so amount 100 allows ±180.
                float baseDeg = MathUtils.clampFloat(-amount * 1.8f, amount * 1.8f,
                        axis.getAverage(rs) / (100f / speed));
                if (action == AnimationAction.FLIP_HORIZONTAL) {
                    state.applyTilt(distance, baseDeg, 0, centerX, centerY, width, height);
                } else if (action == AnimationAction.FLIP_VERTICAL) {
                    state.applyTilt(distance, 0, baseDeg, centerX, centerY, width, height);
                } else if (action == AnimationAction.ROTATE_INVERTED) {
                    state.rotate(-baseDeg, centerX, centerY);
                } else {
                    state.rotate(baseDeg, centerX, centerY);
                }

            } else if (action == AnimationAction.ADVANCED && animator != null) {
                // Clamped to ±100; the animator receives the magnitude and a sign of 1 for
                // positive values, -1 otherwise.
                float percentage = MathUtils.clampFloat(-100, 100, axis.getAverage(rs) / (100f / speed));
                float deltaPerc    = Math.abs(percentage);
                animator.apply(state, centerX, centerY, deltaPerc, percentage > 0 ? 1 : -1);
            }
        } else if (action.isFade() || action.hasFilter()) {
            float alpha = axis.getAverage(rs);
            // Uses the same 0..180 to 0..100 mapping, subtracted from 100, so a zero axis value
            // gives full alpha 100.
            alpha = 100f - (MathUtils.clampFloat(0, 180, Math.abs(alpha) / (100f / speed)) * (5f / 9f));
            alpha = action == AnimationAction.FADE_INVERTED || action == AnimationAction.COLOR_INVERTED ? 100f - alpha : alpha;

            if (action.isFade()) {
                state.applyAlpha(alpha);
            } else {
                state.applyAnimationFilter(filter, alpha);
            }
        }
    }

    /**
     * Uses the level of the configured bar, times 100, as progress; when no sample is available,
     * no transform is added.
     */
    private void applyVisualizer(TransformState state, View view) {
        KContext.RenderState rs = context.getRenderState();
        FftSample sample = rs.getVisualizer();
        if (sample != null) {
            applyProgress(state, view, (float) (100f * sample.levelAt(vbaridx, vbars)));
        }
    }

    /**
     * Renders the animation transaction using the given parameters
     *
     * @param state A state object holding transform properties, will be edited with the animation
     * transform
     * @param view the view
     */
    protected void render(TransformState state, View view) {
        // Dispatch on the animation type
        switch (type) {
            // Every type not listed here, DISABLED included, goes to the timed path, which still
            // applies the current eased progress even while idle.
            case SCROLL:
            case SCROLL_Y:
                applyScreenTransform(state, view);
                break;
            case GYRO:
                applyAxisTransform(state, view);
                break;
            case VISUALIZER:
                applyVisualizer(state, view);
                break;

            default:
                applyTimedAnimation(state, view);
        }
    }

    /**
     * Get the action of the current animation
     *
     * @return action
     */
    public AnimationAction getAction() {
        return action;
    }

    /**
     * Gets the type of the current animation
     *
     * @return type
     */
    public AnimationType getType() {
        return type;
    }

    /**
     * Will modify the given @{@link UpdateFlags} and @{@link RenderState} with the required
     * flags using
     * when animation state needs to be updated
     *
     * @param flags the flag mask
     * @param renderState the state to be updated
     */
    public void addDependencies(UpdateFlags flags, RenderState renderState) {
        // GLOBAL and VISIBILITY are always added; the branches below add the flags that the
        // animation type itself needs.
        flags.addFlags(UpdateFlags.GLOBAL);
        flags.addFlags(UpdateFlags.VISIBILITY);

        // A SWITCH with a trigger depends on that global's data flags and style entries; without
        // available globals, nothing more is added.
        if (type == AnimationType.SWITCH && !TextUtils.isEmpty(trigger)) {
            GlobalsContext globalsContext = context.getGlobals();
            if (globalsContext!= null ) {
                flags.addAll(globalsContext.getGlobalData(trigger));
                renderState.addAll(globalsContext.getGlobalStyle(trigger));
            }
        } else if (type.isLoop()) {
            flags.addFlags(UpdateFlags.TICK_SECOND);
        } else if (type == AnimationType.VISIBILITY || type == AnimationType.UNLOCK) {
            flags.addFlags(UpdateFlags.TICK_SECOND);
        } else if (type == AnimationType.FORMULA) {
            // The formula is compiled here so its variables and data store can be registered.
            compileFormula();
            flags.addAll(formulaParser.getVariables());
            renderState.addAll(formulaParser.getDataStore());
        }

        // Variables used by the override formulas are registered too, so changes to them pass the
        // dependency check and reach applyInternalOverrides.
        if (internalFormulas != null) {
            for (ExpressionTemplate parser : internalFormulas.values()) {
                flags.addAll(parser.getVariables());
                renderState.addAll(parser.getDataStore());
            }
        }
    }

    public boolean isRunning() {
        return direction != 0;
    }

    public JsonObject toJson() {
        JsonObject data = new JsonObject();
        // type is always written, while the numeric and string options below are written only when
        // they differ from their constructor defaults.
        data.addProperty("type", type.toString());
        JsonUtils.putEnum("action", action, data);
        JsonUtils.putEnum("rule", rule, data);
        JsonUtils.putEnum("center", center, data);
        JsonUtils.putEnum("anchor", anchor, data);
        JsonUtils.putEnum("axis", axis, data);
        JsonUtils.putEnum("ease", ease, data);
        JsonUtils.putEnum("mode", mode, data);
        JsonUtils.putEnum("filter", filter, data);
        JsonUtils.putEnum("vbars", VisualizerBars.fromInt(vbars), data);
        if (vbaridx != 0) {
            data.addProperty("vbaridx", vbaridx);
        }
        if (animator != null) {
            data.add("animator", animator.getProperties());
        }
        // Only write different from defaults
        if (speed != 100) {
            data.addProperty("speed", speed);
        }
        if (amount != 100) {
            data.addProperty("amount", amount);
        }
        if (angle != 0) {
            data.addProperty("angle", angle);
        }
        if (duration != 10f) {
            data.addProperty("duration", duration);
        }
        if (delay != 0f) {
            data.addProperty("delay", delay);
        }
        if (limit != 0) {
            data.addProperty("limit", limit);
        }
        if (distance != 0) {
            data.addProperty("distance", distance);
        }
        if (!TextUtils.isEmpty(trigger)) {
            data.addProperty("trigger", trigger);
        }
        if (!TextUtils.isEmpty(formula)) {
            data.addProperty("formula", formula);
        }
        if (internalToggles != null && !internalToggles.isEmpty()) {
            data.add("internal_toggles", internalToggles);
        }
        if (internalFormulas != null && !internalFormulas.isEmpty()) {
            JsonObject rawFormulas = new JsonObject();
            for (String key : internalFormulas.keySet()) {
                ExpressionTemplate parser = internalFormulas.get(key);
                if (parser != null) {
                    // Each formula is written back as its template text, so a reload recompiles
                    // it.
                    rawFormulas.addProperty(key, parser.getTemplate().toString());
                }
            }
            data.add("internal_formulas", rawFormulas);
        }

        return data;
    }

    /**
     * Always records the toggle time, which locks out flag-driven updates for one duration; runs
     * backward only when currently forward, and otherwise, including from idle, runs forward.
     */
    public void toggleDirection() {
        lastToggleTime = System.currentTimeMillis();
        if (direction == 1) {
            setDirection(-1);
        } else {
            setDirection(1);
        }
    }

    /**
     * Returns true only when an animation was started or reversed. The order matters: the toggle
     * lockout and the dependency match come first, then formula overrides are refreshed so the
     * type and trigger checks below see current values.
     */
    public boolean updateAnimationState(UpdateFlags flags) {
        if (lastToggleTime != 0 && System.currentTimeMillis() - lastToggleTime < getDurationMillis()) {
            return false;
        }
        if (!dependencies.matches(flags)) {
            return false;
        }

        applyInternalOverrides();
        
        if (type == AnimationType.SWITCH && !TextUtils.isEmpty(trigger)) {
            GlobalsContext globalsContext = context.getGlobals();
            if (globalsContext !=  null) {
                GlobalVar trigger = globalsContext.getGlobalVar(this.trigger);
                if (trigger != null) {
                    // A true global targets progress 100 and a false one targets 0.
                    return setTargetDirection(trigger.isTrue(context) ? 100 : 0);
                }
            }
        } else {
            if (type == AnimationType.VISIBILITY) {
                KContext.RenderState rs = context.getRenderState();
                // A visible module targets progress 0 and a hidden one 100; the build environment
                // can drop the interactive requirement.
                boolean visible = rs.hasFlag(KContext.RenderFlag.VISIBLE) &&
                        (BuildEnv.visibilityIgnoresInteractive() || rs.hasFlag(KContext.RenderFlag.INTERACTIVE)) ;
                return setTargetDirection(visible ? 0 : 100);
            } else if (type == AnimationType.UNLOCK) {
                KContext.RenderState rs = context.getRenderState();
                return setTargetDirection(!rs.hasFlag(KContext.RenderFlag.INTERACTIVE) ? 100 : 0);
            } else if (type.isLoop()) {
                // A loop is started only from idle; after that applyTimedAnimation keeps it
                // cycling.
                if (direction == 0) {
                    direction = 1;
                    alignStartTime();
                    return true;
                }
            } else if (type == AnimationType.FORMULA) {
                compileFormula();
                String result = StringUtils.lowerCase(StringUtils.trim(formulaParser.evaluate()));
                // An empty result, "0" or "b" (compared lower-cased) targets 0, "r" resets, and
                // any other result targets 100.
                if (TextUtils.isEmpty(result) || result.equals("0") || result.equals("b")) {
                    return setTargetDirection(0);
                }
                if (result.equals("r")) {
                    // Reset
                    startTime = System.currentTimeMillis() - (long) getDurationMillis();
                    progress = 0;
                    direction = 0;
                    return false;
                }
                return setTargetDirection(100);
            }
        }
        return false;
    }

}

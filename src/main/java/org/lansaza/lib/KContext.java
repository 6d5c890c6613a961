/*
 * Defines what a rendering context must supply (application context, resources, globals, location,
 * modules, current time, brokers, queueing state) and carries RenderState, a mutable record of one
 * render target's size, origin, pan, crop, scale, sensor readings, content ids and flags. Pan
 * state flows one way: setScreenCount derives a step and a centered pan, setPanAndStep stores
 * them, and updateScreenIndex turns pan divided by step into the current screen index. setPanX and
 * setPanY rebuild the screen count from the stored step, so a step must be set before panning, or
 * the pan stays at 0.5 with screen index 0. Many setters return true only when something they
 * track changed. RenderStateBuilder fills a fresh state or copies one, and build returns that same
 * instance.
 */
package org.lansaza.lib;

import android.content.Context;

import java.util.EnumSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.joda.time.DateTime;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.PresetSpace;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.brokers.BaseBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.visualizer.FftSample;

public interface KContext {
    public static final int DEFAULT_SIZE = 720;

    double adjustForScreen(double d);

    Context getApplicationContext();

    ResourceLoader getEnvironment();

    @Nullable
    GlobalsContext getGlobals();

    LocationData getLocation();

    @Nullable
    RenderModule getModule(String id);

    DateTime getNow();

    RenderState getRenderState();

    boolean isQueueing();

    void reset();

    public enum RenderFlag {
        VISIBLE,
        INTERACTIVE,
        LOW_BATTERY,
        ZOOMING;
        
        /**
         * Shared default of VISIBLE and INTERACTIVE; each RenderState takes its own copy through
         * EnumSet.copyOf, so changing a state's flags leaves this set as it is.
         */
        static final EnumSet<RenderFlag> defaultFlagSet = EnumSet.of(VISIBLE, INTERACTIVE);
    }

    public static class RenderState {
        private static final String tag = AppLog.tagFor(RenderState.class);
        private float cropBottom = 0.0f;
        private float cropLeft = 0.0f;
        private float cropRight = 0.0f;
        private float cropTop = 0.0f;
        /**
         * Fraction of the pan range per screen; 0 means the axis does not page, and
         * computeScreenX/Y then return 0.
         */
        private float panStepX = 0.0f;
        private float panStepY = 0.0f;
        /**
         * Pan position: setPanX/Y clamp it to 0..1 when a step is set, but setPanAndStep stores it
         * exactly as given.
         */
        private float panX = 0.0f;
        private float panY = 0.0f;
        private float scale = 1.0f;
        /**
         * Holds the highest screen index, not the number of screens: setScreenCount stores count
         * minus one and setPanAndStep stores (int)(1/step), so 3 screens (step 0.5) give 2. The
         * starting 3 and screenX 1 hold until a count or step is set.
         */
        private int screenCountX = 3;
        private int screenCountY = 1;
        private int contentId = 0;
        private int packId = 0;
        private int originX = 0;
        private int originY = 0;
        private int width = 0;
        private int height = 0;
        private int screenX = 1;
        private int screenY = 0;
        /**
         * Held by reference; RenderStateBuilder copies the same object rather than a clone.
         */
        private FftSample visualizer = null;
        private float sensorX = 0.0f;
        private float sensorY = 0.0f;
        private float sensorZ = 0.0f;
        private float compass = 0.0f;
        private final EnumSet<RenderFlag> flags = EnumSet.copyOf(RenderFlag.defaultFlagSet);

        /**
         * Recomputes both screen indexes from pan and step and reports whether either moved; a pan
         * change that stays within the same screen returns false.
         */
        private boolean updateScreenIndex() {
            int computeScreenX = computeScreenX();
            int computeScreenY = computeScreenY();
            if (computeScreenX == this.screenX && computeScreenY == this.screenY) {
                return false;
            }
            this.screenX = computeScreenX;
            this.screenY = computeScreenY;
            return true;
        }

        private int computeScreenX() {
            if (this.panStepX == 0.0f) {
                return 0;
            }
            // Example: pan 0.6 with step 0.25 gives 2.4, rounded to 2; Math.round sends 2.5 up to
            // 3, and clampInt bounds the result by 0 and screenCountX.
            return MathUtils.clampInt(0, this.screenCountX, Math.round(this.panX / this.panStepX));
        }

        private int computeScreenY() {
            if (this.panStepY == 0.0f) {
                return 0;
            }
            return MathUtils.clampInt(0, this.screenCountY, Math.round(this.panY / this.panStepY));
        }

        public boolean setFlags(@Nullable EnumSet<RenderFlag> flags) {
            // Null never equals the stored set, so a null argument always resets to the default
            // flags and returns true, even when the state already holds exactly those flags.
            boolean equals = this.flags.equals(flags) ^ true;
            if (equals) {
                this.flags.clear();
                if (flags != null) {
                    this.flags.addAll(flags);
                } else {
                    this.flags.addAll(RenderFlag.defaultFlagSet);
                }
            }
            return equals;
        }

        /**
         * Stores the device orientation (roll, pitch, yaw and heading). Returns true only when a
         * value changed.
         */
        public boolean setSensorValues(float x, float y, float z, float compass) {
            if (this.sensorX == x && this.sensorY == y && this.sensorZ == z && this.compass == compass) {
                return false;
            }
            this.sensorX = x;
            this.sensorY = y;
            this.sensorZ = z;
            this.compass = compass;
            return true;
        }

        public float getX() {
            return this.sensorX;
        }

        public float getY() {
            return this.sensorY;
        }

        public float getZ() {
            return this.sensorZ;
        }

        public float getCompass() {
            return this.compass;
        }

        /**
         * Swipe length in pixels: a fifth of the smaller side.
         */
        public int getScrollDistance() {
            // Integer division: a 720 by 1280 state gives 144, and a zero-sized state gives 0.
            return getMinSize() / 5;
        }

        public void setVisualizer(FftSample fft) {
            this.visualizer = fft;
        }

        public void setPackId(int pack) {
            this.packId = pack;
        }

        /**
         * A step outside (0, 1], or equal to the current one, is ignored, leaving step and screen
         * count unchanged. Example: step 0.25 sets screenCountX to (int)(1/0.25) = 4. Returns true
         * when a step changed or the screen index moved.
         */
        public boolean setPanAndStep(float x, float y, float stepX, float stepY) {
            this.panX = x;
            this.panY = y;
            boolean stepChanged = false;
            if (stepX > 0.0f && stepX <= 1.0f && this.panStepX != stepX) {
                this.panStepX = stepX;
                this.screenCountX = (int) (1.0f / stepX);
                stepChanged = true;
            }
            if (stepY > 0.0f && stepY <= 1.0f && this.panStepY != stepY) {
                this.panStepY = stepY;
                this.screenCountY = (int) (1.0f / stepY);
                stepChanged = true;
            }
            // updateScreenIndex sits first in the OR, so the index is refreshed even when the step
            // changed.
            return updateScreenIndex() || stepChanged;
        }

        public void setScale(float scale) {
            if (this.scale != scale) {
                AppLog.infoArgs(tag, "Scaling for ID:%s set to %s", this.contentId, scale);
                this.scale = scale;
            }
        }

        /**
         * Takes real screen counts and stores count minus one; zero or negative counts store 0.
         * Pan starts at the middle index: 5 screens give index 4, step 0.25, pan (4/2)*0.25 = 0.5,
         * screen 2. The halving rounds up like getHalfScreenCountX/Y, so 4 screens give index 3,
         * step 1/3, pan 2/3, screen 2.
         */
        public void setScreenCount(int screenCountX, int screenCountY) {
            this.screenCountX = screenCountX > 0 ? screenCountX - 1 : 0;
            this.screenCountY = screenCountY > 0 ? screenCountY - 1 : 0;
            float stepX = this.screenCountX > 0 ? 1.0f / this.screenCountX : 0.0f;
            float stepY = this.screenCountY > 0 ? 1.0f / this.screenCountY : 0.0f;
            float halfX = getHalfScreenCountX();
            float halfY = getHalfScreenCountY();
            // One screen zeros the stored step because setPanAndStep ignores a step of 0, so an
            // earlier step would otherwise stay in place. Only a count of exactly 1 resets it
            // here.
            if (screenCountX == 1) {
                this.panStepX = 0.0f;
            }
            if (screenCountY == 1) {
                this.panStepY = 0.0f;
            }
            // With one screen stepX is 0, so pan becomes 0 and computeScreenX returns 0.
            setPanAndStep(halfX * stepX, halfY * stepY, stepX, stepY);
        }

        public boolean setHeight(int height) {
            // The height is stored even when unchanged; the return value only reports whether it
            // differed.
            boolean changed = this.height != height;
            this.height = height;
            return changed;
        }

        public void setOrigin(int x, int y) {
            this.originX = x;
            this.originY = y;
        }

        /**
         * Returns true when width or height differs; both are stored either way.
         */
        public boolean setSize(int width, int height) {
            boolean changed;
            if (this.width == width) {
                if (this.height == height) {
                    changed = false;
                    this.width = width;
                    this.height = height;
                    return changed;
                }
            }
            changed = true;
            this.width = width;
            this.height = height;
            return changed;
        }

        public boolean setWidth(int width) {
            boolean changed = this.width != width;
            this.width = width;
            return changed;
        }

        public void setContentId(int contentId) {
            this.contentId = contentId;
        }

        public boolean setPanX(float x) {
            // Without a step, pan is forced to 0.5 and the count to 0, so the screen index becomes
            // 0. With a step, x is clamped to 0..1 through clampFloat and the count is rebuilt as
            // (int)(1/step), so step 0.5 gives 2.
            this.panX = this.panStepX > 0.0f ? MathUtils.clampFloat(0.0f, 1.0f, x) : 0.5f;
            this.screenCountX = this.panStepX > 0.0f ? (int) (1.0f / this.panStepX) : 0;
            return updateScreenIndex();
        }

        /**
         * Same rules as setPanX, on the vertical axis.
         */
        public boolean setPanY(float y) {
            this.panY = this.panStepY > 0.0f ? MathUtils.clampFloat(0.0f, 1.0f, y) : 0.5f;
            this.screenCountY = this.panStepY > 0.0f ? (int) (1.0f / this.panStepY) : 0;
            return updateScreenIndex();
        }

        public int getHalfScreenCountX() {
            // Rounds half the highest index up: index 4 gives 2, index 3 gives 2 (1.5 rounded up),
            // and index 0 gives 0.
            return (int) Math.ceil(this.screenCountX / 2.0f);
        }

        public int getHalfScreenCountY() {
            return (int) Math.ceil(this.screenCountY / 2.0f);
        }

        public int getScreenX() {
            return this.screenX;
        }

        public int getScreenY() {
            return this.screenY;
        }

        public float getCropBottom() {
            return this.cropBottom;
        }

        @Nullable
        public FftSample getVisualizer() {
            return this.visualizer;
        }

        public int getScreenCountX() {
            return this.screenCountX;
        }

        public int getScreenCountY() {
            return this.screenCountY;
        }

        public int getPackId() {
            return this.packId;
        }

        @NonNull
        public PresetSpace getConfigItem() {
            // A nonzero pack id wins and selects the notification variant; otherwise the build's
            // preset variant is paired with contentId. A new PresetSpace is built on each call,
            // and getConfigName and getConfigVariant go through it.
            if (this.packId != 0) {
                return new PresetSpace(PresetVariant.getNotification(), this.packId);
            }
            return new PresetSpace(BuildEnv.getInfo().getPresetVariant(), this.contentId);
        }

        public float getCropTop() {
            return this.cropTop;
        }

        public float getCropLeft() {
            return this.cropLeft;
        }

        public float getScale() {
            return this.scale;
        }

        public int getHeight() {
            return this.height;
        }

        public int getMaxSize() {
            return Math.max(this.width, this.height);
        }

        public int getMinSize() {
            return Math.min(this.width, this.height);
        }

        public float getAspectRatio() {
            // Float division: 1080 by 1920 gives 0.5625; a zero height yields Infinity, or NaN
            // when the width is also zero.
            return (float) this.width / this.height;
        }

        public int getWidth() {
            return this.width;
        }

        public int getOriginX() {
            return this.originX;
        }

        public int getOriginY() {
            return this.originY;
        }

        public int getTotalHeight() {
            // Multiplies by the highest screen index with a floor of 1, so height 1280 with index
            // 2 gives 2560, and indexes 0 and 1 both give 1280; getTotalWidth does the same with
            // width.
            return this.height * Math.max(1, this.screenCountY);
        }

        public int getTotalWidth() {
            return this.width * Math.max(1, this.screenCountX);
        }

        @NonNull
        public String getConfigName() {
            return getConfigItem().getTitle();
        }

        public int getContentId() {
            return this.contentId;
        }

        public float getPanX() {
            return this.panX;
        }

        public float getPanStepX() {
            return this.panStepX;
        }

        public float getPanY() {
            return this.panY;
        }

        public float getPanStepY() {
            return this.panStepY;
        }

        public float getCropRight() {
            return this.cropRight;
        }

        public int getConfigVariant() {
            return getConfigItem().getSpaceId();
        }

        public boolean hasFlag(RenderFlag flag) {
            return this.flags.contains(flag);
        }

        public boolean isCentered() {
            // After setScreenCount(5, 1) the state sits at screen 2 with half count 2, and at
            // screen Y 0 with half count 0, so this returns true. The defaults (screenX 1, index 3
            // rounding up to 2) return false.
            return getScreenX() == getHalfScreenCountX() && getScreenY() == getHalfScreenCountY();
        }

        public boolean setCrop(float left, float top, float right, float bottom) {
            // Uses exact float comparison; if any one edge differs, all four are replaced and the
            // method returns true.
            if (this.cropLeft == left && this.cropTop == top && this.cropRight == right && this.cropBottom == bottom) {
                return false;
            }
            this.cropLeft = left;
            this.cropTop = top;
            this.cropRight = right;
            this.cropBottom = bottom;
            return true;
        }

        public boolean setFlag(RenderFlag flag, boolean value) {
            // Changes and logs only when the flag's membership would actually change; otherwise it
            // returns false without logging.
            if ((value && !this.flags.contains(flag)) || (!value && this.flags.contains(flag))) {
                AppLog.info(tag, "Switching " + flag.toString() + " to: " + value);
                if (value) {
                    this.flags.add(flag);
                } else {
                    this.flags.remove(flag);
                }
                return true;
            }
            return false;
        }

        public static class RenderStateBuilder {
            /**
             * build returns this same instance, so setters called after build still change the
             * built state.
             */
            private RenderState state = new RenderState();

            public RenderStateBuilder() {
            }

            /**
             * Copies fields one by one into a fresh state. Sensor and compass readings are left at
             * 0, the visualizer is shared by reference, and flags go into the new state's own set.
             */
            public RenderStateBuilder(RenderState src) {
                this.state.packId = src.packId;
                this.state.originX = src.originX;
                this.state.originY = src.originY;
                this.state.width = src.width;
                this.state.height = src.height;
                this.state.panX = src.panX;
                this.state.panStepX = src.panStepX;
                this.state.panY = src.panY;
                this.state.panStepY = src.panStepY;
                this.state.cropLeft = src.cropLeft;
                this.state.cropTop = src.cropTop;
                this.state.cropRight = src.cropRight;
                this.state.cropBottom = src.cropBottom;
                this.state.scale = src.scale;
                this.state.screenCountX = src.screenCountX;
                this.state.screenX = src.screenX;
                this.state.screenCountY = src.screenCountY;
                this.state.screenY = src.screenY;
                this.state.visualizer = src.visualizer;
                this.state.contentId = src.contentId;
                this.state.flags.clear();
                this.state.flags.addAll(src.flags);
            }

            public RenderState build() {
                return this.state;
            }

            public RenderStateBuilder setPackId(int pack) {
                this.state.packId = pack;
                return this;
            }

            /**
             * Writes the field directly, skipping the change log in RenderState.setScale.
             */
            public RenderStateBuilder setScale(float scale) {
                this.state.scale = scale;
                return this;
            }

            /**
             * Runs the full RenderState.setScreenCount, so step, pan and screen index are set as
             * well.
             */
            public RenderStateBuilder setScreenCount(int x, int y) {
                this.state.setScreenCount(x, y);
                return this;
            }

            public RenderStateBuilder setOrigin(int x, int y) {
                this.state.setOrigin(x, y);
                return this;
            }

            public RenderStateBuilder setSize(int width, int height) {
                this.state.setSize(width, height);
                return this;
            }

            public RenderStateBuilder setContentId(int id) {
                this.state.contentId = id;
                return this;
            }
        }
    }

    static Context wrapContext(Context orig) {
        return WindowContextHolder.getWindowContext(orig);
    }

    BaseBroker getBroker(BrokerType type);

    /**
     * True when this context renders inside the editor app.
     */
    default boolean isEditor() {
        return org.lansaza.config.BuildEnv.isEditor(getApplicationContext());
    }
}

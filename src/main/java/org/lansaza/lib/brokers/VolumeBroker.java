/*
 * Reports stream volumes as percentages, adjusts them, and tracks the ringer mode. A stream's
 * percentage enters mVolumeHistory the first time it is read. While enabled, a settings content
 * observer rereads every cached stream and posts a volume event if any value changed. Ringer
 * broadcasts post the same event only when the mode differs from the last one seen.
 * onEnabledChanged registers or unregisters the observer and then forces one check of both.
 */
package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.provider.Settings;

import java.util.HashMap;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.VolumeAction;
import org.lansaza.lib.options.VolumeStream;

public class VolumeBroker extends BaseBroker {

    private static final String TAG = AppLog.tagFor(VolumeBroker.class);

    /**
     * Maps stream type to the last known percentage. All access synchronizes on the map itself,
     * because the observer has no handler and can run on another thread.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, Integer> mVolumeHistory = new HashMap<>();

    private AudioManager mAudioManager;
    private RingerMode mLastRingerMode = null;
    private final VolumeObserver mVolumeContentObserver = new VolumeObserver();

    VolumeBroker(BrokerManager brokerManager) {
        super(brokerManager);
    }

    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * Returns the previous percentage, or a live read when the stream is not cached yet; that live
     * read also seeds the cache.
     */
    private int getCachedVolume(int stream) {
        synchronized (mVolumeHistory) {
            if (mVolumeHistory.containsKey(stream)) {
                return mVolumeHistory.get(stream);
            }
        }
        return getVolumePercent(stream);
    }

    public void adjustVolume(VolumeStream volumeStream, VolumeAction action, int amount, boolean force) {
        for (int stream : volumeStream.getStreamTypes()) {
            // The action gets both the live and the cached percentage, so it can compare the
            // current volume with the previous one.
            int direction = action.getAndroidDirection(
                    getVolumePercent(stream),
                    getCachedVolume(stream),
                    amount);
            int flags = force ? 0 : AudioManager.FLAG_SHOW_UI;
            if (action != VolumeAction.SET) {
                getAudioManager().adjustStreamVolume(stream, direction, flags);
            } else {
                // SET converts a percentage into volume steps: with a maximum of 15 and an amount
                // of 50, (15/100)×50 = 7.5, which is truncated to 7.
                int volume = (int) ((getAudioManager().getStreamMaxVolume(stream) / 100f) * amount);
                getAudioManager().setStreamVolume(stream, volume, flags);
            }
        }
    }

    public RingerMode getRingerMode() {
        if (mLastRingerMode == null) {
            mLastRingerMode = RingerMode.fromAudioManagerMode(getAudioManager().getRingerMode());
        }
        return mLastRingerMode;
    }

    public int getVolumePercent(int stream) {
        try {
            // With a maximum of 15 and a volume of 7, (100/15)×7 ≈ 46.7, which truncates to 46.
            // Only the first read is cached; later updates come from VolumeObserver.
            int volumePercent = (int) ((100f / getAudioManager().getStreamMaxVolume(stream))
                    * getAudioManager().getStreamVolume(stream));
            synchronized (mVolumeHistory) {
                if (!mVolumeHistory.containsKey(stream)) {
                    mVolumeHistory.put(stream, volumePercent);
                }
            }
            return volumePercent;
        } catch (Exception e) {
            AppLog.w(TAG,"Unable to get volume ", e);
            return 0;
        }
    }

    private void checkRingerMode() {
        // Modes are compared by reference. The first call, with a null last mode, always posts an
        // event.
        RingerMode ringerMode = RingerMode.fromAudioManagerMode(getAudioManager().getRingerMode());
        if (mLastRingerMode != ringerMode) {
            postEvent(UpdateFlags.PRESET_VOLUME);
            mLastRingerMode = ringerMode;
        }
    }

    @Override
    protected void registerFilters(IntentFilter eventFilter, IntentFilter actionFilter) {
        super.registerFilters(eventFilter, actionFilter);

        eventFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
    }

    @Override
    protected void onIntentReceived(UpdateFlags flags, Intent intent) {
        super.onIntentReceived(flags, intent);

        if (AudioManager.RINGER_MODE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
            checkRingerMode();
        }
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        if (enabled) {
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeContentObserver);
        } else {
            getContext().getContentResolver().unregisterContentObserver(mVolumeContentObserver);
        }
        // Forces a recheck right after toggling, so the cache and listeners are refreshed even
        // when the observer has just been unregistered.
        mVolumeContentObserver.onChange(true);

        checkRingerMode();
    }

    private class VolumeObserver extends ContentObserver {

        VolumeObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            boolean changed = false;
            synchronized (mVolumeHistory) {
                // getVolumePercent re-enters the same monitor, which Java allows, and skips its
                // own put because the key already exists. Replacing a value for an existing key is
                // not a structural change, so the keySet iteration stays valid.
                for (int stream : mVolumeHistory.keySet()) {
                    int volumePercent = getVolumePercent(stream);
                    if (mVolumeHistory.get(stream) != volumePercent) {
                        mVolumeHistory.put(stream, volumePercent);
                        changed = true;
                    }
                }
            }
            if (changed) {
                postEvent(UpdateFlags.PRESET_VOLUME);
            }
        }

    }
}

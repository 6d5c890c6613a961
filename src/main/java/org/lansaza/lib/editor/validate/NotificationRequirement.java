/*
 * Requirement for notification access, needed by presets whose update flags include music status,
 * music cover or notifications. Its fix opens the notification-access settings screen under this
 * class's request code, so ValidationManager routes the returned result back to onResult. On
 * success, onResult refreshes the notification and music brokers and reports that preset
 * notifications need updating.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.NotificationUtils;
import org.lansaza.lib.utils.RequestCodes;

class NotificationRequirement extends Requirement {

    private static final String TAG = AppLog.tagFor(NotificationRequirement.class);
    /**
     * Drawn once when the class loads, so every instance shares it. It is both the key in
     * ValidationManager's map and the request code of the settings screen.
     */
    private static final int requestCode = RequestCodes.next();

    protected NotificationRequirement(@NonNull Context context) {
        super(context,
                R.string.dialog_notification_title,
                R.string.dialog_notification_desc,
                CommunityMaterial.Icon.cmd_dns);
    }

    @Override
    public boolean isFulfilled(@NonNull Context ctx) {
        return NotificationUtils.isAccessGranted(ctx);
    }

    @Override
    public int getId() {
        return requestCode;
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean writeMode) {
        // Any one of the three update flags is enough to make access required; writeMode plays no
        // part.
        return preset.getUpdateFlags().hasFlag(UpdateFlags.MUSIC_STATUS)
                || preset.getUpdateFlags().hasFlag(UpdateFlags.MUSIC_COVER)
                || preset.getUpdateFlags().hasFlag(UpdateFlags.NOTIFICATIONS);
    }

    @Override
    public void fix(@NonNull Activity activity) {
        activity.startActivityForResult(NotificationUtils.getSettingsIntent(), getId());
    }

    @Override
    public UpdateFlags onResult(@NonNull Context context, int resultCode, Object data) {
        if (resultCode == Activity.RESULT_OK) {
            BrokerManager bm = BrokerManager.getInstance(context);
            ((NotificationBroker) bm.getService(BrokerType.NOTIFICATION)).updateInfo();
            ((MusicBroker) bm.getService(BrokerType.MUSIC)).updateInfo();
            return UpdateFlags.PRESET_NOTIFICATIONS;
        } else {
            // Any other result code leaves the brokers untouched and yields PRESET_NONE below.
            AppLog.warning(TAG, "Denied notifications access: " + data);
        }
        return UpdateFlags.PRESET_NONE;
    }
}

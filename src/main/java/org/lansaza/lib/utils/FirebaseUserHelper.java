/*
 * Reads the signed-in Firebase user's email and display name. A missing user, an empty field or an
 * exception from FirebaseAuth each give an empty string instead. isCurrentUserEmail compares a
 * given address with the current user's email.
 */
package org.lansaza.lib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;

public class FirebaseUserHelper {
    private static final String TAG = AppLog.tagFor(FirebaseUserHelper.class);
    public FirebaseUserHelper() {

    }

    @NonNull
    public static String getUserEmail() {
        FirebaseUser user = getCurrentUser();
        if (user != null && !StringUtils.isEmpty(user.getEmail())) {
            return user.getEmail();
        }
        return "";
    }

    @NonNull
    public static String getUserDisplayName() {
        FirebaseUser user = getCurrentUser();
        if (user != null && !StringUtils.isEmpty(user.getDisplayName())) {
            return user.getDisplayName();
        }
        return "";
    }

    @Nullable
    private static FirebaseUser getCurrentUser() {
        // Any exception from FirebaseAuth is logged and treated as no signed-in user, so both
        // getters fall back to an empty string.
        try {

            return FirebaseAuth.getInstance()
                    .getCurrentUser();

        } catch (Exception e) {
            AppLog.warning(TAG, "Unable to get current logged in user");
        }
        return null;
    }

    /**
     * False for a null or empty argument, and false when no email is available; otherwise
     * StringUtils.equals requires an exact, case-sensitive match, so addresses differing only in
     * letter case do not match.
     */
    public static boolean isCurrentUserEmail(@Nullable String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        }

        String currentEmail = getUserEmail();
        if (StringUtils.isEmpty(currentEmail)) {
            return false;
        }
        return StringUtils.equals(email, currentEmail);
    }
}

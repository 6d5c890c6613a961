/*
 * Represents a kuri address as authority, type and path, and converts it to and from text and
 * android.net.Uri. A Builder collects the parts, either set one by one or split from a string, and
 * build() copies them into an immutable instance. Equality, hashing, ordering and toString all go
 * through toKuriString, so two instances match exactly when their rendered text matches.
 */
package org.lansaza.lib;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class for handling KUri objects.
 * KUri address paths consists in three fields: authority, type and path,
 * in the form kuri://authority/type/path.
 *
 * Common Kuri types are:
 *
 * <ul>
 * <li>bitmap</li>
 * <li>music</li>
 * <li>icon</li>
 * <li>complication</li>
 * <li>notification</li>
 * </ul>
 */
public class KustomUri implements Comparable<KustomUri> {

    private final static String TAG = AppLog.tagFor(KustomUri.class);

    public final static String TYPE_MUSIC = "music";
    public final static String TYPE_ICON = "icon";
    public final static String TYPE_BITMAP = "bitmap";
    public final static String TYPE_COMPLICATION = "complication";
    public final static String TYPE_NOTIFICATION = "notification";

    protected final static String SCHEME = "kuri";

    private final String authority;
    private final String path;
    private final String type;

    public static final class Builder {
        private String authority;
        private String type;
        private String path = "";

        public Builder() {
        }

        public Builder(String uri) {
            Uri androidUri = Uri.parse(uri);
            this.authority = androidUri.getAuthority();
            List<String> pathSegments = androidUri.getPathSegments();
            // The first path segment becomes the type; a URI with no path segment makes get(0)
            // throw.
            this.type = pathSegments.get(0);
            if (pathSegments.size() > 1) {
                for (int i = 1; i < pathSegments.size(); i++) {
                    this.path = (StringUtils.isEmpty(this.path) ? "" : this.path + "/") + pathSegments.get(i);
                }
            }
        }

        public Builder setAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Ignores null or empty input and adds a separator only when a path already exists, so
         * appending "x" then "y" gives "x/y".
         */
        public Builder appendPath(String path) {
            if (!StringUtils.isEmpty(path)) {
                if (!StringUtils.isEmpty(this.path)) {
                    this.path += "/" + path;
                } else {
                    this.path = path;
                }
            }
            return this;
        }

        public KustomUri build() {
            return new KustomUri(this);
        }
    }

    private KustomUri(Builder builder) {
        this.authority = builder.authority;
        this.type = builder.type;
        this.path = builder.path;
    }

    public static boolean isKuriUri(@Nullable Uri uri) {
        return uri != null && isKuriString(uri.toString());
    }

    public static boolean isKuriString(@Nullable String uri) {
        return !StringUtils.isEmpty(uri) && StringUtils.startsWith(uri, SCHEME + "://") && uri.length() > SCHEME.length() + 3 + 2;
    }

    @Override
    public int compareTo(@NonNull KustomUri o) {
        // Compares the other object's text against this one's, which sorts instances in descending
        // text order.
        return o.toKuriString().compareTo(toKuriString());
    }

    @NonNull
    public String getAuthority() {
        return toAndroidUri().getAuthority();
    }

    /**
     * Index 0 means the first segment after the type, because the type occupies segment 0; an
     * index past the end yields an empty string.
     */
    @NonNull
    public String getPathSegment(int index) {
        List<String> pathSegments = toAndroidUri().getPathSegments();
        if (pathSegments.size() > index+1) {
            return pathSegments.get(index + 1);
        }
        return "";
    }

    @NonNull
    public String getType() {
        return type;
    }

    @NonNull
    public String toKuriString() {
        return SCHEME + "://" + authority + "/" + type + "/" + (StringUtils.isEmpty(path) ? "" : path);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof KustomUri) && ((KustomUri) obj).toKuriString().equals(toKuriString());
    }

    @Override
    public int hashCode() {
        return toKuriString().hashCode();
    }

    @NonNull
    public Uri toAndroidUri() {
        return Uri.parse(toKuriString());
    }

    @Override
    public String toString() {
        return toKuriString();
    }
}

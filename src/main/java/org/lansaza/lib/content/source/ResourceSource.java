package org.lansaza.lib.content.source;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.PackageUtils;
import org.lansaza.lib.utils.StringUtils;

public class ResourceSource extends ContentSource<InputStream> {

    private final Uri uri;

    private ResourceSource(@NonNull String key) {
        super(key);
        uri = Uri.parse(key);
    }

    @Override
    public boolean hasContent(@NonNull Context context) {
        String packageId = uri.getAuthority();
        return PackageUtils.isPackageInstalled(context, packageId);
    }

    @Override
    public boolean isCached(@NonNull Context context) {
        return false;
    }

    @NonNull
    @Override
    public Class<InputStream> getOutputType() {
        return InputStream.class;
    }

    @Override
    public long getLastModified(@NonNull Context context) {
        return 0;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    protected InputStream fetch(@NonNull Context context, @NonNull SourceOptions opts) throws IOException {
        try {
            String packageId = uri.getAuthority();
            Resources res = context.getPackageManager().getResourcesForApplication(packageId);
            PackageInfo packageInfo = PackageUtils.findPackageInfo(context, packageId);
            // Only the first path segment is used; a key without one throws here, and the error is
            // reported as the IOException below.
            String resId = uri.getPathSegments().get(0);
            int resourceId;
            if (MathUtils.isNumeric(resId)) {
                resourceId = MathUtils.parseIntOr(resId, 0);
            }
            else {
                // "icon" and "logo" are compared after StringUtils.normalizeName, and they map to
                // the application's own icon and logo ids.
                resId = StringUtils.normalizeName(resId, true);
                if (packageInfo != null && "icon".equals(resId)) {
                    resourceId = packageInfo.applicationInfo.icon;
                }
                else if (packageInfo != null && "logo".equals(resId)) {
                    resourceId = packageInfo.applicationInfo.logo;
                }
                else {
                    resourceId = res.getIdentifier(resId, "drawable", packageId);
                }
            }
            if (resourceId == 0 && packageInfo != null) {
                resourceId = packageInfo.applicationInfo.icon;
            }
            return res.openRawResource(resourceId);
        }
        catch (Exception e) {
            // Every failure, including a missing package or resource, surfaces as one IOException
            // naming the URI.
            throw new IOException("Resource not found: " + uri, e);
        }
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public ContentSource create(@NonNull String key, @Nullable KContext ctx) {
            return new ResourceSource(key);
        }

        @Override
        public boolean matches(@NonNull String key) {
            try {
                // A key with no scheme makes getScheme return null, and the resulting exception is
                // caught and treated as no match.
                return Uri.parse(key).getScheme().equalsIgnoreCase("res");
            } catch (Exception e) {
                return false;
            }
        }
    }
}

/*
 * Two-argument callback that forwards to IcomoonFontSource.parseFontCollectionCallback. It passes
 * the repository, Uri and IcomoonMetadata captured at construction ahead of the Uri and JsonReader
 * it receives, and returns that call's result.
 */
package org.lansaza.feature.icons.icomoon;

import android.net.Uri;

import com.google.gson.stream.JsonReader;

import kotlin.jvm.functions.Function2;

import org.lansaza.feature.icons.icomoon.model.IcomoonMetadata;

public final class IcomoonMetadataParser implements Function2 {
    public final IcomoonFontSource repository;
    public final Uri uri;
    public final IcomoonMetadata metadata;

    public IcomoonMetadataParser(IcomoonFontSource icomoonFontSource, Uri uri, IcomoonMetadata icomoonMetadata) {
        this.repository = icomoonFontSource;
        this.uri = uri;
        this.metadata = icomoonMetadata;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object uri, Object reader) {
        // Both incoming arguments are cast, so anything other than a Uri and a JsonReader fails
        // with ClassCastException.
        return IcomoonFontSource.parseFontCollectionCallback(this.repository, this.uri, this.metadata, (Uri) uri, (JsonReader) reader);
    }
}

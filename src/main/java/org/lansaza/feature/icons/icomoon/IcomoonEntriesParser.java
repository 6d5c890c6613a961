package org.lansaza.feature.icons.icomoon;

import android.net.Uri;

import com.google.gson.stream.JsonReader;

import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument callback that passes the captured repository and lists, plus the Uri and JsonReader
 * it receives, to collectIconsByNameCallback.
 */
public final class IcomoonEntriesParser implements Function2 {
    public final IcomoonFontSource repository;
    public final List icons;
    public final List iconSets;

    public IcomoonEntriesParser(IcomoonFontSource icomoonFontSource, List list, List list2) {
        this.repository = icomoonFontSource;
        this.icons = list;
        this.iconSets = list2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object uri, Object reader) {
        return IcomoonFontSource.collectIconsByNameCallback(this.repository, this.icons, this.iconSets, (Uri) uri, (JsonReader) reader);
    }
}

package org.lansaza.feature.icons.icomoon;

import android.net.Uri;

import com.google.gson.stream.JsonReader;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument callback that passes the captured lists, plus the Uri and JsonReader it receives,
 * to the captured repository's collectIconsByName.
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
        this.repository.collectIconsByName(this.icons, this.iconSets, (Uri) uri, (JsonReader) reader);
        return Unit.INSTANCE;
    }
}

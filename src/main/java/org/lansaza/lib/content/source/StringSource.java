package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;

public class StringSource extends EmptySource<String> {

    public StringSource() {
        super("string");
    }

    @NonNull
    @Override
    public Class<String> getOutputType() {
        return String.class;
    }

    /**
     * Always "", so requests using the default source start from empty text.
     */
    @Override
    protected String fetch(@NonNull Context context, @NonNull SourceOptions opts) {
        return "";
    }
}

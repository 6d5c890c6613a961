package org.lansaza.lib.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;

/**
 * A JSON writer whose written settings can be read back as a tree, to copy them.
 */
public class SettingsCopier extends JsonWriter {
    private final StringWriter out;

    public SettingsCopier() {
        this(new StringWriter());
    }

    private SettingsCopier(StringWriter out) {
        super(out);
        this.out = out;
    }

    public JsonElement getResult() {
        return JsonParser.parseString(out.toString());
    }
}

/*
 * Forwards each error raised by a cache request, together with the parse state it was built with,
 * to BitmapPaletteFunction.reportError.
 */
package org.lansaza.lib.parser.functions;

import org.lansaza.lib.content.request.CacheListener;
import org.lansaza.lib.parser.ParseState;

public final class ParserErrorListener implements CacheListener {

    public final ParseState parser;

    public ParserErrorListener(ParseState parser) {
        this.parser = parser;
    }

    @Override
    public final void onError(Exception exception) {
        BitmapPaletteFunction.reportError( parser, exception);
    }
}

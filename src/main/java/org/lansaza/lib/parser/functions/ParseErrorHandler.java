/*
 * Forwards errors that reach this CacheListener to the ParseState it was built with, so request
 * failures are recorded as parse errors.
 */
package org.lansaza.lib.parser.functions;

import org.lansaza.lib.content.request.CacheListener;
import org.lansaza.lib.parser.ParseState;

public final class ParseErrorHandler
  implements CacheListener
{
  public final ParseState parser;
  
  public ParseErrorHandler(ParseState parser) {
    this.parser = parser;
  }
  
  @Override
  public final void onError(Exception e) {
    this.parser.addError(e);
  }
}

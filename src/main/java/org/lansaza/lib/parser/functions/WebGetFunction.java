/*
 * Evaluates the "wg" template function. It fetches a URL and returns its text, a regex-rewritten
 * text, an XPath, JSON path, jsoup selector or URL-filter result, or a field of an RSS feed,
 * chosen by the second argument. Each branch configures a RequestManager builder with a key made
 * of the URL plus its parameters, the URL as source name, and the parse state's context and uuid.
 * Each also gets a ParseErrorHandler that feeds load errors back into the state, and is disabled
 * whenever the state holds a noFetchKey object.
 */
package org.lansaza.lib.parser.functions;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.cache.ModelCacheEntry;
import org.lansaza.lib.content.model.FeedEntry;
import org.lansaza.lib.content.model.FeedModel;
import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.content.request.FeedRequest;
import org.lansaza.lib.content.request.HtmlContentRequest;
import org.lansaza.lib.content.request.JsonRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.content.request.TextRequest;
import org.lansaza.lib.content.request.HtmlTextRequest;
import org.lansaza.lib.content.request.UrlRequest;
import org.lansaza.lib.content.request.XPathRequest;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.utils.MathUtils;

import org.lansaza.lib.R;

public class WebGetFunction
  extends DocumentedFunction {
  public WebGetFunction() {
    super("wg", R.string.function_webget_title, R.string.function_webget_desc, 2, 4);

    addArg(DocumentedFunction.ArgType.TEXT, "url", R.string.function_webget_arg_url, true);
    addArg(DocumentedFunction.ArgType.TEXT, "filter", R.string.function_webget_arg_filter, false);
    addArg(DocumentedFunction.ArgType.TEXT, "params", R.string.function_webget_arg_params, false);
    
    // Each example string is the argument list after "wg": a URL, then the type, then query and
    // sub-arguments in the order evaluate reads them.
    addExample("\"goo.gl/wNMV3f\", txt", R.string.function_webget_example_txt1);
    
    addExample("\"quotes.rest/qod.xml\", xml, \"//quote\"", R.string.function_webget_example_xml1);
    addExample("\"quotes.rest/qod.xml\", xml, \"//author\"", R.string.function_webget_example_xml2);
    
    addExample("\"www.cnet.com/rss/news/\", rss, title", R.string.function_webget_example_rss_title);
    addExample("\"cnet.com/rss/news/\", rss, desc", R.string.function_webget_example_rss_desc);
    addTimeExample("\"cnet.com/rss/news/\", rss, date", R.string.function_webget_example_rss_date);
    addExample("\"cnet.com/rss/news/\", rss, count", R.string.function_webget_example_rss_count);

    addExample("\"cnet.com/rss/news/\", rss, 0, title", R.string.function_webget_example_rss_0_title);
    addExample("\"cnet.com/rss/news/\", rss, 0, desc", R.string.function_webget_example_rss_0_desc);
    addExample("\"cnet.com/rss/news/\", rss, 0, link", R.string.function_webget_example_rss_0_link);
    addExample("\"cnet.com/rss/news/\", rss, 0, thumb", R.string.function_webget_example_rss_0_thumb);
    addTimeExample("\"cnet.com/rss/news/\", rss, 0, date", R.string.function_webget_example_rss_0_date);
    
    addExample("\"500px.com/popular.rss\", url, \"cdn.500px.org\"", R.string.function_webget_example_url);
    addExample("\"500px.com/popular.rss\", url, \"cdn.500px.org\", count", R.string.function_webget_example_url_count);
    addExample("\"500px.com/popular.rss\", url, \"cdn.500px.org\", 3", R.string.function_webget_example_url_3);
    
    addExample("jsonip.com, json, .ip", R.string.function_webget_example_json);
    addExample("\"api.ipify.org/?format=json\", reg, '[\\{\"\\}]', 'X'", R.string.function_webget_example_reg);
    addExample("\"file:///sdcard/test.txt\", raw", R.string.function_webget_example_raw);
    
    addExample("\"http://www.slashdot.org\", jsoup, \"meta[property=og:title]\", content", R.string.function_webget_example_jsoup);
  }

  // Removes HTML tags
  private String stripHtml(String in) {
    // Drops everything from "<" to the next ">", then trims: "<b>Hi</b> " becomes "Hi". Entities
    // such as &amp; are left as they are.
    return in.replaceAll("<[^>]*>", "").trim();
  }

  @Override
  public Object evaluate(Iterator<Object> args, ParseState state) throws DocumentedFunction.FunctionException {
    try {
      // These flags are set inside the try but before the URL is read, so they stay set even when
      // later arguments turn out to be missing.
      if (state.hasSource()) {
        state.addUpdateFlags(UpdateFlags.CONTENT_TEXT);
        state.addFeatureFlag(2048);
      } 
      String url = args.next().toString().trim();
      // An empty URL returns "" at once, before the type argument is read, so no argument error is
      // raised for it.
      if (TextUtils.isEmpty(url)) {
        return "";
      }
      
      if (!url.contains("://")) {
        url = "https://" + url;
      }
      // Validation runs on a lowercased copy, but the requests use the URL as written; an invalid
      // URL skips every branch and yields "" at the end.
      if (URLUtil.isValidUrl(url.toLowerCase())) {
        String param = nextSanitizedString(args);
        
        if (param.equalsIgnoreCase("txt") || param.equalsIgnoreCase("raw")) {
          HtmlTextRequest r = RequestManager.newTextBuilder(String.format("%s?filter=%s", new Object[] { url, param })).setSourceName(url).setContext(state.getContext()).setName(state.getUuid()).setListener(new ParseErrorHandler(state)).setPlainText(param.equalsIgnoreCase("raw")).setDisabled((state.getObject(ParseState.noFetchKey) != null)).addOptions(UpdateFlags.PRESET_CONTENT_TEXT).build(state.getAndroidContext());
          
          return r.loadOutput(state.getAndroidContext());
        } 
        
        if (param.equalsIgnoreCase("reg")) {
          // The search argument is required. The replacement is optional and defaults to "". Both
          // pass through StringUtils.trim before use.
          String search = StringUtils.trim(String.valueOf(args.next()));
          String replace = (args.hasNext()) ? StringUtils.trim(String.valueOf(args.next())) : "";
          // The search and replacement are built into the key, so different patterns on one URL
          // get different keys; search "X" with no replacement gives "...?search=X&replace=".
          TextRequest r = RequestManager.newRegexpBuilder(String.format("%s?search=%s&replace=%s", new Object[] { url, search, replace })).setSourceName(url).setContext(state.getContext()).setName(state.getUuid()).setSearch(search).setReplacement(replace).setListener(new ParseErrorHandler(state)).setDisabled((state.getObject(ParseState.noFetchKey) != null)).addOptions(UpdateFlags.PRESET_CONTENT_TEXT).build(state.getAndroidContext());
          
          return r.loadOutput(state.getAndroidContext());
        } 
        
        // Every type below needs a third argument (for reg it was already taken as search); when
        // it is absent, NoSuchElementException becomes "Invalid number of arguments".
        String query = nextSanitizedString(args);
        if (param.equalsIgnoreCase("xml")) {
          // The query serves as the XPath expression, e.g. "//author".
          ContentRequest contentRequest = RequestManager.newXpathBuilder(String.format("%s?query=%s", new Object[] { url, query })).setSourceName(url).setContext(state.getContext()).setName(state.getUuid()).setExpression(query).setListener(new ParseErrorHandler(state)).setDisabled((state.getObject(ParseState.noFetchKey) != null)).addOptions(UpdateFlags.PRESET_CONTENT_TEXT).build(state.getAndroidContext());
          
          return contentRequest.loadOutput(state.getAndroidContext());
        } 
        if (param.equalsIgnoreCase("json")) {
          // The query serves as the JSON path, e.g. ".ip".
          ContentRequest contentRequest = RequestManager.newJsonBuilder(String.format("%s?query=%s", new Object[] { url, query })).setSourceName(url).setContext(state.getContext()).setName(state.getUuid()).setPath(query).setListener(new ParseErrorHandler(state)).setDisabled((state.getObject(ParseState.noFetchKey) != null)).addOptions(UpdateFlags.PRESET_CONTENT_TEXT).build(state.getAndroidContext());
          
          return contentRequest.loadOutput(state.getAndroidContext());
        } 
        
        if (param.equalsIgnoreCase("url")) {
          UrlRequest r = RequestManager.newUrlBuilder(String.format("%s?url=%s", new Object[] { url, query })).setSourceName(url).setContext(state.getContext()).setName(state.getUuid()).setUrlFilter(query).setListener(new ParseErrorHandler(state)).setDisabled((state.getObject(ParseState.noFetchKey) != null)).addOptions(UpdateFlags.PRESET_CONTENT_TEXT).build(state.getAndroidContext());
          
          // The filter yields an array; with no fourth argument the first match is returned, or ""
          // when there is none.
          String[] output = r.loadOutput(state.getAndroidContext());
          if (!args.hasNext()) {
            return (output != null && output.length > 0) ? output[0] : "";
          }
          String retType = nextSanitizedString(args);
          // count returns an Integer, which is 0 when the output is null.
          if (retType.equalsIgnoreCase("count")) {
            return Integer.valueOf((output != null) ? output.length : 0);
          }
          // Any other text is read as an index with 0 as the fallback. "3" returns output[3] only
          // when at least four matches exist, and a negative index also gives "".
          int n = MathUtils.parseIntOr(retType, 0);
          return (output != null && n >= 0 && output.length > n) ? output[n] : "";
        } 

        if (param.equalsIgnoreCase("rss")) {
          // subparam is optional and only used for per-entry fields, but it is part of the key
          // even when empty.
          String subparam = args.hasNext() ? nextSanitizedString(args) : "";

          // Unlike the other branches, this one also sets a load strategy taken from the
          // environment type for the current context.
          ContentRequest request = RequestManager.newRssBuilder(String.format("%s?param=%s&subparam=%s", new Object[] { url, query, subparam })).setLoadStrategy(AppUtils.getEnvType().getComplexContentLoadStrategy(state.getContext())).setSourceName(url).setContext(state.getContext()).setName(state.getUuid()).setListener(new ParseErrorHandler(state)).setDisabled((state.getObject(ParseState.noFetchKey) != null)).addOptions(UpdateFlags.PRESET_CONTENT_TEXT).build(state.getAndroidContext());
          
          // Start from the cached feed, replace it with fresh output when a reload is due and possible
          FeedModel feed = null;
          ModelCacheEntry cacheEntry = (ModelCacheEntry)request.loadEntry(state.getAndroidContext());
          if (cacheEntry != null)
          { feed = cacheEntry.getValue(); } 
          // A fresh load replaces the cached feed only when a reload is both due and available;
          // otherwise the cached feed is served as it is.
          if (request.shouldReloadCached(state.getAndroidContext()) && request.isAvailable(state.getAndroidContext())) {
            feed = (FeedModel)request.loadOutput(state.getAndroidContext());
          }
          
          // With no cached feed and no fresh load, the literal "Loading..." is returned rather
          // than "".
          if (feed == null) {
            return "Loading...";
          }
          if (query.equalsIgnoreCase("title"))
            return feed.getTitle(); 
          if (query.equalsIgnoreCase("desc"))
            return feed.getDescription(); 
          if (query.equalsIgnoreCase("date")) {
            // The feed date is moved into the location's time zone and returned as a DateTime, not
            // as formatted text.
            DateTimeZone tz = state.getContext().getLocation().getTimeZone();
            return feed.getPublishedDate().withZone(tz);
          } 
          if (query.equalsIgnoreCase("count")) {
            return Integer.valueOf((feed.getEntries()).length);
          }
          // Any other query is an entry index: "0" selects the first entry, and indexes outside 0
          // to length minus one give "".
          int n = MathUtils.parseIntOr(query, 0);
          if (n < 0 || n >= (feed.getEntries()).length) {
            return "";
          }
          FeedEntry entry = feed.getEntries()[n];
          // Title and description pass through stripHtml, while link and thumb are returned
          // unchanged; an unknown or empty subparam gives "".
          if (subparam.equalsIgnoreCase("title"))
            return stripHtml(entry.getTitle()); 
          if (subparam.equalsIgnoreCase("desc"))
            return stripHtml(entry.getDescription()); 
          if (subparam.equalsIgnoreCase("link"))
            return entry.getLink(); 
          if (subparam.equalsIgnoreCase("date")) {
            DateTimeZone tz = state.getContext().getLocation().getTimeZone();
            return entry.getPublishedDate().withZone(tz);
          }  if (subparam.equalsIgnoreCase("thumb")) {
            return entry.getImageUrl();
          }
          return "";
        }
        else if (param.equalsIgnoreCase("jsoup")) {
          // Both the attribute name and the index are optional; when absent, attrName stays null
          // (shown as "null" in the key) and index stays 0.
          String attrName = null;
          int index = 0;
          if (args.hasNext()) {
            attrName = nextSanitizedString(args);
          }
          if (args.hasNext()) {
            index = nextInt(args);
          }
          return RequestManager.newJsoupBuilder(String.format(Locale.US, "%s?query=%s&attr=%s&index=%d", new Object[] { url, query, attrName, Integer.valueOf(index) })).setSourceName(url).setContext(state.getContext()).setName(state.getUuid()).withSelector(query).withIndex(index).withAttribute(attrName).setListener(new ParseErrorHandler(state)).setDisabled((state.getObject(ParseState.noFetchKey) != null)).addOptions(UpdateFlags.PRESET_CONTENT_TEXT).build(state.getAndroidContext()).loadOutput(state.getAndroidContext());
        } 
        // Reached for any type name not matched above, after the query argument has already been
        // read.
        throw new FunctionException("Invalid parameters for wg");
      }
      return "";
    }
    catch (NumberFormatException e) {
      // A NumberFormatException raised while reading arguments is reported together with its own
      // message.
      throw new FunctionException("Invalid type of arguments: " + e.getMessage());
    } catch (NoSuchElementException e) {
      throw new FunctionException("Invalid number of arguments");
    } 
  }

  @Override
  public int getIconRes() {
    return R.drawable.ic_function_wg;
  }
}

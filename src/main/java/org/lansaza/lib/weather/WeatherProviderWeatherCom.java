/*
 * Fetches current conditions and a daily forecast from the weather.com XML feed. fetchWeather
 * resolves a city ID through findCityId, which queries the search endpoint and keeps IDs in a
 * static map shared by all instances, then downloads the weather document using
 * WeatherComCallback. The same XML string is parsed twice: parseInstant reads the cc block into a
 * WeatherInstant, and parseForecasts turns each day element into a WeatherDailyForecast. An
 * analytics event records whether each update succeeded.
 */
package org.lansaza.lib.weather;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.apache.commons.lang3.z1_2;
import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.http.KustomHttp;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.analytics.AnalyticsEventBuilder;
import org.lansaza.lib.remoteconfig.RemoteConfigValues;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.UnitHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherProviderWeatherCom implements WeatherProvider {
    private static final String TAG = AppLog.tagFor(WeatherProviderWeatherCom.class);

    /**
     * Keyed by the city,region,country string built in findCityId; static, so entries are shared
     * by every instance, and nothing here removes them.
     */
    private static final HashMap<String, String> sCityIDCache = new HashMap<>();

    /**
     * The placeholders take the city ID, then the request locale.
     */
    private static final String URL_WEATHER = "http://wxdata.weather.com/wxdata/weather/local/%s?unit=m&dayf=15&cc=*&locale=%s";
    private static final String URL_SEARCH = "http://wxdata.weather.com/wxdata/search/search?where=%s";

    /**
     * Configures the HTTP request used to download weather data
     */
    public static Unit configureRequest(KustomHttp.Factory.ConfigBuilder builder) {
        // Both endpoint constants use the http scheme; this enables plain HTTP for the download in
        // fetchWeather, which passes WeatherComCallback.
        builder.setAllowHttp(true);
        return Unit.INSTANCE;
    }

    /**
     * Resolves the location ID for the request. With cityOnly false it searches
     * city,region,country, skipping an empty region; with cityOnly true, the fallback that
     * fetchWeather tries, it searches the city alone. The id of the first loc element in the reply
     * is cached and returned; an empty location or body, an XML error or a reply with no loc
     * element throws WeatherException.
     */
    @NonNull
    private static String findCityId(@NonNull Context context, @NonNull WeatherRequest request, boolean cityOnly) throws WeatherException {
        // The key is the same for both cityOnly values, so an ID found by either search serves
        // both.
        String cacheLoc = request.getCity();
        if (!z1_2.K0(cacheLoc)) {
            cacheLoc += "," + request.getRegion() + "," + request.getCountry();
        }
        if (!z1_2.K0(cacheLoc) && sCityIDCache.containsKey(cacheLoc)) {
            // Found cached city id
            return sCityIDCache.get(cacheLoc);
        }

        // For example, city Oslo, an empty region and country NO give the search text Oslo,NO.
        String location = request.getCity();
        if (!cityOnly) {
            if (!TextUtils.isEmpty(request.getRegion())) {
                location += "," + request.getRegion();
            }
            location += "," + request.getCountry();
        }
        // Removing commas catches a location made only of separators, such as ',' from an empty
        // city and country.
        if (location == null || TextUtils.isEmpty(location.replace(",", ""))) {
            // We have no chance to search
            throw new WeatherException("Location is empty, cannot search ID");
        }
        String query;
        try {
            // UTF-8 support is guaranteed by the JVM, so this catch is not expected to run.
            query = URLEncoder.encode(location, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new WeatherException(e.getMessage());
        }
        String body = KustomHttp.createForUrl(context, String.format(Locale.US, URL_SEARCH, query)).fetchBody();

        if (body != null && body.length() > 0) {

            try {
                StringReader stringReader = new StringReader(body);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(stringReader);
                int event = xpp.getEventType();

                // Only the first loc start tag is used, because the method returns as soon as it
                // finds one.
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        if ("loc".equals(xpp.getName())) {
                            String id = xpp.getAttributeValue(null, "id");
                            request.getCity();

                            // Cache city ID
                            sCityIDCache.put(cacheLoc, id);

                            return id;
                        }
                    }
                    event = xpp.next();
                }
            } catch (XmlPullParserException | IOException e) {
                throw new WeatherException(e.getMessage());
            }
        }

        // fetchWeather catches this failure from the full search and retries with the city alone.
        throw new WeatherException("Unable to find ID for location: " + request.getCity());

    }

    /**
     * @param code The code supplied by the weather data response
     * @return the {@link WeatherCode} representation of the supplied code
     */
    @NonNull
    private static WeatherCode toWeatherCode(int code) {
        return WeatherCode.get(code);
    }

    /**
     * On each path shown, one provider_update event is sent before parsing: opted out when both
     * lookups fail or the download fails the z1_2.K0 check, opted in otherwise. Because it is sent
     * before parsing, a later parse error still counts as a success.
     */
    @Override
    @NonNull
    public WeatherResponse fetchWeather(@NonNull Context context,
                                        @NonNull RemoteConfigValues remoteConfigValues,
                                        @NonNull WeatherRequest request) throws WeatherException {
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder(context, "provider_update")
                .setGroupId("nokey")
                .setItemId("WeatherCom")
                .setLocation(request.getLatitude(), request.getLongitude());

        // Find city ID
        String cityID;
        // Any WeatherException from the full search, including one for an empty location, triggers
        // the city-only retry; only the second failure is reported and rethrown.
        try {
            cityID = findCityId(context, request, false);
        } catch (WeatherException e) {
            try {
                cityID = findCityId(context, request, true);
            } catch (WeatherException e2) {
                builder.setOptIn(false).send();
                throw e2;
            }
        }

        // Download weather data
        String data = KustomHttp.createForUrlWithConfig(
                context,
                String.format(Locale.US, URL_WEATHER, cityID, request.getLocale()),
                new WeatherComCallback()).fetchBody();

        if (z1_2.K0(data)) {
            builder.setOptIn(false).send();
            throw new WeatherException("Unable to download weather data");
        }
        builder.setOptIn(true).send();

        // Parse and return
        WeatherInstant instant = parseInstant(data);
        // A second pass over the full string is needed because parseInstant stops at the closing
        // cc tag.
        WeatherDailyForecast[] forecasts = parseForecasts(data);
        // The resolved city ID becomes the station ID of the response.
        return new WeatherResponse.Builder(instant)
                .withForecast(forecasts)
                .withStationId(cityID)
                .build();
    }

    /**
     * Reads current conditions from the cc element. currentTag holds the name of the element being
     * read and currentSubTag the enclosing wind, bar, moon or uv group, so short tags such as d or
     * s are read by their group: s under wind is the wind speed. tmp, t, icon and hmid are read
     * when the z1_2.K0 test on currentSubTag holds. Numbers that cannot be parsed become 0.
     */
    @NonNull
    private static WeatherInstant parseInstant(@NonNull String data) throws WeatherException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(data));
            int event = xpp.getEventType();
            String currentTag = "";
            String currentSubTag = null;
            WeatherInstant instant = new WeatherInstant();
            // Text before cc is skipped and the loop breaks at the end of cc, so forecast values
            // never reach the instant.
            boolean inCC = false;

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    currentTag = xpp.getName();
                    if ("wind".equals(currentTag) || "bar".equals(currentTag)
                            || "moon".equals(currentTag) || "uv".equals(currentTag)) {
                        // moon is tracked as a group, but no branch below reads its children.
                        currentSubTag = currentTag;
                    }
                    if ("cc".equals(currentTag)) {
                        inCC = true;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    String tag = currentTag;
                    if (inCC && !z1_2.K0(tag)) {
                        String value = z1_2.B3(xpp.getText());
                        if (z1_2.K0(currentSubTag) && "tmp".equals(tag)) {
                            instant.setTemperature(MathUtils.parseIntOr(value, 0));
                        } else if (z1_2.K0(currentSubTag) && "t".equals(tag)) {
                            instant.setCondition(value);
                        } else if (z1_2.K0(currentSubTag) && "icon".equals(tag)) {
                            instant.setCode(toWeatherCode(MathUtils.parseIntOr(value, 0)));
                        } else if (z1_2.K0(currentSubTag) && "hmid".equals(tag)) {
                            instant.setHumidity(MathUtils.parseIntOr(value, 0));
                        } else if ("wind".equals(currentSubTag) && "d".equals(tag)) {
                            instant.setWindDeg(MathUtils.parseIntOr(value, 0));
                        } else if ("wind".equals(currentSubTag) && "s".equals(tag)) {
                            instant.setWindSpeed(UnitHelper.convertWindSpeed(MathUtils.parseIntOr(value, 0)));
                        } else if ("bar".equals(currentSubTag) && "r".equals(tag)) {
                            instant.setPressure(MathUtils.parseFloatOr(value, 0.0F));
                        } else if ("uv".equals(currentSubTag) && "i".equals(tag)) {
                            instant.setUvIndex(MathUtils.parseIntOr(value, 0));
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    currentTag = xpp.getName();
                    if (z1_2.V(currentSubTag, currentTag)) {
                        currentSubTag = "";
                    }
                    if ("cc".equals(currentTag)) {
                        break;
                    }
                    // Clearing currentTag on each end tag keeps whitespace between elements from
                    // being read as the element that just closed.
                    currentTag = "";
                }
                event = xpp.next();
            }

            return instant;
        } catch (Exception e) {
            // Any exception, including runtime ones from the parser, is wrapped as
            // WeatherException.
            throw new WeatherException(e);
        }
    }

    /**
     * Builds one WeatherDailyForecast per day element, in document order. hi and low are read
     * anywhere in the day. Condition, icon, humidity, rain chance and wind are read only inside a
     * part flagged by dpart, which is a p="d" part, or a p="n" part when the z1_2.K0 check on the
     * condition read so far holds. A document with no day element yields an empty array.
     */
    @NonNull
    private static WeatherDailyForecast[] parseForecasts(@NonNull String data) throws WeatherException {
        List<WeatherDailyForecast> list = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(data));
            int event = xpp.getEventType();
            String currentTag = "";
            String currentSubTag = "";
            // period stays null until the first day tag, so any text before it is ignored.
            WeatherDailyForecast period = null;
            boolean dpart = false;


            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    currentTag = xpp.getName();
                    if ("wind".equals(currentTag) || "bar".equals(currentTag)
                            || "moon".equals(currentTag) || "uv".equals(currentTag)) {
                        currentSubTag = currentTag;
                    }
                    if ("part".equals(currentTag)) {
                        String part = xpp.getAttributeValue(null, "p");
                        // The decision is made at the start tag of the part, from what earlier
                        // parts of the same day have already set.
                        if (period != null && ("d".equals(part) || ("n".equals(part) && z1_2.K0(period.getCondition())))) {
                            dpart = true;
                        }
                    } else if ("day".equals(currentTag)) {
                        period = new WeatherDailyForecast();
                    }
                } else if (event == XmlPullParser.TEXT) {
                    String tag = currentTag;
                    if (period != null && !z1_2.K0(tag)) {
                        String value = xpp.getText();
                        if ("hi".equals(tag)) {
                            period.setTempMax(MathUtils.parseIntOr(value, 0));
                        } else if ("low".equals(tag)) {
                            period.setTempMin(MathUtils.parseIntOr(value, 0));
                        } else if (dpart) {
                            if (z1_2.K0(currentSubTag) && "t".equals(tag)) {
                                period.setCondition(value);
                            } else if (z1_2.K0(currentSubTag) && "icon".equals(tag)) {
                                period.setCode(toWeatherCode(MathUtils.parseIntOr(value, 0)));
                            } else if (z1_2.K0(currentSubTag) && "hmid".equals(tag)) {
                                period.setHumidity(MathUtils.parseIntOr(value, 0));
                            } else if (z1_2.K0(currentSubTag) && "ppcp".equals(tag)) {
                                period.setRainChance(MathUtils.parseIntOr(value, 0));
                            } else if ("wind".equals(currentSubTag) && "d".equals(tag)) {
                                period.setWindDeg(MathUtils.parseIntOr(value, 0));
                            } else if ("wind".equals(currentSubTag) && "s".equals(tag)) {
                                period.setWindSpeed(UnitHelper.convertWindSpeed(MathUtils.parseIntOr(value, 0)));
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = xpp.getName();
                    if (z1_2.V(currentSubTag, tag)) {
                        currentSubTag = "";
                    }
                    if ("part".equals(tag)) {
                        // Clearing dpart at the end of each part limits the flagged fields to that
                        // part.
                        dpart = false;
                    }
                    if ("day".equals(tag)) {
                        if (period != null) {
                            list.add(period);
                        }
                    }
                    currentTag = "";
                }
                event = xpp.next();
            }

        } catch (Exception e) {
            throw new WeatherException(e);
        }

        return list.toArray(new WeatherDailyForecast[0]);
    }
}

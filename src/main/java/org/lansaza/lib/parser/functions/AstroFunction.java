/*
 * Evaluates the "ai" template function. The first argument names an astronomical value, and an
 * optional second argument replaces the context's current time with a parsed date. evaluate looks
 * up AstroData for that moment from the context's location once. A case-insensitive chain of type
 * names then picks a sun or moon time, a moon, zodiac or season value, or an isday flag. The "n"
 * types roll over to the next day once today's event has passed, and the "c" types return enum
 * codes instead of localized labels.
 */
package org.lansaza.lib.parser.functions;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.astro.model.ZodiacSign;
import org.lansaza.lib.astro.names.MoonPhaseName;
import org.lansaza.lib.astro.names.SeasonName;
import org.lansaza.lib.location.AstroData;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

public class AstroFunction
  extends DocumentedFunction {
  private static final String TAG = AppLog.tagFor(AstroFunction.class);
  
  private static final String KEY_SUNRISE = "sunrise";
  private static final String KEY_SUNSET = "sunset";
  private static final String KEY_MOONRISE = "moonrise";
  private static final String KEY_MOONSET = "moonset";
  private static final String KEY_CSUNRISE = "csunrise";
  private static final String KEY_CSUNSET = "csunset";
  private static final String KEY_USUNRISE = "usunrise";
  private static final String KEY_USUNSET = "usunset";
  private static final String KEY_ASUNRISE = "asunrise";
  private static final String KEY_ASUNSET = "asunset";
  private static final String KEY_NASUNRISE = "nasunrise";
  private static final String KEY_ISDAY = "isday";
  private static final String KEY_MPHASE = "mphase";
  private static final String KEY_MPHASEC = "mphasec";
  private static final String KEY_MILL = "mill";
  private static final String KEY_MAGE = "mage";
  private static final String KEY_ZODIAC = "zodiac";
  private static final String KEY_ZODIACC = "zodiacc";
  private static final String KEY_SEASON = "season";
  private static final String KEY_SEASONC = "seasonc";
  private static final String KEY_NASUNSET = "nasunset";
  private static final String KEY_NSUNRISE = "nsunrise";
  private static final String KEY_NSUNSET = "nsunset";
  private static final String KEY_NCSUNRISE = "ncsunrise";
  private static final String KEY_NCSUNSET = "ncsunset";
  private static final String KEY_NUSUNRISE = "nusunrise";
  private static final String KEY_NUSUNSET = "nusunset";
  
  public AstroFunction() {
    super("ai", R.string.function_astro_title, R.string.function_astro_desc, 1, 2);
    
    addArg(DocumentedFunction.ArgType.OPTION, "type", R.string.function_astro_arg_param, false);
    
    addTimeExample("sunrise", R.string.function_astro_example_sunrise);
    addTimeExample("sunset", R.string.function_astro_example_sunset);
    addExample("isday", R.string.function_astro_example_isday);
    addDateExample("nsunrise", R.string.function_astro_example_nsunrise);
    addDateExample("nsunset", R.string.function_astro_example_nsunset);
    addExample("mphase", R.string.function_astro_example_moonphase);
    addExample("zodiac", R.string.function_astro_example_zodiac);
    addExample("season", R.string.function_astro_example_season);
    addExample("mage", R.string.function_astro_example_moonage);
    // String.format turns "$ai(%s)$%%" into "$ai(mill)$%", since %% is a literal percent sign
    // placed after the illumination value.
    addRawExample(String.format("$ai(%s)$%%", new Object[] { "mill" }), R.string.function_astro_example_moonill);
    
    addTimeExample("moonrise", R.string.function_astro_example_msunrise);
    // Raw examples carry the whole template with a second argument, here "$ai(moonrise, a1d)$",
    // which evaluate passes to parseDate in place of the current time.
    addRawExample(String.format("$ai(%s, a1d)$", new Object[] { "moonrise" }), R.string.function_astro_example_msunrise_a1d);
    
    addTimeExample("moonset", R.string.function_astro_example_msunset);
    addRawExample(String.format("$ai(%s, r2d)$", new Object[] { "moonset" }), R.string.function_astro_example_msunset_r2d);
    
    addTimeExample("csunrise", R.string.function_astro_example_csunrise);
    addTimeExample("csunset", R.string.function_astro_example_csunset);
    addTimeExample("usunrise", R.string.function_astro_example_nasunrise);
    addTimeExample("usunset", R.string.function_astro_example_nasunset);
    addTimeExample("asunrise", R.string.function_astro_example_asunrise);
    addTimeExample("asunset", R.string.function_astro_example_asunset);
    
    // allOf lists every constant of the enum, matching the toString codes that mphasec returns
    // rather than its localized label.
    addEnumExample(String.format("$ai(%s)$", new Object[] { "mphasec" }), R.string.function_astro_example_moonphasec, EnumSet.allOf(MoonPhaseName.class));
    
    addEnumExample(String.format("$ai(%s)$", new Object[] { "zodiacc" }), R.string.function_astro_example_zodiacc, EnumSet.allOf(ZodiacSign.class));
    
    addEnumExample(String.format("$ai(%s)$", new Object[] { "seasonc" }), R.string.function_astro_example_seasonc, EnumSet.allOf(SeasonName.class));
  }

  @Override
  public Object evaluate(Iterator<Object> args, ParseState state) throws DocumentedFunction.FunctionException {
    // The flags are added before the try block, so they are recorded even when reading the
    // arguments fails; nothing is added when the state has no source.
    if (state.hasSource()) {
      state.addUpdateFlags(UpdateFlags.TICK_HOUR);
      state.addUpdateFlags(UpdateFlags.LOCATION);
    } 
    try {
      // With no arguments next() throws NoSuchElementException, which the catch turns into
      // "Invalid number of arguments"; trim plus equalsIgnoreCase lets " SunRise " match sunrise.
      String type = args.next().toString().trim();
      // The same instant drives both the AstroData lookup and the isday and "n" comparisons below.
      DateTime dateTime = state.getContext().getNow();
      if (args.hasNext()) {
        dateTime = parseDate(args.next(), state);
      }
      LocationData locationData = state.getContext().getLocation();
      // This is fetched once and shared by every branch; only the "n" branches fetch a second
      // AstroData, for the following day.
      AstroData sunData = locationData.getAstroData(dateTime);
      
      if ("sunrise".equalsIgnoreCase(type))
        return sunData.getSunrise(); 
      if ("sunset".equalsIgnoreCase(type))
        return sunData.getSunset(); 
      if ("csunrise".equalsIgnoreCase(type))
        return sunData.getCivilDawn(); 
      if ("csunset".equalsIgnoreCase(type))
        return sunData.getCivilDusk(); 
      if ("usunrise".equalsIgnoreCase(type))
        return sunData.getNoon(); 
      if ("usunset".equalsIgnoreCase(type))
        return sunData.getSolarMidnight(); 
      if ("asunrise".equalsIgnoreCase(type))
        return sunData.getDawn(); 
      if ("asunset".equalsIgnoreCase(type))
        return sunData.getDusk(); 
      if ("isday".equalsIgnoreCase(type)) {
        if (state.hasSource()) {
          // Only isday adds TICK_MINUTE, on top of the TICK_HOUR added for every type.
          state.addUpdateFlags(UpdateFlags.TICK_MINUTE);
        }
        // Both comparisons are strict. With sunrise 06:10 and sunset 18:40, a time of 12:00 gives
        // "1", while exactly 18:40 gives "0". The result is the string "1" or "0", not a boolean.
        if (dateTime.isAfter(sunData.getSunrise()) && dateTime.isBefore(sunData.getSunset())) {
          return "1";
        }
        return "0";
      } 
      
      // "n" types: once today's event has passed, return the one of the next day
      if ("nsunrise".equalsIgnoreCase(type)) {
        // With a time of 07:00 and today's sunrise at 06:10, tomorrow's sunrise is read from
        // AstroData for the time plus one day. At exactly 06:10 isAfter is false, so today's
        // sunrise is returned.
        if (dateTime.isAfter(sunData.getSunrise())) {
          return locationData.getAstroData(dateTime.plusDays(1)).getSunrise();
        }
        return sunData.getSunrise();
      } 
      
      if ("nsunset".equalsIgnoreCase(type)) {
        if (dateTime.isAfter(sunData.getSunset())) {
          return locationData.getAstroData(dateTime.plusDays(1)).getSunset();
        }
        return sunData.getSunset();
      } 
      
      if ("ncsunrise".equalsIgnoreCase(type)) {
        if (dateTime.isAfter(sunData.getCivilDawn())) {
          return locationData.getAstroData(dateTime.plusDays(1)).getCivilDawn();
        }
        return sunData.getCivilDawn();
      } 
      
      if ("ncsunset".equalsIgnoreCase(type)) {
        if (dateTime.isAfter(sunData.getCivilDusk())) {
          return locationData.getAstroData(dateTime.plusDays(1)).getCivilDusk();
        }
        return sunData.getCivilDusk();
      } 
      
      if ("nusunrise".equalsIgnoreCase(type)) {
        if (dateTime.isAfter(sunData.getNoon())) {
          return locationData.getAstroData(dateTime.plusDays(1)).getNoon();
        }
        return sunData.getNoon();
      } 
      
      if ("nusunset".equalsIgnoreCase(type)) {
        if (dateTime.isAfter(sunData.getSolarMidnight())) {
          return locationData.getAstroData(dateTime.plusDays(1)).getSolarMidnight();
        }
        return sunData.getSolarMidnight();
      } 
      
      // nasunrise and nasunset apply the same rollover to the getDawn and getDusk values that
      // asunrise and asunset return.
      if ("nasunrise".equalsIgnoreCase(type)) {
        if (dateTime.isAfter(sunData.getDawn())) {
          return locationData.getAstroData(dateTime.plusDays(1)).getDawn();
        }
        return sunData.getDawn();
      } 
      
      if ("nasunset".equalsIgnoreCase(type)) {
        if (dateTime.isAfter(sunData.getDusk())) {
          return locationData.getAstroData(dateTime.plusDays(1)).getDusk();
        }
        return sunData.getDusk();
      } 
      
      // label uses the parse state's Android context to produce a localized name, whereas mphasec
      // below returns the enum's toString.
      if ("mphase".equalsIgnoreCase(type))
        return sunData.getMoonPhase().label(state.getAndroidContext()); 
      if ("mage".equalsIgnoreCase(type))
        return sunData.getMoonAge(); 
      if ("moonrise".equalsIgnoreCase(type))
        return sunData.getMoonrise(); 
      if ("moonset".equalsIgnoreCase(type))
        return sunData.getMoonset(); 
      // Illumination is returned as AstroData gives it; the "%" in the mill example comes from the
      // template text, not from here.
      if ("mill".equalsIgnoreCase(type))
        return sunData.getMoonIllumination(); 
      if ("zodiac".equalsIgnoreCase(type))
        return sunData.getZodiacSign().label(state.getAndroidContext()); 
      // The season comes from the sun position object rather than directly from AstroData.
      if ("season".equalsIgnoreCase(type))
        return sunData.getSunPosition().getSeason().label(state.getAndroidContext()); 
      if ("mphasec".equalsIgnoreCase(type))
        return sunData.getMoonPhase().toString(); 
      if ("zodiacc".equalsIgnoreCase(type))
        return sunData.getZodiacSign().toString(); 
      if ("seasonc".equalsIgnoreCase(type)) {
        return sunData.getSunPosition().getSeason().toString();
      }
      // Any other type name, including an empty one, ends here with the type quoted in the
      // message.
      throw new DocumentedFunction.FunctionException("Invalid astro parameter: " + type);
    }
    catch (NoSuchElementException e) {
      // Only a missing type argument lands here; exceptions from parseDate or the location lookup
      // are not caught by this method.
      throw new DocumentedFunction.FunctionException("Invalid number of arguments");
    } 
  }

  @Override
  public int getIconRes() {
    return R.drawable.ic_function_ai;
  }
}

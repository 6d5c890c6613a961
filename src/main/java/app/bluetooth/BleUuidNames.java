package app.bluetooth;

import java.util.HashMap;
import java.util.UUID;

/**
 * A utility class for resolving UUIDs - translating them in to human-readable strings. Only the UUIDs
 * registered here are resolved.
 */
public
class BleUuidNames
{
  /**
   * Must stay declared above the UUID fields, because their initializers call fromString, which
   * writes into this map during class initialization.
   */
  private final static HashMap<UUID, String> names = new HashMap<>();

  public static
  UUID heartRateMeasurementUuid = BleUuidNames.fromString( "00002a37-0000-1000-8000-00805f9b34fb", "Heart Rate Measurement" );

  private static UUID fromString(String uuid, String name)
  {
    UUID ret = UUID.fromString( uuid );
    names.put( ret, name );
    return ret;
  }

  /**
   * Describe the specified UUID. Returns null if UUID is not defined.
   */
  public static
  String describe( String uuid )
  {
    if( uuid == null )
    {
      return null;
    }
    // Malformed UUID text makes UUID.fromString throw IllegalArgumentException, which is reported
    // as null just like an unknown UUID.
    try
    {
      return names.get( UUID.fromString( uuid ) );
    }
    catch( IllegalArgumentException ex )
    {
      return null;
    }
  }
}

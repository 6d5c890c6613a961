package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.brokers.BluetoothBroker;

/**
 * A BluetoothGattCallback implementation which can connect to our heart rate device, discover services,
 * and handle incoming messages.
 */
public
class HeartRateGattCallback extends BluetoothGattCallback
{
  private static final String TAG = AppLog.tagFor( HeartRateGattCallback.class );

  private static final int STATE_DISCONNECTED = 0;
  private static final int STATE_CONNECTING = 1;
  private static final int STATE_CONNECTED = 2;

  /**
   * The currently known connection state of this device.
   */
  private int connectionState = STATE_DISCONNECTED;

  /**
   * The BluetoothGatt driver, which handles transport with the device.
   */
  private BluetoothGatt gatt;

  /**
   * The last received values for each parameter.
   */
  private final Map<String,Object> values = new ConcurrentHashMap<>();

  /**
   * The hardware address for this device, used to match devices passed to connect.
   */
  private final String address;

  /**
   * The human-readable friendly name for this device.
   */
  private final String deviceName;

  /**
   * The parent broker object for this device.
   */
  private final BluetoothBroker broker;

  /**
   * Create a HeartRateGattCallback for the specified broker and device.
   */
  public HeartRateGattCallback( @NonNull BluetoothBroker broker, @NonNull BluetoothDevice device )
  {
    this.broker = broker;
    this.address = device.getAddress();
    this.deviceName = device.getName();
  }

  @Override
  public void onConnectionStateChange( BluetoothGatt gatt, int status, int newState )
  {
    // States other than connected and disconnected leave connectionState unchanged.
    if( newState == BluetoothProfile.STATE_CONNECTED )
    {
      connectionState = STATE_CONNECTED;

      // Calls discoverServices on the handle stored by connect, not on the callback's gatt
      // parameter.
      this.gatt.discoverServices();

      AppLog.info( TAG, "Connected to gatt server" );
    }
    else if( newState == BluetoothProfile.STATE_DISCONNECTED )
    {
      connectionState = STATE_DISCONNECTED;

      AppLog.info( TAG, "Disconnected from GATT server" );
    }
  }

  @Override
  public void onCharacteristicChanged( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic )
  {
    handleValue( characteristic );
  }

  @Override
  public void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status )
  {
    // Failed reads are dropped, so the previously stored value for that characteristic remains.
    if( status == BluetoothGatt.GATT_SUCCESS )
    {
      handleValue( characteristic );
    }
  }

  @Override
  public void onServicesDiscovered( BluetoothGatt gatt, int status )
  {
  }

  private
  void handleValue( BluetoothGattCharacteristic characteristic )
  {
    if( BleUuidNames.heartRateMeasurementUuid.equals( characteristic.getUuid() ) )
    {
      int flag = characteristic.getIntValue( BluetoothGattCharacteristic.FORMAT_UINT8, 0 );
      // Bit 0 of the flags byte of the value chooses a 16-bit or an 8-bit reading.
      int format = ( flag & 0x01 ) != 0 ? BluetoothGattCharacteristic.FORMAT_UINT16 : BluetoothGattCharacteristic.FORMAT_UINT8;
      // The reading starts at offset 1, so byte 0 is never part of the heart rate.
      int heartRate = characteristic.getIntValue( format, 1 );
      String.format( "Received heart rate: %d", heartRate );

      // Stored under the UUID string as a decimal string, for example "72".
      storeValue(characteristic.getUuid().toString(), String.valueOf(heartRate));
    }
    else // Always expose non-heartrate values as raw hex strings.
    {
      byte[] value = characteristic.getValue();
      // Null or empty values store nothing, so an earlier value for that UUID is kept.
      if( value != null && value.length > 0 )
      {
        // Each byte appends three characters, so the builder grows past this capacity; for
        // example, {0x0A, 0xFF} gives "0A FF " with a trailing space.
        StringBuilder stringBuilder = new StringBuilder( value.length );

        for( byte byteChar : value )
        {
          stringBuilder.append( String.format( "%02X ", byteChar ) );
        }

        storeValue( characteristic.getUuid().toString(), stringBuilder.toString() );
      }
    }
  }

  /**
   * Store the specified characteristic name and value in the values map.
   */
  private
  void storeValue( String name, Object value )
  {
    synchronized( values )
    {
      values.put( name, value );
    }
  }

  /**
   * This will connect this device object with the specified MAC address with the supplied BLE device interface.
   */
  public
  void connect( @NonNull Context context, @NonNull BluetoothDevice device )
  {
    // A device whose address differs from the one given at construction is ignored and leaves gatt
    // unchanged.
    if( device.getAddress().equals( this.address ) )
    {
      // Passes true for autoConnect, so the platform keeps trying to connect while the device is
      // out of range.
      this.gatt = device.connectGatt( context, true, this );
    }
  }

  public
  void disconnect()
  {
    // Does nothing if connect never matched a device.
    if( gatt != null )
    {
      try
      {
        gatt.disconnect();
        gatt.close();
        connectionState = STATE_DISCONNECTED;
      }
      catch( Exception ex )
      {
        AppLog.w( TAG, "Unable to disconnect GATT", ex );
      }
    }
  }

  public
  String getAddress()
  {
    return this.address;
  }

  public
  String getDeviceName()
  {
    return this.deviceName;
  }

  public
  boolean isDisconnected()
  {
    // Also true before any connection has been attempted.
    return connectionState == STATE_DISCONNECTED;
  }
}

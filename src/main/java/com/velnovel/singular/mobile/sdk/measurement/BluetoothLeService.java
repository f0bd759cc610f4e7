/*
 * Runs a bound Android service that owns a single GATT connection to a Bluetooth LE device.
 * Callers bind to get the instance through LocalBinder, call initialize, then connect. The GATT
 * callback turns connection changes, service discovery, reads and notifications into broadcasts
 * and into onDataAvailable calls on registered listeners. Outgoing values go through a FIFO queue
 * that sends one characteristic write at a time, and each write completion clears the busy flag
 * and pumps the next. Unbinding closes the connection.
 */
package com.velnovel.singular.mobile.sdk.measurement;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.velnovel.singular.mobile.sdk.device.DeviceManager;
import com.velnovel.singular.mobile.sdk.device.IOnDataAvailableListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BluetoothLeService extends Service {
    private final static String TAG = "BluetoothLeService";
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    /**
     * This is the service's own view of the link, using the three constants below; connect sets it
     * to connecting and the GATT callback updates it.
     */
    private int mConnectionState = STATE_DISCONNECTED;

    /**
     * True while a characteristic write is outstanding. It is volatile because caller threads set
     * it and the GATT callback clears it. It is reset on connect and on disconnect so that a write
     * lost with the link cannot block the queue.
     */
    private volatile boolean isWriting = false;
    /**
     * Holds pending byte arrays for the write characteristic, oldest first; it is only touched
     * inside the synchronized write methods.
     */
    private Queue writeQueue = new LinkedList();

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * These are actions for sendBroadcast, and receivers filter on these strings.
     */
    public final static String ACTION_GATT_CONNECTED = "com.velnovel.tensortip.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.velnovel.tensortip.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.velnovel.tensortip.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.velnovel.tensortip.ACTION_DATA_AVAILABLE";
    /**
     * Sent for notifications from onCharacteristicChanged, while ACTION_DATA_AVAILABLE is sent for
     * completed reads.
     */
    public final static String ACTION_DEVICE_STATUS_AVAILABLE = "com.velnovel.tensortip.ACTION_LIGHT_STATUS_AVAILABLE";
    /**
     * This extra holds the characteristic value decoded as text, then a newline, then its hex
     * dump.
     */
    public static final String EXTRA_DATA = "com.velnovel.tensortip.EXTRA_DATA";

    /**
     * Holds the receivers of raw characteristic values; access is guarded by synchronizing on the
     * list itself.
     */
    private ArrayList<IOnDataAvailableListener> mOnDataAvailableListeners = new ArrayList<IOnDataAvailableListener>();

    /**
     * Receives the callbacks of the GATT connection that connect creates.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = ACTION_GATT_CONNECTED;
                mConnectionState = STATE_CONNECTED;
                broadcastUpdate(intentAction);
                Loglog.i(TAG, "Connected to GATT server. " +"ConnectionState:"+ mConnectionState);

                // A fresh link has no write in flight, so the queue is allowed to start again.
                isWriting = false;
                // Discovery completes in onServicesDiscovered. Until then getService finds
                // nothing, so queued writes keep waiting.
                Loglog.i(TAG, "Start service discovery:"+ gatt.discoverServices());
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = ACTION_GATT_DISCONNECTED;
                mConnectionState = STATE_DISCONNECTED;
                Loglog.i(TAG, "Disconnected from GATT server. " + "ConnectionState:"+mConnectionState);
                broadcastUpdate(intentAction);
                isWriting = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only a successful discovery is announced, and callers should wait for it before
            // reading services or writing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);

            } else {
                Loglog.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            Loglog.i(TAG, "onCharacteristicRead");

            // A failed read is dropped with no broadcast and no listener call.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
                notifyDataAvailable(characteristic.getValue());
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The notification goes both out as a broadcast and to in-process listeners with the
            // same bytes.
            broadcastUpdate(ACTION_DEVICE_STATUS_AVAILABLE, characteristic);
            notifyDataAvailable(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // The queue advances whatever the status, so a value whose write failed is not sent
            // again.
            isWriting = false;
            writeNextValueFromQueue();
        }

    };

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);

        // With a null or empty value the intent carries no extra. For the bytes 0x31 0xFF the hex
        // part is "31 FF ", because %02X prints a negative byte as its unsigned value.
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for(byte byteChar : data) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            intent.putExtra(EXTRA_DATA, new String(data) + "\n" +stringBuilder.toString());
        }
        sendBroadcast(intent);
    }

    /**
     * Clients in the same process call getService to reach this instance directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the GATT handle when clients unbind, so the next connect builds a new
        // connection.
        close();
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Fetches the system BluetoothManager once and the adapter on every call, and returns false if
     * either is unavailable. connect refuses to run until the adapter has been obtained here.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Loglog.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Loglog.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Loglog.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            // The reuse path runs only for the same address with a live GATT object. If connect()
            // returns false or throws, control falls through to building a fresh connection.
            Loglog.d(TAG, "Try to Use an existing mBluetoothGatt for connection.");
            try {
                if (mBluetoothGatt.connect()) {
                    Loglog.w(TAG, "connecting");
                    mConnectionState = STATE_CONNECTING;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        final BluetoothDevice device;
        Loglog.e(TAG, "Device address is: "+ address);
        
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        device = mBluetoothAdapter.getRemoteDevice(address);

        if (device == null) {
            Loglog.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // Releases any old GATT handle before replacing it, so only one connection object is held.
        close();
        // With autoConnect false this asks for a direct connection, and the outcome arrives in
        // onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        Loglog.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Loglog.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        try{
            mBluetoothGatt.disconnect();

            // Forgetting the address stops the next connect from reusing this GATT object and
            // forces a new one.
            mBluetoothDeviceAddress = null;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        try{
            mBluetoothGatt.close();
            // Nulling the field turns off the reuse path in connect and makes the null checks in
            // the other methods return early.
            mBluetoothGatt = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Enqueues the value, then tries to send. If a write is already in flight, the value waits for
     * onCharacteristicWrite to pump it. For example, three quick calls send the first at once and
     * the other two one per completion.
     */
    public synchronized void writeCharacteristic(byte[] value){
        writeQueue.add(value);
        writeNextValueFromQueue();
    }

    private synchronized void writeNextValueFromQueue(){
        if(isWriting){
            return;
        }
        if(writeQueue.size() == 0){
            return;
        }
        // Without a GATT object the value stays queued until a later call finds a connection.
        if(mBluetoothGatt == null){
            return;
        }
        BluetoothGattCharacteristic bluetoothgattcharacteristic = null;
        BluetoothGattService service = mBluetoothGatt.getService(DeviceManager.BLE_UUID_SERVICE);
        if(service != null) {
            // Set before the write is issued, because the completion callback clears it and
            // setting it afterwards could leave it stuck true.
            isWriting = true;
            bluetoothgattcharacteristic = service.getCharacteristic(DeviceManager.BLE_UUID_WRITE);
            // Set sending data
            if(bluetoothgattcharacteristic != null) {
                // The value leaves the queue here, before the write, whose completion callback may
                // come inside writeCharacteristic; a write that does not start puts it back.
                bluetoothgattcharacteristic.setValue((byte[])writeQueue.poll());
            }
            if(mBluetoothGatt != null) {
                // After a refused write the value goes back to the front so order is kept. It is
                // retried only on the next writeCharacteristic call or write completion, not by
                // itself.
                if(!mBluetoothGatt.writeCharacteristic(bluetoothgattcharacteristic)) {
                    ((LinkedList) writeQueue).addFirst(bluetoothgattcharacteristic.getValue());
                    isWriting = false;
                }
            }
        }
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Loglog.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        // The result arrives in onCharacteristicRead, which broadcasts it and passes it to the
        // listeners.
        return mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification.  False otherwise.
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                                 boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Loglog.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        // This only changes local delivery; no descriptor is written to the device here.
        return mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null rather than an empty list when there is no connection.
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }

    public void regOnDataAvailableListener(IOnDataAvailableListener l) {
        synchronized (mOnDataAvailableListeners) {
            if (l != null) {
                mOnDataAvailableListeners.add(l);
            }
        }
    }

    /**
     * Removes every registered listener at once, since there is no way to remove just one.
     */
    public void unRegOnDataAvailableListener() {
        if (mOnDataAvailableListeners != null) {
            synchronized (mOnDataAvailableListeners) {
                mOnDataAvailableListeners.clear();
            }
        }
    }

    private void notifyDataAvailable(byte[] data) {
        List<IOnDataAvailableListener> listeners;
        synchronized (mOnDataAvailableListeners) {
            // Callbacks run on a copy taken under the lock, so a listener may register or clear
            // listeners during its call without disturbing the loop, and no lock is held while
            // listeners run.
            listeners = new ArrayList<IOnDataAvailableListener>(mOnDataAvailableListeners);
        }
        Iterator<IOnDataAvailableListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onDataAvailable(data);
        }
    }
}

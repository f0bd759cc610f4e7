package device;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Part of the device stand-in's phone: binds a service the way a phone does. Robolectric calls
 * {@code onServiceConnected} again on every {@code bindService}, while a phone gives a connection that is already bound
 * no second callback. The app binds its {@code BluetoothLeService} on every connect, and each callback registers one
 * more data listener and connects the link again, so every answer from a second device would arrive twice.
 * Registered in {@code robolectric.properties}.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class PhoneBinding extends ShadowContextImpl {
    private final Set<ServiceConnection> bound = new HashSet<>();

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        return !bound.add(connection) || super.bindService(service, connection, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        bound.remove(connection);
        super.unbindService(connection);
    }
}

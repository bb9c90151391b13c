package band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the band, a BLE device, on Robolectric's Bluetooth shadows. It offers the band's
 * GATT service (write 6e400002, notify 6e400003 with its 0x2902 descriptor), reads each frame the
 * app writes and answers it the way the app's parsers read the band: 61 version, 62 clock, A1
 * history (B8 frames, then B3), 3C latest record, A2 UV samples until A7, D6 OTA ack, 34 restore
 * and 38 power-off acks. The version, clock, records and samples are the caller's. Every answer,
 * like every GATT callback, comes later on the main looper, as over the air.
 */
public class BandStandIn {
    public static final UUID SERVICE = UUID.fromString("6e400000-b5a3-f393-e0a9-e50e24dcca9d");
    public static final UUID TX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9d");
    public static final UUID RX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9d");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler air = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final List<byte[]> written = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic rx;
    private boolean discoveryHangs;
    private boolean uvRunning;

    private byte[] version = new byte[3];
    private int clock;
    private byte[][] history = new byte[0][];
    private byte[] latest;
    private byte[][] uvSamples = new byte[0][];

    public BandStandIn(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Version x.y.z that the 61 answer carries. */
    public void setVersion(int x, int y, int z) {
        version = new byte[]{(byte) x, (byte) y, (byte) z};
    }

    /** The band's clock, UTC seconds, that the 62 answer carries. */
    public void setClock(int utcSeconds) {
        clock = utcSeconds;
    }

    /** 9-byte records (t32, type<<4|value>>8, value, dist16, kcal) kept for the next A1. */
    public void setHistory(byte[]... records) {
        history = records;
    }

    /** The 9-byte record that a 3C request gets. */
    public void setLatest(byte[] record) {
        latest = record;
    }

    /** 8-byte UV samples (level32, Ah, Al, Bh, Bl) sent one a second after A2, until A7. */
    public void setUvSamples(byte[]... samples) {
        uvSamples = samples;
    }

    /** Leaves service discovery unanswered, as a phone's stack sometimes does. */
    public void setDiscoveryHangs(boolean hangs) {
        discoveryHangs = hangs;
    }

    /** Every frame the app wrote, in order. */
    public List<byte[]> getWritten() {
        return written;
    }

    /** Sends a frame of the band's own (battery 44 3B, live B2, find phone 44 09 ...). */
    public void send(byte... frame) {
        air.post(() -> {
            rx.setValue(frame);
            app.onCharacteristicChanged(gatt, rx);
        });
    }

    /** The band drops the link. */
    public void dropLink() {
        BluetoothGatt dropped = gatt;
        air.post(() -> app.onConnectionStateChange(dropped, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        rx = new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        rx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(rx);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).allowCharacteristicNotification(rx);
        gatt = newGatt;
        app = shadowOf(newGatt).getGattCallback();
        shadowOf(newGatt).setGattCallback(new Air(app));
        air.post(() -> app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** What the band's side sees of each GATT operation; the app hears of it later. */
    private class Air extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Air(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (!discoveryHangs) {
                air.post(() -> app.onServicesDiscovered(g, status));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            air.post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            air.post(() -> {
                c.setValue(frame);
                app.onCharacteristicWrite(g, c, status);
            });
            if (c.getUuid().equals(TX)) {
                written.add(frame);
                answer(frame);
            }
        }
    }

    private void answer(byte[] frame) {
        switch (frame[0] & 0xFF) {
            case 0x61:
                send(0x44, 0x61, 0, version[0], 0, version[1], 0, version[2], 0, 0, 0);
                break;
            case 0x62:
                send(concat(new byte[]{0x44, 0x62, 0, 0, 0, 0}, ByteBuffer.allocate(4).putInt(clock).array()));
                break;
            case 0xA1:
                // two records a B8 frame; a lone last record is paired with an empty (time 0) slot
                for (int i = 0; i < history.length; i += 2) {
                    send(concat(new byte[]{(byte) 0xB8}, history[i], i + 1 < history.length ? history[i + 1] : new byte[9]));
                }
                send((byte) 0xB3);
                break;
            case 0x3C:
                send(concat(new byte[]{0x3C}, latest));
                break;
            case 0xA2:
                uvRunning = true;
                for (int i = 0; i < uvSamples.length; i++) {
                    byte[] sample = concat(new byte[]{(byte) 0xB4}, uvSamples[i]);
                    air.postDelayed(() -> {
                        if (uvRunning) {
                            rx.setValue(sample);
                            app.onCharacteristicChanged(gatt, rx);
                        }
                    }, 1000L * (i + 1));
                }
                break;
            case 0xA7:
                uvRunning = false;
                break;
            case 0xD6:
            case 0x34:
            case 0x38:
                send(0x44, frame[0]);
                break;
            default:
                break;
        }
    }

    private void send(int... frame) {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        send(bytes);
    }

    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + part.length);
            System.arraycopy(part, 0, all, at, part.length);
        }
        return all;
    }
}

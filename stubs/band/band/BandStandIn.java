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

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the band, a BLE device, on Robolectric's Bluetooth shadows. It offers the band's
 * GATT service (write 6e400002, notify 6e400003 with its 0x2902 descriptor), reads each frame the
 * app writes and answers it the way the app's parsers read the band: 61 version, 62 clock, A1
 * history (B8 frames, then B3), 3C latest record, A2 UV samples until A7, D6 OTA ack, 34 restore
 * and 38 power-off acks, F0 its log (44 F0 frames, then 44 F1). The version, clock, records,
 * samples and log are the caller's. Every answer,
 * like every GATT callback, comes later on the main looper, as over the air.
 * After the D6 ack it is in OTA mode and takes an image over its SUOTA service: the memory device
 * (0x13 SPI: status 0x10, image started), GPIO map, patch length and patch data (status 0x02 after
 * each whole block), end of transfer (its XOR checksum byte checked: 0x02, else 0x04 CRC error)
 * and reboot (status 0xFD). It keeps the image it received; a caller can have it refuse the
 * memory device with a status of its own.
 * It advertises (flags and its complete local name) to the phone's LE scans when its caller says so.
 */
public class BandStandIn {
    public static final UUID SERVICE = UUID.fromString("6e400000-b5a3-f393-e0a9-e50e24dcca9d");
    public static final UUID TX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9d");
    public static final UUID RX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9d");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID SUOTA = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static final UUID MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID MEM_INFO = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public static final UUID PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static final UUID SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");

    private final Handler air = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final List<byte[]> written = new ArrayList<>();
    private final Set<BluetoothAdapter.LeScanCallback> heard = new HashSet<>();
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
    private byte[][] log = new byte[0][];

    private BluetoothGattCharacteristic otaStatus;
    private boolean otaMode;
    private int otaRefusal;
    private int patchLength;
    private final ByteArrayOutputStream block = new ByteArrayOutputStream();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private byte[] otaImage;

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

    /** 8-byte log records (t32, code32) that an F0 request gets. */
    public void setLog(byte[]... records) {
        log = records;
    }

    /** Leaves service discovery unanswered, as a phone's stack sometimes does. */
    public void setDiscoveryHangs(boolean hangs) {
        discoveryHangs = hangs;
    }

    /** In OTA mode the band answers the memory device with this status (e.g. 0x08, invalid memory type). */
    public void setOtaRefusal(int status) {
        otaRefusal = status;
    }

    /** The image the band took whole over SUOTA (its checksum byte checked and dropped), or null. */
    public byte[] getOtaImage() {
        return otaImage;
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

    /** Advertises once to each LE scan running that has not heard it yet, at this signal strength (dBm). */
    public void advertise(int rssi) {
        Set<BluetoothAdapter.LeScanCallback> scans = shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
        heard.retainAll(scans);
        byte[] name = device.getName().getBytes(StandardCharsets.US_ASCII);
        byte[] record = concat(new byte[]{2, 0x01, 0x06, (byte) (name.length + 1), 0x09}, name);
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            if (heard.add(scan)) {
                air.post(() -> scan.onLeScan(device, rssi, record));
            }
        }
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
        BluetoothGattService suota = new BluetoothGattService(SUOTA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{MEM_DEV, GPIO_MAP, MEM_INFO, PATCH_LEN, PATCH_DATA}) {
            suota.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        otaStatus = new BluetoothGattCharacteristic(SERV_STATUS, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        otaStatus.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        suota.addCharacteristic(otaStatus);
        shadowOf(newGatt).addDiscoverableService(suota);
        shadowOf(newGatt).allowCharacteristicNotification(otaStatus);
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
            } else if (otaMode) {
                suota(c.getUuid(), frame);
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
            case 0xF0:
                // two records a 44 F0 frame, as the history's B8 frames carry them
                for (int i = 0; i < log.length; i += 2) {
                    send(concat(new byte[]{0x44, (byte) 0xF0}, log[i], i + 1 < log.length ? log[i + 1] : new byte[8]));
                }
                send(0x44, 0xF1);
                break;
            case 0xD6:
                otaMode = true;
                send(0x44, frame[0]);
                break;
            case 0x34:
            case 0x38:
                send(0x44, frame[0]);
                break;
            default:
                break;
        }
    }

    /** One SUOTA write of the app's; values are little-endian. */
    private void suota(UUID uuid, byte[] value) {
        if (uuid.equals(MEM_DEV)) {
            int command = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (command == 0xFE000000) {
                byte check = 0;
                for (byte b : image.toByteArray()) {
                    check ^= b;
                }
                if (check == 0) {
                    otaImage = Arrays.copyOf(image.toByteArray(), image.size() - 1);
                }
                otaStatus(check == 0 ? 0x02 : 0x04);
            } else if (command == 0xFD000000) {
                otaStatus(0xFD);
            } else if (otaRefusal != 0) {
                otaStatus(otaRefusal);
            } else {
                image.reset();
                block.reset();
                otaStatus(command >>> 24 == 0x13 ? 0x10 : 0x08);
            }
        } else if (uuid.equals(PATCH_LEN)) {
            patchLength = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        } else if (uuid.equals(PATCH_DATA)) {
            block.write(value, 0, value.length);
            if (block.size() >= patchLength) {
                image.write(block.toByteArray(), 0, block.size());
                block.reset();
                otaStatus(0x02);
            }
        }
    }

    private void otaStatus(int status) {
        air.post(() -> {
            otaStatus.setValue(new byte[]{(byte) status});
            app.onCharacteristicChanged(gatt, otaStatus);
        });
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

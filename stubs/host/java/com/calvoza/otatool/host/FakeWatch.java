package com.calvoza.otatool.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.braviza.watchsdk.DataConvertUtils;
import com.braviza.watchsdk.ProtocolUtils;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for one of the maker's BLE watches, on Robolectric's Bluetooth shadows. It advertises
 * its name, service e91a, a 2-byte id in manufacturer data and an RSSI; accepts the GATT
 * connection (service e91a, write b002, notify b001 with 2902); reassembles the app's writes as a
 * byte stream and, a moment after they go quiet, answers each frame one 20-byte packet per
 * notification: appSync 0x6E with sync data 0x09, 0xC9 with 201, each 0xCA packet (the finished
 * image is checked and its version taken), shutdown 0x77 (then it drops the link and stops
 * advertising) and rename 0x8D. The app's acks are dropped.
 */
public class FakeWatch {

    static final UUID SERVICE = UUID.fromString("0000e91a-0000-1000-8000-00805f9b34fb");
    static final int MTU = 247;

    public final String mac;
    public final String id;
    public final boolean compress;
    public final int rssi;
    public String name;
    public String classicName;
    public int[] version;
    /** Advertising; false after a shutdown. */
    public boolean on = true;
    /** The last complete image received (inflated), and whether its length and CRC16 were right. */
    public byte[] image;
    public boolean imageOk;
    /** GATT link up. */
    public boolean link;

    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable answer = this::answer;
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    /** OTA bytes held (the container when compressed), with the announced CRC and total. */
    private final ByteArrayOutputStream ota = new ByteArrayOutputStream();
    private int otaCrc;
    private int otaTotal;
    private int serial;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public FakeWatch(String mac, String name, String id, String version, boolean compress, int rssi) {
        this.mac = mac.toUpperCase();
        this.name = name;
        this.classicName = name;
        this.id = id;
        this.version = parse(version);
        this.compress = compress;
        this.rssi = rssi;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::intercept);
    }

    public String version() {
        return version[0] + "." + version[1] + "." + version[2] + "." + version[3] + "." + version[4];
    }

    /** While it advertises, reports itself to every running scan whose filters match. */
    public void announce() {
        if (!on) {
            return;
        }
        int i = Integer.parseInt(id, 16);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 1, 6, 17, 7}, 0, 5);
        for (int k = 0; k < 16; k++) {
            adv.write((int) ((k < 8 ? SERVICE.getLeastSignificantBits() : SERVICE.getMostSignificantBits()) >> (8 * (k % 8))));
        }
        adv.write(new byte[]{5, -1, -1, -1, (byte) i, (byte) (i >> 8), (byte) (name.length() + 1), 9}, 0, 8);
        adv.write(name.getBytes(), 0, name.length());
        ScanResult result = new ScanResult(device, 0x13, 1, 0, 0xff, 127, rssi, 0,
                ScanRecord.parseFromBytes(adv.toByteArray()), SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // Every active scan whose filters match gets the result at once as callback type 1; unlike
        // Android, the scan's settings, such as report delay, callback type or scan mode, are not
        // applied.
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
            if (scan.scanCallback() != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty()
                    || scan.scanFilters().stream().anyMatch(f -> f.matches(result)))) {
                scan.scanCallback().onScanResult(1, result);
            }
        }
    }

    /** On the app's connect thread: offer the services, tap the callback, accept on the main thread. */
    private void intercept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt sg = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000b002-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(UUID.fromString("0000b001-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        read.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(read);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(read);
        BluetoothGattCallback appCallback = sg.getGattCallback();
        // Tap forwards only five callbacks; the other BluetoothGattCallback methods keep their
        // empty base bodies, so a characteristic or RSSI read never calls back the app, unlike on
        // Android.
        sg.setGattCallback(new Tap(appCallback));
        Thread connectThread = Thread.currentThread();
        main.post(() -> {
            try {
                connectThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (on) {
                gatt = newGatt;
                app = appCallback;
                notify = read;
                rx.reset();
                sg.notifyConnection(mac);
            }
        });
    }

    /** Forwards the callbacks the app uses, keeping the written bytes and the link state. */
    private class Tap extends BluetoothGattCallback {
        private final BluetoothGattCallback to;

        Tap(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            link = g == gatt ? newState == BluetoothGatt.STATE_CONNECTED : link;
            to.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            rx.write(c.getValue(), 0, c.getValue().length);
            main.removeCallbacks(answer);
            main.postDelayed(answer, 150);
            to.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            to.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            to.onMtuChanged(g, mtu, status);
        }
    }

    /** Cuts the received stream into frames of 20·(n+1) bytes and answers each. */
    private void answer() {
        byte[] stream = rx.toByteArray();
        int at = 0;
        while (stream.length - at >= 20) {
            if (stream[at] != 0) {
                at++;
                continue;
            }
            if (stream.length - at < 20 * ((stream[at + 2] & 0xff) + 1)) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(stream, at, at + 20 * ((stream[at + 2] & 0xff) + 1));
            at += frame.length;
            byte[] payload = new byte[DataConvertUtils.bytesToIntLittle(frame, 8, 2)];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = frame[at(i)];
            }
            onFrame(frame[3] & 0xff, frame[4] & 0xff, frame[5] & 0xff, payload);
        }
        byte[] rest = rx.toByteArray();
        rx.reset();
        rx.write(rest, at, rest.length - at);
    }

    /** Where payload byte i sits in a frame: 10.. in the first packet, then 19 per packet after byte 0. */
    private static int at(int i) {
        return i < 10 ? 10 + i : 20 * ((i - 10) / 19 + 1) + 1 + (i - 10) % 19;
    }

    private void onFrame(int appSerial, int cmd, int type, byte[] p) {
        int[] v = version;
        if (cmd == 4) {
            return;
        } else if (type == 0x6E) {
            // sub-records [len LE16][type][data]: 2 device info, 22 functions, 29 MTU, 30 version
            send(++serial, 1, 0x09, new byte[]{29, 0, 4, 9, 0, 2, 6, (byte) v[0], (byte) v[1], (byte) v[2], (byte) v[3], (byte) v[4],
                    7, 0, 22, 0, 0, (byte) (compress ? 8 : 0), 0, 4, 0, 29, (byte) MTU,
                    8, 0, 30, (byte) v[0], (byte) v[1], (byte) v[2], (byte) v[3], (byte) v[4]});
        } else if (type == 0xC9) {
            byte[] state = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            OtaServer.putLe(state, 1, otaCrc, 2);
            OtaServer.putLe(state, 3, otaTotal, 4);
            OtaServer.putLe(state, 7, ota.size(), 4);
            send(++serial, 1, 0xC9, state);
        } else if (type == 0xCA) {
            int offset = DataConvertUtils.bytesToIntLittle(p, 6);
            boolean fits = offset <= ota.size() && offset + p.length - 10 <= DataConvertUtils.bytesToIntLittle(p, 2);
            if (fits) {
                byte[] held = Arrays.copyOf(ota.toByteArray(), offset);
                ota.reset();
                ota.write(held, 0, offset);
                ota.write(p, 10, p.length - 10);
                otaCrc = DataConvertUtils.bytesToIntLittle(p, 0, 2);
                otaTotal = DataConvertUtils.bytesToIntLittle(p, 2);
                if (ota.size() == otaTotal) {
                    finishImage(ota.toByteArray());
                    ota.reset();
                }
            }
            send(appSerial, 4, 0xCA, new byte[]{(byte) (fits ? 1 : 0)});
        } else if (type == 0x77) {
            on = false;
            send(appSerial, 4, 0x77, new byte[]{1});
            BluetoothGatt g = gatt;
            main.postDelayed(() -> {
                if (link && g == gatt) {
                    shadowOf(g).notifyDisconnection(mac);
                }
            }, 150);
        } else if (type == 0x8D) {
            String newName = new String(p, 1, p.length - 1).replaceAll("\0.*", "");
            if (p[0] == 2) {
                classicName = newName;
            } else {
                name = newName;
                shadowOf(device).setName(newName);
            }
            send(appSerial, 4, 0x8D, new byte[]{1});
        }
    }

    /** All bytes are in: inflate a container (FE FE at [6..7]), check length and CRC16, take the version at [8..12]. */
    private void finishImage(byte[] b) {
        imageOk = false;
        image = b;
        if ((b[6] & 0xff) == 0xFE && (b[7] & 0xff) == 0xFE) {
            byte[] z = Arrays.copyOfRange(b, 20, b.length);
            try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(z))) {
                image = ProtocolUtils.crc16(z) == otaCrc ? in.readAllBytes() : b;
            } catch (IOException e) {
                return;
            }
        }
        b = image;
        imageOk = b.length > 23 && DataConvertUtils.bytesToIntLittle(b, 0) == b.length
                && ProtocolUtils.crc16(Arrays.copyOfRange(b, 6, b.length)) == DataConvertUtils.bytesToIntLittle(b, 4, 2);
        for (int i = 0; imageOk && i < 5; i++) {
            version[i] = b[8 + i] & 0xff;
        }
    }

    /** Frames the payload as the SDK does and notifies it one 20-byte packet at a time. */
    private void send(int frameSerial, int cmd, int type, byte[] p) {
        if (!link) {
            return;
        }
        int n = p.length <= 10 ? 0 : (p.length - 10 + 18) / 19;
        byte[] f = new byte[20 * (n + 1)];
        f[2] = (byte) n;
        f[3] = (byte) frameSerial;
        f[4] = (byte) cmd;
        f[5] = (byte) type;
        OtaServer.putLe(f, 8, p.length, 2);
        for (int i = 0; i < p.length; i++) {
            f[at(i)] = p[i];
        }
        for (int k = 0; k <= n; k++) {
            f[20 * k] = (byte) k;
            notify.setValue(Arrays.copyOfRange(f, 20 * k, 20 * k + 20));
            // Each notification reaches the app's callback synchronously on the calling main
            // thread; Android delivers GATT callbacks on a binder thread unless the app gives a
            // handler.
            app.onCharacteristicChanged(gatt, notify);
        }
    }

    static int[] parse(String version) {
        int[] v = new int[5];
        String[] parts = version.split("\\.");
        for (int i = 0; i < 5 && i < parts.length; i++) {
            v[i] = Integer.parseInt(parts[i]);
        }
        return v;
    }

    @Override
    public String toString() {
        return mac + " name=" + name + " classic=" + classicName + " version=" + version()
                + (on ? " on" : " off") + (link ? " linked" : " unlinked")
                + (image == null ? " image=none" : " image=" + image.length + "B" + (imageOk ? " ok" : " bad"));
    }
}

/*
 * Manages one BLE link to a device. connect(address, timeout) marks the attempt CONNECTING, arms a
 * timeout and opens GATT on a worker thread. The callback then discovers services and enables
 * notifications on the read characteristic by writing its descriptor, and only that descriptor
 * write's success cancels the timeout and reports CONNECTED. write splits data into chunks sized
 * by the DeviceManager rate and sends one chunk per confirmed write; notifications that arrive
 * meanwhile are held until sending ends. State changes and received packets each go to at most one
 * listener, held in a single field that a new listener replaces.
 */
package com.calvoza.otatool.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.orhanobut.logger.Logger;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.view.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleConnectService {
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt bluetoothGatt;

    private BluetoothGattCharacteristic writeCharacteristic;

    private int reconnectCount;

    // Delivery walks a snapshot, so handling a held reply may write again, which clears the list.
    private List<byte[]> listReadData = new CopyOnWriteArrayList<>();

    /**
     * One of BleEnum.BleConnectState. It starts at 0 (NONE) and is written both by caller methods
     * and by the GATT callback.
     */
    private int bleConnectState;

    private BleReadDataListener bleReadDataListener;
    private BleConnectStateListener bleConnectStateListener;

    /**
     * Set from the first write until the last chunk is issued, a write fails, disconnect is called
     * or the link drops. While it is set, write appends to the current runnable and notifications
     * are buffered.
     */
    private boolean isSendData;

    /**
     * The chunk sender in progress, or null when idle. onCharacteristicWrite reposts it to send
     * the next chunk.
     */
    private SendDataRunnable sendDataRunnable;

    /**
     * The adapter is used only to turn an address into a device in connect.
     */
    BleConnectService(Context context, BluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    /**
     * 连接设备
     *
     * @param bluetoothAddress 设备蓝牙地址
     */
    void connect(String bluetoothAddress, int connectTime) {

        // Calls made while connecting or connected are ignored, so the timeout is armed only once
        // per attempt.
        if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {//已连接直接返回
            return;
        }
        if (bleConnectState == BleEnum.BleConnectState.CONNECTING) { //连接中直接返回
            return;
        }
        //创建设备
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(bluetoothAddress);
        // State is set before the listener is told, so it sees CONNECTING. A malformed address
        // makes getRemoteDevice throw before any state changes.
        bleConnectState = BleEnum.BleConnectState.CONNECTING;
        reconnectCount = 0;
        if (bleConnectStateListener != null) {
            bleConnectStateListener.onConnectState(bluetoothDevice, bleConnectState);
        }
        // connectTime is in milliseconds. The timeout stays armed across status 133 retries and is
        // cancelled only by a successful descriptor write, a failure with another status, or the
        // retry limit.
        handler.postDelayed(runnableStopConnect, connectTime);
        //调用连接方法
        connect();
    }

    /**
     * 连接方法
     */
    private void connect() {

        // Clears the send flag so a new link never starts mid-send. connectGatt runs on a new
        // thread, and bluetoothGatt is assigned there.
        isSendData = false;
        new Thread() {
            @Override
            public void run() {
                // autoConnect is false, so the attempt is direct; from API 23 TRANSPORT_LE asks
                // for an LE link.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without BLUETOOTH_CONNECT on API 31 and up, the thread ends with no handle
                    // and the attempt stays CONNECTING until runnableStopConnect fires.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
                } else {
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                }
            }
        }.start();

    }

    /**
     * Only requests the size; the result arrives in onMtuChanged, which sets the DeviceManager
     * chunk rate. A handle must already exist.
     */
    public void setMtu(int mtu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bluetoothGatt.requestMtu(mtu);
        }
    }

    //描述连接回调
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        // A successful connect only starts service discovery; CONNECTED is reported later from
        // onDescriptorWrite. A clean disconnect reports DISCONNECTED and closes the handle.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            //判断连接是否成功
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(BleConnectService.class.getSimpleName(), "Bluetooth Ble gatt success---status:" + status);
                switch (newState) {
                    case BluetoothGatt.STATE_CONNECTED:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        gatt.discoverServices();
                        break;
                    case BluetoothGatt.STATE_DISCONNECTED:

                        // Ends any send in progress, so later notifications go straight to the
                        // listener.
                        isSendData = false;

                        bleConnectState = BleEnum.BleConnectState.DISCONNECTED;

                        writeCharacteristic = null;
                        if (bleConnectStateListener != null) {
                            BluetoothDevice device = gatt.getDevice();
                            bleConnectStateListener.onConnectState(device, bleConnectState);
                        }
                        if (bluetoothGatt != null) {
                            bluetoothGatt.close();
                            bluetoothGatt = null;
                        }
                        break;
                }
            } else {
                Log.e(BleConnectService.class.getSimpleName(), "Bluetooth Ble gatt failure---status:" + status);
                isSendData = false;

                // On a failed status, a CONNECTED link becomes DISCONNECTED. Otherwise status 133
                // retries through reconnect, and any other status ends the attempt as
                // CONNECTION_FAILED.
                if (bleConnectState == BleEnum.BleConnectState.CONNECTED) {
                    bleConnectState = BleEnum.BleConnectState.DISCONNECTED;
                } else {
                    if (status == 133) {
                        //未连接上时释放后重连
                        if (bluetoothGatt != null) {
                            bluetoothGatt.disconnect();
                            bluetoothGatt.close();
                            bluetoothGatt = null;
                        }
                        // Returns without notifying, so the listener still sees CONNECTING while
                        // retries run.
                        reconnect();
                        return;
                    }
                    // Clearing every handler post drops both the connect timeout and any queued
                    // chunk sends.
                    handler.removeCallbacksAndMessages(null);
                    bleConnectState = BleEnum.BleConnectState.CONNECTION_FAILED;
                }
                if (bleConnectStateListener != null) {
                    BluetoothDevice device = gatt.getDevice();
                    bleConnectStateListener.onConnectState(device, bleConnectState);
                }
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
            }
            super.onConnectionStateChange(gatt, status, newState);
        }

        // Looks up the service and the two characteristics named in BleConstant. The write
        // characteristic is kept for SendDataRunnable, and notifications are enabled on the read
        // one both locally and through its descriptor.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(BleConstant.UUID_SERVICE));
                // A device without the service or its characteristics is left to the connect
                // timeout, which reports CONNECTION_FAILED.
                if (bluetoothGattService == null) {
                    return;
                }

                writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(BleConstant.UUID_WRITE));
                BluetoothGattCharacteristic readCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(BleConstant.UUID_READ));
                if (writeCharacteristic == null || readCharacteristic == null) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                gatt.setCharacteristicNotification(readCharacteristic, true);

                // The result of this descriptor write arrives in onDescriptorWrite, which finishes
                // the connection.
                BluetoothGattDescriptor descriptor = readCharacteristic.getDescriptor(UUID.fromString(BleConstant.UUID_SYSTEM));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            super.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            Log.d(BleConnectService.class.getSimpleName(), "onCharacteristicRead---" + status);

            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // The next chunk is posted only after the previous write succeeds. A failed write
            // ends the send, and the rest of its data is dropped.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                isSendData = false;
                sendDataRunnable = null;
                return;
            }
            if (!isSendData) {
                return;
            }
            if (sendDataRunnable == null) {
                return;
            }
            // Posting rather than calling run directly moves the next write onto the handler's
            // looper thread.
            handler.post(sendDataRunnable);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorRead gatt success");
            } else {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorRead gatt failure");
            }
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorWrite gatt success");
                //停止连接
                handler.removeCallbacks(runnableStopConnect);

                // The only place the state becomes CONNECTED; the timeout was cancelled just
                // above.
                bleConnectState = BleEnum.BleConnectState.CONNECTED;
                if (bleConnectStateListener != null) {
                    BluetoothDevice device = gatt.getDevice();
                    bleConnectStateListener.onConnectState(device, bleConnectState);
                }
            } else {
                // The timeout stays posted on this path. Once the handle has been released, it
                // finds no handle and a state other than CONNECTING, and does nothing.
                bleConnectState = BleEnum.BleConnectState.CONNECTION_FAILED;
                if (bleConnectStateListener != null) {
                    BluetoothDevice device = gatt.getDevice();
                    bleConnectStateListener.onConnectState(device, bleConnectState);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
                Log.d(BleConnectService.class.getSimpleName(), "onDescriptorWrite gatt failure");
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Buffered packets are delivered in arrival order when sending ends. Any still held then
            // (no listener) go before the current one on the first notification after.
            byte[] buffer = characteristic.getValue();
            //如果正在发送数据放于集合等待
            if (isSendData) {
                listReadData.add(buffer);
                return;
            }
            if (bleReadDataListener != null) {
                if (!listReadData.isEmpty()) {
                    for (byte[] readData : listReadData) {
                        BluetoothDevice device = gatt.getDevice();
                        bleReadDataListener.onReadData(device, readData);
                    }
                    listReadData.clear();
                }
                BluetoothDevice device = gatt.getDevice();
                bleReadDataListener.onReadData(device, buffer);
            }
            super.onCharacteristicChanged(gatt, characteristic);
        }

        // The rate is set even when the request fails, using the mtu reported. Example: mtu 247
        // gives chunks of 227 bytes, while an mtu of 20 or less is used whole.
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Logger.e("mtu" + mtu);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.e("onMtuChanged mtu=" + mtu);
            } else {
                Logger.e("onMtuChanged fail" + mtu);
            }
            if(mtu>20) {
                DeviceManager.getInstance().setRate(mtu-20);
            }else{
                DeviceManager.getInstance().setRate(mtu);
            }
        }
    };

    /**
     * 用于投递连接超时和分包发送任务的Handler
     */
    private Handler handler = new Handler();

    /**
     * 连接超时处理
     */
    private Runnable runnableStopConnect = new Runnable() {
        @Override
        public void run() {
            // Acts if a handle exists or the attempt is still connecting without one (none is made
            // without BLUETOOTH_CONNECT). It reports CONNECTION_FAILED and releases any handle.
            if (bluetoothGatt != null || bleConnectState == BleEnum.BleConnectState.CONNECTING) {
                bleConnectState = BleEnum.BleConnectState.CONNECTION_FAILED;
                if (bleConnectStateListener != null) {
                    bleConnectStateListener.onConnectState(bluetoothDevice, bleConnectState);
                }
                if (bluetoothGatt != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                }
                handler.removeCallbacks(runnableStopConnect);
            }
        }
    };

    /**
     * 分包发送数据任务
     */
    private class SendDataRunnable implements Runnable {
        /**
         * Chunks in send order. run sends the one at currentSendIndex and then advances the index,
         * and addData appends more chunks while a send is in progress.
         */
        private List<byte[]> listData = new ArrayList<>();
        private int currentSendIndex = 0;

        /**
         * Splits buffer into full chunks at the current rate plus a shorter tail. Example: 45
         * bytes at rate 20 give chunks of 20, 20 and 5. The rate is read once per call.
         */
        SendDataRunnable(byte[] buffer) {
            int sendLength = DeviceManager.getInstance().getRate();
            for (int i = 0; i < buffer.length / sendLength; i++) {
                byte[] bytes = new byte[sendLength];
                System.arraycopy(buffer, i * sendLength, bytes, 0, sendLength);
                listData.add(bytes);
            }

            if (buffer.length % sendLength != 0) {
                byte[] bytes = new byte[buffer.length % sendLength];
                System.arraycopy(buffer, buffer.length / sendLength * sendLength, bytes, 0, bytes.length);
                listData.add(bytes);
            }
        }


        @Override
        public void run() {

            if (currentSendIndex >= listData.size()) return;

            byte[] buffer = listData.get(currentSendIndex);

            if (writeCharacteristic != null && bluetoothGatt != null) {
                writeCharacteristic.setValue(buffer);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                bluetoothGatt.writeCharacteristic(writeCharacteristic);
            }

            // The send ends once the last write is issued, not when it is confirmed. That last
            // callback then finds isSendData false and posts nothing. Notifications held back
            // during the send are delivered here.
            if (++currentSendIndex >= listData.size()) {
                handler.removeCallbacks(sendDataRunnable);
                sendDataRunnable = null;
                isSendData = false;
                if (bleReadDataListener != null) {
                    for (byte[] readData : listReadData) {
                        bleReadDataListener.onReadData(bluetoothDevice, readData);
                    }
                    listReadData.clear();
                }
            }
        }

        /**
         * Same split as the constructor, appended after the pending chunks, using the rate in
         * force at this call.
         */
        void addData(byte[] buffer) {
            int sendLength = DeviceManager.getInstance().getRate();
            for (int i = 0; i < buffer.length / sendLength; i++) {
                byte[] bytes = new byte[sendLength];
                System.arraycopy(buffer, i * sendLength, bytes, 0, sendLength);
                listData.add(bytes);
            }

            if (buffer.length % sendLength != 0) {
                byte[] bytes = new byte[buffer.length % sendLength];
                System.arraycopy(buffer, buffer.length / sendLength * sendLength, bytes, 0, bytes.length);
                listData.add(bytes);
            }
        }
    }

    /**
     * 重连
     */
    private void reconnect() {

        // Allows five retries per connect call. The sixth 133 failure reports CONNECTION_FAILED and
        // resets the counter, which each connect call also resets.
        if (reconnectCount == 5) {
            reconnectCount = 0;
            // Clears the connect timeout along with any queued sends.
            handler.removeCallbacksAndMessages(null);
            bleConnectState = BleEnum.BleConnectState.CONNECTION_FAILED;
            if (bleConnectStateListener != null) {
                bleConnectStateListener.onConnectState(bluetoothDevice, bleConnectState);
            }
            if (bluetoothGatt != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
        } else {
            // Each retry is counted before connect runs. When called after status 133, the handle
            // is already null, so the cleanup block is skipped.
            reconnectCount++;
            if (bluetoothGatt != null && bluetoothGatt.getConnectedDevices() != null) {
                for (BluetoothDevice device : bluetoothGatt.getConnectedDevices()) {
                    if (device.equals(bluetoothDevice)) {
                        bluetoothGatt.disconnect();
                    }
                }
                bluetoothGatt.close();
                bluetoothGatt = null;
            }
            connect();
        }
    }

    /**
     * 发送数据
     *
     * @param buffer 数据
     */
    void write(byte[] buffer) {
        // While a send is running, new data joins its queue instead of starting a second send, so
        // chunks go out in call order.
        if (isSendData) {
            if (sendDataRunnable != null) {
                sendDataRunnable.addData(buffer);
            }
        } else {
            isSendData = true;
            // Any notifications still held from before are dropped, so only replies that arrive
            // during this send are buffered.
            listReadData.clear();
            sendDataRunnable = new SendDataRunnable(buffer);
            // The first chunk is sent from the handler; each later one follows a write
            // confirmation.
            handler.post(sendDataRunnable);
        }
    }

    /**
     * Formats each byte as two lowercase hex digits, separated by spaces, between brackets.
     * Example: {10, -1} gives "[0a ff]", and an empty array gives "[]".
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        String hex = null;
        for (byte b : bytes) {
            // 将每个字节与0xFF进行与运算，然后转化为10进制，然后借助于Integer再转化为16进制
            hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {//每个字节8为，转为16进制标志，2个16进制位
                hex = "0" + hex;
            }
            sb.append(hex).append(" ");

        }
        if (bytes.length > 0) {
            sb.delete(sb.length() - 1, sb.length()); //去除最后一个空格
        }
        sb.append("]");

        return sb.toString();

    }

    /**
     * 断开连接
     */
    void disconnect() {
        // Reports DISCONNECTED at once, before the link goes down. The handle is not closed here;
        // the later STATE_DISCONNECTED callback closes it and reports DISCONNECTED again if a
        // listener is still set.
        isSendData = false;
        bleConnectState = BleEnum.BleConnectState.DISCONNECTED;

        if (bleConnectStateListener != null) {
            bleConnectStateListener.onConnectState(bluetoothDevice, bleConnectState);
        }

        if (bluetoothGatt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(BaseApplication.getAppInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            bluetoothGatt.disconnect();
        }
    }

    /**
     * 添加所有读数据监听
     *
     * @param bleReadDataListener 监听
     */
    void addBleReadDataListener(BleReadDataListener bleReadDataListener) {
        // Only one read listener is kept; adding another replaces it.
        this.bleReadDataListener = bleReadDataListener;
    }

    /**
     * 移除读数据监听
     */
    void removeBleReadDataListener() {
        bleReadDataListener = null;
    }

    /**
     * 添加详情连接状态监听
     *
     * @param bleConnectStateListener 监听
     */
    void addBleConnectStateListener(BleConnectStateListener bleConnectStateListener) {
        // Only one state listener is kept; adding another replaces it.
        this.bleConnectStateListener = bleConnectStateListener;
    }

    /**
     * 移除连接状态监听
     */
    void removeBleConnectStateListener() {
        bleConnectStateListener = null;
    }

    /**
     * Receives raw notification values from the read characteristic, one call per packet.
     */
    public interface BleReadDataListener {
        /**
         * 设备有数据回调
         *
         * @param bluetoothDevice 当前设备
         * @param buffer          数据
         */
        void onReadData(BluetoothDevice bluetoothDevice, byte[] buffer);
    }

    /**
     * The connection service sends only CONNECTING, CONNECTED, CONNECTION_FAILED and DISCONNECTED
     * here.
     */
    public interface BleConnectStateListener {
        /**
         * 设备连接状态回调
         *
         * @param bluetoothDevice 当前设备
         */
        void onConnectState(BluetoothDevice bluetoothDevice, int bleConnectState);
    }

    /**
     * Returns null before the worker thread assigns the handle and after any path that releases
     * it.
     */
    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    int getBleConnectState() {
        return bleConnectState;
    }

    /**
     * 释放服务
     */
    public void close() {
        // Listeners are removed first, so the DISCONNECTED from disconnect and any later callbacks
        // reach nobody.
        removeBleConnectStateListener();
        removeBleReadDataListener();
        disconnect();
    }
}

/*
 * Drives an over-the-air firmware upgrade across a list of Bluetooth devices, one device at a
 * time. startUpgrade connects to the first entry in bleInfoList. Once a device is ready,
 * startSendUpgrade reads the firmware file, splits it into packets with ProtocolAppToDevice and
 * sends the first one, and each successful onSyncState reply sends the next until the last.
 * upgradeFlag is the shared index of the current device, and each device's end path goes through
 * nextBle, which reports a status to the view, resets per-device counters, and connects the next
 * entry or calls complete. A main-thread handler ticks every 10 seconds as a watchdog that
 * reconnects to or skips a device when replies stop.
 */
package com.calvoza.otatool.ui.ota.manual;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.orhanobut.logger.Logger;
import com.braviza.watchsdk.ProtocolAppToDevice;
import com.braviza.watchsdk.ProtocolUtils;
import com.braviza.watchsdk.entity.DataEnum;
import com.braviza.watchsdk.entity.OTAState;
import com.calvoza.otatool.R;
import com.calvoza.otatool.entity.BleInfo;
import com.calvoza.otatool.entity.UpgradeState;
import com.calvoza.otatool.manager.DeviceManager;
import com.calvoza.otatool.ui.base.presenter.BluetoothPresenter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ManualUpgradePresenter extends BluetoothPresenter<ManualUpgradeContract.ISingleUpgradeView, ManualUpgradeModel> implements ManualUpgradeContract.ISingleUpgradePresenter{
    private List<BleInfo> bleInfoList = new ArrayList<>();
    /**
     * Packets of the current firmware image, sent in order; upgradeIndex points at the one last
     * sent.
     */
    private  List<byte[]> list ;
    /**
     * Packets counted as done for progress; starts at ProtocolAppToDevice.lastOtaSize for the
     * reported position and grows by one per acknowledged packet.
     */
    private int nowsize;
    /**
     * Progress total: nowsize at the start plus the packet count.
     */
    private int size;
    private  int upgradeIndex;
    /**
     * Watchdog ticks since the last device reply; onSyncState resets it to 0 and the handler acts
     * once it exceeds 5.
     */
    private int failNumber;
    private int reconnectnum;//重新连接次数
    private int upgradeFlag;//当前升级位置
    private int connectNumber;//连接次数
    private boolean isUpgrade;//是否正在升级
    ManualUpgradePresenter(ManualUpgradeContract.ISingleUpgradeView view) {
        super(view);
    }

    @Override
    protected ManualUpgradeModel initModel() {
        return new ManualUpgradeModel(this);
    }

    @Override
    public void onBluetoothConnectState(BluetoothDevice device, int state) {
        getView().setDeviceState(device, state);
    }

    public void setBleInfoList(List<BleInfo> infoList){
        this.bleInfoList = infoList;
    }
    /**
     * Starts the whole batch from the first device; bleInfoList must hold at least one entry,
     * since index 0 is read without a check.
     */
    public void startUpgrade(){
        isUpgrade=true;
        upgradeFlag=0;
        reconnectnum=0;
        BleInfo bleInfo=bleInfoList.get(upgradeFlag);
        String mac=bleInfo.getMac();
        connectDevice(mac);
    }

    @Override
    public void startSendUpgrade(OTAState otaState) {
        String path = DeviceManager.getInstance().getPath();
        Logger.d("升级本地文件地址"+path);
        intHandlerUpgrade();
        // Clearing first leaves a single pending tick when the handler already existed.
        handlerUpgrade.removeMessages(UPGRADE);
        handlerUpgrade.sendEmptyMessageDelayed(UPGRADE,10000);
        upgradeIndex = 0;
        failNumber = 0;
        connectNumber=0;
        byte[] byteData = fileToByte(path);
        if(byteData==null){
            nextBle(1);
            return;
        }
        boolean isComprTransmission = ProtocolUtils.isFunctionControlSwitch(DeviceManager.getInstance().getFunctionControl(), DataEnum.FunctionType.OTA_COMPRESS_CTRL);
        list = ProtocolAppToDevice.otaUpgrade(byteData, otaState.getPos(), isComprTransmission);
        if(list !=null) {
            Logger.d("开始发送OTA数据大小" + list.size());
            nowsize = ProtocolAppToDevice.lastOtaSize(byteData, otaState.getPos(), isComprTransmission);
            // Example: if lastOtaSize gives 40 and 60 packets are built, size is 100 and the first
            // reply shows 40 percent.
            size = nowsize + list.size();
            getModel().upgradeHardware(list.get(upgradeIndex));
        }
    }
    public void sync(){
        getModel().sync();
    }

    public void getOTAState(){
        getModel().getOTAState();
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks and returns null when the file cannot
     * be opened or read; startSendUpgrade treats null as a failed device.
     */
    private byte[] fileToByte(String pathName){
        byte[] buffer = null;
        try (FileInputStream fis = new FileInputStream(pathName)) {// 根据传入的文件路径
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);// 内存流
            byte[] b = new byte[1000];// 缓冲容器
            int n;
            while ((n = fis.read(b)) != -1) {// 开始读取
                bos.write(b, 0, n);// 写入内存流，从0开始，n次
            }
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    public void onSyncState(boolean isSyncSuccess) {
        failNumber=0;
        if(isSyncSuccess) {
            Logger.d("nowSize=" + nowsize + "fileSize=" + size);
            double progress  = nowsize * 100.0 / size;
            getView().showSyncProgress(upgradeFlag,progress);
            Logger.d("progress=" + progress + "listFileData=" + list.size() + "upgradeIndex=" + upgradeIndex);
            // Continuing the example, the last packet has index 59 and nowsize is then 99, so the
            // final progress shown is 99 percent before the device is finished.
            if (upgradeIndex == (list.size() - 1)) {
               getModel().upgradeSuccess();
                nextBle(2);
            }else{
                nowsize++;
                upgradeIndex++;
                getModel().upgradeHardware(list.get(upgradeIndex));
            }
        }else{
            nextBle(6);
        }
    }

    @Override
    public void versionCheck(String version) {
        String versionCurrent=DeviceManager.getInstance().getWatchVersions();
        if(versionCurrent.equals(version)){
            getUpgradeState();
        }else{
            getView().showLongToast(R.string.same_version);
            shutdown();
        }
    }

    /**
     * Message id for the 10-second watchdog tick.
     */
    private final int UPGRADE=0x01;
    private Handler handlerUpgrade;
    /**
     * Creates the watchdog handler once; nextBle and stopUpgrade set it to null, so the next
     * startSendUpgrade builds a fresh one on the main looper.
     */
    private void intHandlerUpgrade(){
        if(handlerUpgrade ==null){
            handlerUpgrade = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case UPGRADE:
                            // Acts on the seventh tick in a row without a reply, about 70 seconds,
                            // since earlier ticks raise failNumber from 1 to 6. reconnectnum
                            // allows four reconnects (0 through 3); on the fifth trigger it is 4
                            // and the device is skipped with status 1.
                            if(failNumber >5){
                                failNumber=0;
                                if(reconnectnum >3){
                                    nextBle(1);
                                    return;
                                }
                                Logger.d("重新回连次数"+ reconnectnum);
                                reconnectnum++;
                                BleInfo bleInfo=bleInfoList.get(upgradeFlag);
                                getView().showDevice(bleInfo, 1);
                                // The reconnect posts the next tick, so a reconnect that brings no
                                // reply is counted too; reconnectnum is reset per device.
                                connectDevice(DeviceManager.getInstance().getDeviceMac());
                                handlerUpgrade.sendEmptyMessageDelayed(UPGRADE,10000);
                            }else{
                                failNumber++;
                                if(handlerUpgrade !=null){
                                    handlerUpgrade.sendEmptyMessageDelayed(UPGRADE,10000);
                                }
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Status 5 retries the connection to the current device up to five times before it is handled
     * like any other status. Every other path stops the watchdog, reports the status for the
     * current entry, clears the connect and reconnect counts, advances upgradeFlag, and either
     * connects to the next MAC or calls complete after the last one. Statuses sent in this class
     * are 1 for an unreadable file or exhausted reconnects, 2 after the last packet, 4 after the
     * shutdown reply and 6 for a failed reply.
     */
    public void nextBle(final int status){
        if(status==5){
            if(connectNumber<5){
                connectNumber++;
                String mac=bleInfoList.get(upgradeFlag).getMac();
                connectDevice(mac);
                return;
            }
        }
        if(handlerUpgrade !=null){
            handlerUpgrade.removeMessages(UPGRADE);
            handlerUpgrade =null;
        }
        // Keeps the view update within the list bounds.
        if(upgradeFlag<bleInfoList.size()){
            BleInfo bleInfo=bleInfoList.get(upgradeFlag);
            getView().showDevice(bleInfo,status);
        }
        connectNumber=0;
        reconnectnum=0;
        upgradeFlag++;
        if(upgradeFlag>=bleInfoList.size()){
            complete();
        }else{
            String mac=bleInfoList.get(upgradeFlag).getMac();
            connectDevice(mac);
        }
    }

    /**
     * Cancels any pending version check and the watchdog. Then, only if the DeviceManager MAC is
     * non-null and connected, it disconnects that device and marks the matching list entry with
     * status 1; upgradeFlag is left as it is.
     */
    public void stopUpgrade(){
      isUpgrade=false;
      getModel().cancelVersionCheck();
      if(handlerUpgrade !=null){
          handlerUpgrade.removeMessages(UPGRADE);
          handlerUpgrade =null;
      }
      String mac=DeviceManager.getInstance().getDeviceMac();
      if(mac==null || !isConnect(mac)){
          return;
      }
      disconnectDevice(mac);
      for(int i=0;i<bleInfoList.size();i++){
          if(mac.equals(bleInfoList.get(i).getMac())){
              getView().showDevice(bleInfoList.get(i),1);
              break;
          }
      }
    }

    /**
     * Disconnects the model's device if it is still connected, then tells the view the batch
     * finished.
     */
    private void complete(){
        Logger.d("升级完成");
        String mac=getModel().getDevice().getAddress();
        if(isConnect(mac)){
            disconnectDevice(mac);
        }
        getView().onComplete();
    }

    /**
     * Message id for the delayed upgrade state query posted by reUpgradeState.
     */
    private final int NETWORK_ERROR=7;
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case NETWORK_ERROR:
                    getView().dismissLoading();
                    getUpgradeState();
                    break;
            }
        }
    };

    /**
     * Disconnects the model's current device, if there is one.
     */
    public void removeMessages(){
        if(getModel().getDevice()!=null) {
            String mac = getModel().getDevice().getAddress();
            disconnectDevice(mac);
        }
    }

    /**
     * @Description 获取升级状态
     */
    public void getUpgradeState() {
        getView().showLoading(R.string.upgrade_file);
        getModel().getUpgradeState();
    }

    /**
     * Shows a loading message; after 60000 ms (one minute) the handler above hides it and asks for
     * the upgrade state again.
     */
    public void reUpgradeState(){
        getView().showLoading(R.string.network_error_reload);
        handler.sendEmptyMessageDelayed(NETWORK_ERROR,1*60*1000);
    }

    /**
     * Builds the shutdown command and writes it straight to the model's device through bleManager.
     */
    public void shutdown(){
        Logger.d("关机设备"+getModel().getDevice());
        byte[] byteData =ProtocolAppToDevice.shutdown();
        bleManager.sendData(getModel().getDevice(),byteData);
    }

    @Override
    public void onState(boolean isSuccess) {
      Logger.d("关机状态"+ isSuccess+"设备"+getModel().getDevice());
      nextBle(4);
    }

    @Override
    public void upgradeState(UpgradeState upgradeState) {
        getView().upgradeState(upgradeState);
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }
}

/*
 * Puts packets from Bluetooth devices back together into whole commands and passes them to one
 * listener. readData reads each packet's index, last index and command type through
 * ProtocolDeviceToApp. A single-packet command goes straight to analyzeData. A multi-packet
 * command of type 0x01 is collected per device in mapSendCmdData until its last packet arrives.
 * analyzeData then routes the command by type to the listener set by init; getInstance returns the
 * shared instance.
 */
package com.braviza.watchsdk;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;

public class ProtocolManage {

	/**
	 * Per device, the buffer of the multi-packet command being collected; a first packet creates
	 * it, and it is removed by its last packet or by the device's next first packet.
	 */
	private Map<BluetoothDevice, byte[]> mapSendCmdData = new HashMap<>();

	private  ReadDataListener  readDataListener;


	public  void   init( ReadDataListener listener){
		this.  readDataListener = listener;
	}


	/**
	 * 读取数据
	 */
	public void readData(BluetoothDevice device, byte[] revBytes){

		int index = ProtocolDeviceToApp.getIndex(revBytes);
		int cmdType =ProtocolDeviceToApp.getCmdType(revBytes);

		if( index == 0){
			int allIndex = ProtocolDeviceToApp.getAllIndex(revBytes);

			if(allIndex == 0) {
				//只有一包指令
				analyzeData(device, revBytes);
			}else {
				// A new multi-packet first packet ends any command still being collected for the device.
				mapSendCmdData.remove(device);

				if(cmdType == 0x01 ) {   //只有发送命令是多包才需要合包
					// Each packet takes a 20-byte slot and allIndex is the last slot's index, so
					// allIndex 2 gives a 60-byte buffer; a negative count, an oversized total or a
					// first packet longer than the buffer drops the packet.
					long totalLength = 20L * ((long) allIndex + 1);
					if (allIndex < 0 || totalLength > Integer.MAX_VALUE || revBytes.length > totalLength) {
						return;
					}
					byte[] revByte = new byte[(int) totalLength];

					System.arraycopy(revBytes, 0, revByte, 0, revBytes.length);

					mapSendCmdData.put(device, revByte);
				}
			}

		}else{
			byte[] revByte = mapSendCmdData.get(device);

			if(revByte == null){
				return ;
			}

			if (index < 0 || 20L * index + revBytes.length > revByte.length) {
				return ;
			}

			// Packet index 1 lands at offset 20 and index 2 at offset 40; the last-packet test
			// reads allIndex from the buffer, so the first packet's header decides it.
			System.arraycopy(revBytes, 0, revByte, 20*index, revBytes.length);
			int allIndex = ProtocolDeviceToApp.getAllIndex(revByte);

			if(index == allIndex){
				//最后一包，解析
				mapSendCmdData.remove(device);
				analyzeData(device, revByte);
			}
		}

	}



	private void analyzeData(BluetoothDevice device, byte[] revByte) {

		// Until init sets a listener, finished commands are dropped; of the command types, only
		// 0x04 and 0x01 reach the listener.
		if(readDataListener == null ){
			return;
		}

		int cmdType = ProtocolDeviceToApp.getCmdType(revByte);
		int dataType = ProtocolDeviceToApp.getDataType(revByte);
		if(cmdType == 0x04 ){
			//收到的是否回复
			int answerType = ProtocolDeviceToApp.getAnswerType(revByte);

			readDataListener.onAnswerData( device,  dataType,  answerType);


		}else if(cmdType == 0x01){
			int serialNumber = ProtocolDeviceToApp.getSerialNumber(revByte);
			int dataLength = ProtocolDeviceToApp.getDataLength(revByte);
			byte[] data = ProtocolDeviceToApp.getData(revByte);

			readDataListener.onSendData( device,  serialNumber,  dataType,  dataLength, data);

		}
	}


	public  static  ProtocolManage getInstance(){
		return LazyHolder.INSTANCE;
	}

	private static  class  LazyHolder{

		private static  final ProtocolManage INSTANCE = new ProtocolManage();
	}


	public  interface   ReadDataListener{

		public  void  onAnswerData(BluetoothDevice device, int dataType, int answerType);

		public  void  onSendData(BluetoothDevice device, int serialNumber, int dataType, int dataLength, byte[] dataBytes);
	}

}

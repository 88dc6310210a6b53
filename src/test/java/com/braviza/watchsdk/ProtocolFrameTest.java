/*
 * Robolectric tests of the watch protocol's round trip and its parsers. listen registers a
 * listener with the ProtocolManage singleton that records the last serial number, data type,
 * answer type and payload in this instance's fields. feed cuts a frame into 20-byte notifications
 * for readData, so a test builds or writes out a frame, feeds it and checks those fields. Other
 * tests call ProtocolDeviceToApp parsers and ProtocolUtils helpers directly on fixed bytes and
 * numbers.
 */
package com.braviza.watchsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.braviza.watchsdk.entity.DataEnum;
import com.braviza.watchsdk.entity.DeviceInfo;
import com.braviza.watchsdk.entity.HeartRateInfo;
import com.braviza.watchsdk.entity.MessageSwitch;
import com.braviza.watchsdk.entity.NoticeContent;
import com.braviza.watchsdk.entity.SedentaryRemind;
import com.braviza.watchsdk.entity.VersionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProtocolFrameTest {
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    /**
     * -1 means no callback has set the value yet.
     */
    private int serial = -1, type = -1, answer = -1;
    private byte[] data;

    @Before
    public void listen() {
        // JUnit creates a new test instance for each test, so the singleton is re-initialised each
        // time to write into the current instance's fields.
        ProtocolManage.getInstance().init(new ProtocolManage.ReadDataListener() {
            public void onAnswerData(BluetoothDevice d, int dataType, int answerType) {
                type = dataType;
                answer = answerType;
            }

            public void onSendData(BluetoothDevice d, int serialNumber, int dataType, int length, byte[] bytes) {
                serial = serialNumber;
                type = dataType;
                data = bytes;
            }
        });
    }

    static byte[] hex(String s) {
        s = s.replace(" ", "");
        // Spaces are ignored and each pair of hex digits becomes one byte; a trailing odd digit is
        // dropped.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    // Cuts a frame into the 20-byte notifications a watch sends.
    private void feed(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            // copyOfRange pads past the end with zeros, so the last notification is always 20
            // bytes long and the tests rely on readData ignoring that padding.
            ProtocolManage.getInstance().readData(device, Arrays.copyOfRange(frame, i, i + 20));
        }
    }

    @Test
    public void framesReassembleIntoListener() {
        feed(ProtocolAppToDevice.shutdown());
        assertArrayEquals(new int[]{0, 0x77}, new int[]{serial, type});
        assertArrayEquals(new byte[10], data);

        TimeZone zone = TimeZone.getDefault();
        // appSync encodes a time, so the zone is pinned to GMT+8 to get a fixed expected payload,
        // and finally restores it even if the call throws.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        MessageSwitch messageSwitch = new MessageSwitch();
        messageSwitch.setMessageSwitch(1);
        try {
            feed(ProtocolAppToDevice.appSync(1, 0, 28, 173, 68, 0, 1, 1700000000000L, 1, 0, 1, 0, 0, 0, messageSwitch, true));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(0x6E, type);
        assertArrayEquals(hex("3600080C006601000000001CAD440004006701"
                + "0C006800F15365807000000104006D0104007A0004007B0008007C00010000000500780100"), Arrays.copyOf(data, 56));

        // An answer frame goes to onAnswerData, which sets type and answer but leaves serial and
        // data as they were.
        feed(ProtocolAppToDevice.answerData(3, 0xCA, 1));
        assertArrayEquals(new int[]{0xCA, 1}, new int[]{type, answer});
    }

    @Test
    public void deviceSyncFrameParses() {
        feed(hex("00000107010900001B0019000309000206030C07"
                + "0101020700160000080008001E030C0801020000"));
        assertArrayEquals(new int[]{7, 9}, new int[]{serial, type});
        byte[] sync = data;
        // A resent last packet, with the command already delivered, is not delivered again.
        type = -1;
        feed(hex("0101020700160000080008001E030C0801020000"));
        assertEquals(-1, type);
        data = sync;
        // getDeviceSyncData splits the payload into records keyed by number; records 2, 22 and 30
        // feed the device info, function control and version parsers.
        Map<Integer, byte[]> records = ProtocolDeviceToApp.getDeviceSyncData(data);
        DeviceInfo d = ProtocolDeviceToApp.getDeviceInfo(records.get(2));
        assertArrayEquals(new int[]{6, 3, 12, 7, 1, 2}, new int[]{d.getIdTotal(), d.getCustomerId(),
                d.getHardwareId(), d.getCodeId(), d.getPictureId(), d.getFontId()});
        int functions = ProtocolDeviceToApp.getFunctionControl(records.get(22));
        assertTrue(ProtocolUtils.isFunctionControlSwitch(functions, DataEnum.FunctionType.OTA_COMPRESS_CTRL));
        assertFalse(ProtocolUtils.isFunctionControlSwitch(functions, DataEnum.FunctionType.BLOOD_PRESSURE));
        VersionInfo v = ProtocolDeviceToApp.getVersionInfo(records.get(30));
        assertArrayEquals(new int[]{3, 12, 8, 1, 2}, new int[]{v.getCustomerId(), v.getHardwareId(),
                v.getCodeId(), v.getPictureId(), v.getFontId()});
    }

    @Test
    public void noticeSendsTheItemsThatFit() {
        char[] text = new char[300];
        Arrays.fill(text, 'a');
        byte[] frame = ProtocolAppToDevice.noticeInfo(1, 0, Arrays.asList(
                new NoticeContent(1, new String(text)), new NoticeContent(1, "b")));
        // With one 300-character item and one short item, the payload length is 230 and payload
        // byte 5 is 1; as the test name says, only the items that fit are packed.
        assertEquals(230, frame[8] & 0xff | (frame[9] & 0xff) << 8);
        assertEquals(1, ProtocolDeviceToApp.getData(frame)[5]);
    }

    @Test
    public void unitsAndLanguageFollowTheLocale() {
        Locale locale = Locale.getDefault();
        try {
            // Under the German locale, whose decimal separator is a comma, the results must still
            // be plain doubles: 1234 with unit 0 gives 1.23, and 36.9 with unit 1 gives 98.42,
            // which is 36.9 × 1.8 + 32.
            Locale.setDefault(Locale.GERMANY);
            assertEquals(1.23, ProtocolUtils.getDistance(1234, 0), 0);
            assertEquals(98.42, ProtocolUtils.getTemp(36.9, 1), 0);
            Locale.setDefault(Locale.US);
            assertEquals(0, ProtocolUtils.getSystemLanguage());
            Locale.setDefault(Locale.TAIWAN);
            assertEquals(10, ProtocolUtils.getSystemLanguage());
        } finally {
            Locale.setDefault(locale);
        }
        // 3280 is 1000 × 3.28.
        assertEquals(3280, ProtocolUtils.getHeight(1000, 0x10));
    }

    @Test
    public void repeatFlagAloneMeansNoDays() {
        SedentaryRemind remind = new SedentaryRemind();
        // 128 with no lower bits set selects no weekday.
        remind.setWeekRepeat(128);
        assertTrue(remind.getRepeatWeek().isEmpty());
        remind.setRepeatWeek(1, 2);
        // 131 is 128 + 2 + 1: the 128 bit is kept, and days 1 and 2 add the bits worth 1 and 2.
        assertEquals(131, remind.getWeekRepeat());
    }

    @Test
    public void heartRateDataParses() {
        // The spaces only group the bytes for reading; hex removes them before parsing.
        List<HeartRateInfo> list = ProtocolDeviceToApp.getHeartRateData(hex("000002 00F1536596 3CF1536548"));
        assertEquals(2, list.size());
        assertEquals(1700000000, list.get(0).getTime());
        assertEquals(150, list.get(0).getHeartRate());
        assertEquals(72, list.get(1).getHeartRate());
    }
}

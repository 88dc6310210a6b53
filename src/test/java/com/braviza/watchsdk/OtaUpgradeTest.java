/*
 * Robolectric tests for the OTA packets built by ProtocolAppToDevice. image builds a well-formed
 * two-section file. otaUpgrade splits a file into frames with 0xCA at byte 5, and chunks joins
 * their payloads back together while checking each frame's header and offset. One test sends a
 * plain image from a resume offset and then corrupts it; the other sends the compressed form and
 * inflates it back.
 */
package com.braviza.watchsdk;

import com.jcraft.jzlib.InflaterInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OtaUpgradeTest {

    // A 6000-byte image: length, CRC16 of bytes 6..end, 2 sections (16-byte headers holding the
    // data size at +12) that end on the last byte.
    private static byte[] image() {
        byte[] file = new byte[6000];
        // Filling with i % 90 + 1 makes every byte non-zero and varying, so a misplaced or dropped
        // chunk changes the joined result.
        for (int i = 7; i < file.length; i++) {
            file[i] = (byte) (i % 90 + 1);
        }
        file[6] = 2;
        file[7] = 16;
        file[7 + 2016] = 16;
        ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        // Worked layout: section 1's header sits at 7 and its data ends at 7 + 16 + 2000 = 2023,
        // which is 7 + 2016, where section 2's header starts; then 2023 + 16 + 3961 = 6000, the
        // file's end.
        b.putInt(0, 6000).putInt(7 + 12, 2000).putInt(7 + 2016 + 12, 3961);
        // The CRC is computed last, once every byte from 6 on is final.
        b.putShort(4, (short) ProtocolUtils.crc16(Arrays.copyOfRange(file, 6, file.length)));
        return file;
    }

    // Joins the chunks of the 0xCA packets, checking each offset follows on from pos and each
    // header carries sent[4..5] and sent[0..3] (skipped when sent is null).
    private static byte[] chunks(List<byte[]> packets, int pos, byte[] sent) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] frame : packets) {
            assertEquals(0xCA, frame[5] & 0xff);
            ByteBuffer p = ByteBuffer.wrap(ProtocolDeviceToApp.getData(frame)).order(ByteOrder.LITTLE_ENDIAN);
            if (sent != null) {
                assertArrayEquals(new byte[]{sent[4], sent[5], sent[0], sent[1], sent[2], sent[3]},
                        Arrays.copyOf(p.array(), 6));
            }
            assertEquals(pos + out.size(), p.getInt(6));
            // Frame bytes 8 and 9 give the payload length, little-endian; the first 10 payload
            // bytes are the header, so the chunk is that length minus 10.
            out.write(p.array(), 10, (frame[8] & 0xff | (frame[9] & 0xff) << 8) - 10);
        }
        return out.toByteArray();
    }

    @Test
    public void checksImageAndSendsFromResumeOffset() {
        byte[] file = image();
        List<byte[]> packets = ProtocolAppToDevice.otaUpgrade(file, 150, false);
        assertArrayEquals(Arrays.copyOfRange(file, 150, 6000), chunks(packets, 150, file));
        assertEquals(1, ProtocolAppToDevice.lastOtaSize(file, 150, false));

        // Byte 3000 lies in section 2's data, so the stored CRC no longer matches and otaUpgrade
        // must return null.
        file[3000] ^= 1;
        assertNull(ProtocolAppToDevice.otaUpgrade(file, 0, false));
    }

    @Test
    public void compressedContainerInflatesToImage() throws Exception {
        byte[] file = image();
        byte[] sent = chunks(ProtocolAppToDevice.otaUpgrade(file, 0, true), 0, null);
        ByteBuffer b = ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(sent.length, b.getInt(0));
        // The container carries its own header: its total length at 0 and, at 4, the CRC16 of
        // everything after its 20-byte header, which is a zlib stream.
        assertEquals(ProtocolUtils.crc16(Arrays.copyOfRange(sent, 20, sent.length)), b.getShort(4) & 0xffff);
        DataInputStream in = new DataInputStream(new InflaterInputStream(
                new ByteArrayInputStream(sent, 20, sent.length - 20)));
        byte[] inflated = new byte[file.length];
        in.readFully(inflated);
        // A read of -1 shows the stream inflates to exactly the 6000 original bytes with nothing
        // left over.
        assertEquals(-1, in.read());
        assertArrayEquals(file, inflated);
    }
}

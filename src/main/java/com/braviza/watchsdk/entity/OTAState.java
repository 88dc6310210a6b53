/*
 * Mutable holder for the OTA state fields status, crc16, size and pos, filled through setters and
 * read back through getters.
 */
package com.braviza.watchsdk.entity;

/**
 * OTA state reported by the device, 0xC9.
 */
public class OTAState {
    private int status;
    private int crc16;
    private int size;
    private int pos;//resume offset

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCrc16() {
        return crc16;
    }

    public void setCrc16(int crc16) {
        this.crc16 = crc16;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order for logging, e.g. OTAState{status=1,
        // crc16=0, size=0, pos=0}.
        return "OTAState{" +
                "status=" + status +
                ", crc16=" + crc16 +
                ", size=" + size +
                ", pos=" + pos +
                '}';
    }
}

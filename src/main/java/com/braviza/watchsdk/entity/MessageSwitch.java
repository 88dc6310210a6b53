/*
 * Keeps an on/off digit for each of eleven message sources, plus a separate state value, and
 * converts those digits to and from one packed integer. getMessageSwitch writes the sources as
 * binary digits, with other as the highest bit and qq as the lowest. setMessageSwitch reads them
 * back in the same left-to-right order from the string that DataConvertUtils.toBinary returns. The
 * conversion works only while each source field holds 0 or 1.
 */
package com.braviza.watchsdk.entity;

import com.braviza.watchsdk.DataConvertUtils;

public class MessageSwitch {
    /**
     * Not part of the packed value: getMessageSwitch and setMessageSwitch both leave it out.
     */
    private int state;
    private int email;
    private int facebook;
    private int instagram;//INS
    private int line;
    private int linkedIn;
    private int other;
    private int qq;
    private int skype;
    private int twitter;
    private int weChat;
    private int whatsApp;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getQq() {
        return qq;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public int getWeChat() {
        return weChat;
    }

    public void setWeChat(int weChat) {
        this.weChat = weChat;
    }

    public int getEmail() {
        return email;
    }

    public void setEmail(int email) {
        this.email = email;
    }

    public int getFacebook() {
        return facebook;
    }

    public void setFacebook(int facebook) {
        this.facebook = facebook;
    }

    public int getTwitter() {
        return twitter;
    }

    public void setTwitter(int twitter) {
        this.twitter = twitter;
    }

    public int getWhatsApp() {
        return whatsApp;
    }

    public void setWhatsApp(int whatsApp) {
        this.whatsApp = whatsApp;
    }

    public int getInstagram() {
        return instagram;
    }

    public void setInstagram(int instagram) {
        this.instagram = instagram;
    }

    public int getSkype() {
        return skype;
    }

    public void setSkype(int skype) {
        this.skype = skype;
    }

    public int getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(int linkedIn) {
        this.linkedIn = linkedIn;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getMessageSwitch() {
        // Joins the eleven fields as decimal text from other down to qq and parses the result in
        // radix 2. With qq=1, weChat=1 and the rest 0, the string is 00000000011 and the result is
        // 3. A field other than 0 or 1 puts an invalid digit in the string, and Integer.parseInt
        // then throws NumberFormatException.
        String bIntStr = String.valueOf(other) + line + linkedIn + skype + instagram + whatsApp + twitter + facebook + email + weChat + qq;
        return Integer.parseInt(bIntStr, 2);
    }

    /**
     * 是否打开某个開關
     */
    public void setMessageSwitch(int messageSwitch) {
        String binary = DataConvertUtils.toBinary(messageSwitch, 11);
        char[] charSwitchState = binary.toCharArray();
        // A string shorter than eleven characters leaves every field unchanged, because the index
        // reads below would go out of range.
        if (charSwitchState.length < 11) {
            return;
        }
        // Index 10 is the rightmost of eleven characters, the lowest bit in getMessageSwitch, so
        // qq maps to bit 0 and other, at index 0, maps to bit 10. Character.getNumericValue turns
        // '0' and '1' into 0 and 1.
        qq = Character.getNumericValue(charSwitchState[10]);
        weChat = Character.getNumericValue(charSwitchState[9]);
        email = Character.getNumericValue(charSwitchState[8]);
        facebook = Character.getNumericValue(charSwitchState[7]);
        twitter = Character.getNumericValue(charSwitchState[6]);
        whatsApp = Character.getNumericValue(charSwitchState[5]);
        instagram = Character.getNumericValue(charSwitchState[4]);
        skype = Character.getNumericValue(charSwitchState[3]);
        linkedIn = Character.getNumericValue(charSwitchState[2]);
        line = Character.getNumericValue(charSwitchState[1]);
        other = Character.getNumericValue(charSwitchState[0]);
    }

    @Override
    public String toString() {
        return "MessageSwitch{" +
                "state=" + state +
                ", qq=" + qq +
                ", weChat=" + weChat +
                ", email=" + email +
                ", facebook=" + facebook +
                ", twitter=" + twitter +
                ", whatsApp=" + whatsApp +
                ", instagram=" + instagram +
                ", skype=" + skype +
                ", linkedIn=" + linkedIn +
                ", line=" + line +
                ", other=" + other +
                '}';
    }
}

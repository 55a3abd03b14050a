/*
 * Fixed set of named one-byte acknowledgement codes that Controller passes to
 * StateMachine.acknowledge. The private constructor means only these eight instances exist. With
 * no equals override, they compare by reference.
 */
package com.lordavan.lordavan1.bluetooth;

public class AckValue {

    public static final AckValue MSG_YPHONEACK = new AckValue("MSG_YPHONEACK", (byte)0xA1);
    public static final AckValue MSG_YCLOUDACK = new AckValue("MSG_YCLOUDACK", (byte)0xA2);
    public static final AckValue MSG_RPHONEACK = new AckValue("MSG_RPHONEACK", (byte)0xB1);
    public static final AckValue MSG_RCLOUDACK = new AckValue("MSG_RCLOUDACK", (byte)0xB2);
    public static final AckValue MSG_CLEARALERT  = new AckValue("MSG_CLEARALERT", (byte)0xEE);
    public static final AckValue MSG_CHECKACK = new AckValue("MSG_CHECKACK", (byte)0xC1);
    public static final AckValue MSG_CHECKNACK = new AckValue("MSG_CHECKNACK", (byte)0xCF);
    public static final AckValue MSG_REBOOT = new AckValue("MSG_REBOOT", (byte)0xDB);

    private String displayName;
    /**
     * Stored as a signed byte, so codes of 0x80 and above read back negative from getValue.
     */
    private byte value;

    private AckValue(String displayName, byte value) {
        this.displayName = displayName;
        this.value = value;
    }


    public String getDisplayName() {
        return displayName;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Prints the byte as signed, so MSG_YPHONEACK shows value=-95 rather than 161.
     */
    @Override
    public String toString(){
        return "AckValue{" +
                "displayName=\'" + displayName + '\'' +
                ", value=" + value +
                '}';
    }
}

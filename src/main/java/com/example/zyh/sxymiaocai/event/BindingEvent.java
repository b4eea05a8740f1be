/*
 * Carries one message for the event bus: an int action code chosen from the constants below, plus
 * whichever payload the chosen constructor fills. The download threads post these with byte counts
 * or a saved file path. Receivers switch on getAction() and then read the getter that matches the
 * payload's type. Fields a constructor does not set keep Java defaults: null, 0 or 0.0.
 */
package com.example.zyh.sxymiaocai.event;

public class BindingEvent {
    /**
     * Receivers compare only the int value, so two names with the same value cannot be told apart.
     */
    public static final int MSG_CODE_36 = 0x24;
    public static final int MSG_CODE_37 = 0x25;
    public static final int MSG_CODE_38 = 0x26;
    /**
     * Same value as MSG_SERVER_NOTICE (0x27), so a receiver matching either name also fires for
     * the other.
     */
    public static final int MSG_SERVER_NOTICE_ALT = 0x27;
    /**
     * Same value as MSG_SERVER_APK_READY (0x28).
     */
    public static final int MSG_SERVER_APK_READY_ALT = 0x28;
    public static final int MSG_CODE_41 = 0x29;
    public static final int MSG_CODE_42 = 0x2a;
    public static final int MSG_CODE_43 = 0x2b;
    public static final int MSG_CODE_44 = 0x2c;
    public static final int MSG_CODE_45 = 0x2d;
    public static final int MSG_CODE_11 = 0x0B;
    public static final int MSG_CODE_10 = 0x0A;
    public static final int MSG_CODE_12 = 0x0C;
    public static final int MSG_CODE_13 = 0x0D;
    public static final int MSG_CODE_14 = 0x0E;
    public static final int MSG_CODE_15 = 0x0F;
    public static final int MSG_CODE_17 = 0x11;
    public static final int MSG_CODE_18 = 0x12;
    public static final int MSG_CODE_20 = 0x14;
    public static final int MSG_CODE_21 = 0x15;
    public static final int MSG_CODE_22 = 0x16;
    public static final int MSG_CODE_23 = 0x17;
    public static final int MSG_CODE_24 = 0x18;
    public static final int MSG_CODE_25 = 0x19;
    public static final int MSG_CODE_26 = 0x1A;
    public static final int MSG_CODE_27 = 0x1B;
    public static final int MSG_CODE_28 = 0x1C;
    /**
     * ApkDownloadThread posts the content length as a double, so it lands in data3 and is read
     * with getData3(). A length the server does not report arrives as -1.0.
     */
    public static final int MSG_TOTAL_SIZE = 0x1D;
    /**
     * Posted after every read with the running byte total as a double, e.g. 1048576.0 once reads
     * add up to 1 MiB.
     */
    public static final int MSG_PROGRESS = 0x1E;
    public static final int MSG_CODE_31 = 0x1F;
    /**
     * ApkDownloadThread posts this without a payload when a non-server download throws.
     */
    public static final int MSG_DOWNLOAD_DONE = 0x20;
    /**
     * Carries the saved file's absolute path in data.
     */
    public static final int MSG_APK_READY = 0x21;
    public static final int MSG_SERVER_NOTICE = 0x27;
    public static final int MSG_SERVER_APK_READY = 0x28;
    public static final int MSG_CODE_34 = 0x22;
    public static final int MSG_CODE_35 = 0x23;

    private int mAction;
    private String data;
    private String two_data;
    private String three_data;
    private double data3;
    private long data2;
    private int courId;

    public BindingEvent(int mAction, String data) {
        this.mAction = mAction;
        this.data = data;
    }

    public BindingEvent(int mAction) {
        this.mAction = mAction;
    }

    /**
     * Only this constructor sets courId and the second and third strings.
     */
    public BindingEvent(int mAction, String data, String two_data, String three_data, int courId) {
        this.mAction = mAction;
        this.data = data;
        this.two_data = two_data;
        this.three_data = three_data;
        this.courId = courId;
    }

    /**
     * A long payload goes to data2 (getdata2()), while a double goes to data3. An int argument
     * picks this overload, because long is the more specific widening, so new BindingEvent(code,
     * 5) stores 5 in data2.
     */
    public BindingEvent(int mAction, long data) {
        this.mAction = mAction;
        this.data2 = data;
    }

    public BindingEvent(int mAction, double data) {
        this.mAction = mAction;
        this.data3 = data;
    }

    public String getTwo_data() {
        return two_data;
    }

    public void setTwo_data(String two_data) {
        this.two_data = two_data;
    }

    public String getThree_data() {
        return three_data;
    }

    public void setThree_data(String three_data) {
        this.three_data = three_data;
    }

    public double getData3() {
        return data3;
    }

    public void setData3(double data3) {
        this.data3 = data3;
    }

    public long getdata2() {
        return data2;
    }

    public void setdata2(long data2) {
        this.data2 = data2;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int mAction) {
        this.mAction = mAction;
    }

    public int getCourId() {
        return courId;
    }

    public void setCourId(int courId) {
        this.courId = courId;
    }

    @Override
    public String toString() {
        return "Bangding{" +
                "mAction=" + mAction +
                ", data='" + data + '\'' +
                ", two_data='" + two_data + '\'' +
                ", three_data='" + three_data + '\'' +
                ", data2=" + data2 +
                ", data3=" + data3 +
                ", courId=" + courId +
                '}';
    }
}

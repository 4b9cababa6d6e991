/*
 * Stand-in for the PDA barcode scanner's settings (com.a.a.a.d, an obfuscated class of the scanner
 * vendor's jar), which no registry serves: the four settings DeviceHelper reads and sets (scanner
 * on, beep, output mode where 2 = broadcast, and a fourth the stand-in only keeps), and the
 * broadcast in which the scanner hands over each code. There is no scanner: a test or the start
 * delivers a scan as
 *   context.sendBroadcast(new Intent(d.ACTION_SCAN).putExtra(d.EXTRA_CODE, "the code"));
 */
package com.a.a.a;

public class d {
    /** Action of the broadcast that carries a scanned code. */
    public static final String ACTION_SCAN = "android.intent.action.SCANRESULT";
    /** String extra of that broadcast: the code's text. */
    public static final String EXTRA_CODE = "value";

    private static final d settings = new d();

    private boolean scannerOn;
    private boolean beep;
    private int outputMode;
    private int fourth;

    /** The device's scanner settings. */
    public static d get() {
        return settings;
    }

    public boolean c() {
        return scannerOn;
    }

    public void b(boolean on) {
        scannerOn = on;
    }

    public boolean f() {
        return beep;
    }

    public void a(boolean on) {
        beep = on;
    }

    public int d() {
        return outputMode;
    }

    public void a(int mode) {
        outputMode = mode;
    }

    public int e() {
        return fourth;
    }

    public void b(int value) {
        fourth = value;
    }
}

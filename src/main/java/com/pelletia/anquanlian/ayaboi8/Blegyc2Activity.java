/*
 * Displays one screen whose layout is set in onCreate. Around it sit independent helpers with no
 * shared state: greeting printers, clock-read comparisons, a Date factory and empty counting
 * loops.
 */
package com.pelletia.anquanlian.ayaboi8;

import android.app.Activity;
import android.os.Bundle;

import com.pelletia.anquanlian.R;

import java.util.Date;

public class Blegyc2Activity extends Activity {

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The argument is ignored; each call writes "Hello" and a line separator to standard output.
     */
    public static void logHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greetWorld(String[] args) {
        System.out.println("Hello");
    }

    public static void showHello(String[] args) {
        System.out.println("Hello");
    }

    public static void echoHello(String[] args) {
        System.out.println("Hello");
    }

    public static void displayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void announceHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The tests do not reuse one second reading: each branch condition calls the clock again. So
     * start 500, then 499, takes the first branch, while start 500, 501, 500 takes the second.
     */
    void checkClockProgress() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Activity throws if the superclass callback is
        // skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anquan_com_pelletia_anquanlian_ayaboi8_activity_blegyc2);
    }

    void verifyClockMonotonic() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The Date is taken from the clock at the moment of the call, to millisecond precision, so two
     * calls may return equal or differing times.
     */
    Date createDate() {
        return new Date();
    }

    /**
     * Ten iterations, i from 0 to 9, with nothing done in the body.
     */
    void idleShort() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void idleLong() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void idleBrief() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTicks() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void pauseTicks() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void waitTicks() {
        for (int i = 0; i < 10; i++) {
        }
    }

}

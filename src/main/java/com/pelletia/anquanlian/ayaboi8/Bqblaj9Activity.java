/*
 * Presents one screen through the layout set in onCreate. The remaining methods are separate and
 * stateless: two print a greeting, several read the clock twice or more and report the order of
 * the readings, some return the current time as a Date, one converts a checked exception to an
 * unchecked one, and the rest run empty loops.
 */
package com.pelletia.anquanlian.ayaboi8;

import android.app.Activity;
import android.os.Bundle;

import com.pelletia.anquanlian.R;

import java.util.Date;

public class Bqblaj9Activity extends Activity {

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * start is the first clock reading. The less-than test and the equality test each take their
     * own later reading, so the output depends on two separate values. Example: start 2000, a read
     * of 2000 and then one of 2000 prints "Time stood still!".
     */
    void checkClockStep() {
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
     * Never returns normally. Wrapping the checked Exception in a RuntimeException lets it escape
     * without a throws declaration, and the original stays reachable as the cause, with message
     * "Failed".
     */
    void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate restores framework state from savedInstanceState, which may be null on a
        // first launch; setContentView then installs this screen's layout resource.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anquan_com_pelletia_anquanlian_ayaboi8_activity_bqblaj9);
    }

    /**
     * Returns a fresh Date on every call, set to the clock time when it was built.
     */
    Date createInstant() {
        return new Date();
    }

    Date createTimestamp() {
        return new Date();
    }

    void probeClockDrift() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void inspectClockJump() {
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == start) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date createNow() {
        return new Date();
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

    void checkClockDrift() {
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
     * The loop variable is local and the body is empty, so the call has no effect a caller can
     * observe.
     */
    void idleShort() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void idleBrief() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void idleLong() {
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

}

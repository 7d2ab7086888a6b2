/*
 * Groups standalone helpers in a plain class, not an Activity, with no fields and no layout.
 * Static methods print a greeting. Instance methods throw wrapped exceptions, compare successive
 * clock reads, return the current time as a Date or run empty loops.
 */
package com.pelletia.anquanlian.ayaboi8;

import java.util.Date;

public class HelloPrinter {

    /**
     * Prints "Hello" regardless of args, which is never dereferenced and so may be null.
     */
    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void greetWorld(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The inner throw is caught by its own catch at once. What leaves the method is a
     * RuntimeException whose cause is that Exception, so callers need not declare or catch a
     * checked type.
     */
    void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each comparison reads the clock anew rather than reusing one value. Start 10 followed by
     * reads 11 and 11 reaches the last branch and prints the forward message.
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

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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

    void throwError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new Date is allocated per call and holds the millisecond time of its creation.
     */
    Date createMoment() {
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

    Date createTimestamp() {
        return new Date();
    }

    Date createNow() {
        return new Date();
    }

    /**
     * Iterates ten times, 0 through 9, with an empty body, so nothing changes.
     */
    void idleLong() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void idleShort() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void spinTicks() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void waitTicks() {
        for (int i = 0; i < 10; i++) {
        }
    }

}

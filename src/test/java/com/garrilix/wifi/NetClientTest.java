/*
 * Calls NetClient directly against TestBackend and records each answer in an Answer, whose await
 * polls until a callback has run. newUser creates a fresh account through the config request. That
 * account signs in once for a reward, is refused a second sign-in the same day with code 302, and
 * then finds the sign-in in its records. An unknown sid gets error code 10001.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.SignRewardBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetClient against the backend stand-in: a reward (sign-in), a list (records) and the server's error codes. */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        TestBackend.stop();
    }

    /** What one request answered: the data of onSuccess, or the code of onError. */
    private static final class Answer implements NetClient.HttpCallback<Object> {
        Object data;
        Integer errorCode;
        /**
         * Set by whichever callback runs; await polls this flag.
         */
        boolean done;

        @Override
        public void onSuccess(Object data, int status, String msg) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(boolean serverError, int code, String msg) {
            errorCode = code;
            done = true;
        }

        /**
         * Waits through TestBackend.await until a callback has run, then returns this, so a call
         * can chain as in first.await().data.
         */
        Answer await() {
            TestBackend.await(() -> done);
            return this;
        }
    }

    private static String newUser() {
        Answer config = new Answer();
        // An empty get request is the config call; its answer is an AppConfigBean that carries the
        // new user's data.
        new NetClient().get("", config);
        // The new user's uid serves as the sid in later requests.
        return ((AppConfigBean) config.await().data).getUserData().getUid();
    }

    @Test
    public void signInPaysOncePerDayAndShowsInTheRecords() {
        String sid = newUser();
        Answer first = new Answer();
        new NetClient().requestSign(sid, "1", first);
        // The reward's gold is a numeric string, so it is parsed before checking that it is
        // positive.
        assertTrue(Integer.parseInt(((SignRewardBean) first.await().data).getGold()) > 0);

        Answer again = new Answer();
        new NetClient().requestSign(sid, "1", again);
        // A second sign-in on the same day answers with error code 302 through onError.
        assertEquals(Integer.valueOf(302), again.await().errorCode);

        Answer records = new Answer();
        new NetClient().requestRecords(sid, "1", records);
        // The records answer, as text, contains the 签到 entry.
        assertTrue(String.valueOf(records.await().data).contains("签到"));
    }

    @Test
    public void anUnknownUserReachesTheFailureMethod() {
        Answer answer = new Answer();
        // A sid the server does not know gets error code 10001.
        new NetClient().requestRecords("no-such-user", "1", answer);
        assertEquals(Integer.valueOf(10001), answer.await().errorCode);
    }
}

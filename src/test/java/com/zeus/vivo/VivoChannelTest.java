/*
 * Drives the vivo channel plugin end to end under Robolectric. Before each test, setUp starts the
 * local game server stub with a canned auth answer and opens an activity. Most tests then answer
 * the privacy dialog, call the plugin, and check what came back: callback strings in seen,
 * requests the stub logged, logs, toasts, dialogs and stored config. One Recorder serves as the
 * event listener and as the pay, query, real-name and policy listener, so every answer lands in
 * the same ordered list. Waiting is done by settle, which mixes real sleeps with advancing the
 * paused main looper.
 */
package com.zeus.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusEventManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.OnZeusEventListener;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.OnQueryPayOrderInfoListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServerStub;

/** The start, consent and the vivo channel plugin, through the app Robolectric starts. */
@RunWith(RobolectricTestRunner.class)
public class VivoChannelTest {
    /**
     * Callback log in arrival order, shared by every listener role of rec; tests compare it whole
     * or search it, so the exact strings built below are part of the assertions.
     */
    private final List<String> seen = new ArrayList<>();
    private Activity activity;
    private VivoSDK vivo;

    /** Records every callback the plugin and the policy dialog give. */
    private class Recorder implements OnChannelPayListener, OnQueryPayOrderInfoListener,
            OnChannelRealNameCertificationListener, OnPrivacyPolicyListener, OnZeusEventListener {
        /**
         * Only whether the channel order id is non-empty is kept, so the expected string "paid z2
         * true" does not depend on the id the channel generates.
         */
        public void onPaySuccess(ChannelPayResult r) { seen.add("paid " + r.getZeusOrderId() + " " + !r.getChannelOrderId().isEmpty()); }
        public void onPayCancel() { seen.add("cancel"); }
        public void onPayFailed(int code, String msg) { seen.add("payFailed " + code); }
        /**
         * Keeps the first order's zeus id and the list size, as in "missed z4 1".
         */
        public void onQuerySuccess(List<ChannelPayResult> list) { seen.add("missed " + list.get(0).getZeusOrderId() + " " + list.size()); }
        public void onQueryFailed(int code, String msg) { seen.add("queryFailed " + code); }
        public void onCertificationSuccess(int age) { seen.add("realName " + age); }
        public void onCertificationFailed() { seen.add("notRealName"); }
        public void onAccept() { seen.add("accept"); }
        public void onRefuse() { seen.add("refuse"); }
        /**
         * Only the event type is kept; acceptingConsentStartsChannelLoginAndServerConfig looks for
         * "event 2".
         */
        public void onEvent(int type, String msg) { seen.add("event " + type); }
    }

    private final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        GameServerStub.start();
        // Empties what earlier tests left in the stub, so requests() holds only this test's
        // traffic; refusingConsentStartsNothing relies on that list being empty.
        GameServerStub.clear();
        // The show_ad and cd_ins_ins values in this answer are the ones read back from storage
        // after consent.
        GameServerStub.put("/api/client/v1/direct/sdk/auth", "{\"code\":0,\"data\":{\"show_ad\":false,\"cd_ins_ins\":30}}");
        // Routes SDK events into seen through rec.
        ZeusEventManager.getInstance().setOnZeusEventListener(rec);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        vivo = ZeusSDK.getInstance().getVivoSDK();
    }

    @After
    public void tearDown() {
        VivoUnionSDK.setTestPaid(false);
        VivoUnionSDK.setTestRealName(false, 0);
    }

    /**
     * Each of the 25 rounds sleeps 20 ms, giving other threads time, then advances the paused main
     * looper by 400 ms. The whole call takes about 0.5 s of wall time and covers 10 s of looper
     * time, so delayed posts run too.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    private void answerPolicy(int button) throws InterruptedException {
        // The privacy dialog reports its answer to rec as "accept" or "refuse"; the button clicked
        // on the next line picks which.
        ZeusPlatform.getInstance().showPrivacyPolicy(activity, rec);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /**
     * Polls the stub's request log up to 250 times, settling between passes, so a missing request
     * costs roughly 125 s of wall time. It returns the first matching line, or "" so the length()
     * > 0 checks fail instead of throwing.
     */
    private String request(String part) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (String line : GameServerStub.requests()) {
                if (line.contains(part)) {
                    return line;
                }
            }
            settle();
        }
        return "";
    }

    /**
     * The merchant order id is the zeus id with an "o-" prefix; for example, "z1" becomes "o-z1"
     * at price 600 for the 60 gems product.
     */
    private PayInfo order(String zeusOrderId) {
        PayParams params = new PayParams();
        params.setOrderId("o-" + zeusOrderId);
        params.setProductId("gems60");
        params.setProductName("60 gems");
        params.setPrice(600);
        PayInfo info = new PayInfo();
        info.setZeusOrderId(zeusOrderId);
        info.setPayParams(params);
        return info;
    }

    @Test
    public void acceptingConsentStartsChannelLoginAndServerConfig() throws Exception {
        // Before consent, the channel SDK has written nothing to its log tag.
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").isEmpty());
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        assertTrue(request("/sdk/auth?appKey=brisarex&channel=vivo").length() > 0);
        // The login event must carry a 32-character lowercase hex userId and end with detail=vivo.
        assertTrue(request("event=login_success").matches(".*userId=[0-9a-f]{32}&detail=vivo"));
        assertTrue(seen.toString(), seen.contains("accept") && seen.contains("event 2"));
        assertEquals(30, ZeusStorageManager.getInstance().getInt("cd_ins_ins"));
        // containsKey is checked first because getBoolean returning false alone cannot tell a
        // stored false from a missing key.
        assertTrue(ZeusStorageManager.getInstance().containsKey("show_ad"));
        assertFalse(ZeusStorageManager.getInstance().getBoolean("show_ad"));
    }

    @Test
    public void refusingConsentStartsNothing() throws Exception {
        answerPolicy(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[refuse]", seen.toString());
        assertFalse(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        // A refusal neither touches the channel SDK nor sends any request to the game server.
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").isEmpty());
        assertTrue(GameServerStub.requests().isEmpty());
    }

    @Test
    public void cancelledLoginAsksAgainOnTheCurrentActivity() throws Exception {
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        // Reads the account callback that the plugin registered in VivoUnionSDK's static field, so
        // the test can report a login cancel the way the channel would.
        Field field = VivoUnionSDK.class.getDeclaredField("sAccountCallback");
        field.setAccessible(true);
        VivoAccountCallback account = (VivoAccountCallback) field.get(null);
        Activity current = activity;
        // The second round runs after a fresh activity has been built, checking that the retry
        // dialog follows the newest activity and not the first one.
        for (int i = 0; i < 2; i++) {
            vivo.login(null);
            account.onVivoAccountLoginCancel();
            settle();
            assertEquals(current, ShadowDialog.getLatestDialog().getOwnerActivity());
            // the game's activity is replaced, as when it is recreated
            current = Robolectric.buildActivity(Activity.class).setup().get();
        }
    }

    @Test
    public void payIsUnpaidUnlessToldAndPaidOrdersAreReported() throws Exception {
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        vivo.pay(order("z1"), rec);
        settle();
        vivo.queryPayOrderInfo(rec);
        settle();
        // Without setTestPaid, the pay attempt fails with 12003 and the query finds nothing,
        // failing with 12001.
        assertTrue(seen.toString(), seen.contains("payFailed 12003") && seen.contains("queryFailed 12001"));

        seen.clear();
        VivoUnionSDK.setTestPaid(true);
        vivo.pay(order("z2"), rec);
        // z3 is sent while z2's result is still pending, so it is turned away with the toast below
        // and never reaches rec.
        vivo.pay(order("z3"), rec);
        assertEquals("支付结果确认中，请勿重复调用支付！", ShadowToast.getTextOfLatestToast());
        settle();
        vivo.queryPayOrderInfo(rec);
        settle();
        // The exact list shows that z3 left no callback and that the query after z2's success had
        // nothing left to report.
        assertEquals("[paid z2 true, queryFailed 12001]", seen.toString());
        assertTrue(request("event=channel_return_success&zeusOrderId=z2").length() > 0);
    }

    @Test
    public void missedPaidOrderComesBackThroughQuery() throws Exception {
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        VivoUnionSDK.setTestPaid(true);
        vivo.pay(order("z4"), rec);
        vivo.queryPayOrderInfo(rec);
        // idle() runs only posts that are due now and does not move the clock, so the query runs
        // while z4's pay result is still pending; the query then returns z4 as a paid order.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last entry is compared, since consent already added entries before it.
        assertEquals("[missed z4 1]", seen.subList(seen.size() - 1, seen.size()).toString());
        assertTrue(request("event=channel_query_pay_success&zeusOrderId=z4").length() > 0);
    }

    @Test
    public void realNameFollowsTheChannelAnswer() throws Exception {
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        vivo.realNameCertification(rec);
        settle();
        VivoUnionSDK.setTestRealName(true, 20);
        vivo.realNameCertification(rec);
        settle();
        // The first call, made before setTestRealName, must report no certification; the second,
        // with age 20, must come after it.
        assertTrue(seen.toString(), seen.indexOf("notRealName") < seen.indexOf("realName 20"));
        assertTrue(ZeusSDK.getInstance().isRealNameCertification());
        assertEquals(20, ZeusSDK.getInstance().getPlayerAge());
    }

    @Test
    public void exitAndForumNeedTheInitialisedChannel() throws Exception {
        // Before consent, both calls leave no trace in the channel SDK's log.
        vivo.gameForum();
        vivo.sdkExit();
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").isEmpty());
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        vivo.gameForum();
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").toString().contains("[jumpTo] FORUM"));
        vivo.sdkExit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking confirm on the exit dialog must finish the activity and kill the process, which
        // ShadowProcess records rather than performs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void signatureCoversEveryNonEmptyParameter() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", "1");
        params.put("cpOrderNumber", "z1");
        params.put("orderAmount", "600");
        String sign = VivoSignUtils.getVivoSign(params, "key");
        // An empty value must not change the signature, so extInfo="" gives the same sign as
        // leaving it out.
        params.put("extInfo", "");
        assertEquals(sign, VivoSignUtils.getVivoSign(params, "key"));
        assertNotEquals(sign, VivoSignUtils.getVivoSign(params, "key2"));
        // Changing a value, like changing the key above, must change the signature.
        params.put("orderAmount", "601");
        assertNotEquals(sign, VivoSignUtils.getVivoSign(params, "key"));
    }
}

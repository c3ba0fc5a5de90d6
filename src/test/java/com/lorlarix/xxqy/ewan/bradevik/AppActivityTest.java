/*
 * Robolectric tests of the game activity's bridge between script and SDK. Each call goes through
 * AppInterface.call, and then settle waits for the engine thread and the main looper. Results are
 * read back from log lines: script() collects what reached the script bridge's tag, sdk() what
 * reached SuperPlatform's tag, and some checks read the "ay2" tag. setUp resets the static switch
 * flag and the SDK's payment answer before building the activity. tearDown clears the log, so each
 * test sees only its own lines and indexes such as script().get(2) count from the start of that
 * test.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.mibetia.supersdk.open.SuperPlatform;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        AppActivity.switch_tf = false;
        SuperPlatform.getInstance().answerPaid(false);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        ShadowLog.clear();
    }

    /** Lets the engine thread and then the main looper run what was handed to them. */
    static void settle(GameActivity activity) throws InterruptedException {
        // The marker is queued behind the engine work already handed over. Once it counts down,
        // the main looper is idled to run what that work posted back. A stuck engine thread fails
        // the assertion after ten seconds instead of hanging the run.
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnGLThread(new Runnable() {
            public void run() {
                latch.countDown();
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's script received, in order. */
    static List<String> script() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * Same as script(), but for the SDK's log tag.
     */
    static List<String> sdk() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SuperPlatform.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    private String call(String fun, String arg) throws InterruptedException {
        // Every call passes the key "k1" and is settled before its answer is returned.
        String answer = AppInterface.call(fun, arg, "k1");
        settle(activity);
        return answer;
    }

    @Test
    public void startShowsEngineViewInitsSdkAndForwardsLifecycle() {
        assertTrue(activity.findViewById(android.R.id.content).isShown());
        // The SDK sees onCreate before init, and the first "ay2" line reports the init result.
        assertTrue(sdk().get(0).equals("onCreate"));
        assertTrue(sdk().get(1).startsWith("init "));
        assertEquals("onSuccess", ShadowLog.getLogsForTag("ay2").get(0).msg);
        // Walks the activity through every remaining lifecycle step, including a new Intent, so
        // each forwarded callback name must appear in the SDK log.
        controller.pause().stop().restart().start().resume().newIntent(new Intent()).pause().stop().destroy();
        assertTrue(sdk().containsAll(java.util.Arrays.asList("onStart", "onResume", "onPause",
                "onStop", "onRestart", "onNewIntent", "onDestroy")));
    }

    @Test
    public void loginAnswersOpenidAndTokenAndReplaysAfterSwitch() throws Exception {
        // Login answers an empty string at once. The openid arrives later through jsonCallback,
        // with an empty key rather than "k1".
        assertEquals("", call("call_agent_login", ""));
        assertTrue(script().get(0).startsWith("jsonCallback({\"fun\":\"call_agent_login\",\"key\":\"\",\"result\":\"{\\\"openid\\\":\\\"openid"));

        // A switch from the SDK makes the script log out, and the openid kept at that point is
        // checked against the next login.
        SuperPlatform.getInstance().switchAccount();
        settle(activity);
        assertTrue(script().get(1).contains("\"fun\":\"call_agent_logout\""));
        String saved = AppActivity.openid;

        // The first login after a switch replays the kept openid without a new SDK login, so the
        // count is unchanged. The login after that asks the SDK again and adds exactly one.
        int sdkLogins = java.util.Collections.frequency(sdk(), "login");
        call("call_agent_login", "");
        assertTrue(script().get(2).contains(saved));
        assertEquals(sdkLogins, java.util.Collections.frequency(sdk(), "login"));
        call("call_agent_login", "");
        assertEquals(sdkLogins + 1, java.util.Collections.frequency(sdk(), "login"));

        // noticeGameToSwitchAccount also logs the script out. Index 4 follows the two login
        // answers at indexes 2 and 3.
        SuperPlatform.getInstance().noticeGameToSwitchAccount();
        settle(activity);
        assertTrue(script().get(4).contains("\"fun\":\"call_agent_logout\""));
    }

    @Test
    public void logout2OnlyLogs() throws Exception {
        assertEquals("", call("call_agent_logout2", ""));
        assertEquals("HandleAgentLogout", ShadowLog.getLogsForTag("ay2").get(1).msg);
        assertTrue(script().isEmpty());
    }

    @Test
    public void payHandsOrderToSdkAndOnlyLogsTheAnswer() throws Exception {
        String order = "{\"price\":\"6\",\"serverid\":\"s1\",\"name\":\"gem\",\"oid\":\"o1\"}";
        call("call_agent_pay", order);
        // Worked example: price "6" reaches the SDK as price=6 with productNumber=60, and oid
        // becomes customInfo.
        assertTrue(sdk().contains("pay price=6 serverId=s1 productNumber=60 productName=gem customInfo=o1"));
        // The answer follows answerPaid alone: false from setUp gives onPayFaild and true gives
        // onPaySuccess. Neither answer reaches the script.
        assertEquals("onPayFaild", last(ShadowLog.getLogsForTag("ay2")));
        SuperPlatform.getInstance().answerPaid(true);
        call("call_agent_pay", order);
        assertEquals("onPaySuccess", last(ShadowLog.getLogsForTag("ay2")));
        assertTrue(script().isEmpty());
    }

    @Test
    public void roleDataTypesFollowAction() throws Exception {
        String role = "{\"action\":\"%s\",\"serverId\":\"s1\",\"serverName\":\"one\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":\"7\"}";
        // Actions 1, 2 and 5 go through two different functions, and then an empty action is sent
        // from the engine thread. Action 1 maps to type 1 with extra "login role". The last two
        // SDK entries must be a type 2 followed by a type 0.
        call("send_user_info", String.format(role, "1"));
        call("call_agent_on_create_role", String.format(role, "2"));
        call("send_user_info", String.format(role, "5"));
        // from the engine thread, as the script calls it
        activity.runOnGLThread(() -> AppInterface.call("send_user_info", String.format(role, ""), "k1"));
        settle(activity);
        List<String> sdk = sdk();
        assertTrue(sdk.contains("collectData type=1 serverId=s1 serverName=one roleId=r1 roleName=hero level=7 extra=login role"));
        assertTrue(sdk.get(sdk.size() - 2).startsWith("collectData type=2 "));
        assertTrue(sdk.get(sdk.size() - 1).startsWith("collectData type=0 "));
    }

    @Test
    public void exitAnswersTrueAndFinishes() throws Exception {
        // Exit answers "true" to the script, calls the SDK's exit and finishes the activity.
        call("call_agent_exit", "");
        assertTrue(script().get(0).contains("\"result\":\"true\""));
        assertTrue(sdk().contains("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void argThatIsNotJsonReachesNeitherSdkNorGame() throws Exception {
        // Non-JSON arguments for pay and for role data add no SDK line and no script callback.
        int before = sdk().size();
        call("call_agent_pay", "price=6");
        call("send_user_info", "not json");
        assertEquals(before, sdk().size());
        assertTrue(script().isEmpty());
    }

    /**
     * Returns the message of the final log item; an empty list throws.
     */
    private static String last(List<ShadowLog.LogItem> items) {
        return items.get(items.size() - 1).msg;
    }
}

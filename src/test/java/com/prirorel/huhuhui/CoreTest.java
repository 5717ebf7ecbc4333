/*
 * Robolectric tests run the request helper, the user store, text measuring, project status and the
 * HTTPS connection manager against the stub server. setUp starts and resets that server before
 * each test and points the hosts at it. So a host a test changes, and the seeded data, start fresh
 * in the next test.
 */
package com.prirorel.huhuhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prirorel.huhuhui.config.Constants;
import com.prirorel.huhuhui.ui.helper.RequestHelper;
import com.prirorel.huhuhui.ui.helper.UserMangerHelper;
import com.prirorel.huhuhui.util.DateUtil;
import com.prirorel.huhuhui.util.HttpsUtil;
import com.prirorel.huhuhui.util.ViewUtil;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * Starts one task with the given method and guid and waits up to 10 s for onFinish. It then
     * checks that onFinish ran exactly once.
     */
    private RequestHelper.PdTask run(String method, String guid) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array, so the anonymous callback can count calls.
        final int[] calls = {0};
        RequestHelper.DownBack back = new RequestHelper.DownBack() {
            public void onUpdate(RequestHelper.PdTask t) {
            }

            public void onFinish(RequestHelper.PdTask t) {
                calls[0]++;
                done.countDown();
            }
        };
        RequestHelper.PdTask task = new RequestHelper.PdTask(this, back, Constants.SERVICE_HOST, null, 5, null, 0L, true);
        task.addParam("method", method);
        task.addParam("user_guid", guid);
        SOApplication.getDownLoadManager().startTask(task);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A short pause, so a second onFinish call would show up in the count below.
        Thread.sleep(50);
        assertEquals(1, calls[0]);
        return task;
    }

    @Test
    public void taskGetsTheReplyOrNullWhenTheServerIsUnreachable() throws Exception {
        RequestHelper.PdTask task = run("getUserInfoByGuid", "u-1001");
        assertEquals("getUserInfoByGuid", task.getParam("method"));
        // The seeded user u-1001 comes back under results.user.
        assertEquals("小惠", task.json.getJSONObject("results").getJSONObject("user").getString("nickname"));

        // A null param is left out, so the server sees no user.
        assertEquals(0, run("getUserInfoByGuid", null).json.getJSONObject("results").getInt("success"));

        // Binds a free port and closes it, so nothing listens there and the connection is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        // Only this test sees the changed host, because setUp points it back at the stub before
        // each test.
        Constants.SERVICE_HOST = "http://127.0.0.1:" + port + "/api.htm";
        // A failed connection still calls onFinish once, with json null.
        assertNull(run("getUserInfoByGuid", "u-1001").json);
    }

    @Test
    public void userIsKeptChangedAndCleared() throws Exception {
        assertFalse(UserMangerHelper.isDefaultUserLogin());
        assertNull(UserMangerHelper.getDefaultUserGuid());
        assertEquals("", UserMangerHelper.getDefaultUserEmail());

        // signIn saves the seeded user without its password, and it does not set the change flag.
        TestSupport.signIn(server, "u-1002");
        assertTrue(UserMangerHelper.isDefaultUserLogin());
        assertEquals("13800000002", UserMangerHelper.getDefaultUserPhone());
        assertEquals("ahu@mail.example", UserMangerHelper.getDefaultUserEmail());
        // A plain save leaves the change flag false. Only setDefaultUserChange(JSONObject) sets
        // it.
        assertFalse(UserMangerHelper.isDefaultUserChange());

        JSONObject user = UserMangerHelper.getDefaultUser();
        user.put("nickname", "新名字");
        // This saves the edited user and sets the flag, so both the new nickname and the flag read
        // back.
        UserMangerHelper.setDefaultUserChange(user);
        assertEquals("新名字", UserMangerHelper.getDefaultUserNickName());
        assertTrue(UserMangerHelper.isDefaultUserChange());

        UserMangerHelper.cleanDefaultUserLogin();
        assertFalse(UserMangerHelper.isDefaultUserLogin());
        // Clearing the login also drops the change flag.
        assertFalse(UserMangerHelper.isDefaultUserChange());
    }

    @Test
    public void briefKeepsTheLineBeforeANewlineWhenTheRestIsShort() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The number of 字 characters that fit across the screen width less 120 dp, measured with
        // the view's paint.
        int perLine = (int) ((ViewUtil.getScreenWidth() - ViewUtil.dip2px(120)) / view.getPaint().measureText("字"));
        // About 3/5 of a line, a newline, then half a line. For example, 20 per line gives 12 + 1
        // + 10 = 23 characters, and the whole text is expected back.
        String text = new String(new char[perLine * 3 / 5]).replace('\0', '字') + "\n"
                + new String(new char[perLine / 2]).replace('\0', '字');
        assertEquals(text.length(), ViewUtil.getBriefTextCount(view, text, 120));
    }

    @Test
    public void anActivityRunsThroughItsLastDay() {
        String today = DateUtil.dataToString(new Date());
        // The date one day earlier, as a string in the same format.
        String yesterday = DateUtil.dataToString(new Date(System.currentTimeMillis() - DateUtil.oneDay));
        // An activity ending today still reads 进行中. One that ended yesterday reads 活动结束.
        assertEquals("进行中", DateUtil.getProjectStatus(yesterday, today, 10, 0));
        assertEquals("活动结束", DateUtil.getProjectStatus(yesterday, yesterday, 10, 0));
    }

    @Test
    public void httpsManagerSendsPlainHttpWithoutTls() throws Exception {
        HttpParams params = new BasicHttpParams();
        // The manager from HttpsUtil is built into a client and then sent a plain http URL on the
        // stub.
        DefaultHttpClient client = new DefaultHttpClient(HttpsUtil.getHttpsClientConnectionManager(params), params);
        HttpGet get = new HttpGet(server.base() + "/html/huhuhui/license.html");
        assertEquals(200, client.execute(get).getStatusLine().getStatusCode());
        // Shuts the manager down, so the test leaves no connections open.
        client.getConnectionManager().shutdown();
    }
}

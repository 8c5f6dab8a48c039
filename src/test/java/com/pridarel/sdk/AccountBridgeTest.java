/*
 * Robolectric tests that drive the bridge object sdk with JSON strings and check what each call
 * reports under its CB_WEILESDK_ tag. They also check side effects seen in logs, the shadow
 * package manager, started activities, the AppLog event list and a loopback HTTP server. Calls
 * within a test run in order because later ones depend on earlier state, such as a login before
 * account edits and Logoff before the 401 checks.
 */
package com.pridarel.sdk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bytedance.applog.AppLog;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.unity3d.player.UnityHost.idle;
import static com.unity3d.player.UnityHost.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest extends BridgeTestBase {
    /**
     * %s becomes the single entry of Baseurl; the other ids are fixed.
     */
    private static final String INIT = "{\"Cpid\":1,\"Appid\":2,\"Channelid\":3,\"Baseurl\":[\"%s\"]}";

    @Test
    public void initVersionAndSignature() throws Exception {
        // Any well-formed base URL lets init report code 0; the loopback port 9 address is never
        // contacted here.
        sdk.OnInitSDK(String.format(INIT, "http://127.0.0.1:9"));
        assertEquals(0, code("CB_WEILESDK_ONINITSDK"));
        // An empty Baseurl array is expected to report code 1 under the separate ONINITSDKERROR
        // tag.
        sdk.OnInitSDK("{\"Cpid\":1,\"Appid\":2,\"Channelid\":3,\"Baseurl\":[]}");
        assertEquals(1, code("CB_WEILESDK_ONINITSDKERROR"));

        sdk.InitThirdSDK("{\"Ext\":\"{}\"}");
        sdk.VersionCheck("{\"client_version\":\"2.1\"}");
        assertEquals("2.1", answer("CB_WEILESDK_VERSIONCHECK").getString("client_version"));

        // The app's first signature hash is the expected value, so the exact hash gives 0 and hash
        // + 1 gives 1.
        int hash = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                android.content.pm.PackageManager.GET_SIGNATURES).signatures[0].hashCode();
        sdk.CheckSign("{\"hash\":" + hash + "}");
        assertEquals(0, code("CB_WEILESDK_CHECK_SIGN"));
        sdk.CheckSign("{\"hash\":" + (hash + 1) + "}");
        assertEquals(1, code("CB_WEILESDK_CHECK_SIGN"));

        sdk.JumpStore("{}");
        // JumpStore is expected to start an activity on the market details URI of this package.
        assertEquals("market://details?id=com.pridarel.sdk",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void accountLifecycle() throws Exception {
        sdk.Register("{\"account\":\"bob\",\"password\":\"p1\"}");
        String openid = answer("CB_WEILESDK_REGISTER").getString("openid");
        sdk.Login("{\"account\":\"bob\",\"password\":\"bad\"}");
        // A wrong password is expected to report 1002 and also to put a non-empty entry under the
        // TRACE tag.
        assertEquals(1002, code("CB_WEILESDK_LOGIN"));
        assertFalse(answer("CB_WEILESDK_TRACE").getString("data").isEmpty());

        sdk.Login("{\"account\":\"bob\",\"password\":\"p1\"}");
        assertEquals(openid, answer("CB_WEILESDK_LOGIN").getString("openid"));
        // The same account logging in again must get the openid from Register, and push alias
        // binding must be logged for it.
        assertTrue(boundAlias(openid));

        sdk.SendCaptcha("{\"phone\":\"139\"}");
        assertEquals(0, code("CB_WEILESDK_SENDCAPTCHA"));
        sdk.BindPhone("{\"phone\":\"139\",\"captcha\":\"1\"}");
        assertEquals("139", answer("CB_WEILESDK_BINDPHONE").getString("phone"));
        sdk.UnBindPhone("{}");
        // After UnBindPhone the answer carries no phone field at all, not an empty one.
        assertFalse(answer("CB_WEILESDK_UNBINDPHONE").has("phone"));
        sdk.Certification("{\"real_name\":\"Bob\",\"id_card\":\"1\"}");
        assertEquals("Bob", answer("CB_WEILESDK_CERTIFICATION").getString("real_name"));
        sdk.ChangePassword("{\"old_password\":\"p1\",\"new_password\":\"p2\"}");
        assertEquals(0, code("CB_WEILESDK_CHANGEPASSWORD"));
        sdk.ResetPassword("{\"account\":\"bob\",\"captcha\":\"1\",\"password\":\"p3\"}");
        assertEquals(0, code("CB_WEILESDK_RESETPASSWORD"));
        sdk.UpdateUser("{\"nickname\":\"bobby\"}");
        // UserInfo must show the nickname that UpdateUser set just before.
        sdk.UserInfo("");
        assertEquals("bobby", answer("CB_WEILESDK_USERINFO").getString("nickname"));
        sdk.Deregister("{}");
        assertEquals("deregistering", answer("CB_WEILESDK_DEREGISTER").getString("status"));
        sdk.AccountRevoke("{}");
        // Deregister marks the account "deregistering" and AccountRevoke brings it back to
        // "normal".
        assertEquals("normal", answer("CB_WEILESDK_ACCOUNTREVOKE").getString("status"));

        sdk.WeChatLogin("{\"method\":\"wechat\"}");
        assertTrue(boundAlias(answer("CB_WEILESDK_WECHATLOGIN").getString("openid")));
        sdk.ThirdPartLogin("{\"method\":\"quickphone\"}");
        assertTrue(boundAlias(answer("CB_WEILESDK_THIRDPART_LOGIN").getString("openid")));
        sdk.AutoLogin("{\"account\":\"bob\",\"password\":\"p3\"}");
        // AutoLogin uses p3, the password from ResetPassword, which replaced p2 from
        // ChangePassword, and must map back to the original openid.
        assertEquals(openid, answer("CB_WEILESDK_AUTOLOGIN").getString("openid"));
        sdk.WeChatLogin("{}");
        // A WeChatLogin without a method is expected to report 400.
        assertEquals(400, code("CB_WEILESDK_WECHATLOGIN"));

        sdk.Logoff("");
        sdk.UserInfo("");
        // After Logoff, UserInfo is expected to report 401; UnRegisterToken runs last with nothing
        // asserted.
        assertEquals(401, code("CB_WEILESDK_USERINFO"));
        sdk.UnRegisterToken();
    }

    /**
     * Searches the RxPushManager log for a message that starts with "alias <openid> bound", after
     * first calling idle.
     */
    private static boolean boundAlias(String openid) {
        idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RxPushManager")) {
            if (item.msg.startsWith("alias " + openid + " bound")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payIsUnpaidAndInstalledAppsAreAsked() throws Exception {
        sdk.Pay("{\"order_id\":\"o1\"}");
        JSONObject pay = answer("CB_WEILESDK_PAY");
        // Pay is expected to report code 2, with the order id inside msg.
        assertEquals(2, pay.getInt("code"));
        assertTrue(pay.getString("msg").contains("o1"));

        sdk.IsInstallWeChat("");
        // IsInstallWeChat is expected to report 1 until a package named com.tencent.mm is
        // installed, then 0.
        assertEquals(1, code("CB_WEILESDK_INSTALLWECHAT"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        sdk.IsInstallWeChat("");
        assertEquals(0, code("CB_WEILESDK_INSTALLWECHAT"));

        sdk.IsInstallAlipay("");
        assertEquals(1, code("CB_WEILESDK_INSTALLALIPAY"));
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new android.content.pm.ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "Start";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        sdk.IsInstallAlipay("");
        assertEquals(0, code("CB_WEILESDK_INSTALLALIPAY"));
    }

    @Test
    public void share() throws Exception {
        sdk.ShareLimit("[\"wechat\"]");
        // Whatever list ShareLimit is given, "system" is expected first in the platforms answer.
        assertEquals("system", answer("CB_WEILESDK_SHARELIMIT").getJSONArray("platforms").getString(0));
        sdk.Share("{\"platform\":\"system\",\"title\":\"t\"}");
        int count = answer("CB_WEILESDK_SHARE").getInt("count");
        sdk.ShareBuryinPoint("{\"platform\":\"system\"}");
        // ShareBuryinPoint must report the same count that Share just reported; a Share without a
        // platform reports 400.
        assertEquals(count, answer("CB_WEILESDK_SHAREBURYINPOINT").getInt("count"));
        sdk.Share("{}");
        assertEquals(400, code("CB_WEILESDK_SHARE"));
    }

    @Test
    public void analyticsEvents() {
        sdk.DataTrack("{\"eventName\":\"open\",\"distinctId\":\"u1\",\"data\":\"{\\\"k\\\":1}\"}");
        sdk.UserTrack("{\"eventName\":\"lv\",\"distinctId\":\"u1\",\"data\":\"{\\\"k\\\":2}\"}");
        // Only the first RXSdkApi log line is checked, so this is the DataTrack call; the data
        // string is expected unescaped.
        assertEquals("track open of u1 {\"k\":1}", ShadowLog.getLogsForTag("RXSdkApi").get(0).msg);
        sdk.RangerInit("{\"appid\":\"9\",\"channel\":\"c\"}");
        sdk.RengerOnEventRegister("{\"method\":\"wechat\"}");
        sdk.RengerOnEventPurchase("{\"contentType\":\"gem\",\"contentName\":\"g\",\"contentId\":\"1\",\"contentNumber\":2,"
                + "\"paymentChannel\":\"alipay\",\"currency\":\"CNY\",\"currencyAmount\":\"12.99\"}");
        List<String> events = new ArrayList<>(AppLog.events);
        // Of the last two AppLog events, the registration comes first and the purchase last.
        assertTrue(events.get(events.size() - 2).startsWith("register {\"method\":\"wechat\",\"is_success\":true"));
        assertTrue(events.get(events.size() - 1).contains("\"content_number\":2"));
        // This is a substring check, so it passes whether the amount is written as 12 or 12.99.
        assertTrue(events.get(events.size() - 1).contains("\"currency_amount\":12"));
    }

    @Test
    public void createRequestGetAndPost() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system choose a free loopback port, read back below through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body + " "
                    + exchange.getRequestHeaders().getFirst("X-Game"));
            // Both answers use HTTP 200: GET gets code 0 with level 7 and any other method gets
            // code 5 with msg "full".
            byte[] answer = ("GET".equals(exchange.getRequestMethod())
                    ? "{\"code\":0,\"level\":7}" : "{\"code\":5,\"msg\":\"full\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            sdk.OnInitSDK(String.format(INIT, "http://127.0.0.1:" + server.getAddress().getPort() + "/api"));
            String request = "{\"api\":\"/level\",\"headerJson\":\"{\\\"X-Game\\\":\\\"g1\\\"}\","
                    + "\"bodyJson\":\"{\\\"a\\\":1}\",\"needLogin\":false,\"httpMethod\":%d}";
            // httpMethod 0 is expected to send a GET and 1 a POST; each call is followed by a wait
            // before its answer is read.
            sdk.CreateRequest(String.format(request, 0));
            sleep(500);
            assertEquals(7, answer("CB_WEILESDK_REQUEST").getInt("level"));
            sdk.CreateRequest(String.format(request, 1));
            sleep(500);
            assertEquals("full", answer("CB_WEILESDK_REQUEST").getString("msg"));
            // The GET carries bodyJson as the query a=1 with an empty body, which leaves two
            // spaces; the POST carries it as the JSON body, and both carry the X-Game header from
            // headerJson.
            assertEquals("[GET /api/level?a=1  g1, POST /api/level {\"a\":1} g1]", seen.toString());

            sdk.Logoff("");
            UnityPlayer.messages.clear();
            // Replacing "false" with "true" sets needLogin; after Logoff this must report 401 at
            // once, with no wait.
            sdk.CreateRequest(String.format(request.replace("false", "true"), 0));
            assertEquals(401, code("CB_WEILESDK_REQUEST"));
        } finally {
            // The server is stopped in finally, so it stops even when an assertion above fails.
            server.stop(0);
        }
        UnityPlayer.messages.clear();
        sdk.CreateRequest("{\"api\":\"/x\",\"headerJson\":\"{}\",\"bodyJson\":\"{}\",\"needLogin\":false,\"httpMethod\":0}");
        sleep(300);
        // Base URL still points at the stopped server, so no message may arrive under the request
        // tag.
        assertNull(payload("CB_WEILESDK_REQUEST"));
    }
}

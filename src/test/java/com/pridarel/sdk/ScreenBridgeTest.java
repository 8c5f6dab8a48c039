/*
 * Drives PridarelSDK's screen, permission and location calls as Unity would and checks the
 * callback each sends. These include legal links, permission prompts, photo picking, login
 * dialogs, the user center, other dialogs, app exit, and restoring the Unity player as content.
 * Buttons are pressed by name through UnityHost.press. UnityHost.idle runs posted UI work before a
 * dialog is inspected. Callbacks are read through payload, answer and code, which take the last
 * message of a name, so a repeated call is judged by its newest answer.
 */
package com.pridarel.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.unity3d.player.UnityHost.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenBridgeTest extends BridgeTestBase {
    /**
     * A path relative to the working directory. Its bytes are compared with the copy the SDK hands
     * back.
     */
    private static final String LOGO = "src/main/res/drawable/logo.png";

    @Test
    public void legalScreens() throws Exception {
        sdk.OnInitSDK("{\"Cpid\":1,\"Appid\":2,\"Channelid\":3,\"Baseurl\":[\"http://127.0.0.1:9\"]}");
        sdk.Legal("");
        assertEquals("http://127.0.0.1:9/privacy", answer("CB_WEILESDK_LEGAL").getString("privacy"));
        sdk.PermissionUI("{\"agreement\":\"a\",\"privacy\":\"p\"}");
        press("agree");
        // agree answers 0 and disagree 1. An empty JSON object is accepted as the argument too.
        assertEquals(0, code("CB_WEILESDK_PERMISSIONUI"));
        sdk.PermissionUI("{}");
        press("disagree");
        assertEquals(1, code("CB_WEILESDK_PERMISSIONUI"));
        sdk.StatementUI("{\"key\":\"privacy\"}");
        UnityHost.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press("close");
    }

    @Test
    public void permissionsAndLocation() throws Exception {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        sdk.RequestAllPermission("{\"x\":1}");
        // The argument comes back as the raw payload, not wrapped in a code.
        assertEquals("{\"x\":1}", payload("CB_WEILESDK_ALLPERMISSION"));
        sdk.HasPermission(fine);
        assertEquals(1, code("CB_WEILESDK_HASPERMISSION"));
        sdk.GetLocation("");
        // Without the location permission GetLocation answers 403.
        assertEquals(403, code("CB_WEILESDK_GETLOCATION"));

        sdk.EvokeSystemPermission(fine);
        // With no grant, 31 s of main-looper time passes and the answer is 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, code("CB_WEILESDK_EVOKEPERMISSIONSUCCESS"));
        sdk.EvokeSystemPermission(fine);
        assertArrayEquals(new String[]{fine}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(fine);
        // No permission result is delivered to the activity. After the grant, the 0 answer arrives
        // within 300 ms.
        UnityHost.sleep(300);
        assertEquals(0, code("CB_WEILESDK_EVOKEPERMISSIONSUCCESS"));
        sdk.HasPermission(fine);
        assertEquals(0, code("CB_WEILESDK_HASPERMISSION"));

        sdk.GotoSetting("");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        sdk.GetLocation("");
        // A fix of latitude 31.5 and longitude 121.25 is reported. A second fix sends nothing,
        // since the request answers only once.
        UnityHost.locate(activity, 31.5, 121.25);
        assertEquals(121.25, answer("CB_WEILESDK_GETLOCATION").getDouble("longitude"), 0);
        UnityPlayer.messages.clear();
        UnityHost.locate(activity, 1, 1);
        assertNull("one-shot", payload("CB_WEILESDK_GETLOCATION"));
    }

    @Test
    public void photosReachUnityThroughOnActivityResult() throws Exception {
        sdk.OpenPhoto("");
        UnityHost.pick(activity, LOGO);
        // The data is the path of a copy whose bytes match the picked file.
        String copy = answer("CB_WEILESDK_OPENPHOTO").getString("data");
        assertArrayEquals(Files.readAllBytes(new File(LOGO).toPath()), Files.readAllBytes(new File(copy).toPath()));

        UnityPlayer.messages.clear();
        sdk.OpenCamera("");
        UnityHost.pick(activity, LOGO);
        // OpenCamera answers under the same OPENPHOTO name.
        File photo = new File(answer("CB_WEILESDK_OPENPHOTO").getString("data"));
        assertTrue(photo.length() > 0);

        UnityPlayer.messages.clear();
        sdk.OpenPhoto("");
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick sends no answer.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_CANCELED, new Intent());
        assertNull(payload("CB_WEILESDK_OPENPHOTO"));
    }

    @Test
    public void loginScreenAndUserCenter() throws Exception {
        // choseMethod lists methods separated by "|". Pressing a method's button sends
        // CB_WEILESDK_LOGIN and dismisses the dialog.
        sdk.LoginUI("{\"choseMethod\":\"wechat|guest\",\"wxid\":\"wx9\"}");
        UnityHost.idle();
        press("wechat");
        String openid = answer("CB_WEILESDK_LOGIN").getString("openid");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        sdk.LoginUI("{\"choseMethod\":\"wechat\",\"wxid\":\"wx8\"}");
        UnityHost.idle();
        press("wechat");
        // Only the wxid differs between the two logins, so a different openid shows it reaches the
        // login.
        assertFalse("the wxid reaches the login as ext", openid.equals(answer("CB_WEILESDK_LOGIN").getString("openid")));
        sdk.LoginUI("{\"choseMethod\":\"guest\"}");
        UnityHost.idle();
        // CloseLoginView dismisses a login dialog that was shown with no button pressed.
        sdk.CloseLoginView("");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        sdk.UserCenter("{}");
        UnityHost.idle();
        press("profile");
        // profile reports the method of the last login and also sends the close callback with code
        // 0.
        assertEquals("wechat", answer("CB_WEILESDK_USERCENTER").getString("method"));
        assertEquals(0, code("CB_WEILESDK_USERCENTER_CLOSE_UI"));
        sdk.UserCenter("{}");
        UnityHost.idle();
        // switch_user answers as a logout with code 0.
        press("switch_user");
        assertEquals(0, code("CB_WEILESDK_LOGOUT"));
    }

    @Test
    public void dialogsAnswerThroughTheirButtons() throws Exception {
        sdk.RealNameUI("{\"cancelable\":true}");
        UnityHost.idle();
        press("cancel");
        // A cancelable real-name dialog answers 1 on cancel.
        assertEquals(1, code("CB_WEILESDK_CERTIFICATION"));
        sdk.LimitUI("{\"titleStr\":\"OK\",\"contextStr\":\"c\",\"title\":\"t\"}");
        UnityHost.idle();
        // The LimitUI button is labelled with titleStr, so it is pressed as "OK".
        press("OK");
        // The call is made from another thread, as a Unity call would be. join makes sure its UI
        // work is posted before idle runs it.
        Thread unity = new Thread(() -> sdk.OpenWebView("{\"url\":\"http://127.0.0.1:9/h\",\"title\":\"Help\"}"));
        unity.start();
        unity.join();
        UnityHost.idle();
        press("close");
        sdk.HelperCenterUI("");
        UnityHost.idle();
        press("send");
        assertEquals("Help center", answer("CB_WEILESDK_HELPER_CENTER_UI").getString("page"));
        sdk.ChatServiceUI("");
        UnityHost.idle();
        press("send");
        assertEquals("Customer service", answer("CB_WEILESDK_CHAT_SERVICE_UI").getString("page"));

        // A guest login is made first, before the account status dialog is opened.
        sdk.Login("{\"method\":\"guest\"}");
        sdk.AccountStatusViewUI("");
        UnityHost.idle();
        press("continue");
        // continue answers 1 and recall 0.
        assertEquals(1, code("CB_WEILESDK_ACCOUNT_STATUS_UI"));
        sdk.AccountStatusViewUI("");
        UnityHost.idle();
        press("recall");
        assertEquals(0, code("CB_WEILESDK_ACCOUNT_STATUS_UI"));

        sdk.ExitApp("");
        press("cancel");
        // cancel answers 1 and confirm 0.
        assertEquals(1, code("CB_WEILESDK_EXITAPP"));
        sdk.ExitApp("");
        press("confirm");
        assertEquals(0, code("CB_WEILESDK_EXITAPP"));
    }

    @Test
    public void setContentViewPutsThePlayerBack() {
        activity.setContentView(new android.widget.TextView(activity));
        sdk.SetContentView("");
        UnityHost.idle();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // SetContentView puts mUnityPlayer back as the first child of the content view in place of
        // the TextView.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
    }
}

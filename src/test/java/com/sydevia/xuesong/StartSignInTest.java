/*
 * Drives the splash, login and forgot-password screens in Robolectric against the test server of
 * the base class. Each test checks where a screen leads, what it leaves in SpUtil and which toast
 * it shows. The helpers startSplash, signIn, forgetMode and confirm fill and tap the real views,
 * so each test reads as a user's steps, and stored reads the preferences afterwards. Tests that
 * change the server with fault or stop do so after their good path, because every later request in
 * the same test sees the changed server.
 */
package com.sydevia.xuesong;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.activity.HomeActivity;
import com.sydevia.xuesong.view.activity.LoginActivity;
import com.sydevia.xuesong.view.activity.ProtocolActivity;
import com.sydevia.xuesong.view.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the start, sign-in and forgot password. */
public class StartSignInTest extends AppTest {

    /**
     * Launches the splash and advances its main looper by three seconds of fake time, so anything
     * it posts with a delay of up to three seconds has run before the caller checks what it
     * started.
     */
    private SplashActivity startSplash() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /**
     * Reads a string preference of the application, with an empty default, so a cleared key and a
     * never-set key both compare equal to "".
     */
    private static String stored(String key) {
        return (String) SpUtil.get(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void startGoesToLoginWithoutCookieAndHomeWithAValidOne() {
        // With no session stored, the splash leads to login with no further wait, so follow is
        // called at once.
        follow(startSplash(), LoginActivity.class);

        // With a stored session the splash first asks the server, so the test polls until a next
        // activity has been started before following it.
        signedInAs("13800000001");
        SplashActivity splash = startSplash();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        follow(splash, HomeActivity.class);

        // After the login path is set to answer 500, the same stored session must lead back to
        // login instead of home.
        server.fault("login", 500);
        SplashActivity refused = startSplash();
        waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        follow(refused, LoginActivity.class);
    }

    @Test
    public void startWithARefusedCookieClearsItAndGoesToLogin() {
        // A cookie the server refuses, plus an old session id. The splash must route to login and
        // empty both keys, which stored reports as "".
        SpUtil.put(RuntimeEnvironment.getApplication(), "cookie", "Basic bm9ib2R5Om5vbmU=");
        SpUtil.put(RuntimeEnvironment.getApplication(), "JSESSIONID", "old");
        SplashActivity splash = startSplash();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        follow(splash, LoginActivity.class);
        assertEquals("", stored("cookie"));
        assertEquals("", stored("JSESSIONID"));
    }

    /**
     * Fills the phone and password fields and taps login. The answer arrives asynchronously, so
     * callers wait for a toast rather than checking at once.
     */
    private static void signIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.login));
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        signIn(login, "13800000001", "123456");
        waitForToast("登陆成功");
        follow(login, HomeActivity.class);
        // A successful sign-in keeps a cookie with the Basic prefix and a non-empty session id.
        assertTrue(stored("cookie").startsWith("Basic "));
        assertFalse(stored("JSESSIONID").isEmpty());
    }

    @Test
    public void wrongPasswordAndNetworkFailureAreTold() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // A wrong password shows the error toast, starts no screen and stores no cookie.
        signIn(login, "13800000001", "wrong");
        waitForToast("用户名密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", stored("cookie"));

        // With the server stopped, the same screen is reused. Correct credentials now give the
        // network-error toast and still no navigation.
        server.stop();
        signIn(login, "13800000001", "123456");
        waitForToast("网络异常");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementTickTogglesLoginAndLinksOpenTheAgreements() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        Button button = login.findViewById(R.id.login);
        // The button starts enabled with the agreement ticked. Tapping either the tick image or
        // the agreement text toggles it.
        assertTrue(button.isEnabled());
        click(login.findViewById(R.id.selectedImg));
        assertFalse(button.isEnabled());
        click(login.findViewById(R.id.protocolText));
        assertTrue(button.isEnabled());

        // Each link opens ProtocolActivity titled by its own string resource. The user agreement's
        // web view loads a page ending in protocol.html.
        click(login.findViewById(R.id.protocolText1));
        ProtocolActivity user = follow(login, ProtocolActivity.class);
        assertEquals(login.getString(R.string.user_agreement),
                ((TextView) user.findViewById(R.id.toolbarText)).getText().toString());
        assertTrue(shadowOf(user.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl().endsWith("protocol.html"));
        click(login.findViewById(R.id.protocolText2));
        ProtocolActivity privacy = follow(login, ProtocolActivity.class);
        assertEquals(login.getString(R.string.protocol),
                ((TextView) privacy.findViewById(R.id.toolbarText)).getText().toString());
    }

    /**
     * Forgot-password is a second LoginActivity started from the link, so the caller gets the new
     * instance, not the one first launched.
     */
    private LoginActivity forgetMode() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.forgetPassword));
        return follow(login, LoginActivity.class);
    }

    /**
     * Fills code, new password and repeated password, then taps the same login button, which in
     * this mode submits the reset.
     */
    private static void confirm(LoginActivity forget, String code, String password, String again) {
        ((EditText) forget.findViewById(R.id.code)).setText(code);
        ((EditText) forget.findViewById(R.id.password)).setText(password);
        ((EditText) forget.findViewById(R.id.confirmPassword)).setText(again);
        click(forget.findViewById(R.id.login));
    }

    @Test
    public void forgotPasswordSendsACodeAndResetsThePassword() {
        LoginActivity forget = forgetMode();
        ((EditText) forget.findViewById(R.id.username)).setText("13800000001");
        TextView getCode = forget.findViewById(R.id.getCode);
        click(getCode);
        // A sent code turns the button into a countdown label, starting with the sent prefix, and
        // disables it.
        waitFor(() -> getCode.getText().toString().startsWith("已发送("));
        assertFalse(getCode.isEnabled());

        // The code the server last sent to that number is entered, so the reset succeeds and leads
        // to a LoginActivity. A fresh sign-in with the new password then proves the server changed
        // it.
        confirm(forget, server.lastSms("13800000001"), "654321", "654321");
        waitForToast("修改密码成功");
        follow(forget, LoginActivity.class);

        LoginActivity login = launch(LoginActivity.class, new Intent());
        signIn(login, "13800000001", "654321");
        waitForToast("登陆成功");
    }

    @Test
    public void forgotPasswordRefusesMissingOrMismatchedInput() {
        LoginActivity forget = forgetMode();
        ((EditText) forget.findViewById(R.id.username)).setText("13800000001");
        // These three refusals are read at once without waiting, so they happen before any
        // request. A single space counts as a missing password.
        confirm(forget, "", "654321", "654321");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        confirm(forget, "123456", " ", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        confirm(forget, "123456", "654321", "654322");
        assertEquals("新密码和确认密码应相同", ShadowToast.getTextOfLatestToast());
        // A wrong code does reach the server; its refusal shows a toast and keeps the screen.
        confirm(forget, "000000", "654321", "654321");
        waitForToast("验证码错误");
        assertNull(shadowOf(forget).getNextStartedActivity());

        // Asking for a code again, then for a number the server does not know, ends in the
        // not-registered toast.
        click(forget.findViewById(R.id.getCode));
        ((EditText) forget.findViewById(R.id.username)).setText("13900000000");
        click(forget.findViewById(R.id.getCode));
        waitForToast("手机号未注册");
    }

    @Test
    public void forgotPasswordTellsAServerError() {
        LoginActivity forget = forgetMode();
        ((EditText) forget.findViewById(R.id.username)).setText("13800000001");
        // Every request under the forgot-password prefix answers 500. The code request gives the
        // send-failed toast, the reset gives the network-error toast, and the loading dialog must
        // be closed again.
        server.fault("application/lcgh/commonpass/", 500);
        click(forget.findViewById(R.id.getCode));
        waitForToast("发送失败");
        confirm(forget, "123456", "654321", "654321");
        waitForToast("网络异常");
        assertFalse(forget.loadingDialog.isShowing());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }
}

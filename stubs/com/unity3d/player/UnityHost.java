package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pridarel.sdk.ImSDK;
import com.pridarel.sdk.MainActivity;
import com.pridarel.sdk.PridarelSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Unity game that loads the plug-in (not the engine): it starts MainActivity on
 * Robolectric, the Android host here, makes one PridarelSDK and one ImSDK, and plays a script, one
 * line at a time on the main thread, running the main looper between lines.
 * <pre>
 * PridarelSDK.Method {json}   call a bridge method as Unity does (no argument when it takes none)
 * ImSDK.Method {json}
 * sleep MS                    let the main looper and the background threads run for MS ms
 * grant PERMISSION            the user grants an Android permission
 * pick PATH                   the user answers the pending startActivityForResult with PATH
 * press TEXT                  the user presses the button TEXT of the showing dialog
 * location LAT LNG            the device reports this location
 * # ...                       a comment
 * </pre>
 * Run it with: java -classpath ... com.unity3d.player.UnityHost SCRIPT
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UnityHost {
    private static final String SCRIPT = "unity.script";

    private final Map<String, Object> bridges = new HashMap<>();
    private MainActivity activity;

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: UnityHost SCRIPT");
            System.exit(2);
        }
        System.setProperty(SCRIPT, args[0]);
        Result result = new JUnitCore().run(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the game's activity as the device does: the app carries a signing signature, and the
     * media store is there.
     */
    public static MainActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(app.getPackageName().getBytes(StandardCharsets.UTF_8))};
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper's due work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the background threads run for ms milliseconds. */
    public static void sleep(long ms) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        idle();
    }

    /** Presses the button labelled text on the dialog that is showing. */
    public static void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new IllegalStateException("no button " + text + " on a showing dialog");
        }
        button.performClick();
        idle();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the pending startActivityForResult: the gallery with PATH's Uri, the camera with its bitmap. */
    public static void pick(Activity activity, String path) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        if (asked == null) {
            throw new IllegalStateException("no activity result is pending");
        }
        Intent data = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            data.putExtra("data", BitmapFactory.decodeFile(path));
        } else {
            data.setData(Uri.fromFile(new File(path)));
        }
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, data);
        idle();
    }

    public static void locate(Context context, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        activity = start();
        bridges.put("PridarelSDK", new PridarelSDK());
        bridges.put("ImSDK", new ImSDK());
        for (String line : Files.readAllLines(new File(System.getProperty(SCRIPT)).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("HOST " + line);
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("HOST failed: " + (e.getCause() != null ? e.getCause() : e));
            }
            idle();
        }
    }

    private void run(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "sleep":
                sleep(Long.parseLong(rest));
                break;
            case "grant":
                shadowOf(activity.getApplication()).grantPermissions(rest);
                break;
            case "pick":
                pick(activity, rest);
                break;
            case "press":
                press(rest);
                break;
            case "location":
                String[] at = rest.split("\\s+");
                locate(activity, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
                break;
            default:
                call(parts[0], rest);
        }
    }

    /** Calls Bridge.Method with the one string, or with none when the method takes none. */
    private void call(String target, String argument) throws Exception {
        int dot = target.indexOf('.');
        Object bridge = dot < 0 ? null : bridges.get(target.substring(0, dot));
        if (bridge == null) {
            throw new IllegalArgumentException("unknown line: " + target);
        }
        String name = target.substring(dot + 1);
        try {
            bridge.getClass().getMethod(name, String.class).invoke(bridge, argument);
        } catch (NoSuchMethodException e) {
            bridge.getClass().getMethod(name).invoke(bridge);
        }
    }
}

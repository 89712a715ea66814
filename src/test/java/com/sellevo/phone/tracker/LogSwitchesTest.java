/*
 * Checks how Log and LogStack decide what to print from Settings.System switches, and how
 * long-press codes on the dial and star keys change those switches. The setup writes the two
 * switch settings and sets App's context before any logging, and printed() reads back the message
 * text under Log.DEFAULT_TAG from ShadowLog. The dial-code test shows that each handled code
 * writes its setting and posts the given Runnable to run later, and that unknown or null codes do
 * neither.
 */
package com.sellevo.phone.tracker;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;

import com.sellevo.phone.bt.context.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.sellevo.phone.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 22: the log switches. They are read when Log and LogStack load, so each test closes the debug
 * switch and opens the release switch before anything logs (each test class runs in a fresh JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class LogSwitchesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void switches() {
        // The first key is set to 0 and the second to 1, before App.setAppContext and before any
        // Log call. These values are only seen if no logging happened earlier in the same JVM.
        Settings.System.putInt(resolver, "*#*#*#*#593443950", 0);
        Settings.System.putInt(resolver, "*#*#*#*#593443951", 1);
        App.setAppContext(app);
    }

    private static List<String> printed() {
        // Every line goes out under Log.DEFAULT_TAG, and the caller's tag becomes a prefix of the
        // message, so Log.w("T", "warn") shows up as "T:warn".
        return ShadowLog.getLogsForTag(Log.DEFAULT_TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void levelsFollowTheDebugAndReleaseSwitches() {
        // With these switches d and i print nothing while w and e print. LogStack behaves the same
        // way, which gives exactly the four expected lines.
        Log.d("T", "debug");
        Log.i("T", "info");
        Log.w("T", "warn");
        Log.e("T", "error");
        LogStack.d("S", "debug");
        LogStack.w("S", "warn");
        LogStack.e("S", "error");
        assertEquals(Arrays.asList("T:warn", "T:error", "S:warn", "S:error"), printed());
    }

    @Test
    public void dialCodesWriteTheSwitchTheyNameAndPostTheMessage() throws Exception {
        List<String> posted = new ArrayList<>();
        // Each handled code posts its Runnable instead of running it, so posted stays empty until
        // the main looper is idled.
        Log.longClickDial(Log.DEBUG_BARROT_BT_KEY, () -> posted.add("barrot on"));
        Log.longClickStar(Log.DEBUG_CRAZY_BARROT_BT_KEY, () -> posted.add("crazy off"));
        Log.longClickStar(Log.DEBUG_UI_KEY, () -> posted.add("ui off"));
        Log.longClickStar(Log.DEBUG_SWITCH_KEY, () -> posted.add("debug off"));
        Log.longClickStar(Log.RELEASE_SWITCH_KEY, () -> posted.add("release off"));
        // CALL_ABOUT is not one of the handled codes and null is ignored: neither posts anything,
        // and CALL_ABOUT leaves no setting behind.
        Log.longClickDial(Log.CALL_ABOUT, () -> posted.add("unknown code"));
        Log.longClickDial(null, () -> posted.add("no code"));
        assertTrue(posted.isEmpty());

        // Runs the posted Runnables in the order they were posted.
        idle();
        assertEquals(Arrays.asList("barrot on", "crazy off", "ui off", "debug off", "release off"), posted);
        // A long press on dial switched DEBUG_BARROT on, and a long press on star switched the
        // other three off.
        assertTrue(Log.getDebugBarrot());
        assertFalse(Log.getDebugCrazyBarrot());
        assertFalse(Log.getDebugUi());
        // Switching off the debug and release switches writes 0 to their settings.
        assertEquals(0, Settings.System.getInt(resolver, Log.DEBUG_SWITCH_KEY));
        assertEquals(0, Settings.System.getInt(resolver, Log.RELEASE_SWITCH_KEY));
        assertNull(Settings.System.getString(resolver, Log.CALL_ABOUT));
    }
}

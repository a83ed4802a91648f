/*
 * Base for Robolectric tests that drive the real app. Each test gets a fresh ServerStub on a free
 * port with Constants.serverUrl pointed at it, signs in through LoginActivity and then steers
 * MainActivity's tabs. Every activity built through start is recorded, so stopAll, or the next
 * signIn, can run it down to destroyed. Server replies arrive on other threads, so await and
 * awaitLoaded alternate short sleeps with draining the main looper until a condition holds. idle
 * alone is enough for work posted on the main thread.
 */
package com.melvolia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvolia.activity.LoginActivity;
import com.melvolia.activity.MainActivity;
import com.melvolia.net.http.core.Constants;
import com.melvolia.stubs.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from its launcher against the server stand-in of stubs/, started on a free port.
 * Every activity started is destroyed after the test, so the tab fragments' single instances are
 * free for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ServerStub server;
    protected MainActivity main;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the stub choose a free port, so url() is read only after construction.
        server = new ServerStub(0);
        // A static, so each test overwrites the URL left by the previous test.
        Constants.serverUrl = server.url();
    }

    @After
    public void stopAll() {
        // Activities are closed before the server stops, so their teardown still runs against a
        // live server.
        closeActivities();
        server.stop();
    }

    private void closeActivities() {
        for (ActivityController<?> controller : started) {
            // pause assumes the activity was resumed, which setup in start guarantees; destroy
            // lets onDestroy hooks run.
            controller.pause().stop().destroy();
        }
        // Cleared so that a later signIn or stopAll does not destroy the same controllers twice.
        started.clear();
    }

    /**
     * Closes what an earlier sign-in opened, signs in on LoginActivity as typed and follows to
     * MainActivity, on its first tab.
     */
    protected MainActivity signIn(String user, String role, String cmps) throws InterruptedException {
        // Ends the previous session's activities first, so one test can sign in several times, for
        // example as u1001 and then as u2001.
        closeActivities();
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.user_id_et)).setText(user);
        ((EditText) login.findViewById(R.id.role_et)).setText(role);
        ((EditText) login.findViewById(R.id.cmps_id_et)).setText(cmps);
        // The click only records an Intent for MainActivity; next turns that Intent into a real,
        // set-up activity.
        login.findViewById(R.id.login_btn).performClick();
        main = next();
        // Waits for the first tab's loading dialog to close.
        awaitLoaded();
        return main;
    }

    /** Signs in, shows a tab and waits for its data; returns the tab's view. */
    protected View signInTo(int tabId, String user, String role, String cmps) throws InterruptedException {
        signIn(user, role, cmps);
        // tab resumes the fragment; awaitLoaded then waits until the loading dialog for its
        // request is gone.
        View view = tab(tabId).getView();
        awaitLoaded();
        return view;
    }

    /** Taps a tab of MainActivity and returns the fragment that it shows, once resumed. */
    protected <T extends Fragment> T tab(int tabId) {
        main.findViewById(tabId).performClick();
        // The fragment transaction is posted, so the looper is drained before the container is
        // queried.
        idle();
        // The cast is unchecked, so the caller's T must match the fragment this tab shows.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so it is
        // interactive on return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The activity that the app started last, started for real. */
    protected <T extends Activity> T next() {
        Intent intent = nextIntent();
        try {
            // Builds the started class from the component name and passes the same Intent, so its
            // extras reach the activity. If nothing was started, intent is null and this throws
            // NullPointerException.
            return (T) start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected Intent nextIntent() {
        idle();
        // getNextStartedActivity removes the Intent it returns, so each start is seen once, and
        // null comes back once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The view that an activity set as its whole content. */
    protected static <T extends View> T content(Activity activity) {
        // The first child of android.R.id.content is the view the activity passed to
        // setContentView.
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pulls to refresh: calls the listener that the fragment gave the layout. */
    protected static void refresh(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /**
     * Waits for the message dialog that a failed reply shows, closes it and returns its message.
     * The loading dialog is an AlertDialog too, so it is passed over.
     */
    protected static String failureMessage() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        // Dismissed so that a later failureMessage, which requires isShowing, waits for a new
        // dialog instead of returning this one again.
        return shadowOf(dialog).getMessage().toString();
    }

    /** Waits until the loading dialog, shown for a request, is gone with its reply. */
    protected static void awaitLoaded() throws InterruptedException {
        // Holds at once when the latest dialog is not a ProgressDialog or is no longer showing,
        // including when no dialog was ever shown.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        // Drains the looper so whatever the click posted, such as an activity start, is recorded
        // before the caller checks.
        idle();
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper; it does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 polls 25 ms apart, about 10 seconds, before giving up.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // Checked once more after the loop, so a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

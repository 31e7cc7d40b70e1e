/*
 * Robolectric helpers that start activities, advance the main looper, and read or tap a screen by
 * its texts. Visibility and position are judged against the same 720×1280 area that png lays
 * windows out at. Tests chain them: start or next to get a screen, runUntil to let async work
 * land, then texts, click or tap to read and act.
 */
package com.baidu.passport.securitycenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: drives the app under Robolectric as a user would, and reads its screens. */
public final class Screens {

    /** The screen's size in pixels, as pictures are drawn. */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    private Screens() {
    }

    /** Starts the launcher activity from the manifest's MAIN/LAUNCHER intent. */
    public static Activity launch() throws ClassNotFoundException {
        // The intent is null when the package has no launcher activity, which makes start throw a
        // NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit; its component's class is loaded by name and cast unchecked
        // to an Activity type.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last, or returns null when there is none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Runs the main looper, letting background work post back, until the condition holds. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Runs tasks already due on the main looper before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Then advances the looper's clock 100 ms and sleeps 50 ms for real so background
            // threads can post back; a 300 ms call thus makes at most six rounds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early with false.
                return false;
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    /** The texts shown in the activity's window and in the dialog shown over it, in order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), 0, 0, texts);
        // Only the latest dialog is read, and only while it shows; older dialogs still on screen
        // are missed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), 0, 0, texts);
        }
        return texts;
    }

    /** Collects the texts of shown views that lie on the screen (x, y: the view's parent's offset). */
    private static void collect(View view, int x, int y, List<String> texts) {
        int left = x + view.getLeft();
        int top = y + view.getTop();
        // Views with zero width and height have not been laid out and have no position yet, so
        // they are kept rather than judged off screen.
        boolean laidOut = view.getWidth() > 0 || view.getHeight() > 0;
        // Hidden or gone views drop their whole subtree; a laid-out view is skipped only when
        // wholly outside 720×1280, so left 700 with width 40 is kept and left 720 is not.
        if (view.getVisibility() != View.VISIBLE
                || laidOut && (left >= WIDTH || top >= HEIGHT || left + view.getWidth() <= 0 || top + view.getHeight() <= 0)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are offset by the parent's scroll: a child at top 1600 in a view
                // scrolled by 500 lies at 1100, inside the screen.
                collect(group.getChildAt(i), left - view.getScrollX(), top - view.getScrollY(), texts);
            }
        }
    }

    /** Clicks the shown view under root whose text is the given one; fails when there is none. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        view.performClick();
    }

    /**
     * Checks visibility but not position, so a visible view scrolled out of sight can still be
     * found; the first exact match in depth-first order wins.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window into a PNG file. */
    public static File png(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at 720×1280 also fixes the positions that collect uses
        // afterwards.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; a repeated name overwrites the earlier picture.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps the shown text under root as a finger would: clicks the nearest view, itself or an
     * ancestor, that has a click listener; fails when no view shows the text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        // Climbs until a view with a click listener, or until the parent is not a View as at the
        // window's root, and then clicks that view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}

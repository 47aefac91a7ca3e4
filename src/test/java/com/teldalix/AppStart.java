/*
 * Resets the backend, creates GuideActivity and then builds each activity the app starts next,
 * passing it the intent, until no more are started. The last screen gets a status-bar inset and is
 * laid out again, and only then are its visible texts and clickable ids printed and the screen
 * drawn to a PNG.
 */
package com.teldalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.teldalix.activity_main.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (README), not a test: starts the backend stand-in and the app from its
 * launcher, follows the screens the app opens by itself, prints the last one and saves its picture
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend.fresh();
        Activity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // At most five hops are followed; if the chain of screens is longer, it stops with the
        // fifth one built.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = null;
            // Each hop idles the main looper in 20 ms steps, up to 300 of them, so a screen that
            // starts nothing within 6 s of looper time counts as the last.
            for (int i = 0; i < 300 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // getNextStartedActivity takes the intent off the queue, so each start is seen
                // only once.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            System.out.println("opened " + next.getComponent().getClassName());
            // The intent is passed to the new activity so its extras reach it; the screen before
            // it is left as it is.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("screen " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        // A device hands the window the status bar's inset, which the fitsSystemWindows roots
        // take as padding; Robolectric hands none, so the tinted status bar would cover the top.
        int bar = screen.getResources().getDimensionPixelSize(screen.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Only the top inset is set, equal to the platform's status_bar_height dimension.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, bar, 0, 0)).build());
        // Measured again at the window's own size, exactly, so the padding taken from the inset
        // moves the content before layout and drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first; a view that is invisible or gone is skipped along with all of
     * its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty text prints the hint in parentheses instead, or "(null)" when there is no
            // hint.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "(" + tv.getHint() + ")";
            System.out.println("  text " + text);
        }
        // Only clickable views that have an id are listed, by their resource entry name.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  clickable " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

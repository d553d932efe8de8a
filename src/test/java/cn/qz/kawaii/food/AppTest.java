package cn.qz.kawaii.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.yuyh.library.imgsel.ISListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: Robolectric hosts the app on a phone-sized screen, plays the device's
 * part (media info for MediaPlayer, the user who answers), and launches screens the way the app
 * starts them, so each test runs through the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each test gets new app folders, as a fresh process would: FileProvider forgets the roots
        // it cached for an earlier test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDownHost() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        idle();
    }

    /** Builds, creates, starts and resumes an activity for the given intent. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /**
     * The same, handing back the controller. The workers that onCreate starts finish before the
     * window is shown: a worker's View.post that meets the window's attach halfway can be lost,
     * which a device's slower start makes rare and a test would meet now and then.
     */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return start(type, intent, screen -> { });
    }

    /**
     * The same, first handing the screen to the given step right after its onCreate: the main
     * looper has not run, so neither the pages that its workers build nor the ads SDK's answers are
     * there yet.
     */
    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent, Consumer<T> afterCreate) {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create();
        afterCreate.accept(c.get());
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(worker) && worker.getName().startsWith("Thread-")) {
                try {
                    worker.join(10000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        c.start().postCreate(null).resume().visible().topActivityResumed(true);
        controllers.add(c);
        idle();
        return c;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** Launches the activity that the last startActivity(ForResult) of the given one asked for. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return launch(type, next);
    }

    /** A picture of that size and colour in the device's Pictures folder, newer than the others. */
    protected static File picture(int width, int height, int colour) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File file = new File(pictures, width + "x" + height + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(System.currentTimeMillis() + pictures.list().length * 1000L);
        return file;
    }

    /**
     * In the gallery that the screen has just opened, picks the picture (the newest, first in the
     * grid) or, with none given, backs out; the screen gets the gallery's answer.
     */
    protected void gallery(Activity screen, File picture) {
        ISListActivity gallery = follow(screen, ISListActivity.class);
        if (picture == null) {
            gallery.onBackPressed();
        } else {
            ViewGroup content = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
            GridView photos = (GridView) content.getChildAt(2);
            assertEquals(picture.getPath(), photos.getChildAt(0).getContentDescription());
            photos.performItemClick(photos.getChildAt(0), 0, 0);
        }
        shadowOf(screen).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();
    }

    /** A touch of one or two fingers at the given (x, y) pairs, the second finger's when two. */
    protected static MotionEvent fingers(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        int index = action == MotionEvent.ACTION_POINTER_DOWN ? 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : 0;
        return MotionEvent.obtain(0, 0, action | index, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads and the main looper run until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}

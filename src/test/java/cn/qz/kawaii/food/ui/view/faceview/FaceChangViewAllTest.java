/*
 * Tests the layer rules of the multi-part scene view. Before each test, setUp loads part places
 * from config1.txt into AssetUtils and builds a view 1080 wide. tearDown resets the static
 * setInitSencePos lists, so marks made by one test do not carry into the next. Tests add parts
 * with addSenceDraw and then touch, pinch, delete or draw. They read the private layer list and
 * fields through ReflectionHelpers, whose list order they treat as bottom to top. One test runs
 * the view's timer on its own HandlerThread while a worker thread draws and saves, to check the
 * two do not wait on each other.
 */
package cn.qz.kawaii.food.ui.view.faceview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.MotionEvent;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.utils.AssetUtils;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Layer rules of the scene's picture; p01 and s01 overlap at (150, 650) (places in config1.txt). */
public class FaceChangViewAllTest extends AppTest {

    /**
     * One empty list, shared for every argument of setInitSencePos that a test leaves unset.
     */
    private static final List<Integer> NONE = Collections.emptyList();
    private FaceChangViewAll face;

    @Before
    public void setUp() throws Exception {
        // The touch and pinch points below depend on these places, for example p01 at (80, 560).
        AssetUtils.setImgInfoMap(new AssetUtils(app).getArrayMapFromAssets(app, "config1.txt"));
        face = new FaceChangViewAll(app, 1080);
    }

    @After
    public void tearDown() {
        FaceChangViewAll.setInitSencePos(NONE, NONE, NONE, NONE, NONE);
    }

    @Test
    public void touchingAPartRaisesItsGroupAboveTheOthers() {
        // The last argument is the group time that getClickOnDrawListPosTime reports.
        face.addSenceDraw("prop/p01.png", null, 2, 2, 1);
        face.addSenceDraw("sticker/s01.png", null, 2, 2, 2);

        // (300, 900) touches only p01, giving group 1, and raises it above s01. So at the overlap
        // (150, 650) p01 still answers 1. After (70, 600) touches s01 alone, group 2 is on top and
        // the overlap answers 2.
        assertEquals(1, touchedAt(300, 900));
        assertEquals(1, touchedAt(150, 650));
        assertEquals(2, touchedAt(70, 600));
        assertEquals(2, touchedAt(150, 650));
    }

    @Test
    public void fixedLayersGoBelowMovableOnesAndATouchDoesNotRaiseThem() {
        // Marks 5 in the fifth list. The sticker added with 5 as its second number then sits at
        // the bottom even though it was added last.
        FaceChangViewAll.setInitSencePos(NONE, NONE, NONE, NONE, Collections.singletonList(5));
        face.addSenceDraw("prop/p01.png", null, 2, 2, 1);
        face.addSenceDraw("sticker/s01.png", null, 3, 5, 2);
        assertEquals(List.of("sticker/s01.png", "prop/p01.png"), files());

        // A click at the overlap on that sticker leaves the order unchanged.
        face.onClick(3, 5, 150, 650);
        assertEquals(List.of("sticker/s01.png", "prop/p01.png"), files());
    }

    @Test
    public void deletingTheTouchedPartDeletesItsWholeGroup() {
        face.addSenceDraw("prop/p01.png", null, 2, 2, 1);
        face.addSenceDraw("prop/p03.png", null, 2, 2, 1);
        face.addSenceDraw("prop/p02.png", null, 2, 2, 2);
        // (200, 340) picks a part of group 1. Deleting then removes p01 and p03 together and keeps
        // p02 of group 2.
        face.onClick(2, 2, 200, 340);
        face.deleteClickSence();

        assertEquals(List.of("prop/p02.png"), files());
    }

    @Test
    public void aFixedPartWithTheHighestSlotGoesOnTop() {
        // Both parts carry the fixed 5. The one added with the higher first number, 2, ends on
        // top.
        FaceChangViewAll.setInitSencePos(NONE, NONE, NONE, NONE, Collections.singletonList(5));
        face.addSenceDraw("prop/p01.png", null, 1, 5, 1);
        face.addSenceDraw("sticker/s01.png", null, 2, 5, 2);
        assertEquals(List.of("prop/p01.png", "sticker/s01.png"), files());
    }

    @Test
    public void twoEyesAddedTogetherBlinkOnOneCycle() {
        // Marks 3 in the second list, so both eyes run on the timer. deleyPos is one field on the
        // view, so a single value shows the shared phase: 1 after 1500 ms and back to 0 after a
        // further 300 ms.
        FaceChangViewAll.setInitSencePos(NONE, List.of(3), NONE, NONE, NONE);
        face.addSenceDraw("eyes/e01.png", null, 3, 3, 1);
        face.addSenceDraw("eyes/e02.png", null, 3, 3, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, (int) ReflectionHelpers.getField(face, "deleyPos")); // the blink phase
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, (int) ReflectionHelpers.getField(face, "deleyPos"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutABackgroundEachDrawStartsClearAndTheNoBackgroundPictureHasNone() throws Exception {
        // Needs NATIVE graphics so that getPixel reads real pixels. A red part is drawn and then
        // deleted; a transparent pixel shows that the next draw started from a clear canvas.
        face.addSenceDraw(picture(100, 100, Color.RED).getPath(), null, 2, 2, 1);
        face.deleteSence(2, 2);
        assertEquals(Color.TRANSPARENT, face.getBitmap().getPixel(50, 50));

        // A 1200 by 1200 blue background shows in getBitmap but not in getNoBgBitmap.
        face.setBackground(picture(1200, 1200, Color.BLUE).getPath());
        assertEquals(Color.TRANSPARENT, face.getNoBgBitmap().getPixel(50, 50));
        assertEquals(Color.BLUE, face.getBitmap().getPixel(50, 50));
    }

    @Test
    public void aPinchScalesThePartAboutTheFirstFinger() {
        face.addSenceDraw("prop/p01.png", null, 2, 2, 1);
        // With scale 1, view and picture coordinates match.
        ReflectionHelpers.setField(face, "scale", 1f); // shown at the picture's own size
        face.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 200, 800), 0, 2);
        face.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 200, 800, 300, 800), 0, 2);
        // The fingers go from 100 apart to 200 apart, a factor of 2. The pivot is the first
        // finger's down point: p01's point (120, 240) is at 80+120, 560+240 = (200, 800) and stays
        // there.
        face.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 150, 800, 350, 800), 0, 2);

        float[] under = {120, 240}; // the point of p01 (at 80, 560) under the first finger
        layer("prop/p01.png").matrix.mapPoints(under);
        assertArrayEquals(new float[]{200, 800}, under, 1);
    }

    @Test
    public void anEyeMovesAndPinchesWithAPlainPartOfItsGroup() {
        FaceChangViewAll.setInitSencePos(NONE, List.of(3), NONE, NONE, NONE);
        face.addSenceDraw("face/f01.png", null, 1, 3, 1);
        face.addSenceDraw("eyes/e01.png", null, 3, 3, 1); // an eye has a second frame
        ReflectionHelpers.setField(face, "scale", 1f);
        // (500, 600) falls inside f01, placed at 300, 300 with size 600, so the touch is taken and
        // the call returns true.
        assertTrue(face.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 500, 600), 0, 3));
        // Dragging 50 to the right moves f01's corner from (300, 300) to (350, 300), although the
        // touch began in the eye's tab.
        face.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 550, 600), 0, 3);
        float[] corner = {0, 0}; // of f01, at 300, 300
        layer("face/f01.png").matrix.mapPoints(corner);
        assertArrayEquals(new float[]{350, 300}, corner, 1);

        face.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 550, 600, 650, 600), 0, 3);
        face.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 550, 600, 750, 600), 0, 3);
        // The second finger spreads from 100 to 200 away, so the scale becomes 2, read as
        // mapRadius(1).
        assertEquals(2, layer("face/f01.png").matrix.mapRadius(1), 0.01);
    }

    @Test
    public void savingOnAWorkerWhileTheTimerTicksDoesNotLockUp() throws Exception {
        FaceChangViewAll.setInitSencePos(NONE, List.of(3), NONE, NONE, NONE);
        // The view is built on this thread's looper, so its timer ticks run there and not on the
        // main looper.
        HandlerThread ui = new HandlerThread("ticks"); // the thread whose timer ticks
        ui.setDaemon(true);
        ui.start();
        FaceChangViewAll[] ticking = new FaceChangViewAll[1];
        CountDownLatch made = new CountDownLatch(1);
        new Handler(ui.getLooper()).post(() -> {
            ticking[0] = new FaceChangViewAll(app, 1080);
            ticking[0].addSenceDraw("eyes/e01.png", null, 3, 3, 1); // an eye: the first tick comes in 1.5 s
            made.countDown();
        });
        // Waits until the view exists before the worker uses it.
        made.await();
        AtomicBoolean tickWaits = new AtomicBoolean();
        Thread worker = new Thread(() -> ticking[0].Draw());
        // A daemon thread, so a worker that stays stuck does not keep the JVM running.
        worker.setDaemon(true);
        // While the worker holds the view, as getBitmap does before its second lock, the tick
        // comes and waits for the view; then the worker saves.
        ticking[0].setDrawListener(bitmap -> {
            // Runs once, and only on the worker.
            if (Thread.currentThread() == worker && !tickWaits.get()) {
                // Moves the clock past the first tick's 1.5 s, so the timer thread runs it.
                ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
                // Polls for at most 5 s of wall time.
                for (long end = System.currentTimeMillis() + 5000; !tickWaits.get() && System.currentTimeMillis() < end; ) {
                    // getLockInfo names the monitor the timer thread is blocked on; equal identity
                    // hashes mean it is the view itself.
                    LockInfo lock = ManagementFactory.getThreadMXBean().getThreadInfo(ui.getId()).getLockInfo();
                    tickWaits.set(lock != null && lock.getIdentityHashCode() == System.identityHashCode(ticking[0]));
                }
                // This second lock happens while the tick is waiting; a lock-order clash would
                // leave the worker hung.
                ticking[0].getBitmap();
            }
        });
        worker.start();
        // Waits at most 10 s, so a hang fails the test instead of stalling it.
        worker.join(10000);
        // Proves the tick really did wait, so the check that the worker finished is meaningful.
        assertTrue(tickWaits.get());
        assertFalse("the save and the tick wait on each other", worker.isAlive());
        ui.quit();
    }

    /**
     * Returns the first layer with that file name, or throws AssertionError if none was drawn.
     */
    private FaceDateView layer(String file) {
        for (FaceDateView layer : ReflectionHelpers.<List<FaceDateView>>getField(face, "list")) {
            if (layer.fileName.equals(file)) {
                return layer;
            }
        }
        throw new AssertionError(file + " not drawn");
    }

    /** The time (group) of the part a finger at (x, y) of the picture touches. */
    private long touchedAt(int x, int y) {
        // Always clicks with 2, 2, the numbers these tests use when adding parts.
        face.onClick(2, 2, x, y);
        return face.getClickOnDrawListPosTime();
    }

    /**
     * File names in list order, bottom layer first.
     */
    private List<String> files() {
        List<String> files = new ArrayList<>();
        for (FaceDateView layer : ReflectionHelpers.<List<FaceDateView>>getField(face, "list")) {
            files.add(layer.getFileName());
        }
        return files;
    }
}

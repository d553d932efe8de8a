/*
 * Scales layouts to a fixed design width by rewriting DisplayMetrics.xdpi, so that pt units become
 * a fraction of the screen width. This is applied to the application now and to each activity as
 * it is created. A static field tracks the latest resumed activity, and noDouble uses it to strip
 * click listeners from the ad activity's views for a short time. activate installs all of this;
 * inactivate resets the metrics and removes the callbacks.
 */
package cn.qz.kawaii.food.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.qz.kawaii.food.utils.L;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DensityHelper {

    private Application mApplication;// Should use unified Application Object
    private float designWidth = 720;// Your Sketch Design PX
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    public static void resetDensity(Context applicationContext, float designWidth) {
        if(applicationContext==null) {// ignore it
            return;
        }

        Point point = new Point();
        WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);

        Resources resources = applicationContext.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Android converts pt to px as value*xdpi/72, so setting xdpi to width/designWidth*72
        // makes 1pt equal width/designWidth px. Example: width 1440 and design 1080 give xdpi 96,
        // so 1pt is about 1.33 px and 1080pt spans the full screen.
        displayMetrics.xdpi = point.x / designWidth * 72f;
        // These Resources subclasses also keep a private mTmpMetrics object, which gets the same
        // xdpi by reflection. If that fails, the error is printed and only the main metrics are
        // scaled.
        if ("MiuiResources".equals(resources.getClass().getSimpleName()) || "XResources".equals(resources.getClass().getSimpleName())){
            Field field = null;
            try {
                field = Resources.class.getDeclaredField("mTmpMetrics");
                field.setAccessible(true);
                DisplayMetrics mTmpMetrics = (DisplayMetrics) field.get(resources);
                mTmpMetrics.xdpi = point.x / designWidth * 72f;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void restoreDensity(Context applicationContext) {
        DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
        // setToDefaults resets every metric field, not only xdpi.
        displayMetrics.setToDefaults();
    }

    public static float dp2px(Context context, float dpValue) {
        // Uses density, which resetDensity leaves untouched, so dp values are not tied to the
        // design width.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static float pt2px(Context context, float ptValue) {
        // Reads the xdpi patched by resetDensity, so the result scales with screen width.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, ptValue, context.getResources().getDisplayMetrics());
    }

    /******************************************************广告点击************************************************************/
    private static Activity act;
    private static ArrayList<View> listView = new ArrayList<View>();
    private static ArrayList<View> listLis = new ArrayList<View>();
    /**
     * One shared reflection helper used for every view in the walk.
     */
    private static ViewClickUtils viewClickUtils = new ViewClickUtils();

    /**
     * Acts only when the last resumed activity is the ads SDK's AdActivity. Clears click and touch
     * listeners on every view under its decor view whose click listener it can read, and puts both
     * back after 2 seconds.
     */
    public static void noDouble() {
        if(act!=null&&listView.size()==0&&"com.google.android.gms.ads.AdActivity".equals(act.getLocalClassName())) {
            listView.clear();
            listLis.clear();
            View rootView = act.getWindow().getDecorView();
            rootView.dispatchWindowFocusChanged(true);
            getAllChildViews(rootView);
        }
    }

    /**
     * Depth-first, pre-order walk that returns every descendant. The listener stripping on each
     * child is the side effect that matters; noDouble ignores the returned list.
     */
    private static List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                final View viewchild = vp.getChildAt(i);

                // Reads the listeners by reflection because View has no public getter. A view whose
                // click listener reflection cannot read is left alone, as it could not be put back.
                final View.OnClickListener click = viewClickUtils.getOnClickListener(viewchild);
                // May be null; putting null back later simply leaves the view without a touch
                // listener.
                final View.OnTouchListener touch = (View.OnTouchListener) viewClickUtils.getFieldValue(viewClickUtils.getListenerInfo(viewchild), "mOnTouchListener");
                L.e("onResponse("+i+")", "Click null:"+(click!=null)+","+viewchild.hasOnClickListeners());
                if(click!=null) {
                    viewchild.setOnClickListener(null);
                    viewchild.setOnTouchListener(null);
                    // The captured listeners are restored 2000 ms later through the view's own
                    // message queue.
                    viewchild.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewchild.setOnClickListener(click);
                            viewchild.setOnTouchListener(touch);
                        }
                    }, 2000);
                }
                allchildren.add(viewchild);

                //再次 调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return  allchildren;
    }
    /******************************************************广告点击************************************************************/

    public DensityHelper(Application application, float designWidth) {
        this.mApplication = application;
        this.designWidth = designWidth;

        this.activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both the application's and the activity's Resources are rescaled, because the
                // activity context's metrics are passed separately.
                resetDensity(mApplication, designWidth);
                resetDensity(activity, designWidth);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Static reference to the latest resumed activity, read by noDouble and cleared
                // when that activity is destroyed.
                act = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }


            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (act == activity) {
                    act = null;
                }
            }
        };
    }

    /**
     * Calling this twice registers the callbacks twice.
     */
    public void activate() {
        resetDensity(mApplication, designWidth);
        mApplication.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void inactivate() {
        // Puts every metric field of the application back to its default and stops scaling
        // activities created after this call.
        restoreDensity(mApplication);
        mApplication.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}

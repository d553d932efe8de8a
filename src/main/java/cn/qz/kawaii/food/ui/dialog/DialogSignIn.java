/*
 * Shows a seven-day sign-in dialog in which claimed days are marked and the current day is the
 * only day slot that reacts to taps, besides close. loginDay, given to the constructor, counts the
 * claimed days; onCreate marks that many slots from day_1 as signed, highlights the next one and
 * wires it to the dialog. The day views also carry integer tags 3 to 9, which the caller's
 * listener can read from the forwarded view. A press dismisses the dialog before forwarding, and
 * show accepts at most one call per second across all instances.
 */
package cn.qz.kawaii.food.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.densityview.DDialog;

public class DialogSignIn extends DDialog implements View.OnClickListener {

    /**
     * The number of days already claimed; it stays 0 with the other constructors, so day_1 becomes
     * the highlighted slot.
     */
    private int loginDay;
    private static long preClickShow;
    private View.OnClickListener onClickListener;// 点击事件监听

    private Bitmap bitmap = null;

    private ImageView photo;

    public DialogSignIn(Context context) {
        super(context);
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogSignIn(Context Context, Bitmap resBitmap) {
        this(Context);
        this.setResBitmap(resBitmap);// 设置对话框背景
    }

    public DialogSignIn(Context Context, int loginDay) {
        this(Context);
        this.loginDay = loginDay;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_sign_in);
        // Tags are set here without a listener; only the current day gets one further down.
        $(R.id.dialog_signin_day_1).setTag(3);
        $(R.id.dialog_signin_day_2).setTag(4);
        $(R.id.dialog_signin_day_3).setTag(5);
        $(R.id.dialog_signin_day_4).setTag(6);
        $(R.id.dialog_signin_day_5).setTag(7);
        $(R.id.dialog_signin_day_6).setTag(8);
        $(R.id.dialog_signin_day_7).setTag(9);
        $(R.id.close, true);
        photo = $(R.id.photo_bg, false);

        if (bitmap != null) {// 只要在setResBitmap(Bitmap bitmap)给参数赋了值，这边就会执行到
            photo.setImageBitmap(bitmap);
        }

        // 签到天数对应的控件id是连续的
        for(int i=0;i<loginDay;i++){
            // Pass i marks the view i ids after day_1 as signed; with loginDay 2 that is day_1 and
            // day_2.
            ImageView view = findViewById(R.id.dialog_signin_day_1 + i);
            view.setImageResource(R.mipmap.dialog_signin_signed);
        }
        // The slot right after the claimed ones is highlighted and is the only day view given a
        // click listener; with loginDay 2 that is day_3, whose tag is 5.
        ImageView nowDay = findViewById(R.id.dialog_signin_day_1 + loginDay);
        nowDay.setImageResource(R.mipmap.dialog_signin_signed_tap);
        nowDay.setOnClickListener(this);

        setBgTrans();
    }

    protected ImageView $(int resId, Boolean setListener) {
        ImageView view = findViewById(resId);
        if (setListener && this instanceof View.OnClickListener)
            view.setOnClickListener(this);
        return view;
    }

    /**
     * This overload only looks up the view, so the day slots stay inert unless one is picked as
     * the current day.
     */
    protected ImageView $(int resId) {
        return findViewById(resId);
    }

    @Override
    public void onClick(View v) { // 重写onClick方法
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }



    public DialogSignIn setResBitmap(Bitmap bitmap) {
        //释放资源
        if (this.bitmap != null && this.bitmap.hashCode() != bitmap.hashCode()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = bitmap;

        if (photo != null) {
            photo.setImageBitmap(this.bitmap);
        }
        return this;
    }



    /**
     * 对话框点击监听
     *
     * @param listener
     * @return
     */
    public DialogSignIn setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    private void setBgTrans() {
        Window window = getWindow();
        // 设置对于的背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置lay out 参数
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);
    }

    @Override
    public void show() {
        long currentTime = System.currentTimeMillis();
        // Example: a second show 500 ms after an accepted one is ignored, even on a different
        // instance, because preClickShow is static.
        if (currentTime - preClickShow > 1000) {
            preClickShow = currentTime;
            super.show();
        }
    }
}

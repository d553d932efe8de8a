/*
 * Shows a shop dialog of purchase buttons, a free option and a close button over a transparent
 * window, with an optional background bitmap. onCreate tags each purchase button with a small
 * integer, wires them all to the dialog, and disables the free button if setAdsDis(true) was
 * called beforehand. A press dismisses the dialog and forwards the view, and the caller's listener
 * reads its tag to tell the options apart. show ignores calls made within one second of the last
 * accepted one, tracked in a class-wide timestamp.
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

public class DialogShop extends DDialog implements View.OnClickListener {

    /**
     * It is read only in onCreate, so it must be set before the first show to grey out the free
     * button.
     */
    private Boolean adsDis = false;
    private static long preClickShow;
    private View.OnClickListener onClickListener;// 点击事件监听

    private Bitmap bitmap = null;

    private ImageView photo;

    public DialogShop(Context context) {
        super(context);
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogShop setAdsDis(Boolean adsDis) {
        this.adsDis = adsDis;
        return this;
    }

    public DialogShop(Context Context, Bitmap resBitmap) {
        this(Context);
        this.setResBitmap(resBitmap);// 设置对话框背景
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_shop);
        // Tags run from 0 to 5; the free button and the 100 button both carry 3, so a listener
        // that checks only the tag treats them alike.
        $(R.id.shop_btn_sale, true).setTag(0);
        ImageView free = $(R.id.shop_btn_free, true);
        free.setTag(3);
        $(R.id.shop_btn_20, true).setTag(1);
        $(R.id.shop_btn_50, true).setTag(2);
        $(R.id.shop_btn_100, true).setTag(3);
        $(R.id.shop_btn_200, true).setTag(4);
        $(R.id.shop_btn_400, true).setTag(5);
        $(R.id.close, true);

        if(adsDis){
            // Disabling the button also blocks its clicks, so in this state the listener never
            // receives the free button.
            free.setImageResource(R.mipmap.shop_btn_free_dis);
            free.setEnabled(false);
        }

        photo = $(R.id.photo_bg, false);

        if (bitmap != null) {// 只要在setResBitmap(Bitmap bitmap)给参数赋了值，这边就会执行到
            photo.setImageBitmap(bitmap);
        }

        setBgTrans();
    }

    /**
     * Finds an ImageView and, when bool is true, makes this dialog its click listener; the
     * instanceof test always passes because the class implements the listener.
     */
    protected ImageView $(int resId, Boolean bool) {
        ImageView view = findViewById(resId);
        if (bool && this instanceof View.OnClickListener)
            view.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) { // 重写onClick方法
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }



    public DialogShop setResBitmap(Bitmap bitmap) {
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
    public DialogShop setOnClickListener(View.OnClickListener listener) {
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
        // This is the gap since the last accepted show. Before any show the static field is 0, so
        // the first call always passes.
        long time = currentTime - preClickShow;
        if (time > 1000) {
            preClickShow = currentTime;
            super.show();
        }
    }
}

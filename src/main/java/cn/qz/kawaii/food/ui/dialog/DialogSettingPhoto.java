/*
 * Shows a photo in a dialog with share, delete, set-wallpaper, exit and close buttons over a
 * transparent window. The bitmap can be supplied before or after onCreate: setResBitmap stores it
 * and, once the photo view exists, displays it at once, while onCreate displays whatever was
 * stored earlier. Every button press dismisses the dialog and forwards the view to the caller's
 * listener. show is throttled through a class-wide timestamp, so calls within one second of the
 * last accepted one are ignored.
 */
package cn.qz.kawaii.food.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.kawaii.food.R;

public class DialogSettingPhoto extends Dialog implements View.OnClickListener {

    /**
     * It is static, so the one-second window is shared by every instance of this class rather than
     * kept per dialog.
     */
    private static long preClickShow;
    private View.OnClickListener onClickListener;// 点击事件监听

    private Bitmap bitmap = null;

    private ImageView photo;

    public DialogSettingPhoto(Context context) {
        super(context);
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogSettingPhoto(Context Context, Bitmap resBitmap) {
        this(Context);
        this.setResBitmap(resBitmap);// 设置显示的图片
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_photo);

        $(R.id.share, true);
        $(R.id.del, true);
        $(R.id.setWal, true);
        $(R.id.exit, true);
        $(R.id.close, true);
        // The photo view gets no listener, so tapping the picture itself does nothing.
        photo = $(R.id.photo, false);

        if (bitmap != null) {// 只要在setResBitmap(Bitmap bitmap)给参数赋了值，这边就会执行到
            photo.setImageBitmap(bitmap);
        }

        setBgTrans();
    }

    /**
     * Looks up an ImageView and, when setListener is true, routes its clicks to this dialog; the
     * instanceof check always holds here because the class implements the listener.
     */
    protected ImageView $(int resId, Boolean setListener) {
        ImageView view = findViewById(resId);
        if (setListener && this instanceof View.OnClickListener)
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



    public DialogSettingPhoto setResBitmap(Bitmap bitmap) {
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
    public DialogSettingPhoto setOnClickListener(View.OnClickListener listener) {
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
        // Example: a call 800 ms after the last accepted show is dropped, while one at 1200 ms
        // shows the dialog and resets the timestamp.
        if (currentTime - preClickShow > 1000) {
            preClickShow = currentTime;
            super.show();
        }
    }
}

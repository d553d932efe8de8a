/*
 * Shows an image in a dialog with a close control over a transparent window. Tapping close
 * dismisses the dialog and then forwards the click to an optional listener. The bitmap can be
 * supplied before or after creation, and show() is throttled by a timestamp shared across all
 * instances of this class.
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

public class DialogDanCoinTips extends DDialog implements View.OnClickListener {

    private static long preClickShow = 0l;//上一次弹出的时间

    private View.OnClickListener onClickListener;
    private Bitmap bitmap = null;
    private ImageView photo;

    public DialogDanCoinTips(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogDanCoinTips(Context context, Bitmap resBitmap) {
        this(context);
        setResBitmap(resBitmap);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dan_tips);
        // Only the close view gets this dialog as its click handler; the photo view is looked up
        // without one.
        $(R.id.close, true);
        photo = $(R.id.photo_bg, false);
        // Covers a bitmap that was set through the constructor or setter before the views existed.
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        }

        setBgTrans();
    }

    /**
     * Looks up an image view and, when asked, makes this dialog its click handler.
     */
    protected ImageView $(int id, Boolean setOnClickListener) {
        ImageView imageview = findViewById(id);
        if (setOnClickListener && this instanceof View.OnClickListener) {
            imageview.setOnClickListener(this);
        }
        return imageview;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public DialogDanCoinTips setResBitmap(Bitmap resBitmap) {
        // When a bitmap with a different hashCode replaces the held one, the held bitmap is
        // recycled. This dialog therefore takes ownership, and callers must not draw the old
        // bitmap afterward. Passing the same bitmap again keeps it.
        if (this.bitmap!=null&&this.bitmap.hashCode()!=resBitmap.hashCode()) {
            this.bitmap.recycle();
            this.bitmap=null;
        }
        this.bitmap=resBitmap;
        if (photo!=null) {
            photo.setImageBitmap(this.bitmap);
        }
        return this;
    }

    public DialogDanCoinTips setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return  this;
    }

    private void setBgTrans() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
    }

    @Override
    public void show() {   //防止快速点击弹出多个dialog
        long now = System.currentTimeMillis();
        if (now - preClickShow > 1000) {
            preClickShow = now;
            super.show();
        }
    }

}

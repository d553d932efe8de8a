/*
 * Shows the dia_set_ads_warning layout as a one-button dialog over a transparent window. Tapping
 * the button closes the dialog and then forwards the click to an optional listener. show() is
 * throttled through a class-wide timestamp, so every instance of this class shares one 1000 ms
 * window.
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

public class Dia_ads_warning extends DDialog implements View.OnClickListener {

    /**
     * Shared by all instances, so a second instance shown inside the window is also suppressed.
     */
    private static long preClickShow = 0l;//上一次弹出的时间

    private View.OnClickListener onClickListener;
    private ImageView ok;
    private Bitmap bitmap = null;

    public Dia_ads_warning(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_set_ads_warning);

        ok = findViewById(R.id.adsok);
        ok.setOnClickListener(this);

        setBgTrans();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setResBitmap(Bitmap resBitmap) {
        this.bitmap = resBitmap;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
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

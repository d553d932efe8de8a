/*
 * Shows the dia_save layout with save and cancel buttons over a transparent window. Either button
 * closes the dialog and passes the tapped view to an optional listener, which can tell the buttons
 * apart by id. The header image can be replaced, but only before the dialog is first created.
 */
package cn.qz.kawaii.food.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.densityview.DDialog;

public class Dia_save extends DDialog implements View.OnClickListener {

    private View.OnClickListener onClickListener;
    private ImageView top;
    /**
     * -1 means not set, and the layout's own header image is then kept.
     */
    private int topResId = -1;
    
    private ImageView save;
    private ImageView cancel;

    public Dia_save(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_save);

        top = findViewById(R.id.top);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        // Applied only here in onCreate, so calling setTopSrc after the first show does not change
        // the visible image.
        if (topResId != -1) {
            top.setImageResource(topResId);
        }

        setBgTrans();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public void setTopSrc(int resId) {
    	this.topResId = resId;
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

}

/*
 * Shows the dia_saveed layout as a one-button dialog over a transparent window. Tapping the button
 * closes the dialog and forwards the view to an optional listener. Two optional resource ids, set
 * before the dialog is first created, replace the panel background and the button background.
 */
package cn.qz.kawaii.food.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.densityview.DDialog;

public class Dia_saveed extends DDialog implements View.OnClickListener {

    private View.OnClickListener onClickListener;
    private LinearLayout saved_bg;
    private ImageView top;
    /**
     * -1 leaves the layout's panel background in place. Any other value becomes the saved_bg
     * background, not the top image.
     */
    private int topResId = -1;
    
    private ImageView save;
    private int btnResId = -1;

    public Dia_saveed(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_saveed);

        saved_bg = findViewById(R.id.saved_bg);
        top = findViewById(R.id.top);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);

        // Both overrides are read only in onCreate, so setters called after the first show do not
        // change what is displayed.
        if (topResId != -1) {
        	saved_bg.setBackgroundResource(topResId);
        }
        if (btnResId != -1) {
        	save.setBackgroundResource(btnResId);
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

    public void setBtnSrc(int resId) {
    	this.btnResId = resId;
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

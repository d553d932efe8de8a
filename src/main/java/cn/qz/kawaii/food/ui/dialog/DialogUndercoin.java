/*
 * Shows a two-button confirm dialog with an optional background image. Both buttons dismiss it and
 * forward the tapped view to one caller listener, which tells ok from no by view id.
 */
package cn.qz.kawaii.food.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.densityview.DDialog;

public class DialogUndercoin extends DDialog implements View.OnClickListener {
    private View.OnClickListener onClickListener;

    private ImageView ok, no;
    /**
     * -1 means none chosen, so onCreate keeps the layout's background; it must be set before the
     * first show().
     */
    private int bgResId = -1;
    private RelativeLayout dialogBg;

    public DialogUndercoin(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogUndercoin(Context context, int resId) {
        this(context);
        setDialogBackground(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_undercoin);

        dialogBg = findViewById(R.id.dialog_bg);
        ok = findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(this);
        no = findViewById(R.id.dialog_btn_no);
        no.setOnClickListener(this);

        if (bgResId != -1) {
            dialogBg.setBackgroundResource(bgResId);
        }

        setBgTrans();
    }

    @Override
    public void onClick(View v) {
        // Either button dismisses before the listener runs, so the caller never has to close the
        // dialog.
        dismiss();
        if (onClickListener != null)
            onClickListener.onClick(v);
    }

    public DialogUndercoin setDialogBackground(int bgResId) {
        this.bgResId = bgResId;
        return this;
    }

    public DialogUndercoin setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }


    private void setBgTrans() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
    }

}

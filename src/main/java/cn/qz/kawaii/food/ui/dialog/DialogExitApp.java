/*
 * Shows the dialog_exit_app layout with confirm and decline buttons over a transparent window.
 * Either button dismisses the dialog and then passes the tapped view to an optional listener,
 * which can tell the buttons apart by id. A chained setter can override the panel background
 * before the dialog is first created.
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

public class DialogExitApp extends DDialog implements View.OnClickListener {

    private RelativeLayout dialogBg;
    private ImageView ok;
    private ImageView no;
    private View.OnClickListener onClickListener;
    /**
     * -1 keeps the layout background. The value is only read in onCreate.
     */
    private int bgResId = -1;

    public DialogExitApp(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_app);
        dialogBg = findViewById(R.id.dialog_bg);
        ok = findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(this);
        no = findViewById(R.id.dialog_btn_no);
        no.setOnClickListener(this);
        if (this.bgResId != -1) {
            dialogBg.setBackgroundResource(this.bgResId);
        }
        setBgTrans();
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog before the listener runs, so the listener does not need
        // to close it.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public DialogExitApp setDialogBackground(int resId) {
    	bgResId = resId;
        return this;
    }

    public DialogExitApp setOnClickListener(View.OnClickListener onClickListener) {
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

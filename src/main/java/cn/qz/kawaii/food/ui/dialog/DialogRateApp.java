/*
 * Shows the dialog_rate_app layout with confirm and decline buttons over a transparent window.
 * Either button dismisses the dialog and then passes the tapped view to an optional listener,
 * which can tell the two apart by id. A chained setter can swap the panel background, but only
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

public class DialogRateApp extends DDialog implements View.OnClickListener {

    private RelativeLayout dialogBg;
    private ImageView ok;
    private ImageView no;
    private View.OnClickListener onClickListener;
    /**
     * -1 keeps the layout's background. Any other id replaces it in onCreate.
     */
    private int bgResId = -1;

    public DialogRateApp(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_app);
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
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public DialogRateApp setDialogBackground(int resId) {
        bgResId = resId;
        return this;
    }

    public DialogRateApp setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Clears the window background to transparent so only the layout's own background shows. The
     * attributes are read and written back unchanged.
     */
    private void setBgTrans() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
    }

}

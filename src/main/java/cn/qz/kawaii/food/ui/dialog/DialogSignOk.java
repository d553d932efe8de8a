/*
 * Shows a two-button dialog from the dialog_sign_ok layout over a transparent window, with an
 * optional background resource. A button press does not close it by default: onClick dismisses it
 * only after setOnClickDismiss(true) has been called. In either case onClick forwards the view to
 * the caller's listener if one is set. With the default setting, the listener is responsible for
 * calling dismiss.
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

public class DialogSignOk extends DDialog implements View.OnClickListener {

    private RelativeLayout dialogBg;
    private ImageView ok;
    private ImageView no;
    private int bgResId = -1;
    /**
     * Defaults to false and is read on every click, so it can be changed while the dialog is
     * showing and the next press follows the new value.
     */
    private Boolean onClickDismiss = false;

    private View.OnClickListener onClickListener;// 点击事件监听

    public DialogSignOk(Context context) {
        super(context);
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogSignOk(Context context, int bgResId) {
        this(context);
        this.setDialogBackground(bgResId);// 设置背景
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_sign_ok);

        dialogBg = findViewById(R.id.dialog_bg);

        ok = findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(this);

        no = findViewById(R.id.dialog_btn_no);
        no.setOnClickListener(this);

        // 界面上控件的初始化
        if (bgResId != -1) {// 只要在setDialogBackground(int bgId)给参数赋了值，这边就会执行到
            dialogBg.setBackgroundResource(bgResId);
        }
        setBgTrans();
    }

    @Override
    public void onClick(View v) { // 重写onClick方法
        // With onClickDismiss false the dialog stays open, so each further press forwards to the
        // listener again.
        if (onClickDismiss) dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    /**
     * 添加设置对话框背景
     *
     * @param bgResId
     * @return
     */
    public DialogSignOk setDialogBackground(int bgResId) {
        // The id is only stored; onCreate applies it, so it must be set before the first show.
        this.bgResId = bgResId;
        return this;
    }

    /**
     * 对话框点击监听
     *
     * @param listener
     * @return
     */
    public DialogSignOk setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    public Boolean getOnClickDismiss() {
        return onClickDismiss;
    }

    public void setOnClickDismiss(Boolean onClickDismiss) {
        this.onClickDismiss = onClickDismiss;
    }

    private void setBgTrans() {
        Window window = getWindow();
        // 设置对于的背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置lay out 参数
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);
    }

}

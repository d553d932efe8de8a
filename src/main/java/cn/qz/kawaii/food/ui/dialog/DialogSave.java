/*
 * Shows a two-button confirmation dialog from the dialog_save layout over a transparent window.
 * Callers chain setDialogBackground and setOnClickListener before showing it. onCreate inflates
 * the layout, routes both buttons to this dialog and applies the stored background. Either button
 * closes the dialog and then hands the pressed view to the caller's listener, which tells the
 * buttons apart by view id.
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

public class DialogSave extends DDialog implements View.OnClickListener {

    private RelativeLayout dialogBg;
    private ImageView ok;
    private ImageView no;
    /**
     * A value of -1 marks that no custom background was set, and the layout's default is kept.
     */
    private int bgResId = -1;

    private View.OnClickListener onClickListener;// 点击事件监听

    public DialogSave(Context context) {
        super(context);
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogSave(Context context, int bgResId) {
        this(context);
        this.setDialogBackground(bgResId);// 设置背景
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_save);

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
        // Dismissing comes first, so the caller's listener always runs after the dialog has
        // closed; with no listener set, a press just closes it.
        dismiss();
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
    public DialogSave setDialogBackground(int bgResId) {
        // This only records the id; onCreate is where it is applied, so it must be called before
        // the first show.
        this.bgResId = bgResId;
        return this;
    }

    /**
     * 对话框点击监听
     *
     * @param listener
     * @return
     */
    public DialogSave setOnClickListener(View.OnClickListener listener) {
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

}

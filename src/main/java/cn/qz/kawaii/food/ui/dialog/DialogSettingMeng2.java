/*
 * Shows a settings dialog with background-sound and click-sound toggles, a close button and an
 * exit button over a transparent window. onCreate inflates dialog_setting_meng2, routes all four
 * buttons to the dialog, applies any stored background, then reads the two sound flags through
 * SPUtils, with true as the default, to choose each icon's on or off drawable. Each press closes
 * the dialog and forwards the view to the caller's listener, which must store any change to the
 * flags.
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
import cn.qz.kawaii.food.utils.SPUtils;

public class DialogSettingMeng2 extends DDialog implements View.OnClickListener {

    private RelativeLayout dialogBg;
    private ImageView no,sound_bg,sound_click,exit_app;
    /**
     * A value of -1 means the layout's own background is kept; setDialogBackground must be called
     * before the first show to replace it.
     */
    private int bgResId = -1;

    private View.OnClickListener onClickListener;

    public DialogSettingMeng2(Context context) {
        super(context);
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_setting_meng2);

        dialogBg = findViewById(R.id.dialog_bg);

        no = findViewById(R.id.dialog_btn_no);
        no.setOnClickListener(this);

        sound_bg = findViewById(R.id.sound_bg);
        sound_bg.setOnClickListener(this);
        sound_click = findViewById(R.id.sound_click);
        sound_click.setOnClickListener(this);

        exit_app = findViewById(R.id.exit_app);
        exit_app.setOnClickListener(this);

        // 界面上控件的初始化
        if (bgResId != -1) {// 只要在setDialogBackground(int bgId)给参数赋了值，这边就会执行到
            dialogBg.setBackgroundResource(bgResId);
        }
        setBgTrans();


        // Absent keys read as true, so when nothing has been stored yet both sound icons show as
        // on.
        Boolean isBgOn = SPUtils.getBoolean(this.getContext(),"bgIsSong", true);
        Boolean isClickOn = SPUtils.getBoolean(this.getContext(),"clickIsSong", true);
        SPUtils.getBoolean(this.getContext(),"movePart",true);

        // Example: clickIsSong stored as false selects sound_click_no, and the missing bgIsSong
        // selects sound_bg.
        sound_bg.setImageResource(isBgOn? R.drawable.sound_bg : R.drawable.sound_bg_no);
        sound_click.setImageResource(isClickOn? R.drawable.sound_click : R.drawable.sound_click_no);

    }



    @Override
    public void onClick(View v) { // 重写onClick方法
        // The dialog is dismissed before forwarding, and the icons are refreshed only in onCreate,
        // so a new instance is needed to show a changed flag.
        dismiss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    /**
     * This only stores the id for onCreate to apply, and returns this for chaining.
     */
    public DialogSettingMeng2 setDialogBackground(int bgResId) {
        this.bgResId = bgResId;
        return this;
    }

    public DialogSettingMeng2 setOnClickListener(View.OnClickListener listener) {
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

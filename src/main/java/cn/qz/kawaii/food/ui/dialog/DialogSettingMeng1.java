/*
 * Shows a settings dialog whose toggle icons reflect three stored booleans: background sound,
 * click sound and a movement option. onCreate inflates dialog_setting_meng1, routes the close,
 * three toggle and exit buttons to the dialog, and applies any stored background. It then reads
 * the flags through SPUtils, with true as the default, and picks the on or off drawable for each
 * icon. The dialog never writes the flags: every press dismisses it and hands the view to the
 * caller's listener, which must store any change.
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

public class DialogSettingMeng1 extends DDialog implements View.OnClickListener {

    private RelativeLayout dialogBg;
    private ImageView no,sound_bg,sound_click,move_state, exit_app;
    /**
     * A value of -1 means no custom background; only setDialogBackground changes it, and it must
     * run before the first show to have an effect.
     */
    private int bgResId = -1;

    private View.OnClickListener onClickListener;// 点击事件监听

    public DialogSettingMeng1(Context context) {
        super(context);
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_setting_meng1);

        dialogBg = findViewById(R.id.dialog_bg);

        no = findViewById(R.id.dialog_btn_no);
        no.setOnClickListener(this);

        sound_bg = findViewById(R.id.sound_bg);
        sound_bg.setOnClickListener(this);
        sound_click = findViewById(R.id.sound_click);
        sound_click.setOnClickListener(this);
        move_state = findViewById(R.id.move_state);
        move_state.setOnClickListener(this);

        exit_app = findViewById(R.id.exit_app);
        exit_app.setOnClickListener(this);

        // 界面上控件的初始化
        if (bgResId != -1) {// 只要在setDialogBackground(int bgId)给参数赋了值，这边就会执行到
            dialogBg.setBackgroundResource(bgResId);
        }
        setBgTrans();


        // Missing keys count as on, so when nothing has been stored yet all three icons appear in
        // their enabled state.
        Boolean isBgOn = SPUtils.getBoolean(this.getContext(),"bgIsSong", true);
        Boolean isClickOn = SPUtils.getBoolean(this.getContext(),"clickIsSong", true);
        Boolean movePart = SPUtils.getBoolean(this.getContext(),"movePart",true);

        // Example: bgIsSong stored as false gives sound_bg_no, while an absent clickIsSong falls
        // back to true and gives sound_click.
        sound_bg.setImageResource(isBgOn? R.drawable.sound_bg : R.drawable.sound_bg_no);
        sound_click.setImageResource(isClickOn? R.drawable.sound_click : R.drawable.sound_click_no);
        move_state.setImageResource(movePart? R.drawable.move_state : R.drawable.move_state_no);

    }

    @Override
    public void onClick(View v) { // 重写onClick方法
        // Icons are chosen only in onCreate, which runs once per dialog instance, so a new
        // instance is what picks up a flag that the listener changed.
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
    public DialogSettingMeng1 setDialogBackground(int bgResId) {
        this.bgResId = bgResId;
        return this;
    }

    /**
     * 对话框点击监听
     *
     * @param listener
     * @return
     */
    public DialogSettingMeng1 setOnClickListener(View.OnClickListener listener) {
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

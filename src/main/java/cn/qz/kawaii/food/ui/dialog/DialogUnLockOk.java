/*
 * Shows a rounded preview image with a save button; tapping save dismisses the dialog and forwards
 * the view to the caller's listener. onCreate reads the bitmap once, so it must be set before the
 * first show().
 */
package cn.qz.kawaii.food.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.densityview.DDialog;
import cn.qz.kawaii.food.ui.view.ZQImageViewRoundOval;

public class DialogUnLockOk extends DDialog implements View.OnClickListener {
    /**
     * Single listener for the save button; when it is null, a tap only dismisses.
     */
    private View.OnClickListener onClickListener;

    private ZQImageViewRoundOval res;
    private Bitmap bitmap = null;
    private ImageView save;

    public DialogUnLockOk(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogUnLockOk(Context context,Bitmap bitmap) {
        this(context);
        setResBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_unlock_ok);

        res = findViewById(R.id.res);

        save = findViewById(R.id.save);
        save.setOnClickListener(this);

        // With no bitmap, the view keeps whatever the layout gives it.
        if (bitmap != null) {
            res.setImageBitmap(bitmap);
        }

        res.setType(ZQImageViewRoundOval.TYPE_ROUND);
        setBgTrans();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickListener != null)
            onClickListener.onClick(v);
    }

    public DialogUnLockOk setResBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public DialogUnLockOk setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Chaining wrapper over setOnDismissListener. The listener also fires after a save tap,
     * because that tap dismisses the dialog.
     */
    public DialogUnLockOk setOnDismissListeners(DialogInterface.OnDismissListener onDismissListener) {
        setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * Makes the window background transparent, so only the layout's own artwork is drawn.
     */
    private void setBgTrans() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
    }

}

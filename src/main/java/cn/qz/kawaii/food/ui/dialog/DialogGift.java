/*
 * Shows the dialog_gift layout with confirm and decline buttons over a transparent window, with an
 * optional panel background set before the dialog is first created. A tap closes the dialog only
 * when onClickDismiss is on. By default the dialog stays open and the tapped view is just passed
 * to an optional listener.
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

public class DialogGift extends DDialog implements View.OnClickListener {

    private RelativeLayout dialogBg;
    private ImageView ok;
    private ImageView no;
    private View.OnClickListener onClickListener;

    /**
     * Defaults to false, so the listener or caller must dismiss the dialog when it should go away.
     */
    private Boolean onClickDismiss = false;
    private int bgResId = -1;

    public DialogGift(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogGift(Context context, int resid) {
    	this(context);
    	setDialogBackground(resid);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift);
        dialogBg = findViewById(R.id.dialog_bg);
        ok = findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(this);
        no = findViewById(R.id.dialog_btn_no);
        no.setOnClickListener(this);
        // Read only here, so setDialogBackground after the first show is not applied.
        if (this.bgResId != -1) {
            dialogBg.setBackgroundResource(this.bgResId);
        }
        setBgTrans();
    }

    @Override
    public void onClick(View v) {
    	// When dismissal is on, it happens before the listener runs. The listener gets the tapped
    	// view either way and can tell confirm from decline by id.
    	if (this.onClickDismiss) {
    		dismiss();
		}
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    public DialogGift setDialogBackground(int resId) {
    	bgResId = resId;
        return this;
    }

    public DialogGift setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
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
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
    }

}

/*
 * Shows a one-button dialog over a transparent window whose panel background is picked from a coin
 * count or given directly. The setters only store values that onCreate reads, so they must run
 * before the first show. Confirming dismisses the dialog, then forwards the click to an optional
 * listener.
 */
package cn.qz.kawaii.food.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.densityview.DDialog;

public class DialogDanGetCoin extends DDialog implements View.OnClickListener {

  private RelativeLayout dialogBg;
  private ImageView ok;
  private View.OnClickListener onClickListener;
  private int coinNumber = 1;
  /**
   * -1 keeps the layout's background. The value is set directly or through setCoinNumber.
   */
  private int bgResId = -1;

  public DialogDanGetCoin(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  public DialogDanGetCoin(Context context, int resid) {
    this(context);
    setDialogBackground(resid);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_dan_coin_tips);
    dialogBg = findViewById(R.id.dialog_bg);
    ok = findViewById(R.id.dialog_btn_ok);
    ok.setOnClickListener(this);
    // Read only here, so a later setCoinNumber or setDialogBackground does not change a dialog
    // that has already been created.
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

  /**
   * Only the counts 1 to 5, 10 and 50 map to a background. Any other count, for example 7, is
   * stored but leaves the previous background choice untouched.
   */
  public DialogDanGetCoin setCoinNumber(int coinNumber) {
    this.coinNumber = coinNumber;
    switch (this.coinNumber) {
      case 1:
        setDialogBackground(R.mipmap.dialog_dan_bg_1);
        break;
      case 2:
        setDialogBackground(R.mipmap.dialog_dan_bg_2);
        break;
      case 3:
        setDialogBackground(R.mipmap.dialog_dan_bg_3);
        break;
      case 4:
        setDialogBackground(R.mipmap.dialog_dan_bg_4);
        break;
      case 5:
        setDialogBackground(R.mipmap.dialog_dan_bg_5);
        break;
      case 10:
        setDialogBackground(R.mipmap.dialog_dan_bg_10);
        break;
      case 50:
        setDialogBackground(R.mipmap.dialog_dan_bg_50);
        break;
    }
    return this;
  }

  public DialogDanGetCoin setDialogBackground(int resId) {
    bgResId = resId;
    return this;
  }

  public DialogDanGetCoin setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
    return this;
  }

  /**
   * Wraps the standard dismiss-listener setter so the call can be chained. It replaces any earlier
   * dismiss listener.
   */
  public DialogDanGetCoin setOnDismissListenerEvent(DialogInterface.OnDismissListener onDismissListener) {
    super.setOnDismissListener(onDismissListener);
    return this;
  }

  private void setBgTrans() {
    Window window = getWindow();
    window.setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams lp = window.getAttributes();
    window.setAttributes(lp);
  }

}

/*
 * Shows a colour picker from the holocolorpicker library in a bottom-anchored dialog with confirm
 * and cancel buttons. onCreate links the picker wheel to its saturation-value, opacity, saturation
 * and value bars. It shows the previous colour in the wheel centre and relays every picked colour
 * to an optional external listener. Position, size, old colour and background are chained setters
 * read only in onCreate, so they must be called before the first show. Either button dismisses the
 * dialog and then passes the tapped view to an optional click listener.
 */
package cn.qz.kawaii.food.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.densityview.DDialog;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class DialogHoloColorPicker extends DDialog implements View.OnClickListener {

	private LinearLayout dialogBg;
	private ImageView ok;
	private ImageView no;
	private View.OnClickListener onClickListener;

	/**
	 * Drawn as the picker's old centre colour. The default -1 is the packed ARGB value of opaque
	 * white.
	 */
	private int oldColor = -1;
	/**
	 * Vertical offset in pixels from the bottom edge, applied through the window layout params.
	 */
	private int lp_y = 0;
	/**
	 * A value of 0 or less keeps the window's own width. The same rule holds for height.
	 */
	private int width = 0;
	private int height = 0;
	private int bgResId = -1;
	private ColorPicker.OnColorChangedListener onColorChangedListener;
	
    public int getOldColor() {
		return oldColor;
	}

	public DialogHoloColorPicker setOldColor(int oldColor) {
		this.oldColor = oldColor;
		return this;
	}

	public DialogHoloColorPicker(Context context) {
		// The theme supplies the dialog styling. setBgTrans here only positions and sizes the
		// window and does not clear its background.
		super(context, R.style.DialogTransparentStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public DialogHoloColorPicker(Context context, int resid) {
		this(context);
		setDialogBackground(resid);
	}
	
	public DialogHoloColorPicker setLp_y(int lp_y) {
		this.lp_y = lp_y;
		return this;
	}
	
	public DialogHoloColorPicker setWidth(int width) {
		this.width = width;
		return this;
	}

	public DialogHoloColorPicker setHeight(int height) {
		this.height = height;
		return this;
	}

	public ColorPicker.OnColorChangedListener getOnColorChangedListener() {
		return onColorChangedListener;
	}

	public DialogHoloColorPicker setOnColorChangedListener(ColorPicker.OnColorChangedListener onColorChangedListener) {
		this.onColorChangedListener = onColorChangedListener;
		return this;
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_holo_colorpicker);
        
        dialogBg = findViewById(R.id.dialog_bg);
        ok = findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(this);
        no = findViewById(R.id.dialog_btn_no);
        no.setOnClickListener(this);
        if (this.bgResId != -1) {
            dialogBg.setBackgroundResource(this.bgResId);
        }
        setBgTrans();

        // Touches outside the dialog do not cancel it, so the user leaves only through the buttons
        // or the back key.
        setCanceledOnTouchOutside(false);
		ColorPicker picker  = findViewById(R.id.picker);
		SVBar svBar = findViewById(R.id.svbar);
		OpacityBar opacityBar = findViewById(R.id.opacitybar);
		SaturationBar saturationBar = findViewById(R.id.saturationbar);
		ValueBar valueBar = findViewById(R.id.valuebar);

		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);
		picker.addSaturationBar(saturationBar);
		picker.addValueBar(valueBar);
		picker.getColor();

		picker.setOldCenterColor(oldColor);
		// Reads the field at event time, so a listener set after creation still receives later
		// colour changes.
		picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				if (onColorChangedListener != null) {
					onColorChangedListener.onColorChanged(color);
				}
			}

		});
		picker.setShowOldCenterColor(true);

		svBar.setColorPicker(picker);

		opacityBar.setOnOpacityChangedListener(new OpacityBar.OnOpacityChangedListener() {
			@Override
			public void onOpacityChanged(int opacity) {
			}
		});

		valueBar.setOnValueChangedListener(new ValueBar.OnValueChangedListener() {
			@Override
			public void onValueChanged(int value) {
			}
		});

		saturationBar.setOnSaturationChangedListener(new SaturationBar.OnSaturationChangedListener() {
			@Override
			public void onSaturationChanged(int i) {
			}
		});
    }

	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (onClickListener!=null) {
            onClickListener.onClick(v);
        }
    }

    public DialogHoloColorPicker setDialogBackground(int resId) {
        bgResId = resId;
        return this;
    }

    public DialogHoloColorPicker setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Calls setOnDismissListener, which holds a single listener, so each call replaces the
     * previous one.
     */
    public DialogHoloColorPicker addOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        setOnDismissListener(onDismissListener);
        return this;
    }

    private void setBgTrans() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM); //底部显示
        window.setAttributes(lp);
        lp.y = lp_y; //设置y轴偏移量
        // Example: a height of 600 sets lp.height to 600 pixels, while the default 0 leaves the
        // height to the layout and theme.
        if (height>0) {
        	lp.height = height;
		}
        if (width>0) {
        	lp.width = width;
		}
    }

}

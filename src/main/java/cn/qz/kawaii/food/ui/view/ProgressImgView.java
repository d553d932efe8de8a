/*
 * Draws a progress bitmap over the normal image, cropped from the left in proportion to progress /
 * progressMax. The same fraction of the bitmap's width is stretched across the same fraction of
 * the canvas width, at full height. Once finish() has run, only the base image is drawn.
 */
package cn.qz.kawaii.food.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.qz.kawaii.food.R;

/**
 * 按进度裁剪绘制的图片视图
 */
public class ProgressImgView extends ImageView {

	private float per;
	private boolean isfinished = false;
	private Paint paintLayer;
	private Bitmap progressBitmap;
	/**
	 * Together with progress this gives the drawn fraction; 30 out of 100 draws 30%.
	 */
	private int progressMax = 100;
	private int progress = 0;
	
	public ProgressImgView(Context context) {
		super(context);
		init();
	}
	
	
	public ProgressImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/** 初始化 */
	private void init() {
		paintLayer = new Paint();
		// A default progress bitmap is loaded from resources, so one is there before any setter is
		// called.
		setProgressBitmap(R.mipmap.act_dan_process_body);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// super.onDraw has already drawn the base image, so a finished view shows only that.
		if (isfinished) {
			return;
		}
		
		if (progressBitmap != null) {
			int bw = progressBitmap.getWidth();
			int bh = progressBitmap.getHeight();
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			// For a 200-px-wide bitmap at progress 30 of 100, the source is (int) (200 * 30 / 100)
			// = 60 px wide; on a 300-px-wide canvas the destination is 90 px wide.
			Rect src = new Rect(0, 0, (int) (bw * 1.0f * progress / progressMax), bh);
			Rect dsc = new Rect(0, 0, (int) (w * 1.0f * progress / progressMax), h);
			canvas.drawBitmap(progressBitmap, src, dsc, paintLayer);
		}
	}

	public void setPer(float per){
		this.per = per;
		postInvalidate();
	}
	
	public void finish(){
		isfinished = true;
		postInvalidate();
	}


	public Bitmap getProgressBitmap() {
		return progressBitmap;
	}


	/**
	 * Neither bitmap setter redraws; the new bitmap shows on the next invalidate, for example from
	 * setProgress.
	 */
	public void setProgressBitmap(Bitmap progressBitmap) {
		this.progressBitmap = progressBitmap;
	}

	public void setProgressBitmap(int pic_id) {
		this.progressBitmap = BitmapFactory.decodeResource(getResources(), pic_id);
	}

	public int getProgressMax() {
		return progressMax;
	}

	/**
	 * Does not redraw by itself; the new maximum takes effect on the next draw.
	 */
	public void setProgressMax(int progressMax) {
		this.progressMax = progressMax;
	}


	public int getProgress() {
		return progress;
	}

	/**
	 * postInvalidate may be called from any thread, so progress can be set from a worker thread.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}

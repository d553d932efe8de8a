/*
 * A grid adapter that turns an array of image file paths into round thumbnails and highlights one
 * selected cell. Each path is decoded once at a third of the screen width and then served from a
 * map keyed by that path. The selection is tracked two ways: pre_pos decides the background while
 * a cell is bound, and viewPos keeps the background view last highlighted, so setSelect can reset
 * it directly without rebinding. setPaths replaces the data and keeps pre_pos inside the new
 * range.
 */
package cn.qz.kawaii.food.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.ui.view.ZQImageViewRoundOval;
import cn.qz.kawaii.food.utils.CmecyTools;
import cn.qz.kawaii.food.utils.SystemUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class PhotoAdapter extends BaseAdapter {
    /**
     * Every read in getView goes through this reference, which wraps the same map held in list.
     */
    private SoftReference<HashMap<String, Bitmap>> softReference;

    /**
     * Position drawn as selected; it starts at 0 when there are paths and -1 for an empty array.
     */
    private int pre_pos = -1;

    private LayoutInflater mInflater;
    /**
     * The background view that is currently highlighted, so the next setSelect can return it to
     * the normal background.
     */
    private View viewPos;
    private String[] pathRes;
    private HashMap<String, Bitmap> list = new HashMap<String, Bitmap>();

    public PhotoAdapter(Context context, String[] pathRes) {
        softReference = new SoftReference<HashMap<String, Bitmap>>(list);
        this.pathRes = pathRes;
        this.mInflater = LayoutInflater.from(context);
        if (pathRes.length > 0) {
            pre_pos = 0;
        }
    }

    public void setSelect(final int pre_pos, View view) {
        // The old view's background is reset first and the new one highlighted after, so exactly
        // one cell shows as selected even when both are still on screen.
        if (this.pre_pos > -1 && viewPos != null) {
            ((ImageView) viewPos).setBackgroundResource(R.drawable.photo3_item_bg);
        }
        ((ImageView) view).setBackgroundResource(R.drawable.photo3_item_bg_select);
        this.pre_pos = pre_pos;
        this.viewPos = view;
    }

    /**
     * Only records the position; the background changes on the next getView for that cell.
     */
    public void setSelect(final int pre_pos) {
        this.pre_pos = pre_pos;
    }

    @Override
    public int getCount() {
        return pathRes.length;
    }


    public void setPaths(String[] paths) {
        this.pathRes = paths;
        // Keeps the selection in range after a shrink: 4 paths with pre_pos 4 give 3, and an empty
        // array gives -1.
        if (pre_pos >= pathRes.length) {
            pre_pos = pathRes.length - 1;
        }
        this.notifyDataSetInvalidated();
    }

    @Override
    public Object getItem(int position) {
        try {
            // A position outside the array returns the exception's text instead of throwing.
            return pathRes[position];
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZQImageViewRoundOval imageView_photo;
        ImageView imageView_select;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_photo, parent, false);
        }
        imageView_photo = convertView
                .findViewById(R.id.ZQImageViewRoundOval);

        imageView_select = convertView
                .findViewById(R.id.background);
        imageView_photo.setType(ZQImageViewRoundOval.TYPE_CIRCLE);
        // Gives setSelect a view to reset even before the user has tapped anything.
        if (viewPos == null) {
            viewPos = imageView_select;
        }
        // A path is decoded only on its first bind; later binds and recycled rows read the stored
        // bitmap.
        if (!softReference.get().containsKey(pathRes[position])) {
            Bitmap bitmap = CmecyTools.decodeFile(pathRes[position], SystemUtil.Width() / 3);
            softReference.get().put(pathRes[position], bitmap);
        }
        imageView_photo.setImageBitmap(softReference.get().get(pathRes[position]));
        if (pre_pos == position) {
            imageView_select
                    .setBackgroundResource(R.drawable.photo3_item_bg_select);
        } else {
            imageView_select.setBackgroundResource(R.drawable.photo3_item_bg);
        }

        return convertView;

    }

}

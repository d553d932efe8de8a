/*
 * Feeds a grid of choices that come in two kinds, set by Type: image items drawn from icons and
 * files, and color items drawn from RGB values or icons. Callers can ask for an item to be
 * preselected by giving an icon path or a color set; getView then looks for the first match while
 * it binds rows and turns that match into the selection. Items flagged isPs use a layout with
 * delete and edit buttons, which report back through onClick to delBtn, which deletes the file,
 * and to editBtn, which opens MengActivity1 for a result. Locked image items show their price as
 * digit images.
 */
package cn.qz.kawaii.food.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.ui.activity.MengActivity1;
import cn.qz.kawaii.food.utils.CmecyTools;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.SystemUtil;
import cn.qz.kawaii.food.utils.Utils;

import com.bumptech.glide.Glide;
import com.hss01248.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PuzzleViewAdapter extends BaseAdapter implements View.OnClickListener {

    public static final int TYPE_IMAGE = 0x1;
    public static final int TYPE_COLOR = 0x2;
    /**
     * Either TYPE_IMAGE or TYPE_COLOR; it picks both the item layout and the branch of getView.
     */
    private int Type = TYPE_IMAGE;
    /**
     * Tab index given by the creator and only reported back through getTabPos.
     */
    private int TabPos = 0;

    private ArrayList<DataNode> photos = new ArrayList<DataNode>();


    // 图片异步加载器
    private ImageLoader imageLoader;
    /**
     * Current and previous selected positions; -1 means none. setSelect(int) shifts the current
     * value into preSelect.
     */
    private int select = -1;
    private int preSelect = -1;
    private LayoutInflater mInflater;
    /**
     * Preselection targets that getView looks for; they are cleared once a row matches.
     */
    private String initIcon = null;
    private List<Integer> initColorFrom = null;
    private List<List<Integer>> initColorFroms = null;
    private int initSence = -1;

    // 屏幕宽度
    private int screenW;
    private ImageView imageView;
    /**
     * Cell size in pixels, scaled from a 480-wide design: 115 on a 1080-pixel screen gives
     * 1080*115/480 = 258.
     */
    private int viewW;
    private int viewH;
    /**
     * These views belong to the row bound most recently, and each getView call overwrites them.
     */
    private View imageAds = null;
    private RelativeLayout relativeLayout = null;
    private ImageView imageDel = null;
    private ImageView imageEdit = null;
    private TextView imageAdsCoin = null;

    private Context context;


    public PuzzleViewAdapter(Context context, int Type, int TabPos) {
        this.context = context;
        this.Type = Type;
        this.TabPos = TabPos;
        this.mInflater = LayoutInflater.from(context);
        screenW = SystemUtil.Width();
        viewW = screenW * 115 / 480;
        viewH = screenW * 115 / 480;
    }

    public void setChildWidth(int viewW, int viewH) {

        this.viewW = viewW;

        this.viewH = viewH;
        // The arguments are design units out of 480, not pixels, and only views inflated afterward
        // get the new size.
        this.viewW = screenW * viewW / 480;
        this.viewH = screenW * viewH / 480;
    }

    public void setLoadImageList(final ArrayList<DataNode> lists) {
        L.e(this.getClass().toString(), "setLoadImageList:-->" + lists.size());
        clearCache();
        // The given list becomes the backing list without a copy, so delBtn's removals also show
        // in the caller's list.
        photos = lists;
        notifyDataSetChanged();
    }

    public String getIcon(int position) {
        return photos.get(position).getIcon();
    }

    public void setSelect(String initIcon) {
        // Resetting select to -1 lets the next bind of a matching row claim the selection for
        // initIcon.
        select = -1;
        this.initIcon = initIcon;
    }

    public void setSelect(List<Integer> colorNode, List<List<Integer>> colorNodes, int initSence) {
        select = -1;
        this.initColorFrom = colorNode;
        this.initColorFroms = colorNodes;
        this.initSence = initSence;
    }

    public void setSelect(int select) {
        this.preSelect = this.select;
        this.select = select;
    }

    public int getSelect() {
        return this.select;
    }

    public int getPreSelect() {
        return this.preSelect;
    }

    public Boolean isEnabledDelete() {
        // Reads the delete flag of the last item, so the list must hold at least one item.
        return photos.get(getCount() - 1).getDelete();
    }

    public int getTabPos() {
        return TabPos;
    }

    public int getType() {
        return Type;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        L.i("PuzzleViewAdapter", "etView:L  " + position + "," + (convertView == null) + ",viewW:" + viewW + ",viewH:" + viewH + "," + photos.get(position));

        View view = null;
        Boolean isPs = photos.get(position).isPs;
        if (convertView == null) {
            if (Type == TYPE_IMAGE) view = mInflater.inflate(isPs ? R.layout.item_puzzle_ps : R.layout.item_puzzle, parent, false);
            else if (Type == TYPE_COLOR) view = mInflater.inflate(R.layout.item_color, parent, false);
            // The size is fixed only when a view is inflated; recycled views keep the size they
            // were created with.
            view.setLayoutParams(new AbsListView.LayoutParams(viewW, viewH));
        } else {
            view = (FrameLayout) convertView;
        }

        imageView = view.findViewById(R.id.img_icon);

        if (!isPs) {
            imageAds = view.findViewById(R.id.img_ads);
            imageAdsCoin = imageAds.findViewById(R.id.coin);
        } else {
            relativeLayout = view.findViewById(R.id.relativeLayout);
            imageDel = view.findViewById(R.id.img_del);
            imageEdit = view.findViewById(R.id.img_edit);
            // The first entry never shows the delete and edit buttons, which matches editBtn
            // ignoring index 0.
            if (position == 0) {
                relativeLayout.setVisibility(View.GONE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                // The tag carries the row's position to onClick, because one listener serves every
                // row.
                imageDel.setTag(position);
                imageEdit.setTag(position);
                imageDel.setOnClickListener(this);
                imageEdit.setOnClickListener(this);
            }
        }
        String info = photos.get(position).getLog();

        if (Type == TYPE_IMAGE) {
            String icon = photos.get(position).getIcon();
            if (!isPs) {
                if (photos.get(position).isLock()) {
                    initFormatScore("" + photos.get(position).getPrice(), imageAdsCoin);
                    imageAds.setBackgroundResource(R.mipmap.video_ads);
                    imageAds.setVisibility(View.VISIBLE);
                } else {
                    imageAds.setVisibility(View.GONE);
                }
            }
            // Matching by contains lets initIcon be a longer path that ends with the item's icon;
            // after the first match all targets are cleared, so later rows cannot take the
            // selection.
            if (select == -1 && icon != null && initIcon != null && initIcon.contains(icon)) {
                preSelect = position;
                select = position;
                initIcon = null;
                initColorFrom = null;
                initSence = -1;
            }
            // User files, other than the first entry, are decoded straight from disk. Clearing
            // Glide first cancels any load still pending for a recycled view, so it cannot
            // overwrite this bitmap.
            if (isPs && position != 0) {
                Bitmap mbitmap = CmecyTools.decodeFile(icon, viewW);
                Glide.with(context).clear(imageView);
                imageView.setImageBitmap(mbitmap);
            } else {
                Utils.DisplayImage(info, imageView);
            }
        } else if (Type == TYPE_COLOR) {
            List<Integer> colorNode = photos.get(position).getColorNode();
            List<List<Integer>> colorNodes = photos.get(position).getColorNodes();
            List<Integer> senceNode = photos.get(position).getSenceNode();

            L.i("PuzzleViewAdapterCr", "etView:L  " + position + "," + (select == -1) + "," + (colorNode != null) + "," + (senceNode.contains(initSence)) + "," + (initColorFrom != null) + "," + (select == -1 && senceNode.contains(initSence) && colorNode != null && initColorFrom != null) + "," + (select == -1 && senceNode.contains(initSence) && colorNode != null && initColorFrom != null && equalList(colorNode, initColorFrom)));

            // A color row is preselected only if its scene list contains initSence and its color
            // set matches, either as one list or as all three sub-lists.
            if (select == -1 && senceNode.contains(initSence) && colorNode != null && initColorFrom != null && (equalList(colorNode, initColorFrom) || equalList(colorNode, initColorFrom, colorNodes, initColorFroms))) {
                preSelect = position;
                select = position;
                initIcon = null;
                initColorFrom = null;
                initSence = -1;
            }


            // These names are drawn as images; every other color row paints a solid drawable built
            // from the first three entries of its color node, taken as red, green and blue.
            if (info.endsWith("/s00.png") || info.endsWith("/clear.png") || info.startsWith("icon/color/mc")) {
                Utils.DisplayImage(info, imageView);
            } else {
                List<Integer> mRGB = photos.get(position).getColorNode();
                ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(mRGB.get(0), mRGB.get(1), mRGB.get(2)));
                imageView.setImageDrawable(colorDrawable);
            }
        }
        // The background is set on every bind, so recycled views never keep an old highlight.
        if (select == position) {
            imageView.setBackgroundResource(R.drawable.puzzle_item_bg_select);
        } else {
            imageView.setBackgroundResource(R.drawable.puzzle_item_bg);
        }

        L.i(this.getClass().getName(), "etView:L  " + position + "," + photos.get(position));


        return view;
    }

    private boolean equalList(List<Integer> colorNode, List<Integer> initColorFrom) {
        // Size plus containsAll ignores order, so [10,20,30] matches [30,20,10]. A list that
        // starts with -1 never matches.
        return (colorNode.size() == initColorFrom.size() && colorNode.containsAll(initColorFrom) && colorNode.get(0) != -1);
    }

    private boolean equalList(List<Integer> colorNode, List<Integer> initColorFrom, List<List<Integer>> colorNodes, List<List<Integer>> initColorFroms) {
        Boolean flag = false;
        if (colorNodes != null && initColorFroms != null) {
            // Both lists must hold exactly three sub-lists, and each must match the one at the
            // same index under the single-list rule.
            if (colorNodes.size() == 3 && initColorFroms.size() == 3 && equalList(colorNodes.get(0), initColorFroms.get(0)) && equalList(colorNodes.get(1), initColorFroms.get(1)) && equalList(colorNodes.get(2), initColorFroms.get(2))) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // Holds the position that getView stored as the tag of the delete or edit button.
        int num = (int) v.getTag();
        switch (v.getId()) {
            case R.id.img_del:
                delBtn(num);
                break;
            case R.id.img_edit:
                editBtn(num);
                break;
        }
    }

    public void editBtn(final int num) {
        // Index 0 is skipped, and the context must be an Activity because the result (request code
        // 13) returns to it.
        if (num > 0) {
            Intent intent = new Intent();
            intent.putExtra("fromMain", true);
            intent.putExtra("Key", photos.get(num).getIcon());
            intent.setClass(context, MengActivity1.class);
            ((Activity) context).startActivityForResult(intent, 13);
        }
    }

    public void delBtn(final int num) {
        File imgUrl1Path = new File(photos.get(num).getIcon());
        // The item leaves the list only when its file existed and delete was attempted; the grid
        // then refreshes.
        if (imgUrl1Path.exists()) {
            imgUrl1Path.delete();
            photos.remove(photos.get(num));
            notifyDataSetChanged();
        }
    }

    private void initFormatScore(CharSequence source, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // 正则表达式,用于匹配字符串中是否存在对应内容
        String regexStr[] = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        int imgs[] = new int[]{R.mipmap.lock_item_digital_0, R.mipmap.lock_item_digital_1, R.mipmap.lock_item_digital_2, R.mipmap.lock_item_digital_3, R.mipmap.lock_item_digital_4, R.mipmap.lock_item_digital_5, R.mipmap.lock_item_digital_6, R.mipmap.lock_item_digital_7, R.mipmap.lock_item_digital_8, R.mipmap.lock_item_digital_9};
        // Scans one digit at a time, giving each match an image span over the same character, so
        // the text keeps its digits.
        for (int i = 0; i < regexStr.length; i++) {
            // 执行正则表达式和设置图片
            Pattern p = Pattern.compile(regexStr[i]); // 得到正则表达式对象
            Matcher m = p.matcher(source);// 得到String类型匹配对象
            // Every occurrence of each digit in the price is replaced by that digit's image. For
            // example, 120 gets three spans.
            while (m.find()) {
                builder.setSpan(new ImageSpan(context, imgs[i]), m.start(),
                        m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 替换每一个匹配的元素
            }
        }
        // 最后一定要记得设置
        tv.setText(builder);
    }

    public void clearCache() {
    }
}

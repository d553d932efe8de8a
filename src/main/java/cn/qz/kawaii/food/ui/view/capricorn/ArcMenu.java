package cn.qz.kawaii.food.ui.view.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.qz.kawaii.food.R;

/**
 * A main button that opens and closes a fan of item buttons along an arc.
 * <p>
 * The menu lives in an area of setMove(width, height) px (its own size when not set); the main
 * button's centre sits at the area's centre moved by initArcMenuLocal(dx, dy). Items lie on an arc
 * from fromDegrees to toDegrees (0 = right, 90 = down); the fan is mirrored on each axis where it
 * would point out of the area, so it always opens towards the area's centre. While open the main
 * button is turned by the gravity degree.
 */
public class ArcMenu extends FrameLayout {

    public interface onArcLayoutClick {
        void onClick();
    }

    private static final int DURATION = 200;

    private final ImageView mainButton;
    private final List<ImageView> items = new ArrayList<>();
    private View.OnClickListener itemListener;
    private onArcLayoutClick onArcLayoutClick;

    private int areaWidth;
    private int areaHeight;
    private int localX;
    private int localY;
    private int fromDegrees = 270;
    private int toDegrees = 360;
    private int gravityDegree = 45;
    private final int mainSize;
    private int itemSize;
    private boolean expanded = false;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainSize = dp(60);
        itemSize = dp(38);
        mainButton = new ImageView(context);
        mainButton.setImageResource(R.mipmap.arcmenu_main);
        mainButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchState(!expanded);
                if (onArcLayoutClick != null) {
                    onArcLayoutClick.onClick();
                }
            }
        });
        addView(mainButton, new LayoutParams(mainSize, mainSize));
    }

    /**
     * Size of the area the menu is placed in, in px.
     */
    public void setMove(int width, int height) {
        areaWidth = width;
        areaHeight = height;
        requestLayout();
    }

    /**
     * Creates one item button per icon, with the given ids; a tap closes the fan and then calls
     * the listener with the item.
     */
    public void initArcMenu(int[] iconResIds, int[] itemIds, View.OnClickListener listener) {
        for (ImageView item : items) {
            removeView(item);
        }
        items.clear();
        itemListener = listener;
        for (int i = 0; i < iconResIds.length; i++) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(iconResIds[i]);
            item.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (i < itemIds.length) {
                item.setId(itemIds[i]);
            }
            item.setVisibility(expanded ? VISIBLE : GONE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchState(false);
                    if (itemListener != null) {
                        itemListener.onClick(v);
                    }
                }
            });
            items.add(item);
            addView(item, 0, new LayoutParams(itemSize, itemSize));
        }
    }

    /**
     * The arc runs from fromDegrees to toDegrees; itemSizeDp is the size of each item in dp.
     */
    public void setDegrees(int fromDegrees, int toDegrees, int itemSizeDp) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        itemSize = dp(itemSizeDp);
        for (ImageView item : items) {
            item.setLayoutParams(new LayoutParams(itemSize, itemSize));
        }
        requestLayout();
    }

    /**
     * The angle the main button turns to while the fan is open.
     */
    public void setGravityDegree(int gravityDegree) {
        this.gravityDegree = gravityDegree;
        if (expanded) {
            mainButton.setRotation(gravityDegree);
        }
    }

    /**
     * Moves the main button of the given menu by (dx, dy) px from the centre of its area.
     */
    public void initArcMenuLocal(ArcMenu arcMenu, int dx, int dy) {
        arcMenu.localX = dx;
        arcMenu.localY = dy;
        arcMenu.requestLayout();
    }

    public void setOnClick(onArcLayoutClick onArcLayoutClick) {
        this.onArcLayoutClick = onArcLayoutClick;
    }

    private void switchState(boolean expand) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        mainButton.animate().rotation(expand ? gravityDegree : 0).setDuration(DURATION);
        for (int i = 0; i < items.size(); i++) {
            final ImageView item = items.get(i);
            int[] offset = itemOffset(i);
            item.animate().cancel();
            if (expand) {
                item.setVisibility(VISIBLE);
                item.setTranslationX(-offset[0]);
                item.setTranslationY(-offset[1]);
                item.setAlpha(0f);
                item.animate().translationX(0).translationY(0).alpha(1f).setDuration(DURATION);
            } else {
                item.animate().translationX(-offset[0]).translationY(-offset[1]).alpha(0f).setDuration(DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                item.setVisibility(GONE);
                            }
                        });
            }
        }
    }

    private int[] mainCenter() {
        int w = areaWidth > 0 ? areaWidth : getWidth();
        int h = areaHeight > 0 ? areaHeight : getHeight();
        return new int[]{w / 2 + localX, h / 2 + localY};
    }

    /**
     * Offset of item i's centre from the main button's centre.
     */
    private int[] itemOffset(int i) {
        int n = items.size();
        int span = toDegrees - fromDegrees;
        double step = n > 1 ? span / (double) (n - 1) : 0;
        // Far enough out to clear the main button and to keep neighbours apart.
        double radius = mainSize / 2.0 + itemSize;
        if (n > 1 && step != 0) {
            radius = Math.max(radius, itemSize * 1.2 / (2 * Math.abs(Math.sin(Math.toRadians(step / 2)))));
        }
        double angle = Math.toRadians(fromDegrees + step * i);
        double mid = Math.toRadians(fromDegrees + span / 2.0);
        int[] c = mainCenter();
        int w = areaWidth > 0 ? areaWidth : getWidth();
        int h = areaHeight > 0 ? areaHeight : getHeight();
        double dx = radius * Math.cos(angle);
        double dy = radius * Math.sin(angle);
        if (Math.cos(mid) * (w / 2.0 - c[0]) < 0) {
            dx = -dx;
        }
        if (Math.sin(mid) * (h / 2.0 - c[1]) < 0) {
            dy = -dy;
        }
        return new int[]{(int) Math.round(dx), (int) Math.round(dy)};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int[] c = mainCenter();
        mainButton.layout(c[0] - mainSize / 2, c[1] - mainSize / 2, c[0] + mainSize / 2, c[1] + mainSize / 2);
        for (int i = 0; i < items.size(); i++) {
            int[] offset = itemOffset(i);
            int x = c[0] + offset[0];
            int y = c[1] + offset[1];
            items.get(i).layout(x - itemSize / 2, y - itemSize / 2, x + itemSize / 2, y + itemSize / 2);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

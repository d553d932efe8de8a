/*
 * Checks the page adapter of the create screen. The test saves one unlock record and a state flag,
 * then opens the home screen and taps through to MengActivity1. It waits for the pager's adapter
 * and reads the page count, page types, item logs, locks and prices. Two helpers cast a page to
 * ImageViewFragment and walk its PuzzleViewAdapter. Finally it opens the eyes page and reads each
 * grid cell's img_ads badge.
 */
package cn.qz.kawaii.food.ui.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.bean.UnLock1DataSupport;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.ui.activity.MainActivity;
import cn.qz.kawaii.food.ui.activity.MengActivity1;
import cn.qz.kawaii.food.ui.fragment.ImageViewBgFragment;
import cn.qz.kawaii.food.ui.fragment.ImageViewFragment;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The create screen's pages, built from config1.json through MengPublicUtils. */
public class ViewPageAdapterTest extends AppTest {

    @Test
    public void pagesFollowConfig1WithLocksPricesAndTheUnlockedList() {
        // The unlock record for h02 is saved before any screen opens, so the pages load with it
        // and the item marked bought reads as unlocked.
        UnLock1DataSupport bought = new UnLock1DataSupport();
        bought.setName("hair/h02_s.png");
        bought.setUnLockTime(1L);
        bought.save();
        // Stores true under the key that Utils.getStatetime(0) gives, before launch, so the
        // screens start with that flag set.
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
        MainActivity home = launch(MainActivity.class);
        home.findViewById(R.id.enter).performClick();
        MengActivity1 m = follow(home, MengActivity1.class);
        ViewPager pager = m.findViewById(R.id.viewPager);
        // The pager is read only once it has an adapter; a cast taken earlier would see null.
        waitFor(() -> pager.getAdapter() != null);
        ViewPageAdapter pages = (ViewPageAdapter) pager.getAdapter();

        // Six pages; the first is an ImageViewBgFragment and the last is not. Each page's logs
        // start with an icon entry ahead of its items: f_add_dir before the backgrounds, clear
        // before the stickers.
        assertEquals(6, pages.getCount());
        assertTrue(pages.getItem(0) instanceof ImageViewBgFragment);
        assertFalse(pages.getItem(5) instanceof ImageViewBgFragment);
        assertEquals(asList("icon/f_add_dir.png", "bg/bg01_s.png", "bg/bg02_s.png"), logs(pages, 0));
        assertEquals(asList("icon/clear.png", "sticker/s01_s.png", "sticker/s02_s.png", "sticker/s03_s.png"), logs(pages, 5));
        assertEquals("face/f02_blush.png", ((DataNode) item(pages, 1, 1).getDataNode().get(0)).getIcon());
        assertEquals(5, ((DataNode) item(pages, 1, 1).getDataNode().get(0)).getTips());

        assertFalse(item(pages, 1, 0).isLock());
        // The locked item at page 3, position 2 carries price 10; the same item's badge is checked
        // on the grid below.
        assertTrue(item(pages, 3, 2).isLock());
        assertEquals(10, item(pages, 3, 2).getPrice());
        assertTrue(item(pages, 4, 1).isLock());
        assertEquals(5, item(pages, 4, 1).getPrice()); // no price given
        assertFalse(item(pages, 2, 1).isLock()); // bought

        // The page tabs have ids of 3000 plus the page index, so 3003 selects page 3.
        m.findViewById(3000 + 3).performClick(); // the eyes page marks the locked item
        // Lets the click and the grid's layout finish before child views are read.
        idle();
        GridView grid = ((ImageViewFragment) pages.getItem(3)).getView().findViewById(R.id.gridView1);
        // The img_ads badge is hidden at position 1 and shown at position 2, the locked item.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.img_ads).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.img_ads).getVisibility());
    }

    /**
     * Returns the DataNode at position pos on page page; the casts throw ClassCastException if
     * that page is not an ImageViewFragment.
     */
    private static DataNode item(ViewPageAdapter pages, int page, int pos) {
        return (DataNode) ((ImageViewFragment) pages.getItem(page)).getAdapter().getItem(pos);
    }

    /**
     * Collects getLog of every item in adapter order, so the result compares against an ordered
     * expected list.
     */
    private static List<String> logs(ViewPageAdapter pages, int page) {
        List<String> logs = new ArrayList<>();
        PuzzleViewAdapter adapter = ((ImageViewFragment) pages.getItem(page)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            logs.add(((DataNode) adapter.getItem(i)).getLog());
        }
        return logs;
    }
}

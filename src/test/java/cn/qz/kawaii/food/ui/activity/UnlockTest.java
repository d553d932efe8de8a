/*
 * Checks unlocking locked items with coins or with a whole rewarded video, on the create screen's
 * hair tab and on the scene screen's prop and background tabs. A locked cell shows its price.
 * Tapping it opens an unlock offer whose coin button is enabled only when the coins cover the
 * price. With too few coins and no video, an under-coin dialog whose OK opens the shop appears
 * instead. An unlocked item loses its price, is put on the figure, and stays unlocked when the
 * screen is opened again. Each test marks today as signed in so the sign-in dialog stays away.
 */
package cn.qz.kawaii.food.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.ui.dialog.DialogShop;
import cn.qz.kawaii.food.ui.dialog.DialogUnLock;
import cn.qz.kawaii.food.ui.dialog.DialogUnLockOk;
import cn.qz.kawaii.food.ui.dialog.DialogUndercoin;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;

/** Locked items (json/m1_hair.json: hair 2 for 6 coins; json/m2_prop.json: prop 3 for 12). */
public class UnlockTest extends CoinTest {

    /**
     * Tab index 2 on both screens: hair on the create screen, props on the scene screen.
     */
    private static final int HAIR = 2;
    private static final int PROPS = 2;

    @Before
    public void signedInToday() {
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
    }

    @Test
    public void coinsUnlockAnItemForGoodOnTheCreateScreen() throws Exception {
        // 10 coins against a price of 6 leaves 4, as asserted after the unlock.
        SPUtils.putInt(app, "coin", 10);
        MengActivity1 create = create();
        GridView hair = tab(create, HAIR);
        assertEquals("6", price(hair, 1));
        // A null price marks an item that can be used without unlocking.
        assertNull(price(hair, 0));

        tapItem(hair, 1);
        Dialog offer = dialog();
        assertTrue(offer instanceof DialogUnLock);
        // The offer shows the price as a negative change to the coins.
        assertEquals("-6", ((TextView) offer.findViewById(R.id.price)).getText().toString());
        assertTrue(offer.findViewById(R.id.unlock_coin).isEnabled() && offer.findViewById(R.id.unlock_ads).isEnabled());
        tap(offer, R.id.unlock_coin);
        assertEquals(4, coins());
        assertEquals("4", count(create));
        assertTrue(dialog() instanceof DialogUnLockOk);
        assertTrue(placed(MengActivity1.class, "hair/h02.png"));
        assertNull(price(hair, 1));

        Dialog before = dialog();
        hair = tab(create(), HAIR); // opened again: still unlocked, a tap puts it on
        assertNull(price(hair, 1));
        tapItem(hair, 1);
        // No new dialog appears: the tap puts the item on instead of offering it again, and the
        // coins stay at 4.
        assertSame(before, dialog());
        assertTrue(placed(MengActivity1.class, "hair/h02.png"));
        assertEquals(4, coins());
    }

    @Test
    public void aWholeVideoUnlocksWhenCoinsAreShort() throws Exception {
        MengActivity1 create = create();
        GridView hair = tab(create, HAIR);
        tapItem(hair, 1);
        Dialog offer = dialog();
        // With 0 coins the coin button is disabled and shows its dis image, which leaves only the
        // video.
        assertFalse(offer.findViewById(R.id.unlock_coin).isEnabled());
        assertEquals(R.mipmap.dialog_unlock_btn_coin_dis, image(offer.findViewById(R.id.unlock_coin)));
        RewardedVideoAd.closeNextShowEarlyForTest();
        tap(offer, R.id.unlock_ads);
        // An early-closed video leaves the item locked, priced and not put on.
        assertEquals("6", price(hair, 1));
        assertFalse(placed(MengActivity1.class, "hair/h02.png"));

        freshDialogs();
        tapItem(hair, 1);
        tap(dialog(), R.id.unlock_ads);
        assertTrue(dialog() instanceof DialogUnLockOk);
        assertNull(price(hair, 1));
        assertTrue(placed(MengActivity1.class, "hair/h02.png"));
        // A whole video unlocks the item without spending coins, so the count stays at 0.
        assertEquals(0, coins());
    }

    @Test
    public void tooFewCoinsAndNoVideoLeadToTheShop() throws Exception {
        // No video is available, so a short balance leads to the shop instead of the offer.
        GoogleAdMobleAdsUtils.mNeedShowReward = false;
        SPUtils.putInt(app, "coin", 5);
        MengActivity1 create = create();
        tapItem(tab(create, HAIR), 1);
        assertTrue(dialog() instanceof DialogUndercoin);
        tap(dialog(), R.id.dialog_btn_ok);
        assertTrue(dialog() instanceof DialogShop && dialog().isShowing());
        assertFalse(placed(MengActivity1.class, "hair/h02.png"));
    }

    @Test
    public void coinsUnlockAPropForGoodOnTheSceneScreenAndWhenShortTheShopOpens() throws Exception {
        GoogleAdMobleAdsUtils.mNeedShowReward = false;
        // Exactly the prop's price of 12, so the unlock brings the coins to 0.
        SPUtils.putInt(app, "coin", 12);
        MengActivity2 scene = scene();
        GridView props = tab(scene, PROPS);
        assertEquals("12", price(props, 3));
        tapItem(props, 3);
        tap(dialog(), R.id.unlock_coin);
        assertEquals(0, coins());
        assertEquals("0", count(scene));
        assertTrue(dialog() instanceof DialogUnLockOk);
        assertTrue(placed(MengActivity2.class, "prop/p03.png"));

        GridView backgrounds = tab(scene, 0);
        // The background at index 2 costs 20, more than the 0 left; with no video, the under-coin
        // dialog's OK opens the shop.
        assertEquals("20", price(backgrounds, 2));
        tapItem(backgrounds, 2);
        tap(dialog(), R.id.dialog_btn_ok);
        assertTrue(dialog() instanceof DialogShop && dialog().isShowing());

        props = tab(scene(), PROPS); // opened again: still unlocked
        assertNull(price(props, 3));
    }
}

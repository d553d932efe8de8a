/*
 * Drives the home screen's storage and camera request through MainActivity itself: with both
 * permissions held, launching asks for nothing and shows no dialog; with both denied, the screen
 * asks, and the test answers as the user, first with a result under another request code, then by
 * granting.
 */
package cn.qz.kawaii.food.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's storage and camera request; its refusal is in MainActivityTest. */
public class MPermissionUtilsTest extends AppTest {

    private static final String[] BOTH = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void heldPermissionsAreNotAskedAndGrantedOnesShowNoTips() {
        // Set before launch, since whether the screen asked is already recorded when launch
        // returns.
        shadowOf(app).grantPermissions(BOTH);
        MainActivity held = launch(MainActivity.class);
        assertNull(shadowOf(held).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).denyPermissions(BOTH);
        MainActivity asking = launch(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        // One result per entry of BOTH, in the same order.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        asking.onRequestPermissionsResult(asked.requestCode + 1, BOTH, denied); // another request's answer
        asking.onRequestPermissionsResult(asked.requestCode, BOTH, granted);
        idle();
        // Still no dialog: neither the grant nor the denial under the wrong request code brought
        // up tips.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(asking.isFinishing());
    }
}

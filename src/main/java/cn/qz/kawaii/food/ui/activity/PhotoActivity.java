/*
 * Shows the photos saved in the app's files folder under "myFace2" in a grid, and lets the user
 * open, delete, share, edit or set one as the wallpaper. Tapping a cell decodes that file into the
 * shared bitmap field and shows it in a DialogSettingPhoto. That dialog's buttons, and the back
 * button, come back to this activity's onClick. The field pos links the grid, the dialog actions
 * and the edit hand-off to MengActivity2, so it must point at a valid adapter index before any
 * action reads the item. The click sound follows a stored preference, which ClickSoundEvent
 * messages update while the screen is open.
 */
package cn.qz.kawaii.food.ui.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.BaseActivity;
import cn.qz.kawaii.food.event.ClickSoundEvent;
import cn.qz.kawaii.food.ui.adapter.PhotoAdapter;
import cn.qz.kawaii.food.ui.dialog.DialogReset;
import cn.qz.kawaii.food.ui.dialog.DialogSave;
import cn.qz.kawaii.food.ui.dialog.DialogSettingPhoto;
import cn.qz.kawaii.food.utils.CmecyTools;
import cn.qz.kawaii.food.utils.FileUtils;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PhotoAdapter adapter;
    private GridView gridView;
    private DialogSettingPhoto dialogPhoto;
    /**
     * Index of the current photo in the adapter, used by delete, share and edit; -1 means nothing
     * is chosen yet.
     */
    private int pos = -1;
    /**
     * Holds the most recently decoded full photo; the dialog and the wallpaper action both read
     * it, and onDestroy recycles it.
     */
    private Bitmap bitmap;
    private int soundId;
    /**
     * Whether clicks play the loaded sound; it starts from the stored "clickIsSong" preference
     * (default true) and is later changed by onEvent.
     */
    private Boolean clickIsSong = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEvent receive ClickSoundEvent; onDestroy unregisters, so the bus
        // keeps no reference to a finished activity.
        EventBus.getDefault().register(this);
        soundId = soundPool.load(this, R.raw.ding, 1);
        clickIsSong = SPUtils.getBoolean(this, "clickIsSong", true);
        findView();
    }

    /**
     * Delivered on the main thread, so the flag is only written from the UI thread that also reads
     * it in the click handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSoundEvent event) {
        clickIsSong = event.isSound();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        soundPool.release();
        // The bitmap stays null until a cell has been tapped, so this check also covers a screen
        // closed without any selection.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

    private void findView() {
        setContentView(R.layout.activity_photo);
        $(R.id.act_photo_back, true);

        gridView = $(R.id.act_photo_gridView);
        //获得文件夹的路径
        final String path = Utils.getFilesDirPath(getApplicationContext()) + "/myFace2";

        //设置gridView的adapter，其中FileUtils.listFileSorts()为根据一定标准排序后的文件名
        adapter = new PhotoAdapter(this, FileUtils.listFileSorts(path));
        gridView.setAdapter(adapter);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setOnItemClickListener(this);
        if (adapter.getCount() > -1) {
            pos = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Order matters: pos is updated before setLeftPhoto decodes it, and the adapter then moves
        // the highlight from the old cell's background view to this one.
        playSound(clickIsSong, soundId);
        pos = position;
        setLeftPhoto(pos);
        adapter.setSelect(position, view.findViewById(R.id.background));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        playSound(clickIsSong, soundId);
        switch (v.getId()) {
            case R.id.del:
                // The existence check decides between the confirmation dialog and a toast, so a
                // missing file never reaches delBtn.
                if (new File(((String) adapter.getItem(pos))).exists()) {
                    showSaveedAlert((String) adapter.getItem(pos));// 弹出对话框来确定
                } else {
                    Toast.makeText(PhotoActivity.this, "file not exist or not select", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share:
                // Shares the path at pos as it stands, without the existence check used by delete.
                Utils.sharePhoto((String) adapter.getItem(pos), PhotoActivity.this);
                break;
            case R.id.exit:
                editBtn();
                break;
            case R.id.act_photo_back:
                finish();
                break;
            case R.id.setWal:
                new DialogSave(PhotoActivity.this, R.mipmap.dialog_wallpaper_bg)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playSound(clickIsSong, soundId);
                                switch (v.getId()) {
                                    case R.id.dialog_btn_ok:
                                        // Uses the bitmap last decoded by setLeftPhoto, which is
                                        // not necessarily the cell shown as highlighted.
                                        setWallpapers(bitmap);
                                        break;
                                }
                            }
                        })
                        .show();
                break;
            default:
                break;
        }

    }


    /**
     * 设置当前选择的头像
     *
     * @param pos
     */
    private void setLeftPhoto(int pos) {
        // 处理大图片
        bitmap = CmecyTools.decodeFile((String) adapter.getItem(pos), 600);

        // The first call creates the dialog with this activity as its click listener, so its
        // buttons arrive in onClick. Later calls reuse the same dialog and only swap in the new
        // bitmap before showing it again.
        if (dialogPhoto == null) {
            dialogPhoto = new DialogSettingPhoto(PhotoActivity.this, bitmap).setOnClickListener(this);
        } else {
            dialogPhoto.setResBitmap(bitmap);
        }
        dialogPhoto.show();

    }


    public void editBtn() {
        // Runs only once pos has been set. It passes the chosen path as "Key" together with the
        // "fromPhoto" flag, then closes this screen, so going back does not return here.
        if (pos > -1) {
            Intent intent = new Intent(PhotoActivity.this, MengActivity2.class);
            intent.putExtra("fromPhoto", true);
            intent.putExtra("Key", ((String) adapter.getItem(pos)));
            startActivity(intent);
            finish();
        }

    }

    /**
     * Runs after the user confirms in showSaveedAlert. If the delete fails, nothing changes.
     */
    public void delBtn(String path) {
        if (FileUtils.delete(path)) {
            adapter.setPaths(FileUtils.listFileSorts(Utils.getFilesDirPath(getApplicationContext()) + "/myFace2"));
            // After the list is reloaded, the same index now holds the next photo, so that photo
            // is shown. Example: with 5 photos, deleting index 1 leaves 4 and index 1 is shown;
            // deleting index 4 leaves 4, so pos becomes 3.
            if (adapter.getCount() > pos) {
                setLeftPhoto(pos);
            } else if (adapter.getCount() > 0) {
                pos = adapter.getCount() - 1;
                setLeftPhoto(pos);
            }
        }
    }


    /**
     * A failed set, including a null bitmap, is only logged, so the success toast appears only
     * when setBitmap returns normally.
     */
    private void setWallpapers(final Bitmap bitmap) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            wallpaperManager.setBitmap(bitmap);
            Toast.makeText(this, getResources().getString(R.string.setWallpaper), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a confirm dialog with the delete background, and only its OK button leads to delBtn
     * for the captured path.
     */
    private void showSaveedAlert(final String path) {
        new DialogReset(this)
                .setDialogBackground(R.mipmap.dialog_del_bg)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickIsSong, soundId);
                        switch (v.getId()) {
                            case R.id.dialog_btn_ok:
                                delBtn(path);
                                break;
                        }
                    }
                })
                .show();

    }


}

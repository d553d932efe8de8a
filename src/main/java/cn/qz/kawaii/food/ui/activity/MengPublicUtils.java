/*
 * Turns JSON asset configs into LayoutNode tab lists and DataNode item lists for the editing
 * screens, and adds image picking, wallpaper setting, gallery saving and digit-image text.
 * getLayoutList1 and getLayoutList2 share getLayoutList, which parses a tab config and pushes
 * scene positions into FaceChangView or FaceChangViewAll statics. It then builds one LayoutNode
 * per item and fills the caller's detail lists through getDataImageTab. getDataImageTab builds
 * each entry from the getDataNode template and, for tips 0, adds an "add" entry plus the user's
 * own backgrounds from getAddedBgList. Parse errors are printed and caught, so callers get
 * whatever was built before the failure.
 */
package cn.qz.kawaii.food.ui.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.data.LayoutNode;
import cn.qz.kawaii.food.gson.ConfigColorFromData;
import cn.qz.kawaii.food.gson.ConfigImageFromData;
import cn.qz.kawaii.food.gson.ConfigTabFromData;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.ui.view.faceview.FaceChangView;
import cn.qz.kawaii.food.ui.view.faceview.FaceChangViewAll;
import cn.qz.kawaii.food.utils.AssetUtils;
import cn.qz.kawaii.food.utils.FileUtils;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.Utils;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MengPublicUtils {
    public MengPublicUtils(Context context) {
        softRef = new SoftReference<Context>(context);
    }

    /**
     * Held softly, so the collector may clear it under memory pressure; every method calls
     * softRef.get(), so callers must keep the context strongly reachable elsewhere.
     */
    private SoftReference<Context> softRef;

    //获取头部栏目颜色标题
    ArrayList<LayoutNode> getLayoutList1(String assetsFullUrl, ArrayList<ConfigTabFromData.ItemsBean.DefBean> titleList1, ArrayList<ArrayList<DataNode>> mDetailData,ArrayList<Integer> tabPositionLastList) {
        // Uses forViewAll=false, so scene positions go to FaceChangView; the three list arguments
        // are filled in place.
        return getLayoutList(assetsFullUrl, titleList1, mDetailData, tabPositionLastList,false);

    }

    //获取头部栏目PNG标题
    ArrayList<LayoutNode> getLayoutList2(String assetsFullUrl, ArrayList<ConfigTabFromData.ItemsBean.DefBean> titleList2, ArrayList<ArrayList<DataNode>> mDetailData,ArrayList<Integer> tabPositionImageList) {
        // Uses forViewAll=true, so scene positions go to FaceChangViewAll.
        return getLayoutList(assetsFullUrl, titleList2, mDetailData, tabPositionImageList,true);
    }




    //获取头部栏目
    private ArrayList<LayoutNode> getLayoutList(String assetsFullUrl, ArrayList<ConfigTabFromData.ItemsBean.DefBean> titleList, ArrayList<ArrayList<DataNode>> mDetailData, ArrayList<Integer> tabPositionList, Boolean forViewAll) {
        // Only mTitleList is new; titleList, mDetailData and tabPositionList are appended to and
        // never cleared, so repeated calls with the same lists add duplicates.
        ArrayList<LayoutNode> mTitleList = new ArrayList<>();
        // Holds the distinct tab strings of titleList in first-seen order, e.g. tabs "0","2","0"
        // give ["0","2"].
        ArrayList<String> stringListInt = new ArrayList<>();
        try {

            String jsonTab = AssetUtils.getStringFromAssets(softRef.get(), assetsFullUrl);
            ConfigTabFromData bean = ConfigTabFromData.objectFromData(jsonTab);
            ConfigTabFromData.ItemsBean itemsBean = bean.getItems();
            //TODO 头部栏目
            if (forViewAll){
                // The ViewAll target gets two setter calls; the FaceChangView branch also passes
                // the MoreThanOne and SenceSence lists in a third call.
                FaceChangViewAll.setInitSencePos(itemsBean.getSencePosYanBai(),itemsBean.getSencePosYanZhu(),itemsBean.getSencePosAndColoursImage(),itemsBean.getListFairbChange(),itemsBean.getListTabSenceOnLast());
                FaceChangViewAll.setInitSencePos(itemsBean.getTeXiao1SencePos(),itemsBean.getTeXiao2SencePos());

            }else {
                FaceChangView.setInitSencePos(itemsBean.getSencePosYanBai(),itemsBean.getSencePosYanZhu(),itemsBean.getSencePosAndColoursImage(),itemsBean.getListFairbChange(),itemsBean.getListTabSenceOnLast(),itemsBean.getListTabSenceMoreThanOne());
                FaceChangView.setInitSencePos(itemsBean.getTeXiao1SencePos(),itemsBean.getTeXiao2SencePos());
                FaceChangView.setInitSencePos(itemsBean.getListTabSenceSenceOnLast(),itemsBean.getListTabSenceSenceMoreThanOne());

            }
            List<ConfigTabFromData.ItemsBean.DefBean> def = itemsBean.getDef();
            // The dedupe loop below scans the whole titleList, so entries already present before
            // this call also count as tabs.
            titleList.addAll(def);
            //TODO 头栏目位置
            for (int i = 0; i < titleList.size(); i++) {
                if (!stringListInt.contains(titleList.get(i).getTab())) {
                    stringListInt.add(titleList.get(i).getTab());
                }
            }
            List<ConfigTabFromData.ItemsBean.ItemBeanX> item = itemsBean.getItem();
            L.e("getIconArray", "path:" + assetsFullUrl);
            L.e("getIconArray", "lenght:" + def.size());

            //TODO 头部栏目标题
            for (int i = 0; i < item.size(); i++) {
                ConfigTabFromData.ItemsBean.ItemBeanX itemBeanX = item.get(i);
                L.e("getIconArray", "Node:" + i + ",Title:" + itemBeanX.getTitle() + ",Icon:" + itemBeanX.getIcon());
                LayoutNode layoutNode = new LayoutNode();
                layoutNode.setTitle(itemBeanX.getTitle());
                layoutNode.setIcon(itemBeanX.getIcon());
                layoutNode.setLog(itemBeanX.getLog());
                layoutNode.setNextUrl(itemBeanX.getNexturl());
                // parseBoolean yields true only for "true" in any case; null or other text gives
                // false.
                layoutNode.setEdit(Boolean.parseBoolean(itemBeanX.getEdit()));
                layoutNode.setDelete(Boolean.parseBoolean(itemBeanX.getDelete()));

                List<LayoutNode.ColorConfig> colorConfigList=new ArrayList<>();
                List<ConfigTabFromData.ItemsBean.ItemBeanX.ColorConfigBean> colorConfig = itemBeanX.getColorConfig();
                for (ConfigTabFromData.ItemsBean.ItemBeanX.ColorConfigBean bean1 : colorConfig) {
                    // A non-numeric or null tips string throws NumberFormatException, caught
                    // below, which ends the loop with only the nodes added so far.
                    LayoutNode.ColorConfig config=new LayoutNode.ColorConfig(bean1.getIcon(),Integer.parseInt(bean1.getTips()));
                    colorConfigList.add(config);
                }

                layoutNode.setColorConfig(colorConfigList);

                layoutNode.setTips(Integer.parseInt(itemBeanX.getTips()));
                // The layer is the item's index, which the tab matching below relies on.
                layoutNode.setLayer(i);
                layoutNode.setSences(itemBeanX.getSences());
                mTitleList.add(layoutNode);
            }

            // Tab strings are matched against each node's index as a decimal string; e.g. tabs
            // ["2","0"] with three nodes add node 2's data, then node 0's, and tabPositionList
            // gets [2,0]. Tabs with no matching index, such as "5" or " 1", are skipped.
            for (int i = 0; i < stringListInt.size(); i++) {
                for (int a = 0; a < mTitleList.size(); a++) {
                    if (stringListInt.get(i).equals(a + "")) {
                        L.e("getIconArray11", "TabPos:" + a);
                        mDetailData.add(getDataImageTab(mTitleList.get(a)));
                        tabPositionList.add(a);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTitleList;
    }

    //获取内容栏目
    ArrayList<DataNode> getDataColorTab(String assetsFullUrl) {
        // Each color item becomes a type-2 node; sences, preurl, nexturl, edit and tips come from
        // the enclosing group and are copied into every node.
        ArrayList<DataNode> mDetailData = new ArrayList<>();
        try {
            String json = AssetUtils.getStringFromAssets(softRef.get(), assetsFullUrl);
            ConfigColorFromData bean = ConfigColorFromData.objectFromData(json);
            ConfigColorFromData.ItemsBean configColorFromDataItems = bean.getItems();
            List<ConfigColorFromData.ItemsBean.ItemBean> item = configColorFromDataItems.getItem();
            L.e("getIconArray", "lenght:" + item.size());
            for (int i = 0; i < item.size(); i++) {
                ConfigColorFromData.ItemsBean.ItemBean itemBean = item.get(i);
                L.e("getIconArray", "Node:" + i + ":" + itemBean.toString());
                DataNode dataNode = new DataNode();
                dataNode.setIcon(itemBean.getIcon());
                dataNode.setLog(itemBean.getLog());
                ArrayList<Integer> colorNode = new ArrayList<>();



                // colorNode is exactly [r, g, b] in that order; a null color throws, and the
                // caught exception returns only the nodes built so far.
                colorNode.add(itemBean.getColor().getR());
                colorNode.add(itemBean.getColor().getG());
                colorNode.add(itemBean.getColor().getB());
                dataNode.setColorNode(colorNode);
                dataNode.setColorNodes(itemBean.getColors());
                dataNode.setSenceNode(configColorFromDataItems.getSences());
                dataNode.setPreUrl(configColorFromDataItems.getPreurl());
                dataNode.setNextUrl(configColorFromDataItems.getNexturl());
                dataNode.setEdit(Boolean.parseBoolean(configColorFromDataItems.getEdit()));
                dataNode.setTips(Integer.parseInt(configColorFromDataItems.getTips()));
                dataNode.setType(2);
                mDetailData.add(dataNode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDetailData;
    }

    //获取内容栏目
    public ArrayList<DataNode> getDataImageTab(LayoutNode layoutNode) {
        // With tips 0 the list is an "add" entry, then the asset items, then the user's
        // backgrounds; e.g. 3 assets and 2 files give 6 nodes.
        ArrayList<DataNode> mDetailData = new ArrayList<>();
        if (layoutNode.getTips()==0) {
            // The "add" entry starts from the template and then gets a fixed log and icon.
            DataNode dataNode1 = getDataNode(layoutNode);
            dataNode1.setLog("icon/f_add_dir.png");
            dataNode1.setIcon("my_wp_add1");
            dataNode1.setType(1);
            mDetailData.add(dataNode1);
        }
        try {
            L.e("getData", "Node:" + layoutNode.getNextUrl());
            String json = AssetUtils.getStringFromAssets(softRef.get(), layoutNode.getNextUrl());
            // The body check only logs; parsing proceeds either way.
            if (json.contains("body")) {
                L.e("getIconArray", "body:" + json.length());
            }

            ConfigImageFromData bean = ConfigImageFromData.objectFromData(json);
           List<ConfigImageFromData.ItemsBean> configImageFromDataItems = bean.getItems();
            L.e("getIconArray", "lenght:" + configImageFromDataItems.size());
            for (int i = 0; i < configImageFromDataItems.size(); i++) {
                ConfigImageFromData.ItemsBean itemsBean = configImageFromDataItems.get(i);
                // Each node inherits nextUrl, edit and delete from the layout node; tips is then
                // replaced by the item's own value and type is forced to 1 regardless of the
                // template rule.
                DataNode dataNode = getDataNode(layoutNode);
                ArrayList<Integer> colorNodeFrist = new ArrayList<>();
                // The colors are copied into a new list rather than stored directly, and a null
                // color list throws into the catch below.
                colorNodeFrist.addAll(itemsBean.getColor());
                dataNode.setLog(itemsBean.getLog());
                dataNode.setIcon(itemsBean.getIcon());
                dataNode.setTips(itemsBean.getTips());
                dataNode.setColorNode(colorNodeFrist);
                dataNode.setType(1);
                dataNode.setLock(itemsBean.isLock());
                // Price is set only when positive, otherwise the DataNode keeps its default.
                if (itemsBean.getPrice() > 0) dataNode.setPrice(itemsBean.getPrice());

                List<ConfigImageFromData.ItemsBean.ItemBean> item = itemsBean.getItem();
                // Sub-items become child nodes; a null or empty list leaves the node without
                // children.
                if (item != null && item.size() > 0) {
                    ArrayList<DataNode> dataNodes = new ArrayList<>();
                    for (int a = 0; a < item.size(); a++) {
                        ConfigImageFromData.ItemsBean.ItemBean itemBeans = item.get(a);
                        ArrayList<Integer> colorNode = new ArrayList<>();
                        colorNode.addAll(itemBeans.getColor());
                        DataNode dataNode2 = getDataNode(layoutNode);
                        dataNode2.setIcon(itemBeans.getIcon());
                        dataNode2.setTips(itemBeans.getTips());
                        dataNode2.setColorNode(colorNode);
                        dataNode2.setEdit(itemBeans.isEdit());
                        dataNode2.setType(1);
                        dataNodes.add(dataNode2);
                    }
                    dataNode.setDataNode(dataNodes);
                }

                mDetailData.add(dataNode);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits after the try, so user backgrounds are appended even when the asset parsing
        // failed.
        if (layoutNode.getTips()==0){
            mDetailData.addAll(getAddedBgList(layoutNode));
        }
        return mDetailData;

    }

    //获取自己设置的背景
    private ArrayList<DataNode> getAddedBgList(LayoutNode layoutNode) {
        // Each file in the user background directory becomes a node whose log and icon are its
        // path, with nextUrl "addBg" replacing the template value.
        ArrayList<DataNode> mDetailData = new ArrayList<>();
        String myBgPath = Utils.getMyBgPath(softRef.get());
        FileUtils.createFile(myBgPath,false);
        L.e("getData","Node:"+myBgPath);
        File file = new File(myBgPath);
        // listFiles returns null if the path is not a readable directory, which yields an empty
        // list; the order of files is not specified.
        File[] files = file.listFiles();
        if(files!=null&& files.length>0){
            for (File file1 : files) {
                DataNode dataNode = getDataNode(layoutNode);
                dataNode.setLog(file1.getPath());
                dataNode.setIcon(file1.getPath());
                dataNode.setNextUrl("addBg");
                dataNode.setType(1);
                mDetailData.add(dataNode);
            }
        }
        return mDetailData;
    }

    //获取Node
    public DataNode getDataNode(LayoutNode layoutNode) {
        // Shared template: copies nextUrl, edit, tips and delete, and sets type 2 for negative
        // tips and 1 otherwise; e.g. tips -1 gives 2, while 0 or 3 gives 1.
        DataNode dataNodeFrist = new DataNode();
        dataNodeFrist.setNextUrl(layoutNode.getNextUrl());
        dataNodeFrist.setEdit(layoutNode.getEdit());
        dataNodeFrist.setTips(layoutNode.getTips());
        dataNodeFrist.setDelete(layoutNode.getDelete());
        dataNodeFrist.setType(layoutNode.getTips()<0?2:1);
        return dataNodeFrist;
    }


//TODO 拍照选择图片

    /**
     * @description 判断是否支持摄像头
     */
    private Boolean isSupportCamera() {
        Boolean isSupport = false;
        PackageManager pm = softRef.get().getPackageManager();
        // Either a back or a front camera counts as support.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            Log.i("camera", "support");
            isSupport = true;
        } else {
            Log.i("camera", "non-support");
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * 单选图片并裁剪
     *
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    void selectAndCropImage(int outputX, int outputY, int requestCode) {
        // Without a camera the picker offers neither cropping nor the camera entry.
        Boolean isSupport = isSupportCamera();

        // outputX and outputY are passed to cropSize for both of its argument pairs.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.GRAY)
                // “确定”按钮文字颜色
                .btnTextColor(Color.BLACK)
                // 状态栏颜色
                .statusBarColor(softRef.get().getResources().getColor(R.color.bottom_bg))
                // 标题
                .title(softRef.get().getString(R.string.ImageSelectTitle))
                // 标题文字颜色
                .titleColor(Color.BLACK)
                // TitleBar背景色
                .titleBgColor(softRef.get().getResources().getColor(R.color.bottom_bg))
                // “全部图片”文字
                .allImagesText(softRef.get().getString(R.string.ImageSelectAllImage))
                // 裁剪尺寸
                .cropSize(outputX, outputY, outputX, outputY)
                .needCrop(isSupport)
                .needCamera(isSupport)
                // 最大选择图片数量
                .maxNum(4)
                .build();

        // The chosen image returns through the caller's activity result under requestCode.
        ISNav.getInstance().toListActivity(softRef.get(), config, requestCode);
    }


    //设置图片为壁纸
    void setWallpapers(Bitmap returnedBitmap) {
        WallpaperManager my_wallpaper_manager = WallpaperManager.getInstance(softRef.get());
        try {
            // The toast follows setBitmap inside the try, so it shows only when setting the
            // wallpaper did not throw.
            my_wallpaper_manager.setBitmap(returnedBitmap);
            Toast.makeText(softRef.get(), softRef.get().getResources().getString(R.string.setWallpaper), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //保存到本地
    boolean saveImageToGallery(String filePath) {
        boolean saved = false;
        try {
            // The image is added under a title like "photo<millis>.jpg". saved stays false if this
            // call returns null or it or the broadcast throws.
            String url = MediaStore.Images.Media.insertImage(softRef.get().getContentResolver(), filePath, "photo" + System.currentTimeMillis() + ".jpg", null);
            // The scan broadcast uses the original file path; its result does not affect the
            // returned value.
            softRef.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            saved = url != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    //挑战格式化
    void initFormatScore(final CharSequence score, final TextView textView) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(score);
        String[] emojiArray = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        int[] emojiDrawableSource = new int[]{
                R.mipmap.dialog_gift_digital_0
                , R.mipmap.dialog_gift_digital_1
                , R.mipmap.dialog_gift_digital_2
                , R.mipmap.dialog_gift_digital_3
                , R.mipmap.dialog_gift_digital_4
                , R.mipmap.dialog_gift_digital_5
                , R.mipmap.dialog_gift_digital_6
                , R.mipmap.dialog_gift_digital_7
                , R.mipmap.dialog_gift_digital_8
                , R.mipmap.dialog_gift_digital_9};
        // Each digit is compiled as a regex, which matches itself literally; for "120", "0" covers
        // index 2, "1" index 0 and "2" index 1, giving three image spans, while non-digits stay as
        // text.
        for (int i = 0; i < emojiArray.length; i++) {
            Pattern emojiPattern = Pattern.compile(emojiArray[i]);
            Matcher faceMatcher = emojiPattern.matcher(score);
            while (faceMatcher.find()) {
                // Index i of emojiArray and emojiDrawableSource must line up, so digit i shows
                // drawable i.
                ImageSpan imageSpan = new ImageSpan(softRef.get(), emojiDrawableSource[i]);
                builder.setSpan(imageSpan, faceMatcher.start(), faceMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // setText is posted to the view's thread, so the text appears later and the method can be
        // called off the UI thread.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(builder);
            }
        });
    }
}

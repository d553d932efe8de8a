/*
 * Lists DataNode items as a grid of pictures through PuzzleViewAdapter and lets the user remove
 * items added at runtime. The list arrives through the constructor or setLoadImageList. addBgData
 * appends an entry tagged "addBg", and a long press on such an entry offers a delete that also
 * removes its file. The first item decides the grid shape: an icon containing "txt" gives 8
 * columns of 60-pixel cells; otherwise cells are 96 by 96. The list, Type and TabPos go into the
 * saved state, and after recreation a task one second later rebuilds the adapter and listeners
 * that the bundle cannot hold.
 */
package cn.qz.kawaii.food.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.app.DensityHelper;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.ui.adapter.PuzzleViewAdapter;
import cn.qz.kawaii.food.ui.adapter.ViewPageAdapter;
import cn.qz.kawaii.food.utils.L;

import java.io.File;
import java.util.ArrayList;

public class ImageViewBgFragment extends ImageViewFragment implements AdapterView.OnItemLongClickListener {
    private GridView gridView;
    /**
     * Passed to PuzzleViewAdapter's constructor and saved with the state; TabPos also tags the
     * lifecycle log lines.
     */
    private int Type = 0, TabPos = 0;
    private Context context;
    private PuzzleViewAdapter chooseAdapter;
    private ArrayList<DataNode> nameList = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClick;
    /**
     * Set when the first item calls for a fixed column count; txtNumColumns is applied to the grid
     * only when this is true.
     */
    private Boolean isTxt = false;
    private int txtNumColumns = 4;//txt数字特效数量

    /**
     * Used when the system recreates the fragment. context, onItemClick and chooseAdapter stay
     * null until the delayed task in onViewStateRestored fills them.
     */
    public ImageViewBgFragment() {
    }
    public ImageViewBgFragment(Context context,AdapterView.OnItemClickListener onItemClick, ArrayList<DataNode> lists, int type, int tabPos) {
        this.context = context;
        nameList = lists;
        this.onItemClick = onItemClick;
        this.Type = type;
        this.TabPos = tabPos;
        chooseAdapter = new PuzzleViewAdapter(context, Type, TabPos);
        chooseAdapter.setLoadImageList(nameList);

        // The first item's icon chooses the layout. "txt" gives 480 / 8 = 60 for both cell
        // dimensions; any other icon, or an empty list, gives 96 by 96.
        if (nameList.size() > 0) {
            if (nameList.get(0).getIcon().contains("txt")) {
                isTxt = true;
                txtNumColumns = 8;
                chooseAdapter.setChildWidth(480 / txtNumColumns, 480 / txtNumColumns);
            } else
                chooseAdapter.setChildWidth(96, 96);
        } else
            chooseAdapter.setChildWidth(96, 96);
    }

    @Override
    public void setLoadImageList(ArrayList<DataNode> lists) {
        // Replaces the list reference rather than copying its contents, so later addBgData and
        // delBgData calls change the caller's list.
        nameList = lists;
        chooseAdapter.setLoadImageList(nameList);
    }

    /**
     * Needs a non-empty list, because the new entry copies edit and tips from the first item.
     * picName serves as both icon and log, and delBgData treats it as a file path. The "addBg" tag
     * is what lets onItemLongClick offer deletion.
     */
    public void addBgData(String picName) {
        DataNode item = new DataNode();
        item.setNextUrl(nameList.get(0).getNextUrl());
        item.setEdit(nameList.get(0).getEdit());
        item.setTips(nameList.get(0).getTips());
        item.setDelete(false);
        item.setType(1);
        item.setLog(picName);

        item.setIcon(picName);
        item.setNextUrl("addBg");
        nameList.add(item);

        chooseAdapter.notifyDataSetChanged();
    }

    public void delBgData(DataNode item) {
        String picName = item.getIcon();
        // The result of deleting the file is only logged; the entry leaves the list and the grid
        // even when the file could not be deleted.
        boolean res = new File(picName).delete();
        Log.e("delBgData", "del: " + res);
        nameList.remove(item);
        chooseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(this.getClass().toString(), "onCreate:" + TabPos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The base class writes its own unused Type and TabPos under the same keys, so it goes
        // first and these values win.
        super.onSaveInstanceState(outState);

        // onViewStateRestored reads these keys back; putParcelableArrayList requires DataNode to
        // be Parcelable.
        outState.putParcelableArrayList("layerColor", nameList);
        outState.putInt("Type", Type);
        outState.putInt("TabPos", TabPos);
        outState.putInt("txtNumColumns", txtNumColumns);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Clears before addAll so a restore never duplicates entries. The bundle is expected
            // to hold "layerColor", which onSaveInstanceState always writes.
            nameList.clear();
            Type = savedInstanceState.getInt("Type", 1);
            TabPos = savedInstanceState.getInt("TabPos", 0);
            ArrayList<DataNode> layerColor = savedInstanceState.getParcelableArrayList("layerColor");
            nameList.addAll(layerColor);
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1000 ms later; a fragment detached by then (the screen closed) has
                    // nothing to rebind.
                    if (getActivity() == null)
                        return;
                    DensityHelper.resetDensity(getContext(), BaseApplication.designWidth);
                    context = getActivity().getBaseContext();
                    // The click listener cannot go in the bundle, so it is taken from the static
                    // ViewPageAdapter.onItemClickTemp, which by now is the new screen's.
                    onItemClick = ViewPageAdapter.onItemClickTemp;
                    // An adapter that already exists is reused as it is. A new one takes its shape
                    // from the first item, with a third case: nextUrl "addPeople" gives 3 columns
                    // of 480 / 3 = 160.
                    if (chooseAdapter == null) {
                        chooseAdapter = new PuzzleViewAdapter(context, Type, TabPos);
                        if (nameList.size() > 0) {
                            if (nameList.get(0).getIcon().contains("txt")) {
                                isTxt = true;
                                txtNumColumns = 8;
                                chooseAdapter.setChildWidth(480 / txtNumColumns, 480 / txtNumColumns);
                            } else if (nameList.get(0).getNextUrl().equals("addPeople")) {
                                isTxt = true;
                                txtNumColumns = 3;
                                chooseAdapter.setChildWidth(480 / txtNumColumns, 480 / txtNumColumns);
                            } else
                                chooseAdapter.setChildWidth(96, 96);
                        } else
                            chooseAdapter.setChildWidth(96, 96);
                    }
                    // The view is new after recreation, so the adapter, column count and both
                    // listeners are bound to it again.
                    chooseAdapter.setLoadImageList(nameList);
                    gridView.setAdapter(chooseAdapter);
                    if (isTxt)
                        gridView.setNumColumns(txtNumColumns);
                    gridView.setOnItemClickListener(onItemClick);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridView.setOnItemLongClickListener(ImageViewBgFragment.this);
                }
            }, 1000L);
        }
    }

    @Override
    public int getNumbers() {
        return nameList.size();
    }

    @Override
    public int getTips() {
        return nameList.get(0).getTips();
    }

    @Override
    public Boolean getEdit() {
        return nameList.get(0).getEdit();
    }

    @Override
    public PuzzleViewAdapter getAdapter() {
        return chooseAdapter;
    }

    @Override
    public int getPos(String str) {
        int pos = -1;
        for (int i = 0; i < nameList.size(); i++) {
            if (str.equals(nameList.get(i).getIcon())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onDestroy() {
        // This and the other lifecycle hooks below only call their super method and log the event
        // with TabPos.
        super.onDestroy();
        L.e(this.getClass().toString(), "onDestroy:" + TabPos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.e(this.getClass().toString(), "onDestroyView:" + TabPos);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e(this.getClass().toString(), "onPause:" + TabPos);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(this.getClass().toString(), "onResume:" + TabPos);
    }

    @Override
    public void onStart() {
        super.onStart();
        L.e(this.getClass().toString(), "onStart:" + TabPos);
    }

    @Override
    public void onStop() {
        super.onStop();
        L.e(this.getClass().toString(), "onStop:" + TabPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e(this.getClass().toString(), "onCreateView:" + TabPos);
        View view = inflater.inflate(R.layout.gridview_item, container, false);
        gridView = view.findViewById(R.id.gridView1);
        // For a fragment built with the full constructor, these fields are ready here. After
        // recreation they are still null, and the delayed task sets them.
        gridView.setAdapter(chooseAdapter);
        gridView.setOnItemClickListener(onItemClick);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemLongClickListener(this);
        // Without isTxt, the grid keeps its own column setting.
        if (isTxt)
            gridView.setNumColumns(txtNumColumns);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.e(this.getClass().toString(), "onActivityCreated:" + TabPos);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only runtime-added "addBg" entries offer deletion. Returning true consumes the long
        // press; false leaves it unhandled for every other entry.
        DataNode item = nameList.get(position);
        if (item.getNextUrl().equals("addBg")) {
            showDel(item);
            return true;
        }
        return false;
    }

    private void showDel(final DataNode data) {
        // Offers a single "delete" item; choosing it removes the entry and its file through
        // delBgData.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(null);
        builder.setItems(new String[]{"delete"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delBgData(data);
            }
        });
        builder.show();
    }

    @Override
    public void notifyDataSetChanged() {
        chooseAdapter.notifyDataSetChanged();
    }
}

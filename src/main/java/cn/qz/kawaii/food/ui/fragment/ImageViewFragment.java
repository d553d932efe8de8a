/*
 * Shows a list of DataNode items in a GridView and lets the host read facts about that list. The
 * constructor builds a PuzzleViewAdapter and picks the cell layout from the first item: an icon
 * containing "txt" gives 8 columns, a nextUrl of "addPeople" gives 3 columns, and anything else
 * gives 96x96 cells with the layout's own column count. onCreateView binds that adapter and the
 * click listener to the grid. onSaveInstanceState stores the list, Type and TabPos, and
 * onViewStateRestored reads them back and rebinds the grid after a delay, taking the click
 * listener from ViewPageAdapter.onItemClickTemp.
 */
package cn.qz.kawaii.food.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.app.DensityHelper;
import cn.qz.kawaii.food.base.BaseFragment;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.ui.adapter.PuzzleViewAdapter;
import cn.qz.kawaii.food.ui.adapter.ViewPageAdapter;
import cn.qz.kawaii.food.utils.L;

import java.util.ArrayList;

public class ImageViewFragment extends BaseFragment {
    /**
     * Set by the constructor or setContext, and replaced by the activity's base context when state
     * is restored.
     */
    private Context context;
    private GridView gridView;
    private PuzzleViewAdapter chooseAdapter;
    /**
     * Passed to the adapter; when it is read back from a saved bundle without a "Type" key it
     * falls back to 1, not 0.
     */
    private int Type = 0;
    private int TabPos = 0;
    private AdapterView.OnItemClickListener onItemClick;//条目点击事件
    private ArrayList<DataNode> nameList = new ArrayList<DataNode>();
    /**
     * Once true, the grid uses txtNumColumns columns; while false the column count comes from the
     * layout.
     */
    private Boolean isTxt = false;
    private int txtNumColumns = 4;

    /**
     * Android calls this constructor when it recreates the fragment, so chooseAdapter and
     * onItemClick stay null until onViewStateRestored fills them.
     */
    public ImageViewFragment() {

    }

    /*
       创建<br/> //参数1:上下文，参数2:点击条目事件，参数3:数据，参数4:类型，参数5:页数<br/>
       @param context context
       @param onItemClick onItemClick
       @param nameList nameList
       @param Type Type
       @param TabPos TabPos
     */
    public ImageViewFragment(Context context, AdapterView.OnItemClickListener onItemClick, ArrayList<DataNode> nameList, int Type, int TabPos) {
        this.context = context;
        this.nameList = nameList;//数据源
        this.onItemClick = onItemClick;//条目点击事件
        this.Type = Type;//类型
        this.TabPos = TabPos;//页数
        // The adapter exists before any view, so getAdapter, notifyDataSetChanged and
        // setLoadImageList work before onCreateView runs.
        this.chooseAdapter = new PuzzleViewAdapter(context, Type, TabPos);//适配器
        chooseAdapter.setLoadImageList(this.nameList);//设置数据

        // Only the first item decides the layout; an empty list skips both checks and gets the
        // 96x96 default.
        if (this.nameList.size() > 0) {
            if (this.nameList.get(0).getIcon().contains("txt")) {
                this.isTxt = true;
                this.txtNumColumns = 8;
                // 480 / 8 = 60, so each text cell is 60x60; the return keeps the 96x96 default
                // below from overwriting it.
                this.chooseAdapter.setChildWidth(480 / this.txtNumColumns, 480 / this.txtNumColumns);
                return;
            }

            if (this.nameList.get(0).getNextUrl().equals("addPeople")) {
                this.isTxt = true;
                this.txtNumColumns = 3;
                // 480 / 3 = 160, so each cell is 160x160.
                this.chooseAdapter.setChildWidth(480 / this.txtNumColumns, 480 / this.txtNumColumns);
                return;
            }
        }
        this.chooseAdapter.setChildWidth(96, 96);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Copies into the list the adapter already holds, so a notify is enough and no rebinding is
     * needed; chooseAdapter must not be null.
     */
    public void setDatas(ArrayList<DataNode> nameList) {
        this.nameList.clear();
        this.nameList.addAll(nameList);
        this.notifyDataSetChanged();
    }

    /**
     * These lifecycle overrides only log the callback together with TabPos, which tells tab pages
     * apart in the log.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(getClass().toString(), "onCreate:" + TabPos);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The three keys written here are the ones onViewStateRestored reads back.
        outState.putParcelableArrayList("layerImage", nameList);
        outState.putInt("Type", Type);
        outState.putInt("TabPos", TabPos);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // gridView is set by this class's onCreateView; a subclass that makes its own view
        // (ImageViewBgFragment) restores its own grid.
        if (savedInstanceState != null && gridView != null) {
            // Clearing first makes the restored items replace the current ones instead of being
            // appended to them.
            nameList.clear();
            Type = savedInstanceState.getInt("Type", 1);
            TabPos = savedInstanceState.getInt("TabPos", 0);

            ArrayList<DataNode> layerImage = savedInstanceState.getParcelableArrayList("layerImage");
            nameList.addAll(layerImage);

            // Rebinding runs 1000 ms later on the view's queue, unless the screen has closed and
            // the fragment is detached by then.
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    // Density is reset to the design width before the grid is bound again.
                    DensityHelper.resetDensity(getContext(),BaseApplication.designWidth);
                    context = getActivity().getBaseContext();
                    // Read now, when it is the new screen's listener.
                    onItemClick = ViewPageAdapter.onItemClickTemp;

                    // The adapter is null only after the no-argument constructor; it is rebuilt
                    // with the same first-item rules as the main constructor.
                    if (chooseAdapter == null) {
                        chooseAdapter = new PuzzleViewAdapter(context, Type, TabPos);
                        if (nameList.size() > 0) {
                            if (nameList.get(0).getIcon().contains("txt")) {
                                isTxt = true;
                                txtNumColumns = 8;
                                chooseAdapter.setChildWidth(480 / txtNumColumns, 480 / txtNumColumns);
                            } else {
                                if (nameList.get(0).getNextUrl().equals("addPeople")) {
                                    isTxt = true;
                                    txtNumColumns = 3;
                                    chooseAdapter.setChildWidth(480 / txtNumColumns, 480 / txtNumColumns);
                                } else {
                                    chooseAdapter.setChildWidth(96, 96);
                                }
                            }
                        } else {
                            chooseAdapter.setChildWidth(96, 96);
                        }
                    }
                    // The data is set again whether the adapter was reused or just built.
                    chooseAdapter.setLoadImageList(nameList);//设置数据

                    gridView.setAdapter(chooseAdapter);
                    // isTxt is only ever set to true, so a default-layout grid keeps the column
                    // count from its layout.
                    if (isTxt) {
                        gridView.setNumColumns(txtNumColumns);
                    }
                    gridView.setOnItemClickListener(onItemClick);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                }
            }, 1000);

        }
    }

    public int getNumbers() {
        return nameList.size();//得到数据总数
    }

    /**
     * Unlike setDatas, this swaps in the caller's list object itself, so later changes the caller
     * makes to that list reach the adapter too.
     */
    public void setLoadImageList(ArrayList<DataNode> nameList) {
        this.nameList = nameList;
        chooseAdapter.setLoadImageList(this.nameList);
    }

    /**
     * Reads the tips of the first item; an empty list makes get(0) throw, which is caught, so the
     * result is -1, the same as for a null first item.
     */
    public int getTips() {
        try {
            DataNode dataNode = nameList.get(0);
            if (dataNode != null) {
                return nameList.get(0).getTips();
            } else {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Follows the same first-item rule as getTips, returning false for an empty list or a null
     * first item.
     */
    public Boolean getEdit() {
        try {
            DataNode dataNode = nameList.get(0);
            if (dataNode != null) {
                return nameList.get(0).getEdit();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public PuzzleViewAdapter getAdapter() {
        return chooseAdapter;//得到适配器
    }

    public void notifyDataSetChanged() {
        chooseAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the index of the first item whose icon equals resName exactly, or -1 when none does;
     * resName must not be null. For example, icons [a, b, b] with "b" give 1.
     */
    public int getPos(String resName) {
        int pos = -1;//默认-1
        for (int i = 0; i < nameList.size(); i++) {
            if (resName.equals(nameList.get(i).getIcon())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(getClass().toString(), "onDestroy:" + TabPos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.e(getClass().toString(), "onDestroyView:" + TabPos);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e(getClass().toString(), "onPause:" + TabPos);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e(getClass().toString(), "onResume:" + TabPos);
    }

    @Override
    public void onStart() {
        super.onStart();
        L.e(getClass().toString(), "onStart:" + TabPos);
    }

    @Override
    public void onStop() {
        super.onStop();
        L.e(getClass().toString(), "onStop:" + TabPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e(getClass().toString(), "onCreateView:" + TabPos);
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View layout = inflater.inflate(R.layout.gridview_item, container, false);

        gridView = layout.findViewById(R.id.gridView1);
        // After recreation, chooseAdapter and onItemClick are still null at this point; the
        // delayed task in onViewStateRestored sets them later.
        gridView.setAdapter(chooseAdapter);//设置适配器
        gridView.setOnItemClickListener(onItemClick);//设置条目点击事件
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//透明选择器
        if (isTxt) {
            gridView.setNumColumns(txtNumColumns);//设置列数
        }
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.e(getClass().toString(), "onActivityCreated:" + TabPos);
        super.onActivityCreated(savedInstanceState);
    }

}

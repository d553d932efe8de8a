package cn.qz.kawaii.food.ui.adapter;

import android.content.Context;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.qz.kawaii.food.data.LayoutNode;
import cn.qz.kawaii.food.data.PeopleInfo;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.ui.activity.MengPublicUtils;
import cn.qz.kawaii.food.ui.fragment.ImageViewBgFragment;
import cn.qz.kawaii.food.ui.fragment.ImageViewFragment;
import cn.qz.kawaii.food.utils.FileUtils;
import cn.qz.kawaii.food.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid page per tab. The pages are made once in the constructor, which runs on a worker
 * thread, so getItem returns the live page the activities update. The background tab (tips 0) is
 * an ImageViewBgFragment; the people tab (nextUrl "addPeople") lists the faces saved by the create
 * screen.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    private static final String PEOPLE_URL = "addPeople";
    private static final String ADD_PEOPLE_ICON = "icon/add_person.png";

    /**
     * Read back by the fragments when the framework restores them, since a listener cannot be
     * saved in their state.
     */
    public static AdapterView.OnItemClickListener onItemClickTemp;

    private Context context;
    private ArrayList<LayoutNode> layoutList;
    private ArrayList<ArrayList<DataNode>> listDatas = new ArrayList<>();
    private ArrayList<ImageViewFragment> fragments = new ArrayList<>();
    private MengPublicUtils mengPublicUtils;

    public ViewPageAdapter(FragmentManager fm, Context context, AdapterView.OnItemClickListener onItemClick, ArrayList<LayoutNode> layoutList) {
        super(fm);
        this.context = context;
        this.layoutList = layoutList;
        onItemClickTemp = onItemClick;
        mengPublicUtils = new MengPublicUtils(context);
        for (int i = 0; i < layoutList.size(); i++) {
            LayoutNode layer = layoutList.get(i);
            ArrayList<DataNode> datas = PEOPLE_URL.equals(layer.getNextUrl()) ? getPersonList(layer) : mengPublicUtils.getDataImageTab(layer);
            if (getIsColor(i)) {
                // PuzzleViewAdapter matches colour rows by their scene list.
                for (DataNode data : datas) {
                    data.setSenceNode(layer.getSences());
                }
            }
            listDatas.add(datas);
            if (layer.getTips() == 0) {
                fragments.add(new ImageViewBgFragment(context, onItemClick, datas, PuzzleViewAdapter.TYPE_IMAGE, i));
            } else {
                fragments.add(new ImageViewFragment(context, onItemClick, datas, getIsColor(i) ? PuzzleViewAdapter.TYPE_COLOR : PuzzleViewAdapter.TYPE_IMAGE, i));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public LayoutNode getLayerData(int position) {
        return layoutList.get(position);
    }

    public Boolean getIsColor(int position) {
        return layoutList.get(position).getTips() < 0;
    }

    /**
     * Items whose log is in the list have been bought, so they are no longer locked.
     */
    public void setListUnLock(ArrayList<String> listUnLock) {
        for (ArrayList<DataNode> datas : listDatas) {
            for (DataNode data : datas) {
                if (listUnLock.contains(data.getLog())) {
                    data.setLock(false);
                }
            }
        }
    }

    /**
     * Highlights on each page the part of the composition that belongs to it: the last image
     * added from that tab, or on a colour page the last colour given to one of its scenes. A page
     * with none is cleared.
     */
    public void setSelecteds(ArrayList<PeopleInfo> list) {
        for (int i = 0; i < fragments.size(); i++) {
            PuzzleViewAdapter adapter = fragments.get(i).getAdapter();
            if (getIsColor(i)) {
                List<Integer> sences = layoutList.get(i).getSences();
                PeopleInfo colored = null;
                for (PeopleInfo info : list) {
                    if (info.colorTo != null && sences != null && sences.contains(info.sencePos)) {
                        colored = info;
                    }
                }
                if (colored != null) {
                    adapter.setSelect(colored.colorTo, colored.colorTos, colored.sencePos);
                } else {
                    adapter.setSelect(null, null, -1);
                }
            } else {
                String filename = null;
                for (PeopleInfo info : list) {
                    if (info.tabPos == i) {
                        filename = info.Filename;
                    }
                }
                adapter.setSelect(filename);
            }
            fragments.get(i).notifyDataSetChanged();
        }
    }

    /**
     * A picture the user picked and copied into the backgrounds folder joins the background page.
     */
    public void addBgData(String path) {
        for (int i = 0; i < layoutList.size(); i++) {
            if (layoutList.get(i).getTips() == 0) {
                ((ImageViewBgFragment) fragments.get(i)).addBgData(path);
            }
        }
    }

    /**
     * Reloads the people page after the create screen saved or the user deleted a face.
     */
    public void flushPerson() {
        for (int i = 0; i < layoutList.size(); i++) {
            if (PEOPLE_URL.equals(layoutList.get(i).getNextUrl())) {
                fragments.get(i).setDatas(getPersonList(layoutList.get(i)));
            }
        }
    }

    /**
     * Row 0 opens the create screen; every other row is a face saved by it (an image file in
     * myFace, the same path that keys its layers in PropertiesConfig).
     */
    private ArrayList<DataNode> getPersonList(LayoutNode layer) {
        ArrayList<DataNode> datas = new ArrayList<>();
        datas.add(getPersonNode(layer, ADD_PEOPLE_ICON));
        String[] paths = FileUtils.listFileSorts(Utils.getFilesDirPath(context) + "/myFace");
        for (String path : paths) {
            String name = path.toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                datas.add(getPersonNode(layer, path));
            }
        }
        return datas;
    }

    private DataNode getPersonNode(LayoutNode layer, String path) {
        DataNode data = mengPublicUtils.getDataNode(layer);
        data.setIcon(path);
        data.setLog(path);
        data.setPs(true);
        return data;
    }
}

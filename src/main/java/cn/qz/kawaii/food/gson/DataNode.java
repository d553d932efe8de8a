/*
 * Describes one node in a tree of entries. A node holds a type, a tip count, log and icon strings,
 * URLs before and after it, edit and delete flags, colour and scene index lists, lock and price
 * data, and a list of child DataNode objects. It implements Parcelable so that nodes and their
 * children can pass through an Android Parcel. The private Parcel constructor reads fields in the
 * same order that writeToParcel writes them. clone() gives the copy its own lists but keeps the
 * same child nodes.
 */
package cn.qz.kawaii.food.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DataNode implements Parcelable, Cloneable {

    /**
     * Android rebuilds nodes through this CREATOR, including the children read in the Parcel
     * constructor.
     */
    public static final Creator<DataNode> CREATOR = new Creator<DataNode>() {
        @Override
        public DataNode createFromParcel(Parcel in) {
            return new DataNode(in);
        }

        @Override
        public DataNode[] newArray(int size) {
            return new DataNode[size];
        }
    };
    private int Type;
    private List<Integer> colorNode;
    private List<List<Integer>> colorNodes;
    private List<Integer> senceNode;
    private String preUrl; //PreNode
    private Boolean edit;
    private ArrayList<DataNode> DataNode; //next Node
    private String nextUrl;
    private String Log;
    private Boolean deleteAdd = false;
    private Boolean delete = false;
    private int Tips;
    private String Icon;//目录的图标
    private boolean isLock = false;
    private int price = 5;//商品价格
    public boolean isPs = false;

    public DataNode() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * shifts every later value. deleteAdd, isLock, price, isPs and colorNodes are never written,
     * so a node read back has false, false, 5, false and null for them.
     */
    private DataNode(Parcel in) {
        Type = in.readInt();
        Tips = in.readInt();
        Log = in.readString();
        Icon = in.readString();
        preUrl = in.readString();
        nextUrl = in.readString();
        // Can yield null, since edit has no initial value and writeValue records a null as such.
        edit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        delete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The DataNode class loader lets the Parcel find CREATOR for each child while it rebuilds
        // the list.
        DataNode = (ArrayList) in.readValue(cn.qz.kawaii.food.gson.DataNode.class.getClassLoader());
        colorNode = (ArrayList) in.readValue(Integer.class.getClassLoader());
        senceNode = (ArrayList) in.readValue(Integer.class.getClassLoader());
    }

    public Boolean getDeleteAdd() {
        return deleteAdd;
    }

    public void setDeleteAdd(Boolean deleteAdd) {
        this.deleteAdd = deleteAdd;
    }

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public Boolean getEdit() {
        return edit;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public String getLog() {
        return Log;
    }

    public void setLog(String log) {
        this.Log = log;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public int getTips() {
        return Tips;
    }

    public void setTips(int tips) {
        this.Tips = tips;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Returns the raw child list itself, so changes the caller makes to it edit this node's
     * children.
     */
    public ArrayList getDataNode() {
        return DataNode;
    }

    public void setDataNode(ArrayList DataNode) {
        this.DataNode = DataNode;
    }

    public List<Integer> getColorNode() {
        return colorNode;
    }

    public void setColorNode(List<Integer> colorNode) {
        this.colorNode = colorNode;
    }

    public List<List<Integer>> getColorNodes() {
        return colorNodes;
    }

    public void setColorNodes(List<List<Integer>> colorNodes) {
        this.colorNodes = colorNodes;
    }

    public List<Integer> getSenceNode() {
        return senceNode;
    }

    public void setSenceNode(List<Integer> senceNode) {
        this.senceNode = senceNode;
    }

    public boolean isPs() {
        return isPs;
    }

    public void setPs(boolean isPs) {
        this.isPs = isPs;
    }

    @Override
   public String toString() {
      // The lists and the lock and isPs flags are left out, so printing a node never walks into
      // its children.
      return "[Type:"+Type+",preUrl:"+preUrl+",nextUrl:"+nextUrl+",Tips:"+Tips+",edit:"+edit+",deleteAdd:"+deleteAdd+",delete:"+delete+ ",Log:"+Log+",Icon:"+Icon+",price:" + price + "]";
}
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Type);
        dest.writeInt(Tips);
        dest.writeString(Log);
        dest.writeString(Icon);
        dest.writeString(preUrl);
        dest.writeString(nextUrl);
        // writeValue tags each value with its kind, so readValue can restore null Booleans and
        // lists as well as the DataNode children inside a list.
        dest.writeValue(edit);
        dest.writeValue(delete);
        dest.writeValue(DataNode);
        dest.writeValue(colorNode);
        dest.writeValue(senceNode);
    }

    @Override
    public DataNode clone() {
        DataNode o;
        try {
            o = (DataNode) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            o = null;
        }

        if (DataNode != null) {
            // This makes a new list that holds the same child objects, so changing a child through
            // the copy also changes it in the original. colorNode and senceNode are copied the
            // same way, and their Integer elements are immutable.
            o.DataNode = new ArrayList<DataNode>(DataNode);
        }
        if (colorNode != null) {
            o.colorNode = new ArrayList<Integer>(colorNode);
        }
        if (senceNode != null) {
            o.senceNode = new ArrayList<Integer>(senceNode);
        }
        return o;
    }

}

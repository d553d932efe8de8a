/*
 * Holds per-character data: a file name, scene and tab positions, colour settings, x/y offsets,
 * three nine-value matrices, a four-value box and a time stamp. Each PeopleInfo can point to
 * another through infoNext, which forms a singly linked chain. Because the class is Serializable,
 * Java serialization writes a whole chain. clone() deep-copies the lists, the arrays and the
 * linked successor, so a copy can be edited without touching its source.
 */
package cn.qz.kawaii.food.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//角色信息
public class PeopleInfo implements Serializable,Cloneable {

    public String Filename;
    /**
     * Defaults to -1, but every constructor overwrites it with its sencePos argument.
     */
    public int sencePos = -1;//空间序列
    /**
     * Index constants for rect that follow its left, top, right, bottom order; for example
     * rect[right] reads the third value.
     */
    public static final int left = 0;
    public static final int top = 1;
    public static final int right = 2;
    public static final int bottom = 3;
    public int tabPos;//tab序列
    public float[] color = null;
    /**
     * Stays null unless a constructor or setter supplies a list, and clone copies it only when it
     * is non-null.
     */
    public List<Integer> colorFrom = null;
    public List<Integer> colorTo = null;
    /**
     * Nested list: clone copies both levels, so the inner lists of a copy are separate from those
     * of the original.
     */
    public List<List<Integer>> colorTos = null;
    public String colorFile = null;
    public List<Integer> sences = null;
    public float movedX = 0f;
    public float movedY = 0f;
    /**
     * Each matrix starts as nine zeros, and clone gives the copy its own arrays.
     */
    public float[] matrix = new float[9];
    public float[] matrix1 = new float[9];
    public float[] savedMatrix = new float[9];
    public float[] rect = new float[4];//左 上 右 下
    public long time;
    /**
     * Next item in the chain, where null ends it.
     */
    public PeopleInfo infoNext;


    public PeopleInfo(int sencePos, int tabPos, String Filename) {
        this.sencePos = sencePos;
        this.tabPos = tabPos;
        this.Filename = Filename;
    }

    public PeopleInfo(int sencePos, List<Integer> colorFrom, int tabPos, String Filename) {
        this.sencePos = sencePos;
        this.colorFrom = colorFrom;
        this.tabPos = tabPos;
        this.Filename = Filename;
    }

    public PeopleInfo(int sencePos, List<Integer> colorFrom, int tabPos, String Filename, long time) {
        this.sencePos = sencePos;
        this.colorFrom = colorFrom;
        this.tabPos = tabPos;
        this.Filename = Filename;
        this.time = time;
    }

    /**
     * Delegates to the three-argument constructor, then stores the given array reference without
     * copying it.
     */
    public PeopleInfo(int sencePos, int tabPos, String Filename, float[] color) {
        this(sencePos, tabPos, Filename);
        this.color = color;
    }


    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public int getSencePos() {
        return sencePos;
    }

    public void setSencePos(int sencePos) {
        this.sencePos = sencePos;
    }

    public int getTabPos() {
        return tabPos;
    }

    public void setTabPos(int tabPos) {
        this.tabPos = tabPos;
    }

    public float[] getColor() {
        return color;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public List<Integer> getColorFrom() {
        return colorFrom;
    }

    /**
     * Setters keep the caller's list or array itself, so later changes made through that reference
     * show up here.
     */
    public void setColorFrom(List<Integer> colorFrom) {
        this.colorFrom = colorFrom;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    public List<List<Integer>> getColorTos() {
        return colorTos;
    }

    public void setColorTos(List<List<Integer>> colorTos) {
        this.colorTos = colorTos;
    }

    public String getColorFile() {
        return colorFile;
    }

    public void setColorFile(String colorFile) {
        this.colorFile = colorFile;
    }

    public List<Integer> getSences() {
        return sences;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    public float getMovedX() {
        return movedX;
    }

    public void setMovedX(float movedX) {
        this.movedX = movedX;
    }

    public float getMovedY() {
        return movedY;
    }

    public void setMovedY(float movedY) {
        this.movedY = movedY;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public float[] getMatrix1() {
        return matrix1;
    }

    public void setMatrix1(float[] matrix1) {
        this.matrix1 = matrix1;
    }

    public float[] getSavedMatrix() {
        return savedMatrix;
    }

    public void setSavedMatrix(float[] savedMatrix) {
        this.savedMatrix = savedMatrix;
    }

    public float[] getRect() {
        return rect;
    }

    public void setRect(float[] rect) {
        this.rect = rect;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public PeopleInfo getInfoNext() {
        return infoNext;
    }

    public void setInfoNext(PeopleInfo infoNext) {
        this.infoNext = infoNext;
    }

    @Override
    public PeopleInfo clone() {
        PeopleInfo o;
        try {
            // The field-by-field copy comes first, so primitives, strings, color and colorFile now
            // share values with this object. The steps below replace the mutable containers.
            o = (PeopleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            o = null;
        }
        if (colorFrom != null) {
            o.colorFrom = new ArrayList<Integer>(colorFrom);
        }
        if (colorTo != null) {
            o.colorTo = new ArrayList<Integer>(colorTo);
        }
        if (colorTos != null) {
            // Copies each inner list: [[1,2],[3]] becomes two new lists holding 1,2 and 3.
            o.colorTos = new ArrayList<List<Integer>>();
            for (int i = 0; i < colorTos.size(); i++) {
                o.colorTos.add(new ArrayList<Integer>(colorTos.get(i)));
            }
        }
        if (sences != null) {
            o.sences = new ArrayList<Integer>(sences);
        }
        o.matrix = matrix.clone();
        o.matrix1 = matrix1.clone();
        o.savedMatrix = savedMatrix.clone();
        o.rect = rect.clone();
        // Recursion clones each following item in turn, so a chain of three items yields three new
        // objects.
        if (infoNext != null) {
            o.infoNext = infoNext.clone();
        }
        return o;
    }
}

/*
 * Holds one text entry's state: whether it is shown, its content, a type index, a seek value, an
 * optional colour list and x/y offsets. It is Serializable. clone() gives the copy its own colour
 * list, while every other field is a primitive, a Boolean or an immutable String and needs no
 * copying.
 */
package cn.qz.kawaii.food.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeopleText implements Serializable,Cloneable{

    /**
     * This is a boxed Boolean, so a constructor or setShow can store null, and getShow then
     * returns null.
     */
    private Boolean isShow=false;
    private String textContent="";

    private int typePos=0;
    /**
     * Only the no-argument constructor keeps this value of 300; the other constructors replace it.
     */
    private int seekPath=300;
    public List<Integer> color = null;
    public float movedX = 0f;
    public float movedY = 0f;
    
    public PeopleText() {
    }

    public PeopleText(Boolean isShow, String textContent, int typePos, int seekPath) {
        this.isShow = isShow;
        this.textContent = textContent;
        this.typePos = typePos;
        this.seekPath = seekPath;
    }

    public PeopleText(Boolean isShow, String textContent, int typePos, int seekPath, List<Integer> color) {
        super();
        this.isShow = isShow;
        this.textContent = textContent;
        this.typePos = typePos;
        this.seekPath = seekPath;
        this.color = color;
    }

    public Boolean getShow() {
        return isShow;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }


    public int getTypePos() {
        return typePos;
    }

    public void setTypePos(int typePos) {
        this.typePos = typePos;
    }
    public int getSeekPath() {
        return seekPath;
    }

    public void setSeekPath(int seekPath) {
        this.seekPath = seekPath;
    }
    
    public List<Integer> getColor() {
        return color;
    }

    /**
     * Stores the caller's list itself, so later edits to it are seen here until clone makes a
     * separate copy.
     */
    public void setColor(List<Integer> color) {
        this.color = color;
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

    @Override
    public PeopleText clone() {
        PeopleText o;
        try {
            o = (PeopleText) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            o = null;
        }
        // Only the colour list needs a new container, because textContent is an immutable String
        // and isShow an immutable Boolean.
        if(color != null) {
            o.color=new ArrayList<Integer>(color);
        }
        return o;
    }
    
}

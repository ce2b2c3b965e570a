/*
 * Holds one tag for a checkbox group; equals and hashCode use only Name, so tags match by name
 * whatever their Id.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

/**
 * 
 * @Description: 可编辑标签 数据定义体
 * 
 */
public class CheckBoxData {
    public String Name = "";
    public int Id;
    public boolean isChecked;
    public boolean isEnable;
    private int HashCode;
    
    public boolean equals(Object o) {
        if (!(o instanceof CheckBoxData))
             return false;
        CheckBoxData obj = (CheckBoxData) o;
        return Name.equals(obj.Name);
    }
    
    public int hashCode() {
        // A stored 0 means not yet computed.
        if(HashCode == 0)
            HashCode = Name.hashCode();
        return HashCode;
    }
}

/*
 * Groups page entries under a type, name and path. Each entry is stored as a PageItem and can be
 * read by list position or found by its own index value.
 */
package com.fennotro.openglpresenter.OpenGL.Models;

import java.util.ArrayList;

public class PageGroup{
    public int groupType;
    public String groupName;
    public String groupPath;
    /**
     * Raw list that holds PageItem objects added by addItem; the getters cast each element back to
     * PageItem.
     */
    public ArrayList items;


    public PageGroup( int groupType, String groupName, String groupPath ){
        this.groupType = groupType;
        this.groupName = groupName;
        this.groupPath = groupPath;
        items = new ArrayList();
    }


    // getters
    public int getItemCount(){
        return items.size();
    }

    /**
     * idx is a list position, not an itemIndex; an out-of-range value throws
     * IndexOutOfBoundsException.
     */
    public String getItemName(int idx){
        return ((PageItem)items.get(idx)).itemName ;
    }

    public int getItemIndex(int idx){
        return ((PageItem)items.get(idx)).itemIndex;
    }


    /**
     * Linear scan that returns the list position of the first item whose itemIndex equals idx, or
     * -1. With item indexes 7, 3, 7, a call with 7 returns 0 and a call with 5 returns -1.
     */
    public int findItemPosition(int idx){
        int found = -1;
        for (int i = 0;i<items.size();i++){
            PageItem item = (PageItem)items.get(i);
            if ( item.itemIndex == idx) {
                found = i;
                break;
            }
        }
        return found;
    }


    // add item info to group
    public boolean addItem(int idx, String name, String path, float duration){
        PageItem item = new PageItem();
        item.itemPath = path;
        item.itemName = name;
        item.itemIndex = idx;
        item.itemDuration = duration;
        // ArrayList.add returns true, so this method returns true.
        return items.add(item);
    }

}

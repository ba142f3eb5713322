/*
 * Mutable bean for one home section; the type selects how the section is drawn, and the list holds
 * the rows it shows.
 */
package net.telreren.models;

import java.util.ArrayList;

/**
 * One home section: its title, icon, adapter type and the rows it shows.
 */
public class HomeModel {

    private int type;
    private String title;
    private String thumb;
    /**
     * Kept by reference: the getter returns the same list passed to the setter, so edits made
     * through either show in the section, and it is null until set.
     */
    private ArrayList<CategoryModel> arrayList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public ArrayList<CategoryModel> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<CategoryModel> arrayList) {
        this.arrayList = arrayList;
    }
}

/*
 * Holds one selectable category, as passed back through SetValue: its ID, display name and list
 * position.
 */
package com.bravafen.yatapp.bean;

//类别：编号、名称、位置
public class CliType {
    private Long ID;
    private String name;
    private int position;

    public Long getID() {
        return ID;
    }

    /**
     * Takes a primitive, so getID returns null only before this is called.
     */
    public void setID(long ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

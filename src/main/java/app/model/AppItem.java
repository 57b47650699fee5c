/*
 * Holds one entry of the more-apps list and exposes it through MoreAppItem. The interface's image,
 * title and caption map onto id, name and icon, and url is read through getUrl.
 */
package app.model;

import admodel.MoreAppItem;

/**
 * One app of the in-house "more apps" list.
 */
public class AppItem implements MoreAppItem {
    private int id;
    private String icon;
    private String name;
    private String url;
    private int sequenceNo;
    private String createdDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public int getImage() {
        // The MoreAppItem image is the numeric id, not the icon string.
        return id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getCaption() {
        // The caption carries the icon value, so a caller of getCaption receives whatever string
        // setIcon stored.
        return icon;
    }
}

package com.quatavio.Model;

import java.io.Serializable;

/**
 * A category, channel or video: lists of it travel in intents and bundles, and sort by name.
 */
public class ChannelModel implements Serializable, Comparable<ChannelModel> {
    private String Id;
    private String Name;
    private String Image;
    private int IsLive;

    public ChannelModel() {
    }

    public ChannelModel(String id, String name, String image) {
        Id = id;
        Name = name;
        Image = image;
    }

    public ChannelModel(String id, String name, String image, int isLive) {
        this(id, name, image);
        IsLive = isLive;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getIsLive() {
        return IsLive;
    }

    public void setIsLive(int isLive) {
        IsLive = isLive;
    }

    @Override
    public int compareTo(ChannelModel other) {
        return Name.trim().compareToIgnoreCase(other.Name.trim());
    }

    /**
     * The category tabs show their items through ArrayAdapter, which shows toString().
     */
    @Override
    public String toString() {
        return Name;
    }
}

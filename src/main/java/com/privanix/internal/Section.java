package com.privanix.internal;

import java.util.List;

public class Section {

    private String key;
    private String type;
    private String label;
    private List<ParamDef> fields;
    private List<NamedItem> items;

    /**
     * Item bounds are stored as given; neither the constructor nor setItems checks the items
     * against them.
     */
    private int minItems;
    private int maxItems;

    public Section(String key, String type, String label, int minItems, int maxItems, List<ParamDef> fields) {
        this.key = key;
        this.type = type;
        this.label = label;
        this.minItems = minItems;
        this.maxItems = maxItems;
        this.fields = fields;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The constructor does not set items, so getItems returns null until this is called.
     */
    public void setItems(List<NamedItem> items) {
        this.items = items;
    }

    public int getMinItems() {
        return minItems;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public List<NamedItem> getItems() {
        return items;
    }
}

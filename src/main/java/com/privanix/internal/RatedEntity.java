package com.privanix.internal;

import java.util.List;

public class RatedEntity extends DualNamedEntity {

    private Double rating;
    private String label;
    private Integer count;
    private List<NumericChartBucket> items;

    public RatedEntity(String id, String title, Double rating, String label, Integer count, List<NumericChartBucket> items) {
        super(id, title);
        this.rating = rating;
        this.label = label;
        this.count = count;
        this.items = items;
    }

    public Double getRating() {
        return rating;
    }

    /**
     * A getLabel here would override DualNamedEntity.getLabel, which returns the title; this one
     * returns the rating label.
     */
    public String getLabel2() {
        return label;
    }

    public Integer getCount() {
        return count;
    }

    public List<NumericChartBucket> getItems() {
        return items;
    }
}

package com.privanix.internal;

import java.util.Date;

/**
 * Session value whose fields are set only by the constructors; there are no setters.
 */
public class SurveySession {
    private Integer id;
    private Integer order;

    private String title;
    private Date date;
    private String description;
    private String code;
    private boolean closed;
    private boolean answered;
    private boolean open;
    private boolean split;
    private Integer version;

    /**
     * Short form: split is always false and version always null.
     */
    public SurveySession(
            Integer id,
            Integer order,
            String title,
            Date date,
            String description,
            String code,
            boolean open,
            boolean closed,
            boolean answered) {
        this.id = id;
        this.order = order;
        this.title = title;
        this.date = date;
        this.description = description;
        this.code = code;
        this.closed = closed;
        this.answered = answered;
        this.open = open;
        this.split = false;
        this.version = null;
    }

    /**
     * Full form, which also carries split and version.
     */
    public SurveySession(
            Integer id,
            Integer order,
            String title,
            Date date,
            String description,
            String code,
            boolean open,
            boolean closed,
            boolean answered,
            boolean split,
            Integer version) {
        this.id = id;
        this.order = order;
        this.title = title;
        this.date = date;
        this.description = description;
        this.code = code;
        this.closed = closed;
        this.answered = answered;
        this.open = open;
        this.split = split;
        this.version = version;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Compares id, order, title, date, description, open, closed and answered. code, split and
     * version are ignored, so two sessions differing only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SurveySession that = (SurveySession) o;

        // Null-safe: two null fields count as equal, while one null against a value counts as
        // different.
        if (order != null ? !order.equals(that.order) : that.order != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        if (open != that.open) return false;
        if (closed != that.closed) return false;
        return answered == that.answered;
    }

    public String getCode() {
        return code;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Must hash exactly the fields that equals compares, or equal sessions would land in different
     * hash buckets.
     */
    @Override
    public int hashCode() {
        // A null field adds 0. Starting at 31 rather than 1 only shifts the result.
        int result = 31 + (id != null ? id.hashCode() : 0);
        result = 31 * result + (order != null ? order.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = 31 * result + (open ? 1231 : 1237);
        result = 31 * result + (closed ? 1231 : 1237);
        result = 31 * result + (answered ? 1231 : 1237);
        return result;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isSplit() {
        return split;
    }

    public Integer getVersion() {
        return version;
    }
}

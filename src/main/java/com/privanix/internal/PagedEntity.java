package com.privanix.internal;

public class PagedEntity extends IdentifiedEntity {

    private Integer limit = null;
    private Integer offset = null;

    public PagedEntity(String entityId, String parentId, Integer limit, Integer offset) {
        super(entityId, parentId);
        // Null arguments default to a limit of 100 and an offset of 20, so both fields are never
        // null and isSameAs can call equals on them.
        this.limit = limit == null ? 100 : limit;
        this.offset = offset == null ? 20 : offset;
    }

    /**
     * Accessor for limit
     * @return limit
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * Method to check if two paged entity instances are same
     * @param other paged entity instance
     * @return true if both the instances are same, else false
     */
    @Override
    public boolean isSameAs(IdentifiedEntity other) {
        if (!super.isSameAs(other)) return false;
        if ((other instanceof PagedEntity) == false) return false;
        PagedEntity ds = (PagedEntity) other;
        // Because of the defaults, an entity built with null limit and offset equals one built
        // with 100 and 20.
        if (!this.limit.equals(ds.limit)) return false;
        if (!this.offset.equals(ds.offset)) return false;
        return true;
    }

    //region getters and setters

    /**
     * Accessor for offset
     * @return offset
     */
    public Integer getOffset() {
        return offset;
    }
    //endregion
}

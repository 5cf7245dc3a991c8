/*
 * Holds one search hit: a RecordBean with its position, the counters occurCount and orderCount,
 * and an order flag that starts true. The getters and setters only read and write fields, and
 * toString lists every field except orderCount.
 */
package com.gallerix.lfg.ui.search_record;

import com.gallerix.lfg.ui.linedetails.ui.RecordBean;

public class SearchBean {
    public int occurCount;
    public int orderCount;
    RecordBean recordBean;
    public boolean order = true;
    /**
     * The no-argument constructor leaves position at 0 and recordBean null. Callers must set both
     * before RelatedResultAdapter binds the bean, because its convert calls methods on the record
     * straight away.
     */
    int position;

    public SearchBean() {

    }

    public SearchBean(RecordBean record, int position) {
        recordBean = record;
        this.position = position;
    }

    public int getOccurCount() {
        return occurCount;
    }

    public void setOccurCount(int occurCount) {
        this.occurCount = occurCount;
    }

    public RecordBean getRecordBean() {
        return recordBean;
    }

    public void setRecordBean(RecordBean recordBean) {
        this.recordBean = recordBean;
    }

    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "SearchBean{" +
                "occurCount=" + occurCount+
                ", recordBean=" + recordBean +
                ", order=" + order +
                ", position=" + position +
                '}';
    }
}

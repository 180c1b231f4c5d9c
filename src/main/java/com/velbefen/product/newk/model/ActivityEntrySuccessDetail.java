/*
 * Wraps a list of ActivityEntrySuccessDetailItem values; the list starts empty rather than null,
 * but setDetailList can replace it with null.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityEntrySuccessDetail implements Serializable {
    private List<ActivityEntrySuccessDetailItem> detailList = new ArrayList<>();

    public List<ActivityEntrySuccessDetailItem> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<ActivityEntrySuccessDetailItem> detailList) {
        this.detailList = detailList;
    }
}

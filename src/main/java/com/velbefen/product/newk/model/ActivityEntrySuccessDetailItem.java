package com.velbefen.product.newk.model;

import java.io.Serializable;

public class ActivityEntrySuccessDetailItem implements Serializable {
    /**
     * One of the Constant.FORM_DETAIL_TYPE_* values, e.g. FORM_DETAIL_TYPE_OFL_BM for the offline entry.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Declares view-type codes for fetching, header, loading, footer and empty rows, plus
 * position-based type lookup.
 */
package com.velbefen.product.newk.im.base.ui.recyclerview.adapter;

public interface IRecyclerView {

    int FETCHING_VIEW = 0x00001000;
    int HEADER_VIEW = 0x00001001;
    int LOADING_VIEW = 0x00001002;
    int FOOTER_VIEW = 0x00001003;
    int EMPTY_VIEW = 0x00001004;


    int getHeaderLayoutCount();
    int getItemViewType(int position);

}

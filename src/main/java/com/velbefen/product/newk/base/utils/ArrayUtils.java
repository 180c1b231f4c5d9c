/*
 * List helpers: addList appends addData from startIndex to its end onto data, and isInclude
 * linearly searches boxed Long ids for a long value.
 */
package com.velbefen.product.newk.base.utils;

import java.util.List;

/**
 * 列表操作工具
 */
public class ArrayUtils {
    public static void addList(List data,List addData,int startIndex){
        // A startIndex at or beyond addData's size adds nothing.
        for(int i = startIndex ;i < addData.size(); ++i){
            data.add(addData.get(i));
        }
    }


    public static boolean isInclude(List<Long> dataIds,long id){
        boolean isInclude = false;
        for(Long dataId :dataIds){
            if(dataId.longValue() == id){
                isInclude = true;
                break;
            }
        }
        return isInclude;
    }
}

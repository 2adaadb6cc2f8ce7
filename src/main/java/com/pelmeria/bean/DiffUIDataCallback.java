/*
 * Supplies DiffUtil with two lists of rows, where each row is itself a list of items that compare
 * themselves through UIDataDiffer. DiffUtil reads both sizes, calls areItemsTheSame to pair old
 * and new rows, and calls areContentsTheSame only on pairs it has already paired. Both checks walk
 * the two rows index by index and need every position to agree.
 */
package com.pelmeria.bean;

import android.support.v7.util.DiffUtil;

import java.util.ArrayList;

/**
 * The recursive bound lets each element compare itself against another of its own type, as
 * ItemObjec does by implementing UIDataDiffer<ItemObjec>.
 */
public class DiffUIDataCallback<T extends DiffUIDataCallback.UIDataDiffer<T>> extends DiffUtil.Callback{
    private ArrayList<ArrayList<T>> mOldList;
    private ArrayList<ArrayList<T>> mNewList;

    public DiffUIDataCallback(ArrayList<ArrayList<T>> oldList, ArrayList<ArrayList<T>> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ArrayList<T> beanOld = mOldList.get(oldItemPosition);
        ArrayList<T> beanNew = mNewList.get(newItemPosition);
        boolean result = false;
        // Rows of different lengths never match, for example 3 items against 4. Two empty rows do
        // match, because the loop never runs and 0 == 0.
        if(beanOld.size() == beanNew.size()){
            int sameCount = 0;
            for (int i=0;i<beanNew.size();i++){
                if( beanNew.get(i).isSame(beanOld.get(i))){
                    sameCount = sameCount + 1;
                }
            }
            // The result is true only if all positions passed: one mismatch among 3 items leaves
            // sameCount at 2, which gives false.
            result = sameCount == beanNew.size();
        }
        return result;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ArrayList<T> beanOld = mOldList.get(oldItemPosition);
        ArrayList<T> beanNew = mNewList.get(newItemPosition);
        boolean result = false;
        // This uses the same per-index walk with isUIContentSame, so one differing item marks the
        // whole row as changed.
        if(beanOld.size() == beanNew.size()){
            int sameCount = 0;
            for (int i=0;i<beanNew.size();i++){
                if( beanNew.get(i).isUIContentSame(beanOld.get(i))){
                    sameCount = sameCount + 1;
                }
            }
            result = sameCount == beanNew.size();
        }
        return result;
    }

    private int countSame(ArrayList<T> dataList,T newData) {
        int index = 0;
        for (T data : dataList) {
            if (data.isSame(newData)) {
                index++;
            }
        }
        return index;
    }

    private int countUIContentSame(ArrayList<T> dataList,T newData) {
        int index = 0;
        for (T data : dataList) {
            if (data.isUIContentSame(newData)) {
                index++;
            }
        }
        return index;
    }

    /**
     * isSame identifies the same logical item across the lists, and isUIContentSame tells whether
     * its shown content is unchanged.
     */
    public interface UIDataDiffer<T> {
        boolean isSame(T newData);
        boolean isUIContentSame(T newData);

    }


}

/*
 * Models one classify with its paged list of dynamics and keeps dynamicIdList in step with the
 * isSelect flags on those dynamics. The select-all and clear-all methods set every flag first and
 * then rebuild the id list from the flags, while the add and remove methods edit the id list alone
 * and leave the flags as they are.
 */
package com.telvivo.recordnote.android.model;

import com.telvivo.recordnote.android.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ClassifyBean implements BaseModel {

    public int classifyId;
    public String title;
    public String pic;
    public int page;//请求到第几页
    public int pageSize;
    public List<ClassifyDynamicBean> classifyDynamicList;
    public List<Integer> dynamicIdList;// 被选中的

    /**
     * Rebuilds dynamicIdList from scratch, so ids added earlier for unflagged items are dropped;
     * flags true, false, true on ids 5, 6, 7 give [5, 7]. When classifyDynamicList is null the old
     * list is kept.
     */
    public void setAllSelectDynamicId() {
        if (classifyDynamicList != null) {
            dynamicIdList = new ArrayList<>();
            for (ClassifyDynamicBean classifyDynamicBean : classifyDynamicList) {
                if (classifyDynamicBean.isSelect) {
                    dynamicIdList.add(classifyDynamicBean.dynamicId);
                }
            }
        }
    }

    public void addSelectDynamicId(Integer dynamicId) {
        if (dynamicIdList == null) {
            dynamicIdList = new ArrayList<>();
        }
        // The contains check keeps the list free of duplicate ids.
        if (!dynamicIdList.contains(dynamicId)) {
            dynamicIdList.add(dynamicId);
        }
    }

    public void removeSelectDynamicId(Integer dynamicId) {
        if (dynamicIdList != null) {
            // The Integer parameter selects List.remove(Object), so the id is removed by value;
            // passing a plain int would select remove(int) and remove by index.
            dynamicIdList.remove(dynamicId);
        }
    }

    public boolean hasItemSelected() {
        // A null list and an empty list both count as nothing selected.
        return !(dynamicIdList == null || dynamicIdList.size() == 0);

    }

    public void setALLSelect() {
        if (classifyDynamicList != null) {
            for (ClassifyDynamicBean classifyDynamicBean : classifyDynamicList) {
                classifyDynamicBean.isSelect = true;
            }
            setAllSelectDynamicId();
        }
    }

    public void removeAllSelect() {
        if (classifyDynamicList != null) {
            for (ClassifyDynamicBean classifyDynamicBean : classifyDynamicList) {
                classifyDynamicBean.isSelect = false;
            }
            setAllSelectDynamicId();
        }
    }
}

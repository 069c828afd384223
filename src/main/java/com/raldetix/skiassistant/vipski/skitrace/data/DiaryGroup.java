package com.raldetix.skiassistant.vipski.skitrace.data;

import java.util.List;

/** The diary entries of one month. */
public class DiaryGroup {
    private List<DiaryItem> list;

    public List<DiaryItem> getList() {
        return list;
    }

    public void setList(List<DiaryItem> list) {
        this.list = list;
    }
}

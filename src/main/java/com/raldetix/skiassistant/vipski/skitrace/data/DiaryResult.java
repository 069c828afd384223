package com.raldetix.skiassistant.vipski.skitrace.data;

import java.util.List;

/** The diary of one season: its figures, the seasons there are (start years), and its entries by month. */
public class DiaryResult extends SkiTraceData {
    private List<String> seasons;
    private List<DiaryGroup> data;

    public List<String> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<String> seasons) {
        this.seasons = seasons;
    }

    public List<DiaryGroup> getData() {
        return data;
    }

    public void setData(List<DiaryGroup> data) {
        this.data = data;
    }
}

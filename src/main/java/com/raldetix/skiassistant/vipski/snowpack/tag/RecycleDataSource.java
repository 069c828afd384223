package com.raldetix.skiassistant.vipski.snowpack.tag;

import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack.SnowpackStoryItem;

import java.util.ArrayList;

/** The stories of a snowpack page as the list shows them; also the tag of a story row. */
public class RecycleDataSource extends SnowpackItemTag {

    private ArrayList<SnowpackStoryItem> items;

    public RecycleDataSource(ArrayList<SnowpackStoryItem> items) {
        this.items = items;
    }

    public ArrayList<SnowpackStoryItem> getItems() {
        return items;
    }
}

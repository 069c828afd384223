package com.raldetix.skiassistant.vipski.skitrace.data;

import org.litepal.crud.DataSupport;

/** A kind of sport a record is made for (table skitypes); usedtime says when it was last chosen. */
public class SkiTypes extends DataSupport {
    private long id;
    private String type;
    private long usedtime;

    /** The kinds the database starts with, as VipSki.db was first made (see OldDbHelper). */
    public static void saveDefaults() {
        if (count(SkiTypes.class) == 0) {
            for (String type : new String[]{"双板", "单板", "MONOSKI", "TELEMARK"}) {
                SkiTypes t = new SkiTypes();
                t.type = type;
                t.usedtime = 1469504788873L;
                t.save();
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setUsedTime(long usedtime) {
        this.usedtime = usedtime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SkiTypes && ((SkiTypes) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    @Override
    public String toString() {
        return type;
    }
}

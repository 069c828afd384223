package com.raldetix.skiassistant.vipski.publish.model;

import java.util.ArrayList;
import java.util.List;

/** The tags a ski diary can carry: the day counts, the ski types and each type's skills. */
public class PublishOptions {

    private List<String> days;
    private List<SkiType> skitypes;

    public void setDays(List<String> days) {
        this.days = days;
    }

    public void setSkitypes(List<SkiType> skitypes) {
        this.skitypes = skitypes;
    }

    public List<String> getDaysStr() {
        return days;
    }

    public List<String> getSkitypesStr() {
        List<String> names = new ArrayList<>();
        for (SkiType type : skitypes) {
            names.add(type.getName());
        }
        return names;
    }

    /** The skills of the ski type of that name, or null when there is no such type. */
    public List<String> getSkiTypeSubs(String name) {
        for (SkiType type : skitypes) {
            if (type.getName().equals(name)) {
                return type.getSubs();
            }
        }
        return null;
    }

    public static class SkiType {
        private String name;
        private List<String> subs;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getSubs() {
            return subs;
        }

        public void setSubs(List<String> subs) {
            this.subs = subs;
        }
    }
}

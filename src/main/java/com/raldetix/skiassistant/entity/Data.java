/*
 * Pairs a list of Trace summaries with a list of Tracecoordinate entries; the fields are public as
 * well as having accessors, and either list may be null.
 */
package com.raldetix.skiassistant.entity;

import java.util.List;

public class Data {

    public List<Trace> trace;
    public List<Tracecoordinate> tracecoordinate;

    public List<Trace> getTrace() {
        return trace;
    }

    public void setTrace(List<Trace> trace) {
        this.trace = trace;
    }

    public List<Tracecoordinate> getTracecoordinate() {
        return tracecoordinate;
    }

    public void setTracecoordinate(List<Tracecoordinate> tracecoordinate) {
        this.tracecoordinate = tracecoordinate;
    }

    @Override
    public String toString() {
        // Builds its text from each list's own toString, so an unset list prints as null.
        return "Data{" +
                "trace=" + trace +
                ", tracecoordinate=" + tracecoordinate +
                '}';
    }
}

package com.raldetix.skiassistant.entity;

/**
 * A stored track point (table UserTraceCoordinate). Only entity.Data names this type.
 */
public class Tracecoordinate {
}

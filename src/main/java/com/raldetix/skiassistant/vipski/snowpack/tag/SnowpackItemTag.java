package com.raldetix.skiassistant.vipski.snowpack.tag;

/** The tag a row of the snowpack list carries, telling what kind of row it is. */
public abstract class SnowpackItemTag {
}

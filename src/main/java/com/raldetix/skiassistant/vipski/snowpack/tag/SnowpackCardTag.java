package com.raldetix.skiassistant.vipski.snowpack.tag;

/** Tag of the list's header card. */
public class SnowpackCardTag extends SnowpackItemTag {
}

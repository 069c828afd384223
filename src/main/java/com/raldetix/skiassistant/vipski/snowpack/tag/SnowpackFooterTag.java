package com.raldetix.skiassistant.vipski.snowpack.tag;

/** Tag of the list's footer. */
public class SnowpackFooterTag extends SnowpackItemTag {
}

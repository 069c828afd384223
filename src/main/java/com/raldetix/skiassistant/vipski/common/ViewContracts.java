package com.raldetix.skiassistant.vipski.common;

/**
 * Roles the screens' custom views play.
 */
public class ViewContracts {

	/** A tab menu over a list (TicketSnowpackMenu): it reports the picked tab to its listener. */
	public interface MenuView {
	}
}

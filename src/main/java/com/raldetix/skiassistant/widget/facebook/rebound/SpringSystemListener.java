package com.raldetix.skiassistant.widget.facebook.rebound;

/**
 * A simple interface for listening to ticks of the spring system
 * loop so that you can do something every tick.
 */
public interface SpringSystemListener {

  /**
   * onBeforeIntegrate is called at the beginning of a tick.
   */
  public void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * onAfterIntegrate is called at the end of a tick.
   */
  public void onAfterIntegrate(BaseSpringSystem springSystem);
}

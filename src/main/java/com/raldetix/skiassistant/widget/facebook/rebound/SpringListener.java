package com.raldetix.skiassistant.widget.facebook.rebound;

/**
 * A SpringListener is called for every Spring when that Spring
 * advances to a new value within the SpringSystem loop.
 */
public interface SpringListener {
  /**
   * Called every loop tick as the spring advances to a new value.
   */
  public void onSpringUpdate(Spring spring);
  public void onSpringAtRest(Spring spring);
  public void onSpringActivate(Spring spring);
  public void onSpringEndStateChange(Spring spring);
}

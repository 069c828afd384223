package com.raldetix.skiassistant.widget.facebook.rebound;

/**
 * A SpringLooper that steps the springs forward only when
 * it is asked to do so. Call step with the frame delta time
 * to advance the springs in time.
 */
public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  public boolean step(long timeStep) {
    boolean isIdle = false;
    // Returns false without advancing when stopped or without a spring system.
    if (mSpringSystem == null || !mStarted) {
      return isIdle;
    }

    // Time accumulates from steps: two steps of 16 loop at 16, then 32.
    long currentTime = mLastTime + timeStep;
    mSpringSystem.loop(currentTime);
    mLastTime = currentTime;
    return mSpringSystem.getIsIdle();
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}

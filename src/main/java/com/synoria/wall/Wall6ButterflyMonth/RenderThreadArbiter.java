package com.synoria.wall.Wall6ButterflyMonth;

/**
 * Tracks which {@link GlThread} currently owns the OpenGL context and wakes
 * waiting threads whenever ownership changes.
 */
final class RenderThreadArbiter {

  /**
   * The thread whose owner field records the current owner
   */
  private GlThread thread;

  /**
   * Creates a {@link RenderThreadArbiter} for the given thread
   *
   * @param thread the associated thread
   */
  RenderThreadArbiter(GlThread thread) {
    this.thread = thread;
  }

  /**
   * Marks the given thread as asked to exit and releases its ownership of
   * the OpenGL context, if it had it.
   *
   * @param thread the current thread
   */
  public final synchronized void releaseThread(GlThread thread) {
    thread.exitRequested = true;
    // Ownership lives in the tracked thread's owner field. The exit flag is set even when this
    // thread was not the owner.
    if (this.thread.owner == thread) {
      this.thread.owner = null;
    }
    notifyAll();
  }

  /**
   * Tries to acquire control over the OpenGL context for this thread. Returns
   * false without blocking if another thread owns it.
   *
   * @param thread the current thread
   * @return true, if ownership of the OpenGL context was acquired
   */
  public final synchronized boolean tryAcquire(GlThread thread) {
    // Succeeds when the context is free or already owned by this thread; fails only when another
    // thread holds it.
    if (this.thread.owner != thread && this.thread.owner != null) {
      return false;
    }
    this.thread.owner = thread;
    notifyAll();
    return true;
  }

  /**
   * Releases the given thread's ownership of the OpenGL context, if it had
   * it, and wakes waiting threads.
   *
   * @param thread the current thread
   */
  public final synchronized void clearOwner(GlThread thread) {
    // Leaves ownership untouched when another thread holds it, but still wakes waiters.
    if (this.thread.owner == thread) {
      this.thread.owner = null;
    }
    notifyAll();
  }
}

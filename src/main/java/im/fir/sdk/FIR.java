package im.fir.sdk;

import android.content.Context;

/**
 * The entry point for Fir. Its methods do nothing.
 *
 * @see FIR#init(Context)
 */
@Deprecated
public class FIR {

  /**
   * Does nothing.
   *
   * @param context The application context.
   */
  public static void init(Context context) {

  }

  /**
   * Does nothing; no crash info is sent.
   *
   * @param e The exception.
   */
  public static void sendCrashManually(Throwable e) {

  }


}

/*
 * Reports whether the device ringer is silent. Vibrate and normal modes are only logged and count
 * as not silent.
 */
package com.albevex.core.libs.speech;

import android.content.Context;
import android.media.AudioManager;

import timber.log.Timber;

public final class RingerModeHelper {

  private static int previousRingerMode = -1;
  private static int lastRingerMode = -1;

  /**
   * Only RINGER_MODE_SILENT gives true; vibrate, normal and any other value fall through to false.
   */
  public static boolean isSilentMode(Context context) {
    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    int ringerMode = audio.getRingerMode();
    switch (ringerMode) {
      case AudioManager.RINGER_MODE_SILENT:
        Timber.i("SpeechHelper:Silent mode");
        return true;
      case AudioManager.RINGER_MODE_VIBRATE:
        Timber.i("SpeechHelper:Vibrate mode");
        break;
      case AudioManager.RINGER_MODE_NORMAL:
        Timber.i("SpeechHelper:Normal mode");
        break;
    }
    return false;
  }

}

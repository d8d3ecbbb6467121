package com.albevex.core.libs.speech;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.albevex.core.util.AppSettings;

import java.util.ArrayList;

/**
 * Speaks what a subclass builds from its start intent, when TTS_SPEAK is on and the ringer is not
 * silent (unless TTS_SPEAK_SILENT_MODE); stops itself when done. speaking is true meanwhile.
 */
public abstract class ServiceTTS extends Service implements Speaker.SpeakerCallback {
  public static volatile boolean speaking;
  private Speaker speaker;

  /** The strings to speak for this intent; empty speaks nothing. */
  protected abstract ArrayList<String> buildSpeech(Intent intent);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    AppSettings settings = AppSettings.getInstance();
    boolean allowed = settings.getBoolean("TTS_SPEAK")
        && (settings.getBoolean("TTS_SPEAK_SILENT_MODE") || !RingerModeHelper.isSilentMode(this));
    ArrayList<String> speech = allowed && intent != null && speaker == null ? buildSpeech(intent) : null;
    if (speech == null || speech.isEmpty()) {
      if (speaker == null) stopSelf(startId);
      return START_NOT_STICKY;
    }
    speaking = true;
    speaker = new Speaker(this);
    speaker.speak(this, speech);
    return START_NOT_STICKY;
  }

  @Override
  public void onComplete() {
    stopSelf();
  }

  @Override
  public void onDestroy() {
    if (speaker != null) speaker.shutdown();
    speaker = null;
    speaking = false;
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}

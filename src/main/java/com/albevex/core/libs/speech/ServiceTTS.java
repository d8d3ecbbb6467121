package com.albevex.core.libs.speech;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;

import java.util.ArrayList;

/**
 * The speech service: speaks the strings of its "speech" extra (pause words included), when
 * TTS_SPEAK is on and the ringer is not silent (unless TTS_SPEAK_SILENT_MODE); stops itself when
 * done. speaking is true meanwhile. Started with startForegroundService (ServiceLauncher), so it
 * goes foreground first.
 */
public class ServiceTTS extends Service implements Speaker.SpeakerCallback {
  public static volatile boolean speaking;
  private Speaker speaker;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    AppUtils.notifier.showForegroundNotification("Speaking", this);
    AppSettings settings = AppSettings.getInstance();
    boolean allowed = settings.getBoolean("TTS_SPEAK")
        && (settings.getBoolean("TTS_SPEAK_SILENT_MODE") || !RingerModeHelper.isSilentMode(this));
    ArrayList<String> speech = allowed && intent != null && speaker == null ? intent.getStringArrayListExtra("speech") : null;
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

// Stand-in for the caller-ID SDK's missing class core.CallSession: the call being shown. Muting it
// silences the ringer (the ring stream muted through AudioManager) until the call ends.
package core;

import android.content.Context;
import android.media.AudioManager;

public class CallSession {
    private static CallSession instance;
    private final Context app;
    private boolean muted;

    private CallSession(Context app) { this.app = app; }

    public static synchronized CallSession getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) instance = new CallSession(context.getApplicationContext());
        return instance;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) audio.adjustStreamVolume(AudioManager.STREAM_RING, muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

    /** The call ended: a muted ringer is unmuted for the next call. */
    public void reset() { if (muted) setMuted(false); }
}

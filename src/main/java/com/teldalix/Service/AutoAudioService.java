package com.teldalix.Service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.DriverPrivate_ServiceEventBus;
import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;
import com.teldalix.utils.SendYunShuOrderAudioUrlMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 语音播报: reads the transport orders aloud, one after another.
 * <p>
 * The order list comes as the sticky {@link SendYunShuOrderAudioUrlMessageEvent} (one entry per
 * order row, holding that order's mp3 url). The transport page starts the service with extra
 * "msg" = 1 to play and "msg" = 2 to pause, and stops it when it goes away. An entry with an mp3
 * url is played with MediaPlayer; an entry without one (or whose audio fails) is spoken with
 * TextToSpeech. While entry i (0-based) is read, {@link DriverPrivate_ServiceEventBus}(i + 1) is
 * posted so the page highlights that row and scrolls to it; after the last entry
 * DriverPrivate_ServiceEventBus(0) clears the highlight and playing stops.
 */
public class AutoAudioService extends Service implements TextToSpeech.OnInitListener {

    private static final String TAG = "AutoAudioService";
    private static final int MSG_PLAY = 1;
    private static final int MSG_PAUSE = 2;
    /** Pause before moving on when an entry can be neither played nor spoken. */
    private static final long SKIP_DELAY_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<YunShuOrderAudioUrlJavaBean> audioList;
    /** Index of the entry being read, or to read on the next play. */
    private int position = 0;
    private boolean playing;
    /** Bumped on every new entry and on pause, so callbacks of an older entry are ignored. */
    private int playToken;

    private MediaPlayer mediaPlayer;
    private TextToSpeech tts;
    private boolean ttsReady;
    private boolean ttsFailed;
    /** Text waiting for the TextToSpeech engine to finish initialising. */
    private String pendingText;
    private int pendingToken;

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, this);
        // Sticky: the list posted before the service started is delivered here right away.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int msg = 0;
        if (intent != null && intent.getExtras() != null) {
            msg = intent.getExtras().getInt("msg", 0);
        }
        if (msg == MSG_PLAY) {
            play();
        } else if (msg == MSG_PAUSE) {
            pause();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A new list (the page reloaded) starts again from the first entry; the same list grown by a
     * further page keeps the current position.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendYunShuOrderAudioUrlMessageEvent(SendYunShuOrderAudioUrlMessageEvent event) {
        ArrayList<YunShuOrderAudioUrlJavaBean> list = event.getYunShuOrderAudioUrlJavaBeen_Arr();
        if (list == audioList) {
            return;
        }
        audioList = list;
        position = 0;
        if (playing) {
            stopCurrent();
            playCurrent();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && tts != null) {
            int result = tts.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.i(TAG, "Chinese voice unavailable, using the default voice");
                tts.setLanguage(Locale.getDefault());
            }
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    utteranceFinished(utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                    utteranceFinished(utteranceId);
                }
            });
            ttsReady = true;
        } else {
            Log.i(TAG, "TextToSpeech init failed: " + status);
            ttsFailed = true;
        }
        if (pendingText != null) {
            String text = pendingText;
            pendingText = null;
            speak(text, pendingToken);
        }
    }

    private void play() {
        if (playing) {
            return;
        }
        playing = true;
        playCurrent();
    }

    private void pause() {
        playing = false;
        stopCurrent();
    }

    /** Reads the entry at position, or ends when the list is used up. */
    private void playCurrent() {
        if (!playing) {
            return;
        }
        if (audioList == null || position >= audioList.size()) {
            finishList();
            return;
        }
        final int token = ++playToken;
        EventBus.getDefault().post(new DriverPrivate_ServiceEventBus(position + 1));
        YunShuOrderAudioUrlJavaBean entry = audioList.get(position);
        String url = entry == null ? null : entry.getAudioUrl();
        if (!TextUtils.isEmpty(url)) {
            playUrl(url, token);
        } else {
            speak(getString(R.string.autoaudio_item, position + 1), token);
        }
    }

    private void playUrl(String url, final int token) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (token == playToken && playing) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    entryFinished(token);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i(TAG, "audio failed " + what + "/" + extra + ", speaking instead");
                    if (token == playToken && playing) {
                        speak(getString(R.string.autoaudio_item, position + 1), token);
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.i(TAG, "audio failed: " + e.getMessage() + ", speaking instead");
            speak(getString(R.string.autoaudio_item, position + 1), token);
        }
    }

    @SuppressWarnings("deprecation")
    private void speak(String text, final int token) {
        if (token != playToken || !playing) {
            return;
        }
        if (ttsReady) {
            String utteranceId = String.valueOf(token);
            int result;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), utteranceId);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            }
            if (result != TextToSpeech.ERROR) {
                return;
            }
        } else if (!ttsFailed) {
            // Spoken as soon as the engine is ready (onInit).
            pendingText = text;
            pendingToken = token;
            return;
        }
        // Neither audio nor speech: show the row a moment, then go on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                entryFinished(token);
            }
        }, SKIP_DELAY_MS);
    }

    /** Called on the TextToSpeech thread; moves back to the main thread. */
    private void utteranceFinished(final String utteranceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    entryFinished(Integer.parseInt(utteranceId));
                } catch (NumberFormatException e) {
                    Log.i(TAG, "unknown utterance " + utteranceId);
                }
            }
        });
    }

    private void entryFinished(int token) {
        if (token != playToken || !playing) {
            return;
        }
        position++;
        playCurrent();
    }

    /** All entries read: clear the highlight and start from the top next time. */
    private void finishList() {
        playing = false;
        position = 0;
        playToken++;
        EventBus.getDefault().post(new DriverPrivate_ServiceEventBus(0));
    }

    private void stopCurrent() {
        playToken++;
        pendingText = null;
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                Log.i(TAG, "reset failed: " + e.getMessage());
            }
        }
        if (tts != null && ttsReady) {
            tts.stop();
        }
    }

    @Override
    public void onDestroy() {
        playing = false;
        stopCurrent();
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }
}

/*
 * Runs music playback as an Android service that holds one MusicLP queue and one TrackMediaPlayer
 * at a time. Commands arrive through the ControllerStub binder and through media-button start
 * intents, and both paths call the same private methods (play, pause, next, stop and so on). The
 * player is replaced by openTrack on every track change. Status intents are picked up by
 * mBroadcastReceiver, which starts a prepared track, advances or stops at the end of a track or on
 * an error, and refreshes the notification and the home-screen widgets. mHandler serializes
 * audio-focus and phone-call changes and fades the volume. The shared flag isUserPlay decides
 * whether a regained focus resumes playback.
 */
package com.talterel.library.music.musicplayer.ours.engine;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talterel.library.music.musicplayer.ours.EnumSet.MediaButton;
import com.talterel.library.music.musicplayer.ours.EnumSet.OrderPlaybackMode;
import com.talterel.library.music.musicplayer.ours.EnumSet.PlayerError;
import com.talterel.library.music.musicplayer.ours.EnumSet.PlayerIntentKey;
import com.talterel.library.music.musicplayer.ours.EnumSet.PlayerStatus;
import com.talterel.library.music.musicplayer.ours.EnumSet.RepeatPlaybackMode;
import com.talterel.library.music.musicplayer.ours.MusicPlayerController;
import com.talterel.library.music.musicplayer.ours.expand.AppWidget;
import com.talterel.library.music.musicplayer.ours.expand.PlayerNotification;
import com.talterel.library.music.mutual.ToneEntity;
import com.talterel.library.music.tools.LogShow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The service reads and writes its state from binder calls, the receiver and the handler, and only
 * play() and the PLAYING_UPDATE branch lock on the player object while they use it.
 */
@SuppressLint("Wakelock")
@SuppressWarnings("unchecked")
public class MusicPlayerService extends Service {

  /**
   * These are the message codes for mHandler; a focus change carries its AudioManager code in
   * arg1.
   */
  private static final int HANDLER_FADEDOWN = 1;
  private static final int HANDLER_FADEUP = 2;
  private static final int HANDLER_FOCUSCHANGE = 3;

  /**
   * Holds the latest startId seen in onStartCommand, for stopSelf in onUnbind; it stays -1 until
   * the service is started at least once.
   */
  private int mServiceStartId = -1;
  private Context mContext;
  /**
   * Set to true by user play, next, previous and skip commands, and to false by pause, stop, or a
   * stop at the end of the queue or on error; a regained focus or an ended call resumes playback
   * only while it is true.
   */
  public boolean isUserPlay;

  /**
   * Loaded in onCreate from the service's "mediabutton" meta-data and registered as the
   * media-button receiver component on create, on track open and on each start.
   */
  private Class<?> mMediaButtonClass;

  private TelephonyManager mTelephonyManager;

  private TrackMediaPlayer mTrackMediaPlayer;

  private AudioManager mAudioManager;

  private PowerManager.WakeLock mWakeLock;

  /**
   * The play queue: null until openMusicLP or addTrackFromLast sets it, and set back to null by
   * cleanUpMusicLP; prev, next, skipTo and revertCleanTrack do nothing while it is null.
   */
  private MusicLP mMusicLP;

  private RepeatPlaybackMode mRepeatMode = RepeatPlaybackMode.LIST;

  private OrderPlaybackMode mOrderMode = OrderPlaybackMode.NORMAL;

  /**
   * Clients hand over the notification and widget outputs through the stub; while a field is null
   * its updates are skipped.
   */
  private PlayerNotification mPlayerNotification;

  private AppWidget mAppWidget_4x1;
  private AppWidget mAppWidget_4x2;
  private AppWidget mAppWidget_4x4;

  /**
   * All focus and fade messages run one at a time on this handler's looper, so a duck, a loss and
   * a gain can never interleave.
   */
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    // The current fade volume, shared by every fade step; 1.0 is full and 0.2 is the duck floor.
    float mCurrentVolume = 1.0f;

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // A fade-down step lowers the volume by 0.05 every 10 ms until it reaches the 0.2 floor;
        // from 1.0 this takes about 16 steps, or roughly 160 ms.
        case HANDLER_FADEDOWN:
          mCurrentVolume -= .05f;
          if (mCurrentVolume > .2f) {
            mHandler.sendEmptyMessageDelayed(HANDLER_FADEDOWN, 10);
          } else {
            mCurrentVolume = .2f;
          }
          mTrackMediaPlayer.setVolume(mCurrentVolume);
          break;
        // A fade-up step raises the volume by 0.01 every 10 ms up to 1.0; from the 0.2 floor this
        // takes about 80 steps (0.8 s), and from 0 about 100 steps.
        case HANDLER_FADEUP:
          mCurrentVolume += .01f;
          if (mCurrentVolume < 1.0f) {
            mHandler.sendEmptyMessageDelayed(HANDLER_FADEUP, 10);
          } else {
            mCurrentVolume = 1.0f;
          }
          mTrackMediaPlayer.setVolume(mCurrentVolume);
          break;
        case HANDLER_FOCUSCHANGE:
          switch (msg.arg1) {
            // Both kinds of loss pause without clearing isUserPlay, so a later AUDIOFOCUS_GAIN can
            // resume playback.
            case AudioManager.AUDIOFOCUS_LOSS:
              LogShow.e(getClass().getName(), "音频焦点: 接收到的音频焦点损失");
              MusicPlayerService.this.pause();
              break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
              LogShow.e(getClass().getName(), "音频焦点: 音频聚焦瞬态损失");
              MusicPlayerService.this.pause();
              break;
            // Cancels a pending fade-up first, so the two fades do not fight over mCurrentVolume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
              LogShow.e(getClass().getName(), "音频焦点: 音频聚焦暂时失去");
              mHandler.removeMessages(HANDLER_FADEUP);
              mHandler.sendEmptyMessage(HANDLER_FADEDOWN);
              break;
            // Resumes playback only if the user still wants it. The volume drops to 0 before
            // play() so the fade-up below brings the sound in from silence.
            case AudioManager.AUDIOFOCUS_GAIN:
              LogShow.e(getClass().getName(), "音频焦点: 接收到的音频焦点获得");
              if (!MusicPlayerService.this.isPlaying()) {
                if (isUserPlay) {
                  mCurrentVolume = 0.0f;
                  mTrackMediaPlayer.setVolume(mCurrentVolume);
                  MusicPlayerService.this.play();
                }
              }
              // Runs on every gain, even one that does not resume, so a track that was ducked
              // returns to full volume.
              mHandler.removeMessages(HANDLER_FADEDOWN);
              mHandler.removeMessages(HANDLER_FADEUP);
              mHandler.sendEmptyMessage(HANDLER_FADEUP);
              break;
            default:
              LogShow.e(getClass().getName(), "未知音频焦点更改代码");
              break;
          }
          break;
      }
    }
  };

  /**
   * Reposts itself every 500 ms, from the first post in onCreate until onDestroy removes it.
   */
  private Runnable mTimeRefreshTask = new Runnable() {

    @Override
    public void run() {
      refreshTask();
      mHandler.postDelayed(this, 500);
    }
  };

  /**
   * Sends PLAYING_UPDATE only while a ready player is playing; this service's own receiver handles
   * that action to push progress to the widgets, so the widgets update about twice a second during
   * playback.
   */
  private void refreshTask() {
    if ((isPlaying() && mTrackMediaPlayer.isReady)) {
      Intent intent = new Intent(PlayerStatus.PLAYING_UPDATE.getStringValue(mContext));
      intent.putExtra(PlayerIntentKey.DURATION.getStringValue(mContext), mTrackMediaPlayer.getDuration());
      intent.putExtra(PlayerIntentKey.PROGRESS.getStringValue(mContext), mTrackMediaPlayer.getCurrentPosition());
      sendBroadcast(intent);
    }
  }

  /**
   * Set only when a call interrupted playback the user had started, so that the end of a call
   * resumes only what the call paused.
   */
  private boolean isplayPhone;

  /**
   * Any state other than idle (ringing or in a call) is turned into a transient focus loss, and
   * idle into a focus gain, so calls reuse the handler's pause, resume and fade logic.
   */
  private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      if (state == TelephonyManager.CALL_STATE_IDLE) {
        if (isplayPhone && isUserPlay) {
          isplayPhone = false;
          mHandler.obtainMessage(HANDLER_FOCUSCHANGE, AudioManager.AUDIOFOCUS_GAIN, 0).sendToTarget();
        }
      } else {
        if (isPlaying() && isUserPlay) {
          isplayPhone = true;
          mHandler.obtainMessage(HANDLER_FOCUSCHANGE, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, 0).sendToTarget();
        }
      }
    }
  };

  /**
   * Passes the focus code to mHandler instead of acting on it here, so every focus change goes
   * through handleMessage in order.
   */
  private final OnAudioFocusChangeListener mAudioFocusListener = new OnAudioFocusChangeListener() {

    @Override
    public void onAudioFocusChange(int focusChange) {
      mHandler.obtainMessage(HANDLER_FOCUSCHANGE, focusChange, 0).sendToTarget();
    }
  };

  /**
   * Handles the actions added in onCreate; an action compared here but missing from that filter
   * would never arrive.
   */
  private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // An EXTRA of NO_NETWORK, or an error on the last queued track, stops playback; any other
      // error skips to the next track. play() sends NO_NETWORK when verifyStart fails, so that
      // case ends in stop(). A missing extra reads as 0.
      if (PlayerStatus.ERROR.getStringValue(mContext).equals(action)) {
        int extra = intent.getIntExtra(PlayerIntentKey.EXTRA.getStringValue(mContext), 0);
        if (PlayerError.NO_NETWORK.getIntValue() == extra || mMusicLP.isLastTrackOnQueue()) {
          isUserPlay = false;
          stop();
        } else {
          next();
        }
      } else if (PlayerStatus.COMPLETION.getStringValue(mContext).equals(action)) {
        // With repeat NOT, the last track stops playback; TRACK replays the same player through
        // play(); LIST, or NOT with tracks left, calls next().
        if (RepeatPlaybackMode.NOT == mRepeatMode && mMusicLP.isLastTrackOnQueue()) {
          isUserPlay = false;
          stop();
        } else if (RepeatPlaybackMode.TRACK == mRepeatMode) {
          play();
        } else {
          next();
        }
      } else if (PlayerStatus.GETTING_STARTED.getStringValue(mContext).equals(action)) {
        expandNotifyChange(true);
      } else if (PlayerStatus.PREPARED.getStringValue(mContext).equals(action)) {
        // The notification and widgets show "playing" only when the finished preparation will
        // auto-start, which is false after a pause cleared isReadyPlay.
        boolean flag = false;
        if (mTrackMediaPlayer != null) {
          flag = mTrackMediaPlayer.isReadyPlay;
        }
        expandNotifyChange(flag);
        // A track prepared to be played (isReadyPlay) starts here.
        if (flag) {
          play();
        }
      } else if (PlayerStatus.COVER_READY.getStringValue(mContext).equals(action)) {
        expandNotifyChange(isPlaying());
      } else if (PlayerStatus.PLAYING_UPDATE.getStringValue(mContext).equals(action)) {
        // The player is checked again inside the lock on the same object play() uses; if the
        // player throws IllegalStateException, this update is skipped.
        if (mTrackMediaPlayer == null) return;
        synchronized (mTrackMediaPlayer) {
          if (mTrackMediaPlayer != null && mTrackMediaPlayer.isReady) {
            int cur = 0;
            int dur = 1;
            try {
              cur = mTrackMediaPlayer.getCurrentPosition();
              dur = mTrackMediaPlayer.getDuration();
            } catch (IllegalStateException e) {
              return;
            }
            if (mAppWidget_4x1 != null) {
              mAppWidget_4x1.progressChange(cur, dur);
              mAppWidget_4x1.notifyChange(MusicPlayerService.this, isPlaying());
            }
            if (mAppWidget_4x2 != null) {
              mAppWidget_4x2.progressChange(cur, dur);
              mAppWidget_4x2.notifyChange(MusicPlayerService.this, isPlaying());
            }
            if (mAppWidget_4x4 != null) {
              mAppWidget_4x4.progressChange(cur, dur);
              mAppWidget_4x4.notifyChange(MusicPlayerService.this, isPlaying());
            }
          }
        }
      } else if (MediaButton.ACTION_SERVICECMD.getStringValue(mContext).equals(action)) {
        // 小部件控制接收器 ----------> START
        String cmd = intent.getStringExtra(MediaButton.CMDKEY.getStringValue(mContext));
        // Redraws the widget instances listed in the "appWidgetIds" extra.
        if ("appwidgetupdate".equals(cmd)) {
          int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
          if (mAppWidget_4x1 != null) {
            mAppWidget_4x1.performUpdate(MusicPlayerService.this, appWidgetIds, false);
          }
          if (mAppWidget_4x2 != null) {
            mAppWidget_4x2.performUpdate(MusicPlayerService.this, appWidgetIds, false);
          }
          if (mAppWidget_4x4 != null) {
            mAppWidget_4x4.performUpdate(MusicPlayerService.this, appWidgetIds, false);
          }
        }
        // 小部件控制接收器 <---------- END
      } else if (PlayerStatus.STATUS_PLAY.getStringValue(mContext).equals(action)) {
        expandNotifyChange(true);
      } else if (PlayerStatus.STATUS_PAUSE.getStringValue(mContext).equals(action)) {
        expandNotifyChange(false);
      } else if (PlayerStatus.STATUS_STOP.getStringValue(mContext).equals(action)) {
        // A stop removes the notification entirely rather than showing a paused state, and the
        // widgets show not playing.
        if (mPlayerNotification != null) {
          mPlayerNotification.dismiss(mContext);
        }
        if (mAppWidget_4x1 != null) {
          mAppWidget_4x1.notifyChange(MusicPlayerService.this, false);
        }
        if (mAppWidget_4x2 != null) {
          mAppWidget_4x2.notifyChange(MusicPlayerService.this, false);
        }
        if (mAppWidget_4x4 != null) {
          mAppWidget_4x4.notifyChange(MusicPlayerService.this, false);
        }
      }
    }
  };

  /**
   * The binder that clients call. It holds the service through a WeakReference, so the binder
   * object does not keep the service reachable.
   */
  static class ControllerStub extends MusicPlayerController.Stub {
    WeakReference<MusicPlayerService> mService;
    ControllerStub(MusicPlayerService service) {
      mService = new WeakReference<MusicPlayerService>(service);
    }

    @Override
    public void openMusicLP(MusicLP pl) throws RemoteException {
      mService.get().openMusicLP(pl);
    }

    @Override
    public boolean addTrackFromLast(MusicTrackTag trackTag) throws RemoteException {
      return mService.get().addTrackFromLast(trackTag);
    }

    @Override
    public boolean isReady() throws RemoteException {
      return mService.get().isReady();
    }

    @Override
    public boolean isReadying() throws RemoteException {
      return mService.get().isReadying();
    }

    @Override
    public boolean isPlaying() throws RemoteException {
      return mService.get().isPlaying();
    }

    /**
     * The play, prev, prevFromFirst, next, nextFromLast and skipTo calls set isUserPlay to true
     * before they delegate, and pause and stop set it to false; the query, seek, mode and output
     * calls leave it unchanged.
     */
    @Override
    public void play() throws RemoteException {
      mService.get().isUserPlay = true;
      mService.get().play();
    }

    @Override
    public void prev() throws RemoteException {
      mService.get().isUserPlay = true;
      mService.get().prev();
    }

    @Override
    public void prevFromFirst() throws RemoteException {
      mService.get().isUserPlay = true;
      mService.get().prevFromFirst();
    }

    @Override
    public void next() throws RemoteException {
      mService.get().isUserPlay = true;
      mService.get().next();
    }

    @Override
    public void nextFromLast() throws RemoteException {
      mService.get().isUserPlay = true;
      mService.get().nextFromLast();
    }

    @Override
    public void pause() throws RemoteException {
      mService.get().isUserPlay = false;
      mService.get().pause();
    }

    @Override
    public void stop() throws RemoteException {
      mService.get().isUserPlay = false;
      mService.get().stop();
    }

    @Override
    public void skipTo(int target) throws RemoteException {
      mService.get().isUserPlay = true;
      mService.get().skipTo(target);
    }

    @Override
    public long seek(long pos) throws RemoteException {
      return mService.get().seek(pos);
    }

    @Override
    public int getCurrentPosition() throws RemoteException {
      return mService.get().getCurrentPosition();
    }

    @Override
    public int getDuration() throws RemoteException {
      return mService.get().getDuration();
    }

    @Override
    public MusicLP getMusicLP() throws RemoteException {
      return mService.get().getMusicLP();
    }

    @Override
    public MusicTrack getTrack() throws RemoteException {
      return mService.get().getTrack();
    }

    /**
     * The mode calls pass raw int values; the service maps them to the enums and falls back to a
     * default for unknown values.
     */
    @Override
    public void setRepeatPlaybackMode(int modeValue) throws RemoteException {
      mService.get().setRepeatPlaybackMode(modeValue);
    }

    @Override
    public void setOrderPlaybackMode(int modeValue) throws RemoteException {
      mService.get().setOrderPlaybackMode(modeValue);
    }

    @Override
    public int getRepeatPlaybackMode() throws RemoteException {
      return mService.get().getRepeatPlaybackMode();
    }

    @Override
    public int getOrderPlaybackMode() throws RemoteException {
      return mService.get().getOrderPlaybackMode();
    }

    @Override
    public boolean isInitPlayerNotification() throws RemoteException {
      return mService.get().isInitPlayerNotification();
    }

    @Override
    public void setPlayerNotification(PlayerNotification playerNotification) throws RemoteException {
      mService.get().setPlayerNotification(playerNotification);
    }

    @Override
    public boolean isInitAppWidget_4x1() throws RemoteException {
      return mService.get().isInitAppWidget_4x1();
    }

    @Override
    public void setAppWidget_4x1(AppWidget appWidget) throws RemoteException {
      mService.get().setAppWidget_4x1(appWidget);
    }
    @Override
    public boolean isInitAppWidget_4x2() throws RemoteException {
      return mService.get().isInitAppWidget_4x2();
    }
    @Override
    public void setAppWidget_4x2(AppWidget appWidget) throws RemoteException {
      mService.get().setAppWidget_4x2(appWidget);
    }
    @Override
    public boolean isInitAppWidget_4x4() throws RemoteException {
      return mService.get().isInitAppWidget_4x4();
    }
    @Override
    public void setAppWidget_4x4(AppWidget appWidget) throws RemoteException {
      mService.get().setAppWidget_4x4(appWidget);
    }

    @Override
    public void updateToneEntity(ToneEntity tone) throws RemoteException {
      mService.get().updateToneEntity(tone);
    }

    @Override
    public void updateMusicTrackTag(MusicTrackTag tag) throws RemoteException {
      mService.get().updateMusicTrackTag(tag);
    }

    @Override
    public boolean isTrackCleanUp() throws RemoteException {
      return mService.get().isTrackCleanUp();
    }

    @Override
    public void revertCleanTrack() throws RemoteException {
      mService.get().revertCleanTrack();
    }

    @Override
    public void cleanUpMusicLP() throws RemoteException {
      mService.get().cleanUpMusicLP();
    }
  }

  /**
   * The setup order matters: the media-button class must be resolved before it is registered, and
   * the receiver and refresh task start last, once the managers they use exist.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    mContext = this;

    try {
      ComponentName cn = new ComponentName(this, getClass());
      ServiceInfo info = getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
      // If the meta-data is missing or names no loadable class, the failure is only logged and
      // mMediaButtonClass stays null.
      mMediaButtonClass = Class.forName(info.metaData.getString("mediabutton"));
    } catch (Exception e) {
      LogShow.e("----------------->>>", "物理按键接收器初始化失败");
    }
    LogShow.e("----------------->>>", "mMediaButtonClass --> " + mMediaButtonClass);

    mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    mAudioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), mMediaButtonClass.getName()));

    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    // With reference counting off, the single release() in onDestroy frees the lock however many
    // times it was acquired.
    mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
    mWakeLock.setReferenceCounted(false);

    IntentFilter commandFilter = new IntentFilter();
    commandFilter.addAction(PlayerStatus.GETTING_STARTED.getStringValue(mContext));
    commandFilter.addAction(PlayerStatus.PREPARED.getStringValue(mContext));
    commandFilter.addAction(PlayerStatus.COVER_READY.getStringValue(mContext));
    commandFilter.addAction(PlayerStatus.PLAYING_UPDATE.getStringValue(mContext));
    commandFilter.addAction(PlayerStatus.ERROR.getStringValue(mContext));
    commandFilter.addAction(PlayerStatus.COMPLETION.getStringValue(mContext));
    commandFilter.addAction(MediaButton.ACTION_SERVICECMD.getStringValue(mContext));
    commandFilter.addAction(PlayerStatus.STATUS_PLAY.getStringValue(mContext));
    commandFilter.addAction(PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
    commandFilter.addAction(PlayerStatus.STATUS_STOP.getStringValue(mContext));
    registerReceiver(mBroadcastReceiver, commandFilter);

    // Removing before posting keeps only one refresh loop running; the first tick comes after 200
    // ms.
    mHandler.removeCallbacks(mTimeRefreshTask);
    mHandler.postDelayed(mTimeRefreshTask, 200L);
  }

  /**
   * 物理按键接收器
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Handles commands from the media-button receiver. The intent is null when the system restarts
    // the service because it returns START_STICKY, and then nothing but the start id is recorded.
    mServiceStartId = startId;

    if (intent != null) {
      String cmd = intent.getStringExtra(MediaButton.CMDKEY.getStringValue(mContext));
      if (MediaButton.CMDNEXT.getStringValue(mContext).equals(cmd)) {
        isUserPlay = true;
        next();
      } else if (MediaButton.CMDPAUSE.getStringValue(mContext).equals(cmd)) {
        isUserPlay = false;
        pause();
      } else if (MediaButton.CMDPLAY.getStringValue(mContext).equals(cmd)) {
        isUserPlay = true;
        resumePlayback();
      } else if (MediaButton.CMDPREVIOUS.getStringValue(mContext).equals(cmd)) {
        isUserPlay = true;
        prev();
      } else if (MediaButton.CMDSTOP.getStringValue(mContext).equals(cmd)) {
        isUserPlay = false;
        stop();
      } else if (MediaButton.CMDTOGGLEPAUSE.getStringValue(mContext).equals(cmd)) {
        if (isPlaying()) {
          isUserPlay = false;
          pause();
        } else {
          isUserPlay = true;
          resumePlayback();
        }
      }
    }
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  /**
   * Every client receives this same stub instance.
   */
  private final IBinder mBinder = new ControllerStub(this);

  @Override
  public boolean onUnbind(Intent intent) {
    // stopSelf with the last start id stops the service only if no newer start request came in;
    // returning true asks the system for onRebind on later binds.
    stopSelf(mServiceStartId);
    return true;
  }

  @Override
  public void onDestroy() {
    // Reverses what onCreate registered, then resets the widgets to zero progress out of 100 and
    // not playing, cleans up the player and releases the wake lock.
    mHandler.removeCallbacks(mTimeRefreshTask);
    unregisterReceiver(mBroadcastReceiver);
    mAudioManager.abandonAudioFocus(mAudioFocusListener);
    mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), mMediaButtonClass.getName()));
    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    if (mPlayerNotification != null) {
      mPlayerNotification.dismiss(this);
    }
    if (mAppWidget_4x1 != null) {
      mAppWidget_4x1.progressChange(0, 100);
      mAppWidget_4x1.notifyChange(MusicPlayerService.this, false);
    }
    if (mAppWidget_4x2 != null) {
      mAppWidget_4x2.progressChange(0, 100);
      mAppWidget_4x2.notifyChange(MusicPlayerService.this, false);
    }
    if (mAppWidget_4x4 != null) {
      mAppWidget_4x4.progressChange(0, 100);
      mAppWidget_4x4.notifyChange(MusicPlayerService.this, false);
    }
    if (mTrackMediaPlayer != null) {
      mTrackMediaPlayer.cleanUp();
    }
    mWakeLock.release();
    super.onDestroy();
  }

  /**
   * 显示播放器状态栏显示
   *
   * @param isPlaying 是否播放
   */
  private void expandNotifyChange(boolean isPlaying) {
    // Pushes the current track and the play state to the notification and every widget that is
    // present.
    if (mPlayerNotification != null) {
      mPlayerNotification.show(this, getTrack(), isPlaying);
    }
    if (mAppWidget_4x1 != null) {
      mAppWidget_4x1.notifyChange(MusicPlayerService.this, isPlaying);
    }
    if (mAppWidget_4x2 != null) {
      mAppWidget_4x2.notifyChange(MusicPlayerService.this, isPlaying);
    }
    if (mAppWidget_4x4 != null) {
      mAppWidget_4x4.notifyChange(MusicPlayerService.this, isPlaying);
    }
  }

  /**
   * Unlike play(), this does not set isReadyPlay when it has to prepare, so the PREPARED handler
   * starts playback only if isReadyPlay was already set.
   */
  private void resumePlayback() {
    if (isReady()) {
      play();
    } else {
      if (mTrackMediaPlayer != null) {
        mTrackMediaPlayer.ready(false);
      }
    }
  }

  /********************************************** 以下用于MusicPlayerController的接口存根 ********************************************/
  private boolean addTrackFromLast(MusicTrackTag trackTag) {
    // Returns false only for a null tag. Without a queue it builds a one-track MusicLP and opens
    // it, which also computes the shuffle order when needed; otherwise it appends the track.
    // Neither branch opens or plays the track.
    if (trackTag == null) {
      return false;
    }
    if (mMusicLP == null) {
      ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
      songs.add(trackTag);
      mMusicLP = new MusicLP(songs);
      openMusicLP(mMusicLP);
    } else {
      mMusicLP.addMusicTrackFromLast(trackTag);
    }
    return true;
  }

  /**
   * 打开指定的音轨
   */
  private void openTrack(MusicTrack track) {
    // Replaces the player with a new instance for the track and prepares it with ready(false), but
    // does not start it. If buildInstance returns null, which includes a null track from the
    // queue, focus is not requested and the field is null.
    LogShow.e("---------------->>>", "tk --> " + track);
    mTrackMediaPlayer = TrackMediaPlayer.buildInstance(this, track);
    LogShow.e("---------------->>>", "tp --> " + mTrackMediaPlayer + ", tk --> "
        + (mTrackMediaPlayer == null ? null : mTrackMediaPlayer.getMusicTrack()));
    if (mTrackMediaPlayer != null) {
      mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
      mAudioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), mMediaButtonClass.getName()));
      mTrackMediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
      mTrackMediaPlayer.ready(false);
    }
  }

  /**
   * 打开一个播放列表
   */
  private void openMusicLP(MusicLP pl) {
    // Replaces the queue without touching the current player; the order is recalculated only in
    // SHUFFLE mode.
    LogShow.e("--------------->>>", "pl --> " + pl);
    mMusicLP = pl;
    if (mMusicLP != null && OrderPlaybackMode.SHUFFLE == mOrderMode) {
      mMusicLP.calculateOrder(mOrderMode);
    }
  }

  /**
   * 媒体是否准备就绪
   */
  private boolean isReady() {
    // These queries report false when there is no player, so callers need no null check.
    return mTrackMediaPlayer != null ? mTrackMediaPlayer.isReady : false;
  }

  /**
   * 媒体是否正在就绪中
   */
  private boolean isReadying() {
    return mTrackMediaPlayer != null ? mTrackMediaPlayer.isReadying() : false;
  }

  /**
   * 是否正在播放
   */
  private boolean isPlaying() {
    return mTrackMediaPlayer != null ? mTrackMediaPlayer.isPlaying() : false;
  }

  /**
   * Three outcomes: a failed verifyStart broadcasts a NO_NETWORK error, which the receiver turns
   * into a stop; a ready player that is not playing gets focus, starts and broadcasts STATUS_PLAY;
   * otherwise it prepares and marks isReadyPlay so the PREPARED handler calls play() again.
   */
  private void play() {
    if (mTrackMediaPlayer == null) return;
    synchronized (mTrackMediaPlayer) {
      // After stop() the player stays assigned but is cleaned up, so play() does nothing until
      // revertCleanTrack or a track change builds a new player.
      if (mTrackMediaPlayer == null || mTrackMediaPlayer.isCleanUp) return;
      if (!mTrackMediaPlayer.verifyStart()) {
        Intent intent = new Intent(PlayerStatus.ERROR.getStringValue(mContext));
        intent.putExtra(PlayerIntentKey.EXTRA.getStringValue(mContext), PlayerError.NO_NETWORK.getIntValue());
        mContext.sendBroadcast(intent);
      } else if (mTrackMediaPlayer.isReady && !mTrackMediaPlayer.isPlaying()) {
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mAudioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), mMediaButtonClass.getName()));
        // If start() throws, the method returns before STATUS_PLAY, so the notification is not
        // switched to playing.
        try {
          mTrackMediaPlayer.start();
        } catch (IllegalStateException e) {
          return;
        }
        Intent intent = new Intent(PlayerStatus.STATUS_PLAY.getStringValue(mContext));
        sendBroadcast(intent);
      } else {
        // The track is not ready yet, so prepare it and set isReadyPlay. The PREPARED handler then
        // starts it.
        mTrackMediaPlayer.ready(false);
        mTrackMediaPlayer.isReadyPlay = true;
      }
    }
  }

  /**
   * When nothing is playing, clearing isReadyPlay cancels a pending auto-start from a preparation
   * still in progress. STATUS_PAUSE is broadcast in both cases.
   */
  private void pause() {
    if (mTrackMediaPlayer == null || mTrackMediaPlayer.isCleanUp) return;
    if (mTrackMediaPlayer.isPlaying()) {
      mTrackMediaPlayer.pause();
    } else {
      mTrackMediaPlayer.isReadyPlay = false;
    }
    Intent intent = new Intent(PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
    sendBroadcast(intent);
  }

  /**
   * The queue picks the track and openTrack prepares it; playback starts only if something later
   * calls play() or sets isReadyPlay.
   */
  private void prev() {
    if (mMusicLP != null) {
      openTrack(mMusicLP.getPrevTrack());
    }
  }

  /**
   * 上一首高级执行<br/>
   * 限制一些单曲循环状态下的上一首功能屏蔽
   */
  private void prevFromFirst() {
    // Uses the queue's FromFirst variant and otherwise works like prev().
    if (mMusicLP != null) {
      openTrack(mMusicLP.getPrevFromFirstTrack());
    }
  }

  /**
   * Like prev(), but it uses the queue's next track.
   */
  private void next() {
    if (mMusicLP != null) {
      openTrack(mMusicLP.getNextTrack());
    }
  }

  /**
   * 下一首高级执行<br/>
   * 限制一些单曲循环状态下的下一首功能屏蔽
   */
  private void nextFromLast() {
    // Uses the queue's FromLast variant and otherwise works like next().
    if (mMusicLP != null) {
      openTrack(mMusicLP.getNextFromLastTrack());
    }
  }

  /**
   * Cleans the player up but keeps the reference, so isTrackCleanUp can report it and
   * revertCleanTrack can rebuild it. STATUS_STOP makes the receiver dismiss the notification.
   * Nothing happens when there is no player.
   */
  private void stop() {
    LogShow.e("-----------------><>", "stop start 1");
    if (mTrackMediaPlayer != null) {
      LogShow.e("-----------------><>", "stop start 2");
      mTrackMediaPlayer.cleanUp();
      LogShow.e("-----------------><>", "stop start 4");
      Intent intent = new Intent(PlayerStatus.STATUS_STOP.getStringValue(mContext));
      sendBroadcast(intent);
      LogShow.e("-----------------><>", "stop start 5");
    }
  }

  /**
   * The queue resolves target together with the current order mode, so the same target can select
   * a different track under SHUFFLE than under NORMAL.
   */
  private void skipTo(int target) {
    if (mMusicLP != null) {
      openTrack(mMusicLP.getAssignTrack(mOrderMode, target));
    }
  }

  /**
   * Clamps to the range 0 to the duration. For example, -500 becomes 0, and 300000 with a duration
   * of 240000 becomes 240000. It returns the position used, or -1 when no player is ready.
   */
  private long seek(long pos) {
    if (mTrackMediaPlayer != null && mTrackMediaPlayer.isReady) {
      if (pos < 0) {
        pos = 0;
      }
      if (pos > mTrackMediaPlayer.getDuration()) pos = mTrackMediaPlayer.getDuration();
      mTrackMediaPlayer.seekTo((int) pos);
    } else {
      pos = -1;
    }
    return pos;
  }

  /**
   * Without a ready player, the position reads 0 and the duration reads 1.
   */
  private int getCurrentPosition() {
    return mTrackMediaPlayer != null && mTrackMediaPlayer.isReady ? mTrackMediaPlayer.getCurrentPosition() : 0;
  }

  private int getDuration() {
    return mTrackMediaPlayer != null && mTrackMediaPlayer.isReady ? mTrackMediaPlayer.getDuration() : 1;
  }

  private MusicLP getMusicLP() {
    return mMusicLP;
  }

  private MusicTrack getTrack() {
    return mTrackMediaPlayer == null ? null : mTrackMediaPlayer.getMusicTrack();
  }

  /**
   * Any value that matches neither NOT nor TRACK selects LIST.
   */
  private void setRepeatPlaybackMode(int modeValue) {
    if (RepeatPlaybackMode.NOT.getIntValue() == modeValue) {
      mRepeatMode = RepeatPlaybackMode.NOT;
    } else if (RepeatPlaybackMode.TRACK.getIntValue() == modeValue) {
      mRepeatMode = RepeatPlaybackMode.TRACK;
    } else {
      mRepeatMode = RepeatPlaybackMode.LIST;
    }
  }

  /**
   * Any value other than SHUFFLE selects NORMAL, and an existing queue recomputes its order at
   * once.
   */
  private void setOrderPlaybackMode(int modeValue) {
    if (OrderPlaybackMode.SHUFFLE.getIntValue() == modeValue) {
      mOrderMode = OrderPlaybackMode.SHUFFLE;
    } else {
      mOrderMode = OrderPlaybackMode.NORMAL;
    }
    if (mMusicLP != null) {
      mMusicLP.calculateOrder(mOrderMode);
    }
  }

  private int getRepeatPlaybackMode() {
    return mRepeatMode.getIntValue();
  }

  private int getOrderPlaybackMode() {
    return mOrderMode.getIntValue();
  }

  /**
   * Reports whether a client has already handed over a notification; the isInitAppWidget methods
   * below do the same for each widget size.
   */
  private boolean isInitPlayerNotification() {
    return mPlayerNotification == null ? false : true;
  }

  private void setPlayerNotification(PlayerNotification playerNotification) {
    mPlayerNotification = playerNotification;
  }

  private boolean isInitAppWidget_4x1() {
    return mAppWidget_4x1 == null ? false : true;
  }

  private void setAppWidget_4x1(AppWidget appWidget) {
    mAppWidget_4x1 = appWidget;
  }

  private boolean isInitAppWidget_4x2() {
    return mAppWidget_4x2 == null ? false : true;
  }

  private void setAppWidget_4x2(AppWidget appWidget) {
    mAppWidget_4x2 = appWidget;
  }

  private boolean isInitAppWidget_4x4() {
    return mAppWidget_4x4 == null ? false : true;
  }

  private void setAppWidget_4x4(AppWidget appWidget) {
    mAppWidget_4x4 = appWidget;
  }

  /**
   * Sets the tone on the current track object itself; without a player it does nothing.
   */
  private void updateToneEntity(ToneEntity tone) {
    if (getTrack() != null) {
      getTrack().tone = tone;
    }
  }

  /**
   * Writes the tag both to the current track and to the queue's copy, so both stay in step.
   */
  private void updateMusicTrackTag(MusicTrackTag tag) {
    if (getTrack() != null && tag != null) {
      getTrack().trackTag = tag;
      mMusicLP.updateMusicTrackTag(tag);
    }
  }

  /**
   * Returns false when there is no queue, and true when a queue exists but its player is missing
   * or was cleaned up by stop().
   */
  private boolean isTrackCleanUp() {
    boolean cleanUp = false;
    if (mMusicLP != null) {
      LogShow.e("--------------->>>", "验证 --> " + mTrackMediaPlayer);
      cleanUp = mTrackMediaPlayer == null || mTrackMediaPlayer.isCleanUp;
    }
    return cleanUp;
  }

  /**
   * Rebuilds a player for the queue's current track after a stop; the track is prepared but not
   * started.
   */
  private void revertCleanTrack() {
    if (mMusicLP != null) {
      openTrack(mMusicLP.getCurrentTrack());
    }
  }

  private void cleanUpMusicLP() {
    // Calling stop() first broadcasts STATUS_STOP while the player still exists; after the two
    // fields are cleared, isTrackCleanUp returns false and the navigation methods do nothing.
    stop();
    mTrackMediaPlayer = null;
    mMusicLP = null;
  }
}

/*
 * Routes playback calls to one of several sub-players chosen by play type, and keeps a single
 * current player at a time. play() picks the cache-capable stream player when it is enabled, the
 * item allows caching and it accepts the type. Otherwise it takes the first list entry whose
 * isCompatible accepts the item's type, and it releases the previous player if a different one was
 * chosen. Context, listener and volume are stored here and pushed into each player when it is
 * selected, so create() and setVolume() should come before play(). The other calls forward to the
 * current player and return neutral defaults when there is none or it throws.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器管理器，通过 isCompatible() 方法查找可以处理指定播放类型的子播放器并转交调用，
 * 通过 play() 方法实现子播放器之间的切换。<br>
 */
public class PlayerManager extends BasePlayer {
  /**
   * 播放器列表
   */
  private List<ConcretePlayer> mPlayerList = new ArrayList<ConcretePlayer>();

  /**
   * 补充支持数据缓存的在线流式播放器，默认为空
   */
  private CacheStreamPlayer mCachePlayer = null;

  /**
   * 当前正在使用的播放器，=null 表示当前没有可用的播放器
   */
  private ConcretePlayer mCurPlayer = null;

  /**
   * 消息对外回调接口
   */
  private PlayerEventListener mListener;

  /**
   * 默认设置音量
   */
  private int mVolume = -1;

  /**
   * 默认设置音量最大值
   */
  private int mMaxVolume = -1;

  private android.content.Context mContext;


  /**
   * mContext stays null until create() is called, and the selected players receive that value.
   */
  public PlayerManager(boolean isSupportLiveCache) {
    registerPlayer(mPlayerList, isSupportLiveCache);
  }

  /**
   * 将需要支持的播放器通过 playerList.add(xx) 加入播放器管理列表，默认包含三种播放器
   */
  protected void registerPlayer(List<ConcretePlayer> playerList, boolean isSupportLiveCache) {
    if (isSupportLiveCache) {
      // Handler() with no Looper argument binds to the constructing thread's Looper, so this must
      // run on a thread that has one.
      this.mCachePlayer = new CacheStreamPlayer(new Handler());
    }

    // Order matters: findPlayer returns the first compatible entry, so earlier players win for
    // types that several of them accept.
    playerList.add(new AudioPlayer());
    playerList.add(new PCMPlayer());
    playerList.add(new AssetsPlayer());
  }

  public void appendPlayer(ConcretePlayer player) {
    if (player != null) {
      mPlayerList.add(player);
    }
  }

  /**
   * An index equal to the list size appends; a null player or an out-of-range index is silently
   * ignored.
   */
  public void addPlayer(ConcretePlayer player, int index) {
    if ((player != null) && (index >= 0) && (index <= mPlayerList.size())) {
      mPlayerList.add(index, player);
    }
  }

  /**
   * 判断是否支持的播放类型
   */
  @Override
  public boolean isCompatible(PlayerType id) {
    // Only the list is consulted, so a type handled solely by mCachePlayer reports false here.
    for (int i = 0; i < mPlayerList.size(); i++) {
      ConcretePlayer player = mPlayerList.get(i);
      if (player.isCompatible(id)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isFetchingRealUrl() {
    if (mCurPlayer != null) {
      return mCurPlayer.isFetchingRealUrl();
    }

    return false;
  }

  @Override
  public void create(Context context) {
    // Players are not created here; findPlayer and play create them lazily when they are selected.
    this.mContext = context;
  }

  @Override
  public void release() {
    try {
      if (null != mCurPlayer) {
        mCurPlayer.release();
        // Clearing the reference makes later forwarding calls return their defaults until play()
        // selects a player again.
        mCurPlayer = null;
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int play(PlayableItem item) {
    if (item == null) {
      return PlayErrorCode.PLAY_ERROR_UNKNOWN;
    }

    try {
      int ret = PlayErrorCode.PLAY_ERROR_UNKNOWN;

      // The previous player is remembered so it is released only when a different player takes
      // over.
      ConcretePlayer lastPlayer = mCurPlayer;
      // If nothing matches, mCurPlayer stays null and the method returns PLAY_ERROR_UNKNOWN.
      mCurPlayer = null;//默认先置空，后面找到传入的播放数据对应的播放器

      //--------支持数据缓存的流式播放器--------//
      if ((mCachePlayer != null) //支持缓存播放
              && (item.isSupportAudioCache()) //可缓存的素材
              && (mCachePlayer.isCompatible(item.getPlayerID()))//合适的播放类型
              ) {
        mCachePlayer.create(mContext);
        mCachePlayer.setPlayerListener(mListener);

        //设置默认设置音量
        if ((mVolume >= 0) && (mMaxVolume > 0)) {
          // A volume is applied only after setVolume stored a non-negative volume and a positive
          // max; with the defaults of -1, or with setVolume(5, 0), nothing is applied.
          mCachePlayer.setVolume(mVolume, mMaxVolume);
        }

        //切换当前播放工具
        mCurPlayer = mCachePlayer;
      }
      //--------支持数据缓存的流式播放器--------//

      if (mCurPlayer == null) {
        mCurPlayer = findPlayer(item.getPlayerID());
      }

      //释放上一个播放器
      if ((lastPlayer != null) && (mCurPlayer != lastPlayer)) {
        // Example: the last item used AudioPlayer and the new item is handled by PCMPlayer, so
        // AudioPlayer is released before PCMPlayer plays.
        lastPlayer.release();
      }

      if (mCurPlayer != null) {
        ret = mCurPlayer.play(item);
      }

      return ret;
    } catch (Exception e) {
      e.printStackTrace();
      return PlayErrorCode.PLAY_ERROR_UNKNOWN;
    }
  }

  @Override
  public boolean pause() {
    try {
      if (mCurPlayer != null) {
        return mCurPlayer.pause();
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public boolean resume() {
    try {
      if (mCurPlayer != null) {
        return mCurPlayer.resume();

      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public int stop() {
    try {
      if (mCurPlayer != null) {
        mCurPlayer.stop();
      }
      // stop reports PLAY_ERROR_NONE in every case, even with no player or a thrown exception.
      return PlayErrorCode.PLAY_ERROR_NONE;
    } catch (Exception e) {
      e.printStackTrace();
      return PlayErrorCode.PLAY_ERROR_NONE;
    }
  }

  @Override
  public PlayState getState() {
    PlayState state = PlayState.UNINIT;

    try {
      if (null != mCurPlayer) {
        state = mCurPlayer.getState();
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return state;
  }

  @Override
  public void setPlayerListener(PlayerEventListener listener) {
    // Storing the listener lets players selected later receive it as well.
    this.mListener = listener;

    try {
      if (null != mCurPlayer) {
        mCurPlayer.setPlayerListener(listener);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private ConcretePlayer findPlayer(PlayerType id) {
    int nCount = mPlayerList.size();

    for (int i = 0; i < nCount; i++) {
      ConcretePlayer player = mPlayerList.get(i);
      if (player.isCompatible(id)) {
        // create, the listener and the volume are reapplied every time a player is selected, not
        // only the first time.
        player.create(mContext);
        player.setPlayerListener(mListener);

        //设置默认设置音量
        if ((mVolume >= 0) && (mMaxVolume > 0)) {
          player.setVolume(mVolume, mMaxVolume);
        }

        return player;
      }
    }

    return null;
  }

  @Override
  public int getDuration() {
    try {
      if (mCurPlayer != null) {
        return mCurPlayer.getDuration();
      }
      return 0;
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }

  }

  @Override
  public int getCurrentTime() {
    try {
      if (mCurPlayer != null) {
        return mCurPlayer.getCurrentTime();
      }
      return 0;
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  @Override
  public int seekTo(int msec) {
    // Unlike the other forwarding calls, seekTo has no try block, so exceptions from the player
    // reach the caller.
    if (mCurPlayer != null) {
      mCurPlayer.seekTo(msec);
    }
    return PlayErrorCode.PLAY_ERROR_NONE;
  }

  @Override
  public boolean isPlaying() {

    try {
      if (mCurPlayer != null) {
        return mCurPlayer.isPlaying();
      }
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public void setVolume(int volume, int max) {
    // Values are only stored, not forwarded to the current player; they take effect on the next
    // play().
    this.mVolume = volume;
    this.mMaxVolume = max;
  }
}

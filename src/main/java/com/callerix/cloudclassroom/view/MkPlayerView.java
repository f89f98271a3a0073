/*
 * Wraps one MediaPlayer that draws onto this SurfaceView and relays its state to a single
 * OnStatusListener and an optional SeekBar. initPlayer creates the player lazily, and
 * setSourcePath and getMediaPlayer call it first; releasePlayer tears it down so that a later
 * initPlayer builds a new one. A source goes through reset, setDataSource and prepareAsync, and
 * the prepared flag gates position reads, seeks and start(). That flag is set only in onPrepared
 * and is cleared by stop, errors, a new source and release. A main-looper Handler runs the ticker
 * while playing: start posts it, and pause, stop, completion, error, a new source and release
 * remove it.
 */
package com.callerix.cloudclassroom.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * Plays a video or audio file (URL or local path) with a MediaPlayer on this SurfaceView. Times
 * are milliseconds. While playing, a tick runs once a second: it moves the seek bar and calls the
 * listener's tick and progress methods. setSourcePath prepares the file; the listener's onPrepared
 * decides when to start.
 */
public class MkPlayerView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    /**
     * Also the delay before the first tick after start, so the seek bar first moves one second in.
     */
    private static final int TICK_MS = 1000;

    /**
     * Null until initPlayer and again after releasePlayer; code that touches it directly guards
     * with isPrepared or a null check.
     */
    private MediaPlayer mediaPlayer;
    private String playPath;
    /**
     * MediaPlayer calls such as getDuration and seekTo are valid only on a prepared player, so
     * this flag guards them; it is set only by onPrepared.
     */
    private boolean prepared;
    private SeekBar seekBar;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private OnStatusListener statusListener;
    /**
     * Bound to the main looper so the ticker updates the seek bar and calls the listener on the UI
     * thread, whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
            if (statusListener != null) {
                // Both progress calls pass a fixed 1, so listeners get no elapsed time from the
                // arguments and must read positions themselves.
                statusListener.onTimerTick(1);
                statusListener.onProgressUpdate(1);
                statusListener.onProgressUpdate();
                statusListener.onStatusUpdate();
            }
            // The ticker reposts itself only while still playing, so once playback has stopped by
            // any path the chain ends after at most one more tick.
            if (isPlaying()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public MkPlayerView(Context context) {
        super(context);
    }

    public MkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the media player; call it before any other method.
     */
    public void initPlayer() {
        // Guarded so that a second call keeps the existing player and does not register the
        // surface callback twice.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            // Surface events attach the display when the surface appears; if the surface already
            // exists, setSourcePath attaches it instead.
            getHolder().addCallback(this);
        }
    }

    /**
     * Stops the tick and frees the media player.
     */
    public void releasePlayer() {
        // The ticker is stopped and the flag cleared before release, so no tick or isPlaying call
        // reaches the released player.
        handler.removeCallbacks(ticker);
        prepared = false;
        // Removing the callback lets a later initPlayer add it again without duplicates.
        getHolder().removeCallback(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Drops what was playing and prepares the given URL or file path.
     */
    public void setSourcePath(String path) {
        // Creates the player on first use, so a source can be set without calling initPlayer
        // first.
        initPlayer();
        handler.removeCallbacks(ticker);
        // Read before reset, because afterwards the player is idle and prepared is false, so the
        // switch to not playing could no longer be detected.
        boolean wasPlaying = isPlaying();
        prepared = false;
        playPath = path;
        // reset returns the player to idle from any state, which setDataSource requires.
        mediaPlayer.reset();
        if (wasPlaying && statusListener != null) {
            statusListener.onPlayStateChanged(false);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        try {
            mediaPlayer.setDataSource(path);
            // Attaches only a surface that is ready; otherwise surfaceCreated attaches it later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(getHolder());
            }
            if (statusListener != null) {
                statusListener.loading();
                statusListener.onBufferingStart();
            }
            // Returns at once; onPrepared or onError follows through the player's callbacks.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or a data source failure reaches the listener the same way as a playback
            // error, so loading is closed with loadingfinish and onBufferingEnd.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public String getPlayPath() {
        return playPath;
    }

    /**
     * True once the source is prepared, so positions and the duration can be read.
     */
    public boolean isPrepared() {
        return prepared && mediaPlayer != null;
    }

    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    public void start() {
        // Does nothing until the source is prepared, so calling start from onPrepared is how
        // playback begins; a second call while playing is ignored.
        if (isPrepared() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (statusListener != null) {
                statusListener.onPlayStateChanged(true);
            }
            // Any pending tick is removed first, so repeated start and pause cycles never leave
            // two tickers running.
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, TICK_MS);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(ticker);
            if (statusListener != null) {
                statusListener.onPlayStateChanged(false);
            }
        }
    }

    /**
     * Stops playback; the source must be set again before it can play.
     */
    public void stop() {
        if (isPrepared()) {
            // Read before stop, because isPlaying is false afterwards.
            boolean wasPlaying = mediaPlayer.isPlaying();
            mediaPlayer.stop();
            // A stopped MediaPlayer needs prepare again, and this view prepares only in
            // setSourcePath, so the flag is cleared.
            prepared = false;
            handler.removeCallbacks(ticker);
            if (wasPlaying && statusListener != null) {
                statusListener.onPlayStateChanged(false);
            }
        }
    }

    public int getPlayerProgress() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * progress is a position in milliseconds; the seek bar moves at once instead of waiting for
     * the next tick.
     */
    public void setPlayerProgress(int progress) {
        if (isPrepared()) {
            mediaPlayer.seekTo(progress);
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
        }
    }

    public int getMaxPlayerProgress() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public MediaPlayer getMediaPlayer() {
        // Creates the player if needed, so the returned instance is non-null when it is returned.
        initPlayer();
        return mediaPlayer;
    }

    /**
     * The seek bar shows the position; dragging it seeks. Its change listener is the one given to
     * setOnSeekBarChangeListener.
     */
    public void setSeekBar(SeekBar seekBar) {
        // Any listener already on the bar is replaced by this forwarding one.
        // setOnSeekBarChangeListener can be called before or after this, because the field is read
        // on each event.
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks once, when the drag ends, rather than on each progress change;
                // onProgressChanged only forwards.
                if (isPrepared()) {
                    mediaPlayer.seekTo(bar.getProgress());
                }
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStopTrackingTouch(bar);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarChangeListener = listener;
    }

    public void setOnStatusListener(OnStatusListener listener) {
        this.statusListener = listener;
    }

    private void updateSeekBar() {
        if (seekBar != null && isPrepared()) {
            // The max is reset from the duration on each call, so the bar counts in milliseconds,
            // the same unit as setPlayerProgress.
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the listener runs, so a start() called from onPrepared goes ahead.
        prepared = true;
        updateSeekBar();
        if (statusListener != null) {
            statusListener.loadingfinish();
            statusListener.onBufferingEnd();
            statusListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true, so start() can play again without a new source. The bar is pinned
        // to its max to show the end even if the last tick saw an earlier position.
        handler.removeCallbacks(ticker);
        if (seekBar != null) {
            seekBar.setProgress(seekBar.getMax());
        }
        if (statusListener != null) {
            statusListener.onPlayStateChanged(false);
            statusListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is now in an error state; only setSourcePath, which resets it, brings it
        // back.
        prepared = false;
        handler.removeCallbacks(ticker);
        if (statusListener != null) {
            statusListener.loadingfinish();
            statusListener.onBufferingEnd();
            // The listener's return value goes back to MediaPlayer; returning false makes it call
            // onCompletion as well.
            return statusListener.onError(mp, what, extra);
        }
        // Without a listener the error counts as handled, so onCompletion is not called.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (statusListener != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                statusListener.loading();
                statusListener.onBufferingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                statusListener.loadingfinish();
                statusListener.onBufferingEnd();
            }
        }
        // false means the info is not consumed; only buffering start and end are relayed.
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaches the destroyed surface so that the player does not draw to it.
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Player events. The video screen and the audio-with-PDF screen each use a different part, so
     * all but the four common ones do nothing unless overridden.
     */
    public interface OnStatusListener {
        void onPrepared();

        void onCompletion();

        void onPlayStateChanged(boolean isPlaying);

        boolean onError(MediaPlayer mp, int what, int extra);

        /**
         * Once a second while playing.
         */
        default void onTimerTick(int flag) {
        }

        /**
         * Once a second while playing, like onTimerTick.
         */
        default void onProgressUpdate(int what) {
        }

        /**
         * After the seek bar has moved to the current position.
         */
        default void onProgressUpdate() {
        }

        /**
         * Last of the four calls made on each tick.
         */
        default void onStatusUpdate() {
        }

        /**
         * Preparing or buffering has begun; loadingfinish/onBufferingEnd follow.
         */
        default void loading() {
        }

        /**
         * Called after preparation, an error, or the end of buffering, and each time together with
         * onBufferingEnd.
         */
        default void loadingfinish() {
        }

        default void onBufferingStart() {
        }

        default void onBufferingEnd() {
        }
    }
}

/*
 * Wraps one MediaPlayer and keeps a PlaybackState beside it, so callers can check what it is doing
 * without querying the player. Each control call forwards to the player, then records the new
 * state through setState, which also notifies the optional state listener. The player's prepared,
 * completion and error callbacks arrive here first, update the state, then reach the optional
 * listeners. If a control call throws, its state update is skipped and the recorded state stays as
 * it was.
 */
package app.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import app.util.AppLog;

import java.io.IOException;

public class MediaPlayerWrapper implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
    public static final String TAG = MediaPlayerWrapper.class.getName();
    /**
     * Tracks the player's state only as far as calls and callbacks pass through this wrapper.
     */
    public PlaybackState state = PlaybackState.Idle;
    public MediaPlayer player = null;
    public PlayerStateListener stateListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public String dataSource;

    public MediaPlayerWrapper()
    {
        player = new MediaPlayer();
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
    }


    public void setStateListener(PlayerStateListener stateListener)
    {
        this.stateListener = stateListener;
    }

    public void setDataSource(String dataSource) throws IOException
    {
        // dataSource is recorded before the player call, so it changes even if setDataSource
        // throws. MediaPlayer accepts a data source only in its idle state.
        this.dataSource = dataSource;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDataSource(dataSource);
    }

    public int getDuration()
    {
        try
        {
            return player.getDuration();
        }
        catch(IllegalStateException e)
        {
            AppLog.logWithTag(TAG, "getDuration: " + e);
            // Returns 0 when the player is in a state that cannot report a duration.
            return 0;
        }
    }

    public PlaybackState getState()
    {
        return this.state;
    }

    public boolean isStarted()
    {
        return this.state == PlaybackState.Started;
    }

    public void pause()
    {
        // Only a playing player is paused, since MediaPlayer rejects pause in states such as
        // Prepared or Stopped. The recorded state becomes Paused either way.
        if(player.isPlaying())
        {
            player.pause();
        }
        this.setState(PlaybackState.Paused);
    }

    public void prepareAsync()
    {
        player.prepareAsync();
        // The state stays Preparing until onPrepared moves it to Prepared.
        this.setState(PlaybackState.Preparing);
    }

    public void release()
    {
        player.release();
        // A released MediaPlayer cannot be used again, so later control calls on this wrapper
        // reach a dead player.
        this.setState(PlaybackState.End);
    }

    public void reset()
    {
        player.reset();
        this.setState(PlaybackState.Idle);
    }

    public void start()
    {
        player.start();
        this.setState(PlaybackState.Started);
    }

    public void stop()
    {
        player.stop();
        this.setState(PlaybackState.Stopped);
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // MediaPlayer calls onCompletion after an unhandled error, so an Error state is kept
        // rather than overwritten by Completed.
        if(this.state != PlaybackState.Error)
        {
            this.setState(PlaybackState.Completed);
        }

        if(completionListener != null)
        {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        AppLog.log("Error in mediaPlayer, state=" + this.getState());
        this.setState(PlaybackState.Error);
        // Returning false, including when no error listener is set, lets MediaPlayer follow up
        // with onCompletion.
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        this.setState(PlaybackState.Prepared);
        if(preparedListener != null)
        {
            preparedListener.onPrepared(mp);
        }
    }

    public final void setState(PlaybackState state)
    {
        // The state is stored before the listener runs, so a listener that calls getState sees the
        // new value.
        this.state = state;
        if(stateListener != null)
        {
            stateListener.onStateChanged(state);
        }
    }

    public int getCurrentPosition()
    {
        try
        {
            return player.getCurrentPosition();
        }
        catch(IllegalStateException e)
        {
            AppLog.logWithTag(TAG, "getCurrentPosition: " + e);
            return 0;
        }
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener)
    {
        this.completionListener = completionListener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener)
    {
        this.errorListener = errorListener;
    }

    public void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener)
    {
        player.setOnBufferingUpdateListener(listener);
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener)
    {
        this.preparedListener = preparedListener;
    }


    public void seekTo(int positionMs)
    {
        try
        {
            player.seekTo(positionMs);
        }
        catch(IllegalStateException e)
        {
            AppLog.logWithTag(TAG, "seekTo: " + e);
        }
    }

    public boolean isCurrentSource(String filePath)
    {
        // Exact string match; a null stored source never matches.
        return dataSource != null && dataSource.equals(filePath);
    }

    public void setVolume(float leftVolume, float rightVolume)
    {
        try
        {
            player.setVolume(leftVolume, rightVolume);
        }
        catch(IllegalStateException e)
        {
            AppLog.logWithTag(TAG, "Error in MediaPlayerWrapper.setVolume: " + e);
        }
    }

    public String getDataSource()
    {
        return dataSource;
    }

    public interface PlayerStateListener {
        void onStateChanged(PlaybackState playerState);
    }
}

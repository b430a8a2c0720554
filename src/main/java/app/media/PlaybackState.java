/*
 * States recorded by MediaPlayerWrapper after each control call or player callback.
 */
package app.media;

public enum PlaybackState
{
    Idle,
    Preparing,
    Prepared,
    Started,
    Stopped,
    Paused,
    Completed,
    Error,
    End;
}

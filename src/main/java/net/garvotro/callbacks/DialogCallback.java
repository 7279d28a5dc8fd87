package net.garvotro.callbacks;

import listeners.ResultCallback;

/**
 * Told that a send dialog has closed, after sending or after "do not send"; the result passed to
 * onResult is always null.
 */
public interface DialogCallback extends ResultCallback<Object> {
}

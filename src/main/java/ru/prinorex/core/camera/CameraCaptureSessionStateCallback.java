/*
 * Forwards a capture session's configured, configure-failed and closed events to a listener set
 * through setListener, dropping them while no listener is set. Only onClosed calls the base
 * implementation first, because the other two are abstract in the framework class.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraCaptureSession;

public class CameraCaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
    private CameraCaptureSessionStateListener listener;

    public void setListener(CameraCaptureSessionStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        if (listener != null) listener.onConfigured(session);
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        if (listener != null) listener.onConfigureFailed(session);
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        super.onClosed(session);
        if (listener != null) listener.onClosed(session);
    }
}

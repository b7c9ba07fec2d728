/*
 * Receives a capture session's configured, configure-failed and closed events, relayed one for one
 * by CameraCaptureSessionStateCallback.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraCaptureSession;

public interface CameraCaptureSessionStateListener {
    void onConfigured(CameraCaptureSession session);

    void onConfigureFailed(CameraCaptureSession session);

    void onClosed(CameraCaptureSession session);
}

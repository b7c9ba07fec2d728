/*
 * Relays camera2 per-request capture events (start, partial progress, completion and failure) to
 * one listener set through setListener. Each override checks for a null listener, so events that
 * arrive before a listener is set, or after it is cleared with null, are ignored. Callbacks not
 * overridden here, such as sequence completion or buffer loss, keep the framework's empty
 * behaviour and reach no listener.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public class CameraCaptureSessionCaptureCallback extends CameraCaptureSession.CaptureCallback {
    private OnCameraCaptureSessionCaptureListener listener;

    public void setListener(OnCameraCaptureSessionCaptureListener listener) {
        this.listener = listener;
    }

    /**
     * The timestamp is the sensor's start-of-exposure time in nanoseconds and frameNumber is the
     * frame's sequence number; both are passed on unchanged.
     */
    @Override
    public void onCaptureStarted(CameraCaptureSession session,
                                 CaptureRequest request,
                                 long timestamp,
                                 long frameNumber) {
        if (listener != null) {
            listener.onCaptureStarted(session, request, timestamp, frameNumber);
        }
    }

    /**
     * A partial result carries only a subset of the result keys and may arrive several times for
     * one request before completion.
     */
    @Override
    public void onCaptureProgressed(CameraCaptureSession session,
                                    CaptureRequest request,
                                    CaptureResult partialResult) {
        if (listener != null) {
            listener.onCaptureProgressed(session, request, partialResult);
        }
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session,
                                   CaptureRequest request,
                                   TotalCaptureResult result) {
        if (listener != null) {
            listener.onCaptureCompleted(session, request, result);
        }
    }

    /**
     * A failed request produces no onCaptureCompleted call, so a listener tracking pending
     * requests must also settle them here.
     */
    @Override
    public void onCaptureFailed(CameraCaptureSession session,
                                CaptureRequest request,
                                CaptureFailure failure) {
        if (listener != null) {
            listener.onCaptureFailed(session, request, failure);
        }
    }
}

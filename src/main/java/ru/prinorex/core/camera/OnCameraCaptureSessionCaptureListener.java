/*
 * Gets the per-request capture events that CameraCaptureSessionCaptureCallback relays: the start
 * with its timestamp and frame number, a partial result, the total result, or a failure. Events
 * raised while no listener is set are dropped rather than queued, as CameraCallbacksTest checks.
 */
package ru.prinorex.core.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public interface OnCameraCaptureSessionCaptureListener {
    void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber);

    void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult);

    void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result);

    void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure);
}

/*
 * Receives the ML Kit Barcode list reported for one frame.
 */
package ru.prinorex.visio;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

public interface OnBarcodeDetectedListener {
    void onDetected(List<Barcode> barcodes);
}

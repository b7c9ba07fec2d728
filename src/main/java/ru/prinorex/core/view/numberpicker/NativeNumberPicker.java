/*
 * A NumberPicker whose single-argument constructor makes the centre text field read-only and
 * unfocusable. Text colour goes through the platform setter and getter from Android Q on. Below Q
 * it reaches the hidden wheel paint by reflection and recolours every EditText child, because the
 * selected value is drawn by that child.
 */
package ru.prinorex.core.view.numberpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class NativeNumberPicker extends NumberPicker {

  public NativeNumberPicker(Context context) {
    super(context);

    // Only this constructor locks the field; the other constructors leave it editable and
    // focusable.
    if (getChildCount() > 0) {
      View view = getChildAt(0);
      if (view instanceof EditText) {
        EditText editText = (EditText) view;
        // An empty filter array replaces any input filters the field already had.
        editText.setFilters(new InputFilter[0]);
        editText.setFocusable(false);
        editText.setInputType(InputType.TYPE_NULL);
      }
    }
    setFocusable(false);
    setFocusableInTouchMode(false);
  }

  public NativeNumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NativeNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public NativeNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void setTextColor(int color) {
    // Android Q is API 29, the first level with a public NumberPicker text colour setter and
    // getter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      super.setTextColor(color);
    } else {
      setNumberPickerTextColor(color);
    }
  }

  @Override
  public int getTextColor() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return super.getTextColor();
    } else {
      return getNumberPickerTextColor();
    }
  }

  protected void setNumberPickerTextColor(int color) {
    Paint paint = getSelectorWheelPaint();
    if (paint != null) {
      paint.setColor(color);
    }
    // The selected value is drawn by the EditText child, so recolor it too
    int count = getChildCount();
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);
      if (view instanceof EditText) {
        ((EditText) view).setTextColor(color);
      }
    }
    invalidate();
  }

  protected int getNumberPickerTextColor() {
    Paint paint = getSelectorWheelPaint();
    if (paint != null) {
      return paint.getColor();
    }
    // Black is returned whenever the paint cannot be read, so it may not match what is drawn.
    return Color.BLACK;
  }

  // Reads the hidden NumberPicker paint used for the wheel values
  private Paint getSelectorWheelPaint() {
    Paint paint = null;
    try {
      // The field is looked up on the direct superclass of the runtime class. Any lookup or access
      // failure is logged and null is returned, so callers skip the paint.
      Field field = getClass().getSuperclass().getDeclaredField("mSelectorWheelPaint");
      field.setAccessible(true);
      paint = (Paint)field.get(this);
    } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
      Log.w("FGX", e);
    }
    return paint;
  }

}

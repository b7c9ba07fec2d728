/*
 * Checks that NativeNumberPicker's first child EditText takes no typed input and no focus, that
 * the picker itself is not focusable, and that setTextColor reaches both getTextColor and the
 * EditText.
 */
package ru.prinorex.core.view.numberpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeNumberPickerTest {

    @Test
    public void cannotBeTypedIntoAndKeepsTheTextColourSet() {
        NativeNumberPicker picker = new NativeNumberPicker(RuntimeEnvironment.getApplication());
        // The cast relies on the EditText being child 0.
        EditText input = (EditText) picker.getChildAt(0);

        picker.setTextColor(Color.RED);

        // TYPE_NULL means the editor offers no text input, so no keyboard can type into it.
        assertEquals(InputType.TYPE_NULL, input.getInputType());
        assertFalse(input.isFocusable());
        assertFalse(picker.isFocusable());
        assertEquals(Color.RED, picker.getTextColor());
        assertEquals(Color.RED, input.getCurrentTextColor());
    }
}

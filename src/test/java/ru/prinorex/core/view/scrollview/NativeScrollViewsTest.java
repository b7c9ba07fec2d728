/*
 * Checks that NativeScrollView and NativeHorizontalScrollView report each scroll change to their
 * listener with the new and old offsets, and that setScrollGlowColor changes what getSolidColor
 * returns, with -1 bringing back the earlier colour. Both listeners write to one list, so the test
 * also fixes the order of the reports.
 */
package ru.prinorex.core.view.scrollview;

import static org.junit.Assert.assertEquals;
import static ru.prinorex.core.view.NativeViewTest.draw;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeScrollViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both listeners append here, so the order of entries follows the order of the scrollTo calls.
     */
    private final List<String> scrolls = new ArrayList<>();

    @Test
    public void scrollOffsetsReachTheListenerAndTheGlowColourIsTheOneSet() {
        NativeScrollView vertical = new NativeScrollView(context);
        vertical.addView(content(0, 500));
        vertical.setOnScrollListener(this::record);
        NativeHorizontalScrollView horizontal = new NativeHorizontalScrollView(context);
        horizontal.addView(content(500, 0));
        horizontal.setOnScrollListener(this::record);
        // Each view is drawn at 100x100, smaller than its 500 px content, before anything scrolls.
        draw(vertical, 100, 100);
        draw(horizontal, 100, 100);
        // Read before any glow colour is set: these are the values that -1 must restore.
        int verticalInherited = vertical.getSolidColor();
        int horizontalInherited = horizontal.getSolidColor();

        vertical.scrollTo(0, 50);
        horizontal.scrollTo(30, 0);
        vertical.setScrollGlowColor(Color.RED);
        horizontal.setScrollGlowColor(Color.GREEN);
        assertEquals(Color.RED, vertical.getSolidColor());
        assertEquals(Color.GREEN, horizontal.getSolidColor());
        // As an int, -1 is 0xFFFFFFFF, opaque white, yet the last asserts show that it clears the
        // colour rather than setting white.
        vertical.setScrollGlowColor(-1);
        horizontal.setScrollGlowColor(-1);

        // There is one entry per view and none from the colour calls: "0,50,0,0" is the vertical
        // view moving to top 50 from 0,0, and "30,0,0,0" is the horizontal one moving to left 30.
        assertEquals(List.of("0,50,0,0", "30,0,0,0"), scrolls);
        assertEquals(verticalInherited, vertical.getSolidColor());
        assertEquals(horizontalInherited, horizontal.getSolidColor());
    }

    private void record(int l, int t, int oldl, int oldt) {
        scrolls.add(l + "," + t + "," + oldl + "," + oldt);
    }

    /** Scroll views measure their content unbounded, so its size comes from its minimum. */
    private View content(int minWidth, int minHeight) {
        View content = new View(context);
        content.setMinimumWidth(minWidth);
        content.setMinimumHeight(minHeight);
        return content;
    }
}

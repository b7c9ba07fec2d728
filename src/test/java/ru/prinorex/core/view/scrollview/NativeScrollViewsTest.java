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
    private final List<String> scrolls = new ArrayList<>();

    @Test
    public void verticalScrollReachesTheListenerAndGlowColourIsTheOneSet() {
        NativeScrollView view = new NativeScrollView(context);
        view.addView(content(0, 500));
        view.setOnScrollListener((l, t, oldl, oldt) -> scrolls.add(l + "," + t + "," + oldl + "," + oldt));
        draw(view, 100, 100);
        int inherited = view.getSolidColor();

        view.scrollTo(0, 50);
        view.setScrollGlowColor(Color.RED);
        int set = view.getSolidColor();
        view.setScrollGlowColor(-1);

        assertEquals(List.of("0,50,0,0"), scrolls);
        assertEquals(Color.RED, set);
        assertEquals(inherited, view.getSolidColor());
    }

    @Test
    public void horizontalScrollReachesTheListenerAndGlowColourIsTheOneSet() {
        NativeHorizontalScrollView view = new NativeHorizontalScrollView(context);
        view.addView(content(500, 0));
        view.setOnScrollListener((l, t, oldl, oldt) -> scrolls.add(l + "," + t + "," + oldl + "," + oldt));
        draw(view, 100, 100);
        int inherited = view.getSolidColor();

        view.scrollTo(30, 0);
        view.setScrollGlowColor(Color.GREEN);
        int set = view.getSolidColor();
        view.setScrollGlowColor(-1);

        assertEquals(List.of("30,0,0,0"), scrolls);
        assertEquals(Color.GREEN, set);
        assertEquals(inherited, view.getSolidColor());
    }

    /** Scroll views measure their content unbounded, so its size comes from its minimum. */
    private View content(int minWidth, int minHeight) {
        View content = new View(context);
        content.setMinimumWidth(minWidth);
        content.setMinimumHeight(minHeight);
        return content;
    }
}

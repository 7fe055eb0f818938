/*
 * Checks two drawables under Robolectric's legacy graphics. For the progress arc, it checks the
 * stroke paint and the arc's inset bounds. For the text label, it checks measuring, drawing and
 * colour changes by state. The arc geometry is read through a private field, while the label's
 * drawn text is read back from the legacy canvas shadow.
 */
package com.galsatro.callrecorder.drawables;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DrawablesTest {
    /** Draws onto a canvas that keeps the paint; legacy graphics keep no arc geometry. */
    private static RectF drawArc(ProgressArcDrawable arc, final Paint[] paint) throws Exception {
        // The paint array has one slot so the anonymous canvas can hand back the paint that draw
        // passes to drawPath; the path itself is ignored.
        arc.draw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint drawnPaint) {
                paint[0] = drawnPaint;
            }
        });
        // The private field is read after draw, and its value follows each setBounds call, as the
        // two checks below show.
        Field arcBounds = ProgressArcDrawable.class.getDeclaredField("arcBounds");
        arcBounds.setAccessible(true);
        return (RectF) arcBounds.get(arc);
    }

    @Test
    public void progressArcIsStrokedInsideItsBoundsAsTheyChange() throws Exception {
        ProgressArcDrawable arc = new ProgressArcDrawable(8, Color.RED);
        arc.setSweepAngle(90);
        Paint[] paint = new Paint[1];
        arc.setBounds(10, 20, 110, 120);
        // Bounds of 100 by 100, inset by half the 8-pixel stroke, give 4..96 on each axis; the
        // rectangle is relative to the drawable's own origin, so the offset 10,20 does not appear.
        assertEquals(new RectF(4, 4, 96, 96), drawArc(arc, paint));
        assertEquals(Color.RED, paint[0].getColor());
        assertEquals(Paint.Style.STROKE, paint[0].getStyle());
        assertEquals(8, paint[0].getStrokeWidth(), 0);

        arc.setBounds(0, 0, 50, 60);
        // A 50 by 60 box with the same 4-pixel inset gives 46 and 56 as the far edges.
        assertEquals(new RectF(4, 4, 46, 56), drawArc(arc, paint));
    }

    @Test
    public void textLabelDrawsItsTextAndChangesColourWithItsState() {
        TextLabelDrawable label = new TextLabelDrawable(RuntimeEnvironment.getApplication());
        label.setText("Hello");
        assertTrue(label.getIntrinsicWidth() > 0 && label.getIntrinsicHeight() > 0);
        label.setTextColorStateList(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.RED, Color.BLUE}));
        assertTrue(label.isStateful());
        label.setBounds(0, 0, 200, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        label.draw(canvas);
        assertEquals("Hello", drawn.getDrawnTextEvent(0).text);
        // setState returns true only when the chosen colour changes: pressed picks red over the
        // blue default, and adding focused still matches the pressed row, so it returns false. The
        // empty state goes back to blue.
        assertTrue(label.setState(new int[]{android.R.attr.state_pressed}));
        assertFalse(label.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_focused}));
        assertTrue(label.setState(new int[0]));
    }
}

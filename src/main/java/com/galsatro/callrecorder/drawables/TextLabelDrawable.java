/*
 * Renders a text string as a drawable centred in whatever bounds it is given, taking size,
 * typeface, style and colour first from the theme's textAppearance. Every setter that affects
 * measurement calls updateLayout, which rebuilds a StaticLayout as wide as the text's desired
 * width and records that size in the bounds field. The intrinsic width and height come from that
 * field, while draw uses the drawable's own bounds. Colour follows a ColorStateList that is
 * resolved again on each state change.
 */
package com.galsatro.callrecorder.drawables;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextLabelDrawable extends Drawable
{
    private static final int[] TEXT_APPEARANCE_ATTRS = {
            android.R.attr.textAppearance
    };

    /**
     * Order matters: the styled attributes are indexed by position in this array, so 0 is size, 1
     * typeface, 2 style and 3 colour, matching the switch in the constructor.
     */
    private static final int[] TEXT_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor
    };

    private Resources resources;
    /**
     * Intrinsic text size as (0, 0, width, height) from the last layout; it is empty when there is
     * no layout.
     */
    private Rect bounds;
    private StaticLayout layout;
    private TextPaint textPaint;
    private Layout.Alignment alignment;
    private CharSequence text;
    private ColorStateList colorStateList;
    private Path textPath;

    public TextLabelDrawable(Context context)
    {
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.text = "";

        resources = context.getResources();
        bounds = new Rect();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = resources.getDisplayMetrics().density;
        textPaint.setDither(true);

        final TypedArray textAppearance = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        // -1 means the theme has no textAppearance, and then the defaults below stay: 15 px,
        // black, default typeface, no style.
        final int textAppearanceId = textAppearance.getResourceId(0, -1);
        textAppearance.recycle();
        final TypedArray appearance = (textAppearanceId != -1 ? context.obtainStyledAttributes(
                textAppearanceId, TEXT_ATTRS) : null);
        int typefaceIndex = -1;
        int styleIndex = -1;
        ColorStateList textColor = null;
        int textSize = 15;

        if (appearance != null) {
            // getIndex returns the position within TEXT_ATTRS, which is why the cases are 0 to 3
            // and not attribute ids; only attributes the style defines are visited.
            for (int i = 0; i < appearance.getIndexCount(); i++) {
                int attr = appearance.getIndex(i);
                switch (attr) {
                    case 0:
                        textSize = appearance.getDimensionPixelSize(attr,
                                textSize);
                        break;

                    case 1:
                        typefaceIndex = appearance.getInt(attr, typefaceIndex);
                        break;

                    case 2:
                        styleIndex = appearance.getInt(attr, styleIndex);
                        break;

                    case 3:
                        textColor = appearance.getColorStateList(attr);
                        break;
                }
            }
            appearance.recycle();
        }

        if (textColor == null)
            textColor = ColorStateList.valueOf(Color.BLACK);

        // colorStateList must be non-null from here on, because isStateful and updateColorForState
        // read it directly.
        setTextColorStateList(textColor);
        setTextSizePx(textSize);

        Typeface typeface = null;
        // Values follow the android:typeface enum: 1 sans, 2 serif, 3 monospace; any other value
        // leaves the typeface null, which means the default.
        switch (typefaceIndex) {
            case 1:
                typeface = Typeface.SANS_SERIF;
                break;

            case 2:
                typeface = Typeface.SERIF;
                break;

            case 3:
                typeface = Typeface.MONOSPACE;
                break;
        }

        setTypefaceStyle(typeface, styleIndex);
    }

    private void updateLayout()
    {
        if (textPath != null) {
            layout = null;
            bounds.setEmpty();
        } else {
            // Ceil keeps a fractional pixel from being cut off. Text this wide stays on one line
            // unless it contains line breaks. Empty text gives width 0, so the bounds are empty
            // and both intrinsic sizes return -1.
            final double desiredWidth = Math.ceil(Layout.getDesiredWidth(text, textPaint));
            layout = new StaticLayout(text, textPaint, (int)desiredWidth, alignment, 1, 0, false);
            bounds.set(0, 0, layout.getWidth(), layout.getHeight());
        }
        invalidateSelf();
    }

    public void setText(CharSequence text)
    {
        this.text = text != null ? text : "";
        updateLayout();
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        // save and restoreToCount undo both translations, so later drawing on the canvas is
        // unaffected.
        int saveOffset = canvas.save();
        canvas.translate(bounds.left, bounds.top);

        if (textPath == null) {
            // Centres with integer division: bounds of 200x50 and a layout of 80x20 shift it by
            // (60, 15), and a layout larger than the bounds gets a negative offset.
            canvas.translate(
                    (bounds.right - bounds.left - layout.getWidth()) / 2,
                    (bounds.bottom - bounds.top - layout.getHeight()) / 2
            );
            layout.draw(canvas);
        } else {
            canvas.drawTextOnPath(
                    text.toString(),
                    textPath,
                    0,
                    0,
                    textPaint
            );
        }

        canvas.restoreToCount(saveOffset);
    }

    @Override
    public int getIntrinsicHeight()
    {
        // -1 is the Drawable convention for having no intrinsic size.
        return (bounds.isEmpty() ? -1 : bounds.bottom - bounds.top);
    }

    @Override
    public int getIntrinsicWidth()
    {
        return bounds.isEmpty() ? -1 : bounds.right - bounds.left;
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful()
    {
        return colorStateList.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        // draw reads getBounds(); the bounds field keeps the text's intrinsic size.
        super.onBoundsChange(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state)
    {
        // Returns true only when the resolved colour changed, signalling that the drawable's look
        // changed and needs redrawing.
        return updateColorForState(state);
    }

    @Override
    public void setAlpha(int alpha)
    {
        if (textPaint.getAlpha() != alpha) {
            textPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter filter)
    {
        if (textPaint.getColorFilter() != filter) {
            textPaint.setColorFilter(filter);
        }
    }

    public void setTextSize(int unit, float size)
    {
        // Converts to pixels with the current display metrics: 14 sp at a scaled density of 2
        // becomes 28 px.
        setTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
    }

    private void setTextSizePx(float sizePx)
    {
        // An unchanged size skips rebuilding the layout.
        if (sizePx != textPaint.getTextSize()) {
            textPaint.setTextSize(sizePx);
            updateLayout();
        }
    }

    public void setAlignment(Layout.Alignment alignment)
    {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            updateLayout();
        }
    }

    public void setTypeface(Typeface tf)
    {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            updateLayout();
        }
    }

    public void setTypefaceStyle(Typeface tf, int style)
    {
        // The requested style is asked of the typeface first, and only the bits it cannot supply
        // are faked on the paint.
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setTypeface(tf);

            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // These are the bits requested but not provided: BOLD_ITALIC (3) on a typeface that is
            // only BOLD (1) leaves 2, so only the -0.25 skew is applied.
            int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // A style of 0 or -1 clears any fake bold or skew left from an earlier call.
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    public void setTextColor(int argb)
    {
        setTextColorStateList(ColorStateList.valueOf(argb));
    }

    public void setTextColorStateList(ColorStateList colorStateList)
    {
        this.colorStateList = colorStateList;
        updateColorForState(getState());
    }

    public Rect getTextBounds()
    {
        // Built from the current layout, so one must exist; it is a fresh Rect that callers may
        // change.
        return new Rect(0, 0, layout.getWidth(), layout.getHeight());
    }

    private boolean updateColorForState(int[] stateSet)
    {
        // States the list does not match fall back to white.
        final int textColor = colorStateList.getColorForState(stateSet, Color.WHITE);
        if (textPaint.getColor() != textColor) {
            textPaint.setColor(textColor);
            return true;
        }
        return false;
    }
}

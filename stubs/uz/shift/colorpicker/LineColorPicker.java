/* Stand-in for the LineColorPicker library's view (uz.shift:colorpicker, not served): a row of
 * equally wide colour cells; a tap on a cell selects its colour and tells the listener. The
 * selected cell is drawn with a frame while the selection is shown (setColorSelected). */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private int[] colors = new int[] {Color.BLACK};
    private int selectedColor = Color.BLACK;
    private boolean colorSelected = true;
    private OnColorChangedListener onColorChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (!hasColor(selectedColor)) {
            selectedColor = colors[0];
        }
        invalidate();
    }

    /** Selects the given colour when it is one of the cells (otherwise the selection stays). */
    public void setSelectedColor(int color) {
        if (hasColor(color)) {
            selectedColor = color;
            colorSelected = true;
            invalidate();
        }
    }

    public int getColor() {
        return selectedColor;
    }

    public void setColorSelected(boolean colorSelected) {
        this.colorSelected = colorSelected;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChanged = listener;
    }

    private boolean hasColor(int color) {
        for (int c : colors) {
            if (c == color) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int index = (int) (event.getX() * colors.length / getWidth());
            index = Math.max(0, Math.min(colors.length - 1, index));
            selectedColor = colors[index];
            colorSelected = true;
            invalidate();
            if (onColorChanged != null) {
                onColorChanged.onColorChanged(selectedColor);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * cellWidth, 0, (i + 1) * cellWidth, getHeight(), paint);
            if (colorSelected && colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(getHeight() / 8f);
                paint.setColor(Color.WHITE);
                canvas.drawRect(i * cellWidth, 0, (i + 1) * cellWidth, getHeight(), paint);
            }
        }
    }
}

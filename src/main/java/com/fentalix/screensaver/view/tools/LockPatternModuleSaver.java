package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.resources.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 lock pattern: the cells the finger passes through are joined and reported when it lifts.
 */
public class LockPatternModuleSaver extends View {

	/** The chosen cells 0..8 (row by row) in drawing order. */
	private final List<Integer> pattern = new ArrayList<Integer>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path path = new Path();

	private final int normalColor;

	private final int selectedColor;

	private PatternListener listener;

	/** True while the finger is down. */
	private boolean drawing;

	/** The last finger position. */
	private float lastX;
	private float lastY;

	public LockPatternModuleSaver(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalColor = getResources().getColor(ResourceHelper.getColorId(context, "color_text_1"));
		selectedColor = getResources().getColor(ResourceHelper.getColorId(context, "color_text_2"));
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void clearPattern() {
		pattern.clear();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// a square as large as the room allows
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		// select() and onDraw() size cells from the width alone, which the square keeps right for
		// rows too.
		setMeasuredDimension(size, size);
	}

	/** Chooses the cell whose dot holds (x, y), once. */
	private void select(float x, float y) {
		// Example: width 300 gives cells of 100. (160, 40) lies in column 1, row 0, 10 px across
		// and up from the centre (150, 50). That is inside the radius of 33, so cell 1 is chosen.
		float cell = getWidth() / 3f;
		int column = (int) (x / cell);
		int row = (int) (y / cell);
		float dx = x - (column + 0.5f) * cell;
		float dy = y - (row + 0.5f) * cell;
		Integer index = row * 3 + column;
		// The radius is cell/3, the ring drawn in onDraw. Negative coordinates need no bound
		// check: the cast truncates toward zero, which leaves such points at least half a cell
		// from the centre.
		if (column < 3 && row < 3 && dx * dx + dy * dy <= cell * cell / 9 && !pattern.contains(index)) {
			pattern.add(index);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a new pattern.
			pattern.clear();
			drawing = true;
			select(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// walks the way from the last point in short steps, so a fast move skips no cell
			int steps = (int) (Math.hypot(x - lastX, y - lastY) / Math.max(1f, getWidth() / 12f)) + 1;
			for (int i = 1; i <= steps; i++) {
				// i starts at 1 because the last point was already tested on the event before.
				select(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!pattern.isEmpty() && listener != null) {
				// A copy, so a later clear or a new touch does not change the list handed over.
				listener.onPatternDetected(new ArrayList<Integer>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			break;
		}
		// Stored after the loop above, which walks from the previous position.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 3f;
		// the line through the chosen cells, on to the finger
		path.reset();
		for (int i = 0; i < pattern.size(); i++) {
			int index = pattern.get(i);
			float cx = (index % 3 + 0.5f) * cell;
			float cy = (index / 3 + 0.5f) * cell;
			if (i == 0) {
				path.moveTo(cx, cy);
			} else {
				path.lineTo(cx, cy);
			}
		}
		if (drawing && !pattern.isEmpty()) {
			path.lineTo(lastX, lastY);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(selectedColor);
		canvas.drawPath(path, paint);

		// a ring a cell, with a dot when chosen
		for (int i = 0; i < 9; i++) {
			boolean chosen = pattern.contains(i);
			float cx = (i % 3 + 0.5f) * cell;
			float cy = (i / 3 + 0.5f) * cell;
			paint.setColor(chosen ? selectedColor : normalColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx, cy, cell / 3, paint);
			if (chosen) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx, cy, cell / 8, paint);
			}
		}
	}
}

package com.fentalix.view.tools;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;

/**
 * A gallery which pushes its children back in depth depending on their
 * distance from the center and draws the selected child on top.
 */
public class PanGallery extends OneTimeGallery {

	/** The camera. */
	private Camera camera = new Camera();

	/** The max angle. */
	private int maxAngle = 80;

	/** The base depth. */
	private int baseDepth = -120;

	/** The centerX. */
	private int centerX;

	/** The drawn index. */
	private int drawnIndex;

	/** The reserved flag. */
	@SuppressWarnings("FieldCanBeLocal")
	private boolean reserved = false;

	/**
	 * Instantiates a new pan gallery.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public PanGallery(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Static transformations must be enabled, otherwise getChildStaticTransformation is never
		// called.
		this.setStaticTransformationsEnabled(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.Gallery#getChildDrawingOrder(int, int)
	 */
	@Override
	protected int getChildDrawingOrder(final int childCount, int i) {

		// get the position of the first visible gallery item
		final int startPos = this.getFirstVisiblePosition();
		// get the offset from this item, so if the center item is 48, and startpos is 45, the offset is 3
		final int offset = this.getSelectedItemPosition() - startPos;

		// The first draw call of each pass resets the counter that hands out the reversed slots.
		if (i == 0) {
			this.drawnIndex = 0;
		}

		// the selected child is drawn last, the children after it are drawn in reverse order
		if (offset >= 0) {
			if (i == childCount - 1) {
				// The last draw slot goes to the selected child, so it is drawn over its
				// neighbours.
				i = offset;

			} else if (i >= offset) {
				// Children from the selected one onward are drawn from the end backwards. Example:
				// 5 children, offset 2 gives the order 0, 1, 4, 3, 2.
				i = childCount - ++this.drawnIndex;
			}
		}

		// When the selected item is not visible, the offset is negative and the default order is
		// kept.
		return i;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView#getChildStaticTransformation(android.view.View
	 * , android.view.animation.Transformation)
	 */
	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation t) {

		// Adjust the 3D transform
		final int childCenterX = child.getLeft() + child.getWidth() / 2; // find the current center of the current child
		final int childWidth = child.getWidth();

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);

		// This relies on onSizeChanged having set centerX; before that it is 0.
		if (childCenterX == this.centerX) { // the child is centred, only the base depth is applied

			this.camera.save();
			final Matrix imageMatrix = t.getMatrix();
			final int imageHeight = child.getLayoutParams().height;
			final int imageWidth = child.getLayoutParams().width;

			// a centred child has no angle
			int rotationAngle = 0;

			// under the max angle, the depth grows with the angle and is scaled by 0.2
			if (Math.abs(rotationAngle) < this.maxAngle) {
				// With an angle of 0 the depth is baseDepth * 0.2, so -120 gives -24.
				this.camera.translate(0.0f, 0.0f, (float) (this.baseDepth + rotationAngle * 1.5) * 0.2f);
			}

			this.camera.getMatrix(imageMatrix);
			// keep the transformation centred on the child
			imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
			// The pre and post translation move the camera origin to the child's centre and back.
			// They use layout params sizes, which are negative for MATCH_PARENT or WRAP_CONTENT.
			imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);

			this.camera.restore();

		} else {

			// the angle follows the distance of the child from the center
			int rotationAngle = (int) ((this.centerX - childCenterX) / (float) childWidth * this.maxAngle);

			// cap it at the max
			if (Math.abs(rotationAngle) > this.maxAngle) {

				if (rotationAngle < 0) {
					rotationAngle = -this.maxAngle;
				} else {
					rotationAngle = this.maxAngle;
				}

			}

			final int distance = Math.abs(this.centerX - childCenterX);

			this.camera.save();
			final Matrix imageMatrix = t.getMatrix();
			final int imageHeight = child.getLayoutParams().height;
			final int imageWidth = child.getLayoutParams().width;
			final int rotation = Math.abs(rotationAngle);

			// The depth grows by 0.2 per pixel of distance, so 50 px pushes the child back by 10.
			this.camera.translate(0.0f, 0.0f, distance * 0.2f);

			// the magnitude of the rotation angle increases the translation
			if (rotation < this.maxAngle) {
				// At the capped angle this extra depth is skipped, so only the distance term
				// applies.
				this.camera.translate(0.0f, 0.0f, (float) (this.baseDepth + rotation * 1.5) * 0.2f);
			}

			// apply the final matrix!
			this.camera.getMatrix(imageMatrix);
			// keep the transformation centred on the child
			imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
			imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);
			this.camera.restore();
		}

		// Returning true makes the gallery apply the transformation t.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Gallery#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// pre calc the center of the gallery
		this.centerX = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
		// centerX is the middle of the padded content area. Example: width 480, padding 20 and 40
		// gives 210 + 20 = 230.
		super.onSizeChanged(w, h, oldw, oldh);
	}
}

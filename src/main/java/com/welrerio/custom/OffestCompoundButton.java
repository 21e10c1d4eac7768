/*
 * A CompoundButton whose text color, background color and top icon are driven by a property
 * animator that is never played, only seeked. A position from 0 to 1 maps to a play time within
 * the three-second duration. initPropertyValues builds the animator once from the value arrays,
 * and setChecked then seeks to the end or the start. Each seek invalidates the view through the
 * update listener. IconEvaluator cross-fades the icon's start and end drawables with
 * AlphaTransitionDrawable. Before initPropertyValues runs, seeking does nothing.
 */
package com.welrerio.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class OffestCompoundButton extends CompoundButton implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

	/**
	 * Length in ms of the animator's timeline. setAnim scales a location from 0 to 1 onto it.
	 */
	private static final int DURATION = 3000;
	private ObjectAnimator animator = null;

	public OffestCompoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Jumps the animator to a time and applies the values for that time at once. Does nothing
	 * while the animator is null.
	 */
	private void seek(long positionMillis) {
		if (animator != null) {
			animator.setCurrentPlayTime(positionMillis);
		}
	}

	public void setAnim(float location) {
		// For example, location 0.5 seeks to 1500 ms, and location 1 seeks to the end state.
		seek((int) (DURATION * location));
	}

	public void setIcon(int iconId) {
	}

	public void initPropertyValues(int[] textIds, int[] textBackgroundIds,
			int[] iconIds) {

		// Only the first call builds the animator. Later calls with other arrays are ignored.
		if (animator == null) {
			animator = new ObjectAnimator();
			// The values in textIds and textBackgroundIds are treated as packed color ints, and
			// ArgbEvaluator blends them channel by channel. The property names map to setters on
			// this view.
			PropertyValuesHolder animatorText = PropertyValuesHolder.ofInt("textColor", textIds);
			animatorText.setEvaluator(new ArgbEvaluator());

			PropertyValuesHolder animatorBackground = PropertyValuesHolder.ofInt("backgroundColor", textBackgroundIds);
			animatorBackground.setEvaluator(new ArgbEvaluator());

			// iconIds hold drawable resource ids. IconEvaluator loads its two layers from the
			// first start and end pair it is handed.
			PropertyValuesHolder animatorIcon = PropertyValuesHolder.ofInt("icon", iconIds);
			animatorIcon.setEvaluator(new IconEvaluator());
			// Binds all three holders to this view as the target.
			animator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[] { animatorText, animatorBackground, animatorIcon });
			animator.setDuration(DURATION);
			animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) this);
		}
	}


	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Redraws on every update so the changed colors and icon blend become visible.
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {

		// Checked seeks to the end state and unchecked to the start. The visual state is set
		// before the base class records the checked flag.
		if (checked) {
			setAnim(1.0f);
		} else {
			setAnim(0f);
		}

		super.setChecked(checked);
	}


	@Override
	public void onAnimationStart(Animator animation) {
	}


	@Override
	public void onAnimationEnd(Animator animation) {
	}


	@Override
	public void onAnimationCancel(Animator animation) {
	}


	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	public class AlphaTransitionDrawable extends LayerDrawable{

		/**
		 * The blend position: 0 shows only layer 0, and 1 shows only layer 1.
		 */
		private float normalized;
		
		public AlphaTransitionDrawable(Drawable[] r) {
			super(r);
		}
		
		@Override
		public void draw(Canvas canvas) {
			// For normalized 0.4, alpha is 102, so layer 0 is drawn at 153 and layer 1 at 102.
			// Below 0.05 or above 0.98, a single layer is drawn at full opacity.
			int alpha = (int) (255 * normalized);
			if (normalized < 0.05f) {
				getDrawable(0).draw(canvas);
			} else if (normalized > 0.98f) {
				getDrawable(1).draw(canvas);
			} else {
				Drawable d_0 = getDrawable(0);
				d_0.setAlpha(255 - alpha);
				d_0.draw(canvas);
				// Alpha is reset to 255 after drawing, so the layer is left fully opaque for any
				// other drawing of it.
				d_0.setAlpha(255);

				if (alpha > 0.05f) {
					Drawable d_1 = getDrawable(1);
					d_1.setAlpha(alpha);
					d_1.draw(canvas);
					d_1.setAlpha(255);
				}
			}
		}
		
		public void setAnim(float location) {
			this.normalized = location;
			OffestCompoundButton.this.invalidate();
		}
		
	}

	public class IconEvaluator implements TypeEvaluator {

		private AlphaTransitionDrawable alphaTransitionDrawable;

		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
			// Built on the first evaluation from the start and end resource ids, each layer
			// getting its intrinsic size as bounds. Later calls reuse it, whatever values they are
			// given.
			if (alphaTransitionDrawable == null) {
				int resIds[] = new int[] { (Integer) startValue,
						(Integer) endValue };
				Drawable layers[] = new Drawable[resIds.length];
				for (int i = 0; i < resIds.length; i++) {
					layers[i] = OffestCompoundButton.this.getResources().getDrawable(resIds[i]);
					layers[i].setBounds(0, 0, layers[i].getIntrinsicWidth(),
							layers[i].getIntrinsicHeight());
				}
				alphaTransitionDrawable = new AlphaTransitionDrawable(layers);
			}
			// The returned id flips at the midpoint, so fraction 0.7 returns endValue. The fade
			// itself follows the raw fraction.
			Object returnObject = fraction > 0.5 ? endValue : startValue;
			alphaTransitionDrawable.setAnim(fraction);
			// Sets the blending drawable as the top compound drawable on every evaluation.
			OffestCompoundButton.this.setCompoundDrawablesWithIntrinsicBounds(null,
					alphaTransitionDrawable, null, null);
			return returnObject;
		}
	}

}

/*
 * Builds Android button, toggle and progress-bar drawables in code. The public creators pick color
 * and offset arrays from the fields and pass them to private builders. Those builders stack
 * rounded gradient shapes from createGradientShape, or masked bitmaps from createMaskedBitmap,
 * into LayerDrawables. They then wrap a normal variant and a pressed or checked variant in a
 * StateListDrawable. The useImageDrawable flag is mutable state shared by createButtonDrawable and
 * buildButtonState: one call sets it and the bitmap branch clears it, so the result of a build
 * depends on earlier calls. checkedInset is likewise cached after the first bitmap toggle build.
 */
package com.ralmefen.backend.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;

public abstract class ButtonDrawableFactory {

	/**
	 * Color arrays hold packed ARGB ints for LinearGradient, and each must have as many entries as
	 * the offsets array it is paired with, or LinearGradient throws IllegalArgumentException.
	 */
	protected int[] defaultTopColors = new int[] { -16743468, -16762243 };
	protected int[] defaultBottomColors = new int[] { -16365939, -16114367 };
	protected int[] defaultOuterColors = new int[] { -16159286, -16159286 };
	protected int[] defaultInnerColors = new int[] { -16159286, -16159286 };

	protected float[] twoStopOffsets = new float[] { 0f, 1f };
	/**
	 * Offsets run from 0 at the top edge to 1 at the bottom; the two middle stops sit 0.02 apart,
	 * giving an almost hard split between the upper and lower halves.
	 */
	protected float[] fourStopOffsets = new float[] { 0f, 0.49f, 0.51f, 1f };
	protected int[] checkedColors = new int[] { -12434878, -6579301, -11974327 };
	protected float[] threeStopOffsets = new float[] { 0f, 0.5f, 1f };

	protected int[] checkedOuterColors = new int[] { -16159286, -16159286 };
	protected int[] ringColors = new int[] { 2368548, 5723991 };

	protected int[] radioTopColors = new int[] { -16743468, -16762243 };
	protected int[] radioBottomColors = new int[] { -16365939, -16114367 };

	/**
	 * Fraction of the toggle's shorter side used as the face border, e.g. a shorter side of 200 px
	 * gives (int)(200 * 0.02) = 4 px.
	 */
	protected float borderRatio = 0.02f;

	protected float[] radioOffsets = new float[] { 0f, 1f };

	/**
	 * Zero means buildButtonState substitutes 1 dp at build time.
	 */
	int insetPx = 0;
	float cornerRadius = 10;
	float imageCornerRadius = 10;
	/**
	 * Stored as floats but cast to int in createMaskedBitmap and used as the solid fill drawn
	 * beneath the image.
	 */
	float pressedImageTint = -1.6777216E07F;
	float normalImageTint = -1.4408668E07F;
	int strokeWidth = 0;

	float checkedCornerRadius = 10;
	float checkedInnerRadius = 10;

	float[] imageStopOffsets = new float[] { 0f, 0.49f, 0.52f, 1f };

	int[] redButtonColors = new int[] { -262144, -262144, -5891815, -9828344 };
	int[] redButtonOuterColors = new int[] { -6028027, -4520699, -10089203, -11860474 };
	int[] redButtonBorder = new int[] { -12434878, -12434878 };

	int[] greenButtonColors = new int[] { -12594172, -11868660, -13259259, -13793271 };
	int[] greenButtonOuterColors = new int[] { -13592569, -12863990, -14122747, -14390010 };
	int[] greenButtonBorder = new int[] { -12434878, -12434878 };

	int[] blueButtonColors = new int[] { -14331937, -16368144, -16108875, -15584354 };
	int[] blueButtonOuterColors = new int[] { -15123016, -16502071, -16374652, -15849608 };
	int[] blueButtonBorder = new int[] { -12434878, -12434878 };

	int[] yellowButtonColors = new int[] { -278252, -1064956, -1209084, -1804542 };
	int[] yellowButtonOuterColors = new int[] { -2713598, -2516480, -3902203, -3906047 };
	int[] yellowButtonBorder = new int[] { -12434878, -12434878 };

	float checkedNormalTint = -1.4408668E07F;
	float checkedPressedTint = -1.6777216E07F;

	float[] checkedTopOffsets = new float[] { 0f, 1f };
	float[] checkedBottomOffsets = new float[] { 0f, 1f };

	int radioTint = 0;
	
	/**
	 * Zero means the first bitmap toggle build resolves it to 1 dp and writes that back, so later
	 * builds reuse the value.
	 */
	int checkedInset = 0;
	
	// Forces the next button build to use the image branch, even without bitmaps
	boolean useImageDrawable = false;
	
	/**
	 * Matches the alias exactly against fixed strings; null becomes the empty string so equals
	 * cannot throw and the default colors apply. Two aliases share the red set. The same bitmap is
	 * passed as both the pressed image and the normal image.
	 */
	public StateListDrawable createButtonDrawable(Context context, String alias, Bitmap bitmap, int width, int height) {

		if (alias == null) {
			alias = "";
		}

		if (alias.equals("com_ralmefen_default_ButtonRed") || alias.equals("com_ralmefen_hack_ButtonIsRecording")) {
			return buildButtonState(redButtonColors, redButtonOuterColors, redButtonBorder, redButtonBorder, insetPx,
					cornerRadius, imageCornerRadius, context, fourStopOffsets, bitmap, bitmap, width, height);
		} else if (alias.equals("com_ralmefen_default_ButtonGreen")) {
			return buildButtonState(greenButtonColors, greenButtonOuterColors, greenButtonBorder, greenButtonBorder,
					insetPx, cornerRadius, imageCornerRadius, context,
					fourStopOffsets, bitmap, bitmap, width, height);
		} else if (alias.equals("com_ralmefen_default_ButtonBlue")) {
			return buildButtonState(blueButtonColors, blueButtonOuterColors, blueButtonBorder, blueButtonBorder,
					insetPx, cornerRadius, imageCornerRadius, context, fourStopOffsets, bitmap, bitmap, width, height);
		} else if (alias.equals("com_ralmefen_default_ButtonYellow")) {
			return buildButtonState(yellowButtonColors, yellowButtonOuterColors, yellowButtonBorder, yellowButtonBorder,
					insetPx, cornerRadius, imageCornerRadius, context, fourStopOffsets, bitmap, bitmap, width, height);
		} else if (alias.equals("com_ralmefen_default_ButtonImage")) {
			// Forces the bitmap branch even when bitmap is null; buildButtonState clears the flag
			// again in that branch.
			useImageDrawable = true;
			return buildButtonState(defaultTopColors, defaultBottomColors, defaultOuterColors, defaultInnerColors,
					insetPx, cornerRadius, imageCornerRadius, context, twoStopOffsets, bitmap, bitmap, width, height);
		} else {
			return buildButtonState(defaultTopColors, defaultBottomColors, defaultOuterColors, defaultInnerColors,
					insetPx, cornerRadius, imageCornerRadius, context, twoStopOffsets, bitmap, bitmap, width, height);
		}

	}

	/**
	 * The inner face uses innerRadius and the border layer uses outerRadius; callers pass
	 * cornerRadius and imageCornerRadius in those slots. Both states are built the same way, with
	 * the face inset inside a full-size outer layer so the outer gradient shows as a border.
	 */
	private StateListDrawable buildButtonState(int[] topColors, int[] bottomColors, int[] borderTopColors,
			int[] borderBottomColors, int inset, float innerRadius, float outerRadius, Context context, float[] offsets,
			Bitmap bitmapPressed, Bitmap bitmapNormal, int width, int height) {
		// The shape path runs only when both bitmaps are null and the flag is clear; otherwise the
		// masked-bitmap path is taken.
		if (bitmapNormal == null && bitmapPressed == null && !useImageDrawable) {
			ShapeDrawable normalDraw = createGradientShape(innerRadius, topColors, offsets);
			ShapeDrawable pressedDraw = createGradientShape(innerRadius, bottomColors, offsets);
			ShapeDrawable normalOuterDraw = createGradientShape(outerRadius, borderTopColors, new float[] { 0f, 1f });
			ShapeDrawable pressedOuterDraw = createGradientShape(outerRadius, borderBottomColors, new float[] { 0f, 1f });

			Drawable[] layers = new Drawable[2];

			// An inset of 0 is replaced with 1 dp converted by UiUtils.dpToPx; this inset is the
			// visible border width around the face.
			if (inset == 0) {
				inset = UiUtils.dpToPx(context, 1);
			}

			layers[0] = pressedOuterDraw;
			layers[1] = pressedDraw;
			LayerDrawable pressedState = new LayerDrawable(layers);
			pressedState.setLayerInset(0, 0, 0, 0, 0);
			pressedState.setLayerInset(1, inset, inset, inset, inset);

			layers = new Drawable[2];
			layers[0] = normalOuterDraw;
			layers[1] = normalDraw;
			LayerDrawable normalState = new LayerDrawable(layers);
			normalState.setLayerInset(0, 0, 0, 0, 0);
			normalState.setLayerInset(1, inset, inset, inset, inset);

			StateListDrawable states = new StateListDrawable();
			// The pressed entry must come first because StateListDrawable uses the first matching
			// entry, and the empty state set matches every state, so the reverse order would never
			// show the pressed look.
			states.addState(new int[] { android.R.attr.state_pressed }, pressedState);
			states.addState(new int[] {}, normalState);

			return states;
		} else {
			// Clearing the flag here returns the next call without bitmaps to the shape path.
			useImageDrawable = false;
			
			// Both outer layers use the checked colors and the three-stop offsets, not the border
			// arrays passed in.
			ShapeDrawable outerPressedDrawable = createGradientShape(outerRadius, checkedColors, threeStopOffsets);
			ShapeDrawable outerNormalDrawable = createGradientShape(outerRadius, checkedColors, threeStopOffsets);

			// The image is rendered at the full width × height passed in, then shrunk by the layer
			// inset when drawn.
			BitmapDrawable bitmapDrawableNormal = new BitmapDrawable(context.getResources(),
					createMaskedBitmap(bitmapNormal, context, normalImageTint, width, height, outerRadius));

			BitmapDrawable bitmapDrawablePressed = new BitmapDrawable(context.getResources(), createMaskedBitmap(bitmapPressed,
					context, pressedImageTint, width, height, outerRadius));

			Drawable[] layers = new Drawable[2];

			if (inset == 0) {
				inset = UiUtils.dpToPx(context, 1);
			}

			layers[0] = outerPressedDrawable;
			layers[1] = bitmapDrawablePressed;
			LayerDrawable pressedState = new LayerDrawable(layers);
			pressedState.setLayerInset(0, 0, 0, 0, 0);
			pressedState.setLayerInset(1, inset, inset, inset, inset);

			layers = new Drawable[2];
			layers[0] = outerNormalDrawable;
			layers[1] = bitmapDrawableNormal;
			LayerDrawable normalState = new LayerDrawable(layers);
			normalState.setLayerInset(0, 0, 0, 0, 0);
			normalState.setLayerInset(1, inset, inset, inset, inset);

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, pressedState);
			states.addState(new int[] {}, normalState);

			return states;

		}
	}

	/**
	 * Eight radii give x and y for each of the four corners; null inner arguments make a solid
	 * shape. The shader factory rebuilds a vertical gradient each time the bounds change, so it
	 * always spans the drawable's current height h.
	 */
	private ShapeDrawable createGradientShape(float cornerRadius, final int[] colors, final float[] offsets) {
		RoundRectShape shape = new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null);
		ShapeDrawable gradientDrawable = new ShapeDrawable(shape);
		gradientDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int w, int h) {
				LinearGradient linearGradient = new LinearGradient(0, 0, 0, h, colors, offsets, Shader.TileMode.REPEAT);
				return linearGradient;
			}
		});
		return gradientDrawable;
	}

	/**
	 * Paints the tint as a rounded-rectangle mask on a transparent w × h ARGB_8888 bitmap, then
	 * draws src with SRC_ATOP so its pixels land only where the mask is opaque. This clips the
	 * image to rounded corners. A non-positive radius falls back to half the shorter side using
	 * integer division, e.g. 200 × 81 gives 81 / 2 = 40.
	 */
	private Bitmap createMaskedBitmap(Bitmap src, Context context, float tintColor, final int w, final int h,
			float radius) {
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);

		final float roundPx = (radius > 0) ? radius : (w > h) ? h / 2 : w / 2;

		paint.setAntiAlias(true);
		// Starts from fully transparent so the area outside the rounded corners stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor((int) tintColor);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// The mode is set after the mask is drawn, so the mask itself is drawn normally and only
		// the later draw is clipped.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		// If image is not provided, we return a mask
		// It's used as basis for bitmapDrawable
		if (src == null) {
			canvas.drawBitmap(output, rect, rect, paint);
		} else {
			// The same rect serves as both source and destination, so only the top-left w × h
			// region of src is copied, one to one.
			canvas.drawBitmap(src, rect, rect, paint);
		}
		return output;
	}

	/**
	 * Every case passes identical arguments, so the alias does not change the result. Null is
	 * mapped to the empty string because a switch on a null String throws NullPointerException.
	 * mask fills the checked-bitmap slot and bitmap fills the unchecked slot.
	 */
	public StateListDrawable createToggleDrawable(Context context, String alias, Bitmap mask, Bitmap bitmap, int width,
			int height) {
		if (alias == null) {
			alias = "";
		}
		switch (alias) {
		case "red":
			return buildToggleState(radioTopColors, radioBottomColors, checkedOuterColors, ringColors, borderRatio,
					radioOffsets, checkedTopOffsets, checkedBottomOffsets, radioTint, context, mask, bitmap, width,
					height);
		case "green":
			return buildToggleState(radioTopColors, radioBottomColors, checkedOuterColors, ringColors, borderRatio,
					radioOffsets, checkedTopOffsets, checkedBottomOffsets, radioTint, context, mask, bitmap, width,
					height);
		case "blue":
			return buildToggleState(radioTopColors, radioBottomColors, checkedOuterColors, ringColors, borderRatio,
					radioOffsets, checkedTopOffsets, checkedBottomOffsets, radioTint, context, mask, bitmap, width,
					height);
		case "yellow":
			return buildToggleState(radioTopColors, radioBottomColors, checkedOuterColors, ringColors, borderRatio,
					radioOffsets, checkedTopOffsets, checkedBottomOffsets, radioTint, context, mask, bitmap, width,
					height);
		default:
			return buildToggleState(radioTopColors, radioBottomColors, checkedOuterColors, ringColors, borderRatio,
					radioOffsets, checkedTopOffsets, checkedBottomOffsets, radioTint, context, mask, bitmap, width,
					height);

		}
	}

	private StateListDrawable buildToggleState(int[] topColors, int[] bottomColors, int[] topRingColors,
			int[] bottomRingColors, float borderRatio, float[] gradientOffsets, float[] topRingOffsets,
			float[] bottomRingOffsets, int radioTint, Context context, Bitmap bitmapChecked, Bitmap bitmapUnchecked,
			int width, int height) {
		// Half the shorter side, with integer division: 120 × 48 gives 24.
		final float outerRadius = (width > height) ? height / 2 : width / 2;
		
		if (bitmapChecked == null && bitmapUnchecked == null) {
			StateListDrawable stateListDrawable = new StateListDrawable();

			// The border is truncated to an int: 120 × 48 gives (int)(48 * 0.02) = (int)0.96 = 0,
			// so innerRadius stays 24.
			int border = (width > height) ? (int) (height * borderRatio) : (int) (width * borderRatio);
			// radioTint is used as a pixel inset for the second ring layer; 0 means 1 dp.
			int radioInset = (radioTint == 0) ? UiUtils.dpToPx(context, 1) : radioTint;
			float innerRadius = outerRadius - border;

			ShapeDrawable topRadioGradient = createGradientShape(innerRadius, topColors, gradientOffsets);
			ShapeDrawable bottomRadioGradient = createGradientShape(innerRadius, bottomColors, gradientOffsets);
			ShapeDrawable topRingColor = createGradientShape(outerRadius, topRingColors, topRingOffsets);
			ShapeDrawable bottomRingColor = createGradientShape(outerRadius - 1, bottomRingColors, bottomRingOffsets);

			// Three layers: the outer ring at full size, a second ring inset by radioInset with a
			// radius one pixel smaller, and the face inset by border. left is the unchecked state
			// and right the checked state.
			LayerDrawable left = new LayerDrawable(new Drawable[] { topRingColor, bottomRingColor, topRadioGradient });
			left.setLayerInset(0, 0, 0, 0, 0);
			left.setLayerInset(1, radioInset, radioInset, radioInset, radioInset);
			left.setLayerInset(2, border, border, border, border);

			LayerDrawable right = new LayerDrawable(
					new Drawable[] { topRingColor, bottomRingColor, bottomRadioGradient });
			right.setLayerInset(0, 0, 0, 0, 0);
			right.setLayerInset(1, radioInset, radioInset, radioInset, radioInset);
			right.setLayerInset(2, border, border, border, border);

			// The checked entry is added before the catch-all empty state, for the same
			// first-match reason as the button states.
			stateListDrawable.addState(new int[] { android.R.attr.state_checked }, right);
			stateListDrawable.addState(new int[] {}, left);
			

			return stateListDrawable;

		} else {
			// One outer shape is used by both states; the unchecked bitmap gets checkedNormalTint
			// and the checked bitmap gets checkedPressedTint.
			ShapeDrawable outerPressedDrawable = createGradientShape(outerRadius, checkedOuterColors, checkedTopOffsets);

			BitmapDrawable normalCheckedDrawable = new BitmapDrawable(
					context.getResources(),
					createMaskedBitmap(bitmapUnchecked, context, checkedNormalTint, width, height, outerRadius));

			BitmapDrawable pressedCheckedDrawable = new BitmapDrawable(
					context.getResources(),
					createMaskedBitmap(bitmapChecked, context, checkedPressedTint, width, height, outerRadius));

			Drawable[] layers = new Drawable[2];

			if (checkedInset == 0) {
				checkedInset = UiUtils.dpToPx(context, 1);
			}

			layers[0] = outerPressedDrawable;
			layers[1] = normalCheckedDrawable;
			LayerDrawable normalState = new LayerDrawable(layers);
			normalState.setLayerInset(0, 0, 0, 0, 0);
			normalState.setLayerInset(1, checkedInset, checkedInset, checkedInset, checkedInset);

			layers = new Drawable[2];
			layers[0] = outerPressedDrawable;
			layers[1] = pressedCheckedDrawable;
			LayerDrawable pressedState = new LayerDrawable(layers);
			pressedState.setLayerInset(0, 0, 0, 0, 0);
			pressedState.setLayerInset(1, checkedInset, checkedInset, checkedInset, checkedInset);

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_checked }, pressedState);
			states.addState(new int[] {}, normalState);

			return states;

		}
	}

	/**
	 * Produces a pill 12 dp tall with a background gradient layer under a ClipDrawable. The
	 * ClipDrawable shows a left-anchored horizontal fraction set by its level, which runs from 0
	 * to 10000.
	 */
	public Drawable createProgressDrawable(Context context) {

		int heightPx = UiUtils.dpToPx(context, 12);
		// heightPx only sets the corner radius; the drawn height comes from the bounds the
		// drawable receives.
		int radiusPx = heightPx / 2;

		RoundRectShape progressShape = new RoundRectShape(new float[] { radiusPx, radiusPx, radiusPx, radiusPx, radiusPx,
				radiusPx, radiusPx, radiusPx }, null, null);

		ShapeDrawable progressDrawable = new ShapeDrawable(progressShape);
		progressDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int w, int h) {
				// Two stops at 0.5 give a hard color edge across the middle of the bar.
				LinearGradient linearGradient = new LinearGradient(0, 0, 0, h, new int[] { -3811344, -8540944, -13603133, -13266203 },
						new float[] { 0, 0.5f, 0.5f, 1.0f }, Shader.TileMode.REPEAT);
				return linearGradient;
			}
		});

		// Gravity.LEFT keeps the revealed part growing from the left edge as the level rises.
		Drawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		ShapeDrawable progressBackgroundDrawable = new ShapeDrawable(progressShape);
		progressBackgroundDrawable
				.setShaderFactory(new ShapeDrawable.ShaderFactory() {
					@Override
					public Shader resize(int w, int h) {
						LinearGradient linearGradient = new LinearGradient(
								0,
								0,
								0,
								h,
								new int[] { -2500135, -5658199, -5789785, -3487030, -1, -1 },
								new float[] { 0, 0.25f, 0.39f, 0.5f, 0.52f, 1.0f }, Shader.TileMode.REPEAT);
						return linearGradient;
					}
				});

		Drawable[] layers = new Drawable[] { progressBackgroundDrawable, clipDrawable };
		LayerDrawable layerDrawable = new LayerDrawable(layers);

		return layerDrawable;

	}

}

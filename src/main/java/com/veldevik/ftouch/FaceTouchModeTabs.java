/*
 * Runs the four mode tabs of the editing screen as one shared click listener, with all state held
 * in static fields. Each tab stands for a mode number, and each mode owns one button on
 * FaceTouchActivity. A click hides the previous mode's button, highlights the chosen tab, dims the
 * other three and shows the new button. Clicking the active tab again clears all selection.
 * bindViews must run before any click or resetSelection, and FaceTouchActivity.getInstance must
 * return a live activity.
 */
package com.veldevik.ftouch;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldevik.ftouch.activities.FaceTouchActivity;

public final class FaceTouchModeTabs implements View.OnClickListener {
	
	private static RelativeLayout firstTabLayout;
	
	private static RelativeLayout secondTabLayout;
	
	private static RelativeLayout fourthTabLayout;
	
	private static RelativeLayout thirdTabLayout;
	
	private static TextView firstTabLabel;
	
	private static TextView secondTabLabel;
	
	private static TextView fourthTabLabel;
	
	private static TextView thirdTabLabel;
	
	/**
	 * 0 none, 1 first tab and transformButton, 2 second tab and morphButton, 3 third tab and
	 * stickerButton, 4 fourth tab and switchButton.
	 */
	private static int selectedMode = 0;
	
	/**
	 * One listener object shared by all four tabs and kept across bindViews calls.
	 */
	private static FaceTouchModeTabs instance = null;
	
	/**
	 * Each call replaces the view references with those under root and reattaches the listener.
	 * selectedMode goes back to 0 without restyling any tab, so the layout should start in its
	 * unselected look.
	 */
	public static FaceTouchModeTabs bindViews(final View root) {
		if (instance == null) {
			instance = new FaceTouchModeTabs();
		}
		
		firstTabLayout = (RelativeLayout) root.findViewById(R.id.layout_first_tab);
		secondTabLayout = (RelativeLayout) root.findViewById(R.id.layout_second_tab);
		fourthTabLayout = (RelativeLayout) root.findViewById(R.id.layout_fourth_tab);
		thirdTabLayout = (RelativeLayout) root.findViewById(R.id.layout_third_tab);
		
		firstTabLabel = (TextView) root.findViewById(R.id.label_first_tab);
		secondTabLabel = (TextView) root.findViewById(R.id.label_second_tab);
		fourthTabLabel = (TextView) root.findViewById(R.id.label_fourth_tab);
		thirdTabLabel = (TextView) root.findViewById(R.id.label_third_tab);
		
		firstTabLayout.setOnClickListener(instance);
		secondTabLayout.setOnClickListener(instance);
		fourthTabLayout.setOnClickListener(instance);
		thirdTabLayout.setOnClickListener(instance);
		
		selectedMode = 0;
		
		return instance;
	}
	
	/**
	 * Returns to mode 0: hides the active mode's button, then gives all four tabs the normal
	 * background, light-gray text and the light icon.
	 */
	public static void resetSelection() {
		if (selectedMode == 1) {
			FaceTouchActivity.getInstance().transformButton.setVisibility(View.GONE);
			firstTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		} else if (selectedMode == 2) {
			FaceTouchActivity.getInstance().morphButton.setVisibility(View.GONE);
			secondTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		} else if (selectedMode == 4) {
			FaceTouchActivity.getInstance().switchButton.setVisibility(View.GONE);
			fourthTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		} else if (selectedMode == 3) {
			FaceTouchActivity.getInstance().stickerButton.setVisibility(View.GONE);
			thirdTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		}
		
		firstTabLabel.setTextColor(Color.LTGRAY);
		firstTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_transform_light, 0, 0);
		
		firstTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		
		secondTabLabel.setTextColor(Color.LTGRAY);
		secondTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_morph_light, 0, 0);
		secondTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		
		fourthTabLabel.setTextColor(Color.LTGRAY);
		fourthTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_swap_light, 0, 0);
		fourthTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		
		thirdTabLabel.setTextColor(Color.LTGRAY);
		thirdTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_sticker_light, 0, 0);
		thirdTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		
		selectedMode = 0;
	}
	
	/**
	 * The first if-chain undoes the previous mode before the switch picks the new one; without it,
	 * going from mode 2 to mode 1 would leave morphButton visible.
	 */
	@Override
	public final void onClick(final View view) {
		if (selectedMode == 1) {
			FaceTouchActivity.getInstance().transformButton.setVisibility(View.GONE);
			firstTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		} else if (selectedMode == 2) {
			FaceTouchActivity.getInstance().morphButton.setVisibility(View.GONE);
			secondTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		} else if (selectedMode == 4) {
			FaceTouchActivity.getInstance().switchButton.setVisibility(View.GONE);
			fourthTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		} else if (selectedMode == 3) {
			FaceTouchActivity.getInstance().stickerButton.setVisibility(View.GONE);
			thirdTabLayout.setBackgroundResource(R.drawable.shape_tab_background);
		}
		switch (view.getId()) {
		case R.id.layout_first_tab:
			// A second click on the active tab toggles it off. The button is already hidden by the
			// chain above, so resetSelection only restores the tab styling.
			if (selectedMode == 1) {
				resetSelection();
				break;
			}
			
			selectedMode = 1;
			
			firstTabLabel.setTextColor(Color.LTGRAY);
			firstTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_transform_light, 0, 0);
			// 0x88CCCCCC is light gray with alpha 0x88, drawn semi-transparent to mark tabs that
			// are not selected.
			secondTabLabel.setTextColor(0x88CCCCCC);
			secondTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_morph_lighter, 0, 0);
			fourthTabLabel.setTextColor(0x88CCCCCC);
			fourthTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_swap_lighter, 0, 0);
			thirdTabLabel.setTextColor(0x88CCCCCC);
			thirdTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_sticker_lighter, 0, 0);
			
			firstTabLayout.setBackgroundResource(R.drawable.shape_tab_background_pressed);
			
			FaceTouchActivity.getInstance().transformButton.setVisibility(View.VISIBLE);
			
			break;
		case R.id.layout_second_tab:
			if (selectedMode == 2) {
				resetSelection();
				break;
			}
			
			selectedMode = 2;
			
			firstTabLabel.setTextColor(0x88CCCCCC);
			firstTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_transform_lighter, 0, 0);
			secondTabLabel.setTextColor(Color.LTGRAY);
			secondTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_morph_light, 0, 0);
			fourthTabLabel.setTextColor(0x88CCCCCC);
			fourthTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_swap_lighter, 0, 0);
			thirdTabLabel.setTextColor(0x88CCCCCC);
			thirdTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_sticker_lighter, 0, 0);
			
			secondTabLayout.setBackgroundResource(R.drawable.shape_tab_background_pressed);
			
			FaceTouchActivity.getInstance().morphButton.setVisibility(View.VISIBLE);
			// Places morphButton a quarter of the screen width from the left, so a 1080-pixel-wide
			// screen gives a 270-pixel margin.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) FaceTouchActivity.getInstance().morphButton.getLayoutParams();
			// Ensures the FaceTouch instance exists, so the screen width reflects the loaded
			// preferences; without a prior setScreenSize it could still be 0.
			FaceTouch.getInstance();
			params.leftMargin = FaceTouch.getScreenWidth() / 4;
			FaceTouchActivity.getInstance().morphButton.setLayoutParams(params);
			
			break;
		case R.id.layout_third_tab:
			if (selectedMode == 3) {
				resetSelection();
				break;
			}
			
			selectedMode = 3;
			
			firstTabLabel.setTextColor(0x88CCCCCC);
			firstTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_transform_lighter, 0, 0);
			secondTabLabel.setTextColor(0x88CCCCCC);
			secondTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_morph_lighter, 0, 0);
			fourthTabLabel.setTextColor(0x88CCCCCC);
			fourthTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_swap_lighter, 0, 0);
			thirdTabLabel.setTextColor(Color.LTGRAY);
			thirdTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_sticker_light, 0, 0);
			
			thirdTabLayout.setBackgroundResource(R.drawable.shape_tab_background_pressed);
			
			FaceTouchActivity.getInstance().stickerButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) FaceTouchActivity
					.getInstance().stickerButton.getLayoutParams();
			FaceTouch.getInstance();
			// Mirrors the morph button placement, but as a right margin: 1080 / 4 = 270 pixels.
			params3.rightMargin = FaceTouch.getScreenWidth() / 4;
			FaceTouchActivity.getInstance().stickerButton.setLayoutParams(params3);
			
			break;
		case R.id.layout_fourth_tab:
			if (selectedMode == 4) {
				resetSelection();
				break;
			}
			
			selectedMode = 4;
			
			firstTabLabel.setTextColor(0x88CCCCCC);
			firstTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_transform_lighter, 0, 0);
			secondTabLabel.setTextColor(0x88CCCCCC);
			secondTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_morph_lighter, 0, 0);
			fourthTabLabel.setTextColor(Color.LTGRAY);
			fourthTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_swap_light, 0, 0);
			thirdTabLabel.setTextColor(0x88CCCCCC);
			thirdTabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_sticker_lighter, 0, 0);
			
			fourthTabLayout.setBackgroundResource(R.drawable.shape_tab_background_pressed);
			
			FaceTouchActivity.getInstance().switchButton.setVisibility(View.VISIBLE);
			
			break;
		}
	}
	
}

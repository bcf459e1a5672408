/*
 * Wizard step where the user picks one of eight color toggles, and advancing sends the chosen
 * color id for the found device through the remote executor. createView inflates the color step's
 * layout, sizes its button table to the space between the top and bottom containers, and wraps
 * each toggle in a ToggleChoice with its numeric id. The toggles act as one choice: checking one
 * records its id, enables Next and unchecks the others, and unchecking disables Next. canAdvance
 * starts the request and returns false, and the wizard moves on only from the success callback; a
 * failure shows a toast instead.
 */
package com.ralmefen.backend.addDevice.pages;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.ralmefen.backend.R;
import com.ralmefen.backend.customViews.ToggleButtonUiChangable;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.DeviceIconAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

import java.util.ArrayList;
import java.util.List;

public class ChangeColorPage extends AddDevicePage {

	/**
	 * Starts at 109, the id the red toggle also carries, but Next stays disabled until some toggle
	 * is checked.
	 */
	int selectedColor = 109;

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	/**
	 * Holds the eight choices in the order they are bound; uncheckOtherColors walks it to keep a
	 * single selection.
	 */
	private List<ToggleChoice> colorButtons = new ArrayList<ToggleChoice>();

	@Override
	public int getTitleRes() {
		return R.string.page_button_select_color_title;
	}

	@Override
	protected void createView(RelativeLayout content, LayoutInflater inflater) {
		Point screenSize = UiUtils.getScreenSize();
		int top = (int) content.getResources().getDimension(R.dimen.add_device_top_container);
		int bottom = (int) content.getResources().getDimension(
				R.dimen.add_device_bottom_container);
		// Example: a 1920 px tall screen with a 300 px top and a 200 px bottom container gives a
		// table 1420 px tall, offset by the same margins.
		int contentHeight = screenSize.y - top - bottom;

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(screenSize.x, contentHeight);
		contentParams.setMargins(0, top, 0, bottom);

		// The private setTitle returns the color step's layout resource, which must contain a
		// TableLayout with id buttonTable or the cast and setLayoutParams below fail.
		inflater.inflate(setTitle(), content, true);
		TableLayout table = (TableLayout) content.findViewById(R.id.buttonTable);
		table.setLayoutParams(contentParams);

		bindColorButtons(content);
	}
	

	private int setTitle() {
		return controller.getStepProvider().getColorStep().getLayoutRes();
	}
	
	private void bindColorButtons(ViewGroup content) {
		// Next starts disabled so that a color must be checked before advancing.
		setNextEnabled(false);

		// red
		final ToggleChoice button1 = new ToggleChoice(109, (ToggleButtonUiChangable) content.findViewById(R.id.buttonRed));
		button1.getToggle().setOnCheckedChangeListener((compoundButton, b) -> onRedToggled(button1, compoundButton, b));
		colorButtons.add(button1);

		// white
		final ToggleChoice button2 = new ToggleChoice(115, (ToggleButtonUiChangable) content.findViewById(R.id.buttonWhite));
		button2.getToggle().setOnCheckedChangeListener((compoundButton, b) -> onWhiteToggled(button2,compoundButton,b));
		colorButtons.add(button2);

		// yellow
		final ToggleChoice button3 = new ToggleChoice(116, (ToggleButtonUiChangable) content.findViewById(R.id.buttonYellow));
		button3.getToggle().setOnCheckedChangeListener((compoundButton, b) -> onYellowToggled(button3, compoundButton, b));
		colorButtons.add(button3);

		// orange
		final ToggleChoice button4 = new ToggleChoice(114, (ToggleButtonUiChangable) content.findViewById(R.id.buttonOrange));
		button4.getToggle().setOnCheckedChangeListener((compoundButton, b) -> onOrangeToggled(button4, compoundButton, b));
		colorButtons.add(button4);

		// green
		final ToggleChoice button5 = new ToggleChoice(113, (ToggleButtonUiChangable) content.findViewById(R.id.buttonGreen));
		button5.getToggle().setOnCheckedChangeListener((compoundButton, b) -> onGreenToggled(button5, compoundButton, b));
		colorButtons.add(button5);

		// blue
		final ToggleChoice button6=new ToggleChoice(111, (ToggleButtonUiChangable) content.findViewById(R.id.buttonBlue));
		button6.getToggle().setOnCheckedChangeListener((compoundButton, b) -> onBlueToggled(button6, compoundButton, b));
		colorButtons.add(button6);

		// brown
		final ToggleChoice button7  = new ToggleChoice(112, (ToggleButtonUiChangable) content.findViewById(R.id.buttonBrown));
		button7.getToggle().setOnCheckedChangeListener((compoundButton, b) -> onBrownToggled(button7, compoundButton, b));
		colorButtons.add(button7);

		// black
		final ToggleChoice button8 = new ToggleChoice(110, (ToggleButtonUiChangable) content.findViewById(R.id.buttonBlack));
		button8.getToggle().setOnCheckedChangeListener((compoundButton, b) -> onBlackToggled(button8, compoundButton, b));
		colorButtons.add(button8);
	}

	/**
	 * Each per-color handler ignores the CompoundButton and forwards its own ToggleChoice and
	 * checked state to onColorToggled.
	 */
	private void onRedToggled( ToggleChoice button,CompoundButton compoundButton, boolean b) {
		onColorToggled(button, b);
	}

	private void onWhiteToggled( ToggleChoice button,CompoundButton compoundButton, boolean b) {
		onColorToggled(button, b);
	}

	private void onYellowToggled( ToggleChoice button,CompoundButton compoundButton, boolean b) {
		onColorToggled(button, b);
	}

	private void onOrangeToggled( ToggleChoice button,CompoundButton compoundButton, boolean b) {
		onColorToggled(button, b);
	}

	private void onGreenToggled( ToggleChoice button,CompoundButton compoundButton, boolean b) {
		onColorToggled(button, b);
	}

	private void onBlueToggled( ToggleChoice button,CompoundButton compoundButton, boolean b) {
		onColorToggled(button, b);
	}

	private void onBrownToggled( ToggleChoice button,CompoundButton compoundButton, boolean b) {
		onColorToggled(button, b);
	}

	private void onBlackToggled( ToggleChoice button,CompoundButton compoundButton, boolean b) {
		onColorToggled(button, b);
	}

	private void onColorToggled( ToggleChoice button, boolean value) {
		if (value) {
			setNextEnabled(true);
			selectedColor = button.getTypeId();
			uncheckOtherColors(button);
		} else {
			// Unchecking leaves selectedColor at the last checked id and only disables Next.
			setNextEnabled(false);
		}
	}
	
	private void uncheckOtherColors(ToggleChoice button) {
		for (ToggleChoice other : colorButtons) {
			if (other != button) {
				// Every toggle except the one just checked is cleared through setCheckedFromCode.
				other.getToggle().setCheckedFromCode(false);
			}
		}
	}

	@Override
	protected boolean canAdvance() {
		
		// The wizard dialog stays up while the request runs, and both callbacks dismiss it.
		showWizardDialog();
		
		// The found device's port is used as the device id of the icon action.
		int deviceId = controller.getAddDeviceRequest().getFoundDevice().getPort();
		
		final DeviceIconAction action = new DeviceIconAction(deviceId, selectedColor);
		
		remoteExecutor.sendWithCallback(action, new ResponseCallback() {

			@Override
			public void onFailure(Object error) {
				handleColorError((ApiException) error);
			}

			@Override
			public void onSuccess(Object result) {
				handleColorApplied((PlaceholderResult) result);
			}

			public void handleColorApplied(PlaceholderResult result) {
				// Success continues through the private setSubtitle, which calls the base
				// canAdvance, dismisses the dialog and advances.
				setSubtitle();
			}

			public void handleColorError(ApiException error) {
				applyGlow();
			}
		});
		
		// Always false here; the step moves on only through advance() in the success callback.
		return false;
	}
	
	private void setSubtitle() {
		// The base canAdvance return value is not used.
		super.canAdvance();
		
		dismissWizardDialog();
		advance();
	}
	
	private void applyGlow(){
		dismissWizardDialog();
		// The failure toast takes its context from the next button.
		Toast toast= Toast.makeText(nextButton.getContext(), R.string.update_icon_failure, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	
	@Override
	public int getSubtitleRes() {
		return R.string.page_button_select_color_subtitle;
	}
	
	
	@Override
	public String getPageName(){
		return "Change Color";
	}

}

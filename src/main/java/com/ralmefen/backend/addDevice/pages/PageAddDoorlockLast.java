/*
 * Finishes adding a door lock as one RxJava chain. The chain first sends the add-device request.
 * Once that completes, it takes each user from the controller's DoorLockSequence, adds the new
 * lock's id to that user's rights, and sends one rights request per user. Because the add request
 * is concatenated ahead of the users, a failed add ends the chain before any rights are sent.
 * Completion fills a fresh holder with the success text and any error fills it with the failure
 * text, each logging an analytics event.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.DoorLockSequence;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.User;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.SetDeviceRightsAction;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.ralmefen.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class PageAddDoorlockLast extends LoadingPage {

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	@Override
	public int getTitleRes() {
		return R.string.empty;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.empty;
	}

	@Override
	protected void createView(RelativeLayout container, LayoutInflater inflater) {
		super.createView(container, inflater);
	}

	/**
	 * The flow is started from this override rather than a title being set; the title and subtitle
	 * resources here are both empty.
	 */
	@Override
	protected void setTitle() {
		runDoorlockFlow();
	}
	
	/**
	 * concatWith subscribes to the user stream only after prepareRights completes, so no rights go
	 * out for a lock that was not added. consume discards every item (the placeholder object and
	 * one Boolean per user), so only onError and onComplete drive the UI. An error from any single
	 * user's request ends the whole chain and shows failure.
	 */
	private void runDoorlockFlow() {
		Observable.create((ObservableOnSubscribe<Object>) this::prepareRights)
				.concatWith(getDoorlockSequence().asObservable()
						.map((Function<User, User>) this::applyUserRights)
						.flatMap((Function) ((Function<User, ObservableSource>) this::sendRights)))
				.subscribe(PageAddDoorlockLast::consume, e -> onRightsError((Throwable) e), () -> onFlowComplete());
	}
	
	/**
	 * Adds the door lock; the rights follow only once the controller has it, and a failed add ends
	 * the flow in error. Any exception while sending goes to the emitter rather than escaping this
	 * method.
	 */
	private void prepareRights(ObservableEmitter emitter) {
		try {
			controller.getAddDeviceRequest().sendRequests(controller.getApi(), new ResponseCallback() {
				@Override
				public void onFailure(Object error) {
					emitter.onError((ApiException) error);
				}

				@Override
				public void onSuccess(Object json) {
					// The response string goes to HomeDataParser before the emitter signals, so
					// the user stream starts only after this parse has run.
					HomeDataParser.addDevice((String) json);
					emitter.onNext(new Object());
					emitter.onComplete();
				}
			});
		} catch (Exception e) {
			emitter.onError(e);
		}
	}

	/**
	 * Adds the door lock's id to this user's device rights. The same User object is changed in
	 * place and returned.
	 */
	private User applyUserRights(User user) {
		user.addDeviceRight(getPendingUserId());
		return user;
	}

	/**
	 * Wraps one user's rights request in its own Observable so flatMap can merge its Boolean
	 * result into the chain.
	 */
	private ObservableSource sendRights(final User user) {
		return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
			sendRightsRequest(user, emitter);
		});
	}

	private void sendRightsRequest(User user, ObservableEmitter emitter) {
		try {
			// The rights list sent here already contains the new lock, because applyUserRights
			// changed this same User earlier in the chain.
			ServiceLocator.getInstance().getHcApiService().sendWithCallback(new SetDeviceRightsAction(user.getUserId(), user.getDeviceRights()), new ResponseCallback() {
				@Override
				public void onFailure(Object o) {
					handleError((ApiException) o);
				}

				@Override
				public void onSuccess(Object o) {
					handleSuccess((PlaceholderResult) o);
				}

				public void handleSuccess(PlaceholderResult result) {
					// Emits whether a result object came back; the value is only passed to
					// consume, which ignores it.
					emitter.onNext(result != null);
					emitter.onComplete();
				}

				public void handleError(ApiException exception) {
					emitter.onError(exception);
				}
			});
		} catch (Exception e) {
			emitter.onError(e);
		}
	}
	
	/**
	 * The cast assumes the controller's current flow is a DoorLockSequence; any other flow throws
	 * ClassCastException here.
	 */
	private DoorLockSequence getDoorlockSequence() {
		return (DoorLockSequence) controller.getFlow();
	}
	
	/**
	 * Makes the first button visible again, fills a newly inflated holder with the failure text
	 * and logs the error to the wizard log.
	 */
	private void onRightsError(Throwable e) {
		firstButton.setVisibility(View.VISIBLE);
		showFailure(new ContentHolder().inflate());
		Logger.logWizard("Adding doorlock rights error: " + e);
	}

	/**
	 * Applies the base failure view, then this page's error title, a FAIL analytics event under
	 * the DEVICE category, and the door lock error subtitle.
	 */
	@Override
	protected void showFailure(ContentHolder holder) {
		super.showFailure(holder);
		holder.getTitleView().setText(R.string.page_last_title_error);
        
        // Tracking failure page
        AnalyticsManager.getInstance().trackEventNow(
                AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.FLOW, AnalyticsManager.ResultType.FAIL.name());
		
		holder.getSubtitleView().setText(R.string.page_add_doorlock_last_error);
	}
	
	/**
	 * Reached only after every user's rights request has completed, since a flatMap completes only
	 * when all of its inner sources have.
	 */
	private void onFlowComplete() {
		firstButton.setVisibility(View.VISIBLE);
		ContentHolder holder = new ContentHolder().inflate();
		showSuccess(holder);
	}

	/**
	 * The success analytics event is filed under the DOORLOCK category, unlike the failure event.
	 */
	@Override
	protected void showSuccess(ContentHolder holder) {
		super.showSuccess(holder);
		// Tracking success page
        AnalyticsManager.getInstance().trackEventNow(
                AnalyticsManager.EventCategory.DOORLOCK, AnalyticsManager.EventAction.FLOW, AnalyticsManager.ResultType.SUCCESS.name());

		holder.getTitleView().setText(R.string.page_add_doorlock_last_title);
		holder.getSubtitleView().setText(R.string.page_add_doorlock_last_subtitle);
	}
	
	// Emitted items are ignored; only completion or error matters
	private static void consume(Object obj) {}

	/**
	 * The id of the added door lock; the request must hold the found device, or this call fails.
	 */
	public int getPendingUserId() {
		// The value is read from the found device's port field.
		return controller.getAddDeviceRequest().getFoundDevice().getPort();
	}

	@Override
	public String getPageName() {
		return "PageAddDoorlockLast";
	}
}

/*
 * Lets the user pick which users get rights to a new door lock. On creation it inflates the layout
 * and builds a UserListAdapter over the step provider's users, watching its empty-state stream. It
 * then fetches a user list from the service, parses it with Gson, keeps entries whose isUser is
 * true, and adds them to the adapter while a progress dialog shows. Pressing next replaces the
 * controller DoorLockSequence's items with the adapter's selected users and advances the wizard.
 */
package com.ralmefen.backend.addDevice.pages;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.UserListAdapter;
import com.ralmefen.backend.addDevice.devices.DoorLockSequence;
import com.ralmefen.backend.model.User;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.commons.views.hud.ProgressHudDialog;
import com.ralmefen.dispatch.actions.StringLookupAction;
import com.ralmefen.logging.Logger;
import com.ralmefen.backend.app2.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.reflect.Type;
import java.util.List;

public class PageAddDoorlockSelectUsers extends AddDevicePage {
	
	private RecyclerView usersList;
	private View notFoundView;
	private View notFoundLine;
	private LinearLayout contentLayout;

	private ProgressHudDialog progressDialog;
	private ImageView notFoundIcon;
	
	/**
	 * Gson needs this TypeToken to keep the List<User> element type, which erasure would drop. It
	 * is built once and shared by every instance.
	 */
	private static final Type userListType = new com.google.gson.reflect.TypeToken<List<User>>() {}.getType();

	@Override
	public Class<?> getPageClass() {
		return getClass();
	}

	@Override
	public int getTitleRes() {
		return R.string.page_add_doorlock_select_user_title;
	}

	@Override
	public int getSubtitleRes() {
		return R.string.page_add_doorlock_select_user_subtitle;
	}

	/**
	 * The order matters: findViews2 sets the fields that setupAdapter uses, and loadUsers adds to
	 * the adapter that setupAdapter installed.
	 */
	@Override
	protected void createView(RelativeLayout container, LayoutInflater inflater) {
		inflater.inflate(R.layout.page_add_doorlock_select_user, container, true);
		findViews2();
		setupAdapter();
		loadUsers();
	}
	
	private void findViews2() {
		contentLayout = (LinearLayout) container.findViewById(R.id.content);
		usersList = (RecyclerView) container.findViewById(R.id.users_list);
		// A RecyclerView lays out no rows without a layout manager.
		usersList.setLayoutManager(new LinearLayoutManager(usersList.getContext()));
		notFoundView = (View) container.findViewById(R.id.users_not_found);
		notFoundIcon = (ImageView) container.findViewById(R.id.users_not_found_icon);
		notFoundLine = (View) container.findViewById(R.id.users_not_found_line);
	}
	
	private void setupAdapter() {
		// The content column takes its width from ListWidthHelper and fills the parent's height.
		RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(ListWidthHelper.getListWidth(controller.getHost().getResources()), RelativeLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLP);
		notFoundIcon.setImageResource(getUserIconRes());

		// The adapter is built from the step provider's users object, which also supplies the icon
		// for the empty state.
		UserListAdapter adapter = new UserListAdapter(controller.getStepProvider().getUsers());
		usersList.setAdapter(adapter);
		
		// Each Boolean swaps the list for the not-found views or back. When the stream completes,
		// maybeFinish may advance past this page.
		adapter.getEmptyStateStream()
				.doOnNext((Consumer<Boolean>) empty -> setEmptyState((boolean) empty))
				.doOnComplete(this::maybeFinish)
				.subscribe();
	}
	
	private void maybeFinish() {
		// With no users to choose from, move on when the profile flag is set
		boolean hcEnabled = (HomeCenterState.getInstance().getProfile().isSuperuser());
		if (hcEnabled && getAdapter().isEmpty()) {
			advance();
		}
	}
	
	/**
	 * fetchUsers emits one raw string, parseJson turns it into a List<User>, and emitUsers
	 * flattens that into single users. The filter keeps those whose isUser is true, and toList
	 * gathers them back into one list. The dialog opens on subscribe and closes on error or
	 * success. The empty subscribe callbacks mean an error, already logged in onLoadError, does
	 * not reach RxJavaPlugins as OnErrorNotImplementedException.
	 */
	private void loadUsers() {
		Observable.create((ObservableOnSubscribe<Object>) this::fetchUsers)
				.flatMap(new Function<Object, ObservableSource<List<User>>>() {
					@Override
					public ObservableSource<List<User>> apply(Object result) {
						return parseUsers((String) result);
					}

					private ObservableSource<List<User>> parseUsers(String result) {
						return Observable.create((ObservableOnSubscribe<List<User>>) emitter -> {
							parseJson(result, emitter);
						});
					}

					private void parseJson(String result, ObservableEmitter emitter) {
						// A malformed response makes fromJson throw; the catch turns it into
						// onError, so onLoadError still closes the dialog.
						try {
							emitter.onNext((Object) GsonProvider.getGson().fromJson(result, userListType));
							emitter.onComplete();
						} catch (Exception e) {
							emitter.onError(e);
						}
					}
				})
				.flatMap(new Function<List<User>, ObservableSource<User>>() {
					@Override
					public ObservableSource<User> apply(List<User> result) {
						return emitUsers(result);
					}

					private ObservableSource<User> emitUsers(List<User> users) {
						return Observable.create((ObservableOnSubscribe<User>) emitter -> {
							emitEach(users, emitter);
						});
					}

					private void emitEach(List<User> users, ObservableEmitter emitter) {
						// An empty list emits nothing and completes, so toList yields an empty
						// list and addUsers receives no users.
						for (User user : users) {
							emitter.onNext(user);
						}
						emitter.onComplete();
					}
				})
				.filter((Predicate<User>) User::isUser)
				.toList()
				.doOnSubscribe((Consumer<Disposable>) this::onLoadStarted)
				.doOnError(this::onLoadError)
				.doOnSuccess(this::onUsersReady)
				.subscribe(users -> { }, e -> { });
	}

	private void fetchUsers(ObservableEmitter emitter) {
		try {
			// The lookup result is cast to String on success and handed on unparsed; the next step
			// in loadUsers parses it.
			ServiceLocator.getInstance().getHcApiService().sendWithCallback(new StringLookupAction(), new ResponseCallback() {
				@Override
				public void onFailure(Object o) {
					handleError((ApiException) o);
				}

				@Override
				public void onSuccess(Object o) {
					handleResult((String) o);
				}

				public void handleResult(String result) {
					emitter.onNext(result);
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
	 * Runs on subscribe, before the request is sent.
	 */
	private void onLoadStarted(Disposable disposable) {
		showProgress();
	}
	
	private void onLoadError(Throwable e) {
		Logger.logApi("Get users error, " + e.getMessage());
		hideProgress();
	}
	
	/**
	 * The list is raw because the casts in the chain drop its element type. It holds only users
	 * that passed the isUser filter.
	 */
	private void onUsersReady(List list) {
		getAdapter().addUsers(list);
		hideProgress();
	}
	
	private int getUserIconRes() {
		return controller.getStepProvider().getUsers().getIconRes();
	}
	
	private UserListAdapter getAdapter() {
		return (UserListAdapter) usersList.getAdapter();
	}
	
	/**
	 * Each call creates a new dialog and stores it in the field, so hideProgress dismisses the
	 * most recent one.
	 */
	public void showProgress() {
		progressDialog = new ProgressHudDialog(controller.getHost(), R.style.hc_wizard_dialog);
		progressDialog.show();
	}

	/**
	 * The null check covers a hide that happens before any show.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Either the list is visible or the not-found view and line are, never both.
	 */
	private void setEmptyState(boolean empty) {
		usersList.setVisibility(empty ? View.GONE : View.VISIBLE);
		notFoundView.setVisibility(empty ? View.VISIBLE : View.GONE);
		notFoundLine.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setupNextButton() {
		nextButton.setText(R.string.next);
		nextButton.setOnClickListener(this::onNextClicked);
	}

	private void onNextClicked(View v) {
		applyGlow();
	}

	/**
	 * doOnSubscribe clears the sequence's items first, so pressing next again replaces the
	 * selection rather than appending to it. Each selected user is then added in stream order, and
	 * completion advances to the next page.
	 */
	void applyGlow() {
		getAdapter().getSelectedUsersStream()
				.doOnSubscribe((Consumer<Disposable>) this::clearSelection)
				.doOnNext((Consumer<User>) this::selectUser)
				.doOnComplete(this::onSubmitDone)
				.subscribe();
	}

	private void clearSelection(Disposable disposable) {
		getSequence2().getItems().clear();
	}

	private void selectUser(User user) {
		getSequence2().addItem(user);
	}

	private void onSubmitDone() {
		advance();
	}

	private DoorLockSequence getSequence2() {
		return (DoorLockSequence) controller.getFlow();
	}

	@Override
	public String getPageName() {
		return "PageAddDoorlockSelectUsers";
	}
}

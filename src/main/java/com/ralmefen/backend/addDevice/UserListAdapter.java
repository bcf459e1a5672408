/*
 * RecyclerView adapter listing users with a checkbox each and tracking which users are checked.
 * Users are appended through addUsers, and each data change pushes whether the list is empty to
 * emptyState. Checkbox changes update the selectedUsers set, which getSelectedUsersStream emits as
 * a snapshot. Set membership follows User's equals and hashCode.
 */
package com.ralmefen.backend.addDevice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.zone.api.ButtonStrings;
import com.ralmefen.backend.model.User;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder>
{
    private final List<User> users = new ArrayList<>();
    private final Set<User> selectedUsers = new HashSet<>();
    private Subject<Boolean> selectionEmptyState = PublishSubject.create();
    private Subject<Boolean> emptyState = PublishSubject.create();

    private final ButtonStrings iconProvider;

    public UserListAdapter(ButtonStrings iconProvider)
    {
        this.iconProvider = iconProvider;
        // Item ids come from getUserId, so distinct users need distinct ids.
        setHasStableIds(true);
        registerAdapterDataObserver(dataObserver);
    }

    /**
     * Registered in the constructor; addUsers calls notifyDataSetChanged, which calls onChanged
     * and pushes the new empty state.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            emptyState.onNext(users.isEmpty());
        }
    };

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public UserViewHolder createHolder(ViewGroup parent, int viewType)
    {
        return new UserViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_users_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(UserViewHolder holder, int position)
    {
        holder.bind(getUser(position));
    }

    /**
     * An out-of-range position gives null, which bind turns into a hidden row instead of a crash.
     */
    private User getUser(int position)
    {
        try
        {
            return users.get(position);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Unlike getUser, an out-of-range position here throws.
        return users.get(position).getUserId();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void addUsers(List<User> users)
    {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public Subject<Boolean> getEmptyStateStream()
    {
        return emptyState;
    }

    public Observable<User> getSelectedUsersStream()
    {
        // A copy is streamed so later checkbox changes do not alter the set while a subscriber
        // iterates.
        return Observable.fromIterable(copySelectedUsers());
    }

    private List<User> copySelectedUsers()
    {
        return new ArrayList<>(selectedUsers);
    }

    final class UserViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView userName;
        CheckBox selectBox;

        UserViewHolder(View view)
        {
            super(view);
            // Holders are not recycled, so a hidden row never returns to show another user.
            setIsRecyclable(false);
            icon = (ImageView) view.findViewById(R.id.icon);
            userName = (TextView) view.findViewById(R.id.user_name);
            selectBox = (CheckBox) view.findViewById(R.id.select);
            icon.setImageResource(iconProvider.getPositiveRes());
        }

        void bind(User user)
        {
            if(user == null)
                itemView.setVisibility(View.GONE);
            else
            {
                userName.setText(user.getName());

                // The listener is removed before setChecked so restoring the saved state does not
                // fire onSelectionChanged.
                selectBox.setOnCheckedChangeListener(null);
                selectBox.setChecked(selectedUsers.contains(user));
                selectBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                        UserViewHolder.this.onSelectionChanged(user, buttonView, isChecked));
            }
        }

        private void onSelectionChanged(User user, CompoundButton buttonView, boolean isChecked) {
            if(isChecked)
                selectedUsers.add(user);
            else
                selectedUsers.remove(user);

            // Each checkbox change pushes true when no user is left selected.
            selectionEmptyState.onNext(selectedUsers.isEmpty());
        }
    }
}

/*
 * Shows a topic's messages in a list, with a floating button and a menu item that open the compose
 * dialog through the host activity, which onAttach requires to implement
 * DiscussionControllerInterface. MessagePresenter passes in the adapter through setAdapter and
 * setupList, and setupList links it to the list, sets the footers and starts listening to scrolls.
 * Scrolling down near the end asks the adapter for more posts, showing a fetch footer until the
 * reply and then a spacer footer. Tab callbacks show or hide the button and inline compose
 * fragment and set composeShown, which the adapter reads. The scroll position lives in static
 * fields and the saved-state bundle and is reapplied on restore and resume.
 */
package com.drabevan.reactor.appuilib.discussion;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.privanix.internal.Event;
import com.privanix.internal.SucceededEvent;
import com.privanix.internal.Listener;
import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.TabControl;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

public class MessagesFragment extends ListFragment implements AbsListView.OnScrollListener, TabControl.TabSelectionListener, ColorRefreshable {

    /**
     * Static, so it is shared by every instance. onScroll uses it to react only when the first
     * visible row moves further down.
     */
    private static int lastVisibleItem = 0;
    /**
     * Static and shared across instances; onCreate resets it, and onViewStateRestored may
     * overwrite it from the bundle.
     */
    private static int scrollTopOffset = 0;
    private static int scrollIndex = 0;
    private MessageAdapter adapter;
    /**
     * At most one of the two footers is attached at a time; the show methods swap them.
     */
    private View fetchFooter;
    /**
     * Gives the list 88 dp of empty space below the last row.
     */
    private View spacerFooter;
    private FloatingActionButton fab;

    private DiscussionControllerInterface host;
    /**
     * While true, onScroll starts no further fetch; the fetch reply sets it back.
     */
    private boolean fetchingMore = false;
    private boolean fabVisible = true;
    /**
     * True from the start of the hide in onPageSelected until its onHidden callback.
     */
    private boolean fabAnimating = false;
    /**
     * MessageAdapter.clearPendingLike reads this to decide whether a scroll restore is needed.
     */
    public boolean composeShown = false;


    /**
     * Required empty public constructor
     */
    public MessagesFragment() {
    }

    /**
     * Puts the row at index offset pixels below the top of the list.
     */
    private void scrollTo(int index, int offset) {
        getListView().setSelectionFromTop(index, offset);
    }

    private void updateFab() {
        if (fab != null) {
            if (fabVisible)
                fab.show();
            else
                fab.hide();
        }
    }

    private void updateComposeFragment() {
        // getChildFragmentManager needs the fragment attached, hence the isAdded check.
        if (isAdded()) {
            ComposeInlineFragment fragment = (ComposeInlineFragment) getChildFragmentManager().findFragmentById(R.id.compose_inline_fragment);
            if (fragment != null) {
                fragment.setVisible(fabVisible);
            }
        }
    }

    public static MessagesFragment newInstance() {
        MessagesFragment fragment = new MessagesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, at attach time.
        if (context instanceof DiscussionControllerInterface) {
            host = (DiscussionControllerInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DiscussionControllerInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Both footers are built once so that the add and remove calls always refer to the same
        // view objects.
        fetchFooter = getActivity().getLayoutInflater().inflate(R.layout.message_fetch_footer, null);
        spacerFooter = new View(getContext());
        spacerFooter.setMinimumHeight(UiUtils.dpToPx(getActivity(), 88));
        // A new instance starts at the top; a saved bundle can still replace these values in
        // onViewStateRestored.
        scrollIndex = scrollTopOffset = 0;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.messages, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's button opens the compose dialog, as the action_new_message item does.
        fab = (FloatingActionButton) view.findViewById(R.id.new_message_fab);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewMessage();
                }
            });
        }
        // setupList does nothing until both an adapter is set and the fragment is added; calling
        // it here covers an adapter set before the view existed.
        setupList();
    }

    public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    public void setFetching(boolean fetching) {
        this.fetchingMore = fetching;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_new_message) {
            openNewMessage();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }

    }

    @Override
    public void onTabShown() {

        // While the hide from onPageSelected is still running, updateFab is retried after 250 ms;
        // on that path the compose fragment is not updated.
        if (fabAnimating) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateFab();
                }
            }, 250);
        } else {
            updateFab();
            updateComposeFragment();
        }

        composeShown = true;

        // Once the tab is shown, the adapter no longer needs its pending scroll restore.
        if (getAdapter() != null)
            getAdapter().needsScrollRestore = false;
    }

    @Override
    public void onPageSelected() {
        if (fab != null && !fabAnimating) {
            fabAnimating = true;


            // The hide listener ends fabAnimating only after the hide animation has finished.
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    fabAnimating = false;
                }
            });


        }
        composeShown = false;
    }

    @Override
    public void applyColors() {
        TextView fetchingText = (TextView) fetchFooter.findViewById(R.id.fetching_text);
        fetchingText.setTextColor(ThemeUtils.getThemeColor(getActivity(), 1));

        int accentColor = ThemeUtils.getThemeColor(getContext(), 5);

        if (fab != null) {
            // A single-entry list makes the accent colour the button's tint.
            ColorStateList fabColors = new ColorStateList(new int[][]{{0}}, new int[]{accentColor});
            fab.setBackgroundTintList(fabColors);
        }

        // Redrawing rows makes getView apply the new theme colours.
        if (adapter != null && isAdded()) {
            getListView().invalidateViews();
        }
    }

    @Override
    public void onTabHidden() {
        // Hides the soft keyboard for whatever view has focus when the tab goes away.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public MessageAdapter getAdapter() {
        return adapter;
    }
    
    /**
     * setListView comes first and can trigger host.onMessagesUpdated. The fetch footer is added
     * before setListAdapter, which ListView needs on older platform versions, and is then swapped
     * for the spacer. Resetting lastVisibleItem lets the next downward scroll count.
     */
    public void setupList() {
        if (adapter != null && isAdded()) {
            adapter.setListView(getListView());

            showFetchFooter();
            setListAdapter((ListAdapter) adapter);
            showSpacerFooter();
            setFetching(false);
            getListView().setOnScrollListener(this);

            lastVisibleItem = 0;
        }
    }

    public void openNewMessage() {
        if (host != null) {
            host.openComposeDialog();
        }
    }

    public void showFetchFooter() {
        // Each swap removes the other footer first, so one footer shows at a time.
        getListView().removeFooterView(spacerFooter);
        getListView().addFooterView(fetchFooter, null, false);
    }

    public void showSpacerFooter() {
        getListView().removeFooterView(fetchFooter);
        getListView().addFooterView(spacerFooter, null, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the first visible position and its pixel offset both in the static fields and in
        // the bundle.
        if (isAdded()) {
            View v = getListView().getChildAt(0);
            scrollTopOffset = (v == null) ? 0 : v.getTop();
            scrollIndex = getListView().getFirstVisiblePosition();

            outState.putInt("scroll_index", scrollIndex);
            outState.putInt("scroll_top_offset", scrollTopOffset);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that openNewMessage does nothing after detach.
        host = null;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Missing keys fall back to 0, the top of the list.
            scrollIndex = savedInstanceState.getInt("scroll_index", 0);
            scrollTopOffset = savedInstanceState.getInt("scroll_top_offset", 0);
            scrollTo(scrollIndex, scrollTopOffset);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Upward or unchanged scrolls stop here. Example: with lastVisibleItem 10, a first visible
        // row of 10 or less returns.
        if (firstVisibleItem <= lastVisibleItem) {
            return;
        }
        // Example: 50 items, first visible 40, 7 visible; 47 >= 47, so a fetch starts within three
        // rows of the end.
        if (visibleItemCount + firstVisibleItem >= totalItemCount - 3) {
            if (!fetchingMore) {
                setFetching(true);
                showFetchFooter();

                if (adapter != null) {
                    adapter.fetchMore(new Listener() {
                        @Override
                        public void onEvent(Event result) {
                            setFetching(false);
                            showSpacerFooter();

                            if (result instanceof SucceededEvent)
                                Log.d("Fragment: Messages", "Successfully fetched additional posts");
                            else
                                Log.e("Fragment: Messages", "Failed to fetch additional posts");
                        }
                    });
                }

            }
        }

        // Only recorded after a downward step, because the return above skips this line otherwise.
        lastVisibleItem = firstVisibleItem;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the static position on every resume, so it also overrides any scroll made
        // since it was last saved.
        scrollTo(scrollIndex, scrollTopOffset);
    }
}

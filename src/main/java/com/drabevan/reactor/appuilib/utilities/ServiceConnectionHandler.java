/*
 * Turns connection states into a visible error. The first reconnecting event only sets
 * reconnectPending; a further one before any connected event adds ConnectionErrorFragment. A
 * connected event clears the flag and removes the fragment, and a connection-lost event is only
 * logged. Adding and removing find the fragment by its canonical class name as tag, in the top
 * fragment manager and in the child managers of qualifying dialog fragments.
 */
package com.drabevan.reactor.appuilib.utilities;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.privanix.internal.ConnectionErrorFragment;
import com.privanix.internal.ConnectionState;
import com.privanix.internal.R;

import java.util.List;

/**
 * Shows a connection error fragment while the service keeps reconnecting and removes it once connected.
 * The error is added to the error container of the fragment manager and of every dialog fragment holding one.
 */
public class ServiceConnectionHandler implements ConnectionStateListener {
	protected android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * Set by the first reconnecting event and cleared only by a connected event; a lost connection
	 * leaves it as it is.
	 */
	protected boolean reconnectPending = false;

	public ServiceConnectionHandler(android.support.v4.app.FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Does nothing when no fragment carries the tag. commit() schedules the removal rather than
	 * running it at once.
	 */
	public static void removeFragment(android.support.v4.app.FragmentManager fm) {
		android.support.v4.app.Fragment fragment = fm.findFragmentByTag(ConnectionErrorFragment.class.getCanonicalName());
		if (fragment != null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_from_top, R.anim.slide_out_to_top);

			transaction.remove(fragment).commit();
		}
	}

	/**
	 * A fragment and a transaction are created on every call, but they are committed only when the
	 * tag is absent. executePendingTransactions then runs the add at once, so an immediate second
	 * call finds the tag and adds nothing.
	 */
	public static void addFragment(android.support.v4.app.FragmentManager fm, int containerId) {
		ConnectionErrorFragment fragment = ConnectionErrorFragment.newInstance();

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_from_top, R.anim.slide_out_to_top);

		if (fm.findFragmentByTag(ConnectionErrorFragment.class.getCanonicalName()) == null) {
			transaction.add(containerId, fragment, ConnectionErrorFragment.class
					.getCanonicalName());
			transaction.commit();
			fm.executePendingTransactions();
		}
	}

	@Override
	public void hideError() {
		// Removes the error like a connected event does, but leaves reconnectPending set, so if it
		// was already set the next reconnecting event shows the error again straight away.
		removeErrorFragments(R.id.error_container);
	}

	protected void addErrorFragments(int containerId) {
		addFragment(fragmentManager, containerId);

		// Dialog fragments, and fragments whose getParentFragment() is a dialog fragment, also get an error
		// through getChildFragmentManager() when their view contains containerId.
		List<android.support.v4.app.Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			for (android.support.v4.app.Fragment fragment : fragments) {
				// Only fragments whose view is created and contains containerId qualify; any other
				// dialog fragment is skipped.
				if (fragment != null && (fragment instanceof android.support.v4.app.DialogFragment
						|| fragment.getParentFragment() instanceof android.support.v4.app.DialogFragment)
						&& fragment.getView() != null && fragment.getView().findViewById(containerId) != null) {
					addFragment(fragment.getChildFragmentManager(), containerId);
				}
			}
		}
	}

	@Override
	public void onConnectionState(ConnectionState state) {
		if (state instanceof ConnectionState.ConnectedState) {
			Log.d("ServiceConnHandler", "Service connection event: connected");
			// Clearing the flag means the next outage again needs two reconnecting events before
			// the error shows.
			reconnectPending = false;
			removeErrorFragments(R.id.error_container);
		} else if (state instanceof ConnectionState.ConnectionLostState) {
			Log.d("ServiceConnHandler", "Service connection event: connection lost");
		} else if (state instanceof ConnectionState.ReconnectingState) {
			Log.d("ServiceConnHandler", "Service connection event: reconnecting");
			// The error is only shown from the second reconnect event on
			if (!reconnectPending) {
				reconnectPending = true;
			} else {
				addErrorFragments(R.id.error_container);
			}
		}
	}

	/**
	 * Walks the same set of fragments as addErrorFragments, removing instead of adding.
	 */
	protected void removeErrorFragments(int containerId) {
		removeFragment(fragmentManager);

		List<android.support.v4.app.Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			for (android.support.v4.app.Fragment fragment : fragments) {
				if (fragment != null && (fragment instanceof android.support.v4.app.DialogFragment
						|| fragment.getParentFragment() instanceof android.support.v4.app.DialogFragment)
						&& fragment.getView() != null && fragment.getView().findViewById(containerId) != null) {
					removeFragment(fragment.getChildFragmentManager());
				}
			}
		}
	}
}

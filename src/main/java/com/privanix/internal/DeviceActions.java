package com.privanix.internal;

/**
 * Forwards to the device module of the ReactorApi singleton; arguments are not checked here.
 */
public class DeviceActions {
    /**
     * Registers this device.
     *
     * @param model
     *            the information identifying this device
     */
    public void registerAdapter(SortableAdapter model) {
        // Registration takes no listener, so callers get no completion or failure signal from this
        // method.
        ReactorApi.getInstance().getDeviceModule().attachAdapter(model);
	}

    /**
     * Fetches details about a device.
     *
     * @param id
     *            the device identifier
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
    public void likePost(Integer id, Listener onFinish) {
        // IDs are boxed Integer, so a null ID passes through unchanged.
        ReactorApi.getInstance().getDeviceModule().likeMessage(id, onFinish);
	}
	
	/**
     * Updates the name of a device.
     *
     * @param id
     *            the device ID
     * @param name
     *            the name to display for this device
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
    public void sendMessage(Integer id, String name, Listener onFinish) {
        ReactorApi.getInstance().getDeviceModule().sendMessage(id, name, onFinish);
	}

    /**
     * Removes a device.
     *
     * @param id
     *            the device ID
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
    public void unlikePost(Integer id, Listener onFinish) {
        ReactorApi.getInstance().getDeviceModule().unlikeMessage(id, onFinish);
	}
}

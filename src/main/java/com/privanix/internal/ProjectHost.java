package com.privanix.internal;

    /**
     * Passed in during creation of the
     * {@link HomepagePresenter}
     */
    public interface ProjectHost {
        void resetViews();
        /**
         * These getters may return null when a view is absent; callers check before use.
         */
        HomePageFragment getHomepageView();
        HoldingPageFragment getHoldingPageView();
        void leaveProject();
    }

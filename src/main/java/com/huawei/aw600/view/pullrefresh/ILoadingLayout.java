package com.huawei.aw600.view.pullrefresh;

/**
 * indicate weather in refreshing or not
 */
public interface ILoadingLayout {
    
    /**
     * set state of loading layout
     *
     * @param state the state that will be applied
     */
    void setState(State state);
    
    /**
     * get loading layout state
     *
     * @return the current state
     */
    State getState();
    
    /**
     * get content size
     *
     * @return the size of the content
     */
    int getContentSize();
    
    /**
     * called while the layout is being pulled
     */
    void onPull(float scaleOfLayout);
    
    /**
     * there are several states in loading state.
     */
    enum State {
        /**
         * initial state
         */
        NONE,
        
        /**
         * job will be reset to initial state after this state
         */
        RESET,
        
        /**
         * should PULL TO REFRESH
         */
        PULL_TO_REFRESH,
        
        /**
         * should release this view, to make sure view will be refreshed
         */
        RELEASE_TO_REFRESH,
        
        /**
         * job should keep in REFRESHING state when refresher is running.
         */
        REFRESHING,
        
        /**
         * job is in loading state
         */
        @Deprecated
        LOADING,
        
        /**
         * No more data to be load
         */
        NO_MORE_DATA
        
    }
}

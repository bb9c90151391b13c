/*
 * Keeps a single process-wide stack of live activities, so any code can reach the foreground
 * activity or close screens in bulk. Activities register and unregister through addAct and
 * removeAct, and the last element pushed counts as the current one. The finish methods call
 * Activity.finish and also drop the entries from the stack, while removeAct only drops the entry.
 * The stack is static and shared by every caller of getInstance, and nothing here synchronizes
 * access to it.
 */
package com.huawei.aw600;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Android manager activities class
 * 
 * 
 */
public class ActManger {
    
    private static ActManger actManger = null;
    
    /**
     * Static, so the list is independent of the instance and can be read by the static getActSize
     * and isMainActivity; the top of the stack is the last element.
     */
    private static Stack<Activity> actStack = new Stack<Activity>();
    
    private ActManger(){}
    /**
     * Lazily creates the one instance on the first call; later calls return the same object.
     */
    public static ActManger getInstance(){
        if(actManger == null){
            actManger = new ActManger();
        }
        return actManger;
    }
    
    /**
     * push activity  add to activity list.
     *
     * @param activity
     */
    public void addAct(Activity activity){
        actStack.add(activity);
    }

    /**
     * remove activity
     *
     * @param activity
     */
    public void removeAct(Activity activity){
        actStack.remove(activity);
    }
    
    /**
     * get current activity
     *
     * @return
     */
    public Activity getCurAct(){
        // Returns null when nothing is registered, instead of letting lastElement throw.
        return actStack.size()>0?actStack.lastElement():null;
    }
    
    /**
     * finish the top activity
     *
     */
    public void finishAct(){
        // Requires a non-empty stack, because lastElement throws NoSuchElementException when it is
        // empty; otherwise it delegates to finishAct(Activity).
        finishAct(actStack.lastElement());
    }
    
    
    /**
     * clear that class target list activity
     *
     * @param cls
     */
    public void finishAct(Class<?> cls){
        if(actStack== null || actStack.size() <= 0){
            return ;
        }
        Activity activity = null;
        // Positions of matches are collected first and removed after the loop, because removing
        // while iterating forward would shift later entries and skip them.
        List<Integer> index = new ArrayList<Integer>();
        for (int i = 0; i < actStack.size(); i++){
            activity =  actStack.get(i);
            // Matches the exact runtime class, so subclasses of cls are not finished; for example,
            // stack [A, B, A] with cls A records positions 0 and 2 and ends as [B].
            if(activity != null && activity.getClass().equals(cls)){
                index.add(i);
                activity.finish();
            }
        }
        if(index != null && index.size() > 0 && index.size() <= actStack.size()){
            // remove by position, from the highest index down so earlier positions stay valid
            for(int i = index.size() - 1; i >= 0; i--){
                // intValue makes this call remove(int) by position; passing the Integer itself
                // would select remove(Object) and remove nothing.
                actStack.remove(index.get(i).intValue());
            }
        }
    }

    /**
     * clear target activity from list 
     *
     * @param activity
     */
    public void finishAct(Activity activity){
        if(activity != null){
            actStack.remove(activity);
            activity.finish();
        }
    }
    
    /**
     * clear all activity
     *
     */
    public void finishAllAct(){
        for (int i = 0; i < actStack.size(); i++){
            Activity activity = actStack.get(i);
            if(activity != null){
                activity.finish();
            }
        }
        // Cleared once after everything is finished, so the index loop above sees a stable size.
        actStack.clear();
    }
    
    /**
     * clear all activity and exit application
     *
     * @param context
     */
    public void exitApp(Context context){
        finishAllAct();
    }

    /**
     * With a null view, this falls back to the focused view of the current activity and returns if
     * nothing has focus; both paths dereference getCurAct directly, so a current activity must be
     * registered.
     */
    public void hideKeyboard(View v){
        if(v == null){
            v = actManger.getCurAct().getCurrentFocus();
            if(v == null){
                return ;
            }
        }
        InputMethodManager imm = (InputMethodManager) actManger.getCurAct().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static int getActSize() {
        return actStack.size();
    }
    public static boolean isMainActivity(){
        // getClass().toString() yields "class " plus the full class name, so any activity whose
        // name contains MainActivity counts; the result is false when the stack is empty.
        if (ActManger.getInstance() != null && ActManger.getInstance().getCurAct() != null && ActManger.getInstance().getCurAct().getClass().toString().contains("MainActivity")){
            return true;
        }
        return false;
    }
}

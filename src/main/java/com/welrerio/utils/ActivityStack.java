/*
 * Keeps one static stack of activities, newest last, so other code can read the screen on top,
 * finish one screen by its class simple name, or finish screens from the top down until a named
 * one is reached. Activities are added with pushActivity, and popActivity both finishes an
 * activity and removes it. popUntil and finishActivityByName work through popActivity, so the
 * stack and the finished screens stay in step.
 */
package com.welrerio.utils;

import android.app.Activity;

import java.util.Stack;

/**管理Activity栈,这个类用于监控Activity是否已经显示.
获得当前程序显示的Activity.
*/
public class ActivityStack{
	private static Stack<Activity> activityStack=new Stack<Activity>();
	private static ActivityStack instance;
	
	private ActivityStack(){
		
	}
	
	/**
	 * The instance is created on the first call and reused after that; all instances would share
	 * the same static stack anyway.
	 */
	public static ActivityStack getInstance(){
		if(instance==null){
			instance=new ActivityStack();
		}
		return instance;
	}
	
	/**
	 * 将当前Activity压入栈中
	 * @param activity
	 */
	public void pushActivity(Activity activity){
		if(activityStack==null){
			activityStack=new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	
	/**
	 * 结束指定的Activity并移出栈
	 * @param activity
	 */
	public void popActivity(Activity activity){
		if(activity!=null){
			activity.finish();
			activityStack.remove(activity);
		}
	}
	
	/**
	 * 弹出直到指定名字的页面
	 * @param className
	 */
	public void popUntil(String className){
		while (true) {
			Activity activity = getTopActivity();
			// The loop ends when the stack is empty or the top matches; each pass removes the
			// current top, so the next read sees a different activity.
			if(activity==null||activity.getClass().getSimpleName().equals(className)){
				break;
			}else{
				popActivity(activity);
			}
		}
	}
	
	/**
	 * 获取栈顶的Activity
	 * @return
	 */
	public Activity getTopActivity(){
		Activity activity = null;
		if (!activityStack.empty()) 
		activity=activityStack.lastElement();
		return activity;
	}
	
	/**
	 * 获取栈顶的Activity的类名
	 * @return
	 */
	public String getTopActivityName(){
		if (!activityStack.empty()) 
			return activityStack.lastElement().getClass().getSimpleName();
		else
			return null;
	}
	
	/**
	 * 关闭指定的activity
	 * @param className
	 */
	public void finishActivityByName(String className) {
		// Only the first match from the bottom is closed, and the break is required: popActivity
		// removes from the Stack being iterated, and its fail-fast iterator would throw on the
		// next step.
		for (Activity ac : activityStack) {
			if (ac.getClass().getSimpleName().equals(className)) {
				ac.setResult(Activity.RESULT_OK);
				popActivity(ac);
				break;
			}
		}
	}
}

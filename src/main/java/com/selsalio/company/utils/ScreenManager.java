/*
 * A single shared stack of BaseActivity screens that callers push and pop; it answers which one is
 * on top and closes them in bulk.
 */
package com.selsalio.company.utils;

import com.selsalio.company.base.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈：BaseActivity 创建时压入，finish/销毁时移出
 */
public class ScreenManager {

	private static ScreenManager instance;
	private final Stack<BaseActivity> activityStack = new Stack<BaseActivity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(BaseActivity activity) {
		activityStack.push(activity);
	}

	/** 只移出，不 finish（BaseActivity.finish 里会调用这里） */
	public void popActivity(BaseActivity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}

	/** 栈顶界面，没有时为 null */
	public BaseActivity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	/** 关闭除 cls 以外的所有界面，cls 为 null 时全部关闭 */
	public void popAllActivityExceptOne(Class<?> cls) {
		// Loops over a copy, since each finish removes its activity from the live stack while the
		// loop runs.
		for (BaseActivity activity : new ArrayList<BaseActivity>(activityStack)) {
			// Exact class match: a subclass of cls is closed too.
			if (cls == null || !activity.getClass().equals(cls)) {
				activity.finish(); // BaseActivity.finish 会把它移出栈
			}
		}
	}
}

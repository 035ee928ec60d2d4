/*
 * Keeps the StateTButtons inside this LinearLayout mutually exclusive. Each direct child is a
 * ViewGroup whose first child may be a StateTButton. After inflation, each such button gets a
 * delegate listener; once the clicked button has toggled itself, that listener turns every other
 * button OFF. The other methods walk the same child-then-first-grandchild path to fill texts, find
 * the ON button or reset one. A button that is already ON toggles to OFF when clicked, so the
 * group can end with no selection, and the getters then return null or -1.
 */
package com.cydano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 一组互斥的状态按钮，每个子布局的第一个子控件为StateTButton
 */
public class StateButtonGroup extends LinearLayout {
	
	
		public StateButtonGroup(Context context) {
			super(context);
		}
		
		public StateButtonGroup(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();
			// Wiring runs here because children declared in XML exist only after inflation;
			// buttons added later get no delegate listener.
			managerChildHaviour();
		}
		
		private void managerChildHaviour() {
			final int childCount = getChildCount();
			if (childCount == 0)
				return;
			for (int i = 0; i < childCount; i++) {
				// j captures the loop index, so each listener reports its own position rather than
				// the final value of i.
				final int j = i;
				// Requires each direct child to be a ViewGroup with at least one child; a plain
				// View child fails the cast.
				final View child = ((ViewGroup)getChildAt(i)).getChildAt(0);
				// This is an exact class comparison, so subclasses of StateTButton are skipped
				// here and in every loop below.
				if (child.getClass() == StateTButton.class) {
					final StateTButton tab = (StateTButton) child;
					tab.setDelegateListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							refreshChildState(v, j);
						}
					});
				}
			}
		}
		
		private void refreshChildState(View v, int position) {
			int childCount = getChildCount();
			if (childCount == 0)
				return;
			for (int i = 0; i < childCount; i++) {
				// The clicked position is skipped because its own onClick already set its state.
				// For example, clicking position 1 of three turns 0 and 2 OFF. setState only
				// redraws, so their state listeners are not called.
				if (i != position) {
					View child = ((ViewGroup)getChildAt(i)).getChildAt(0);
					if (child.getClass() == StateTButton.class) {
						StateTButton tab = (StateTButton) child;
						tab.setState(State.OFF);
					}
				}
			}
		}
		
		/**
		 * 初始化标签 内容
		 */
		public void setChildText(String[] strs) {
			int childCount = getChildCount();
			if (childCount == 0)
				return;
			for (int i = 0; i < childCount; i++) {
				View child = ((ViewGroup)getChildAt(i)).getChildAt(0);
				if (child.getClass() == StateTButton.class) {
					StateTButton tab = (StateTButton) child;
					// strs is indexed by child position, so it must have at least getChildCount()
					// entries.
					tab.setText(strs[i]);
				}
			}
		}
		
		/**
		 * 初始化标签 内容
		 */
		public void setChildText(String[] strs, String target) {
			// Resolved before the loop; if target is not found the index is -1, so every button is
			// turned OFF.
			int positon = getIndexOfValue(strs, target);
			int childCount = getChildCount();
			if (childCount == 0)
				return;
			for (int i = 0; i < childCount; i++) {
				View child = ((ViewGroup)getChildAt(i)).getChildAt(0);
				if (child.getClass() == StateTButton.class) {
					StateTButton tab = (StateTButton) child;
					tab.setText(strs[i]);
					if (i == positon) {
						tab.setState(State.ON);
					}else {
						tab.setState(State.OFF);
					}
				}
			}
		}
		
		/**
		 * Returns the first match, or -1 when nothing matches. A null target throws
		 * NullPointerException.
		 */
		private int getIndexOfValue(String[] source, String target) {
			int index = -1;
			for (int i = 0, length = source.length; i < length; i++) {
				if (target.equals(source[i])) {
					index = i;
					break;
				}
			}
			return index;
		}
		
		/**
		 * 获取当前选中的Tab
		 */
		public StateTButton getSelectedTab() {
			int childCount = getChildCount();
			if (childCount == 0)
				return null;
			for (int i = 0; i < childCount; i++) {
				View child = ((ViewGroup)getChildAt(i)).getChildAt(0);
				if (child.getClass() == StateTButton.class) {
					StateTButton tab = (StateTButton) child;
					if (tab.getState() == State.ON) {
						return tab;
					}
				}
			}
			return null;
		}
		
		
		public int getSelectedIndex() {
			int childCount = getChildCount();
			if (childCount == 0)
				return -1;
			for (int i = 0; i < childCount; i++) {
				View child = ((ViewGroup)getChildAt(i)).getChildAt(0);
				if (child.getClass() == StateTButton.class) {
					StateTButton tab = (StateTButton) child;
					if (tab.getState() == State.ON) {
						return i;
					}
				}
			}
			return -1;
		}
		
		public void changeSelectTabText(CharSequence changeText) {
			StateTButton selectTab = getSelectedTab();
			// Needs a selected tab: getSelectedTab returns null when no button is ON.
			selectTab.setText(changeText);
		}
		
		/**
		 * 将指定位置的标签设为关闭状态
		 */
		public void setPositonChildState(int position) {
			int childCount = getChildCount();
			if (childCount == 0)
				return;
				// position must be a valid child index; only that button is turned OFF, and the
				// others keep their state.
				View child = ((ViewGroup)getChildAt(position)).getChildAt(0);
				if (child.getClass() == StateTButton.class) {
					StateTButton tab = (StateTButton) child;
					tab.setState(State.OFF);
				}
		}
}

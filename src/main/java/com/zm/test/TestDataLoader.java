/*
 * Builds a fixed list of 64 sample strings and serves them in pages of ten, with page numbers
 * starting at 1.
 */
package com.zm.test;

import java.util.ArrayList;

public class TestDataLoader {
	
	ArrayList<String> items = new ArrayList<String>();


	public TestDataLoader() {
		for (int i = 0; i < 64; i++)
			items.add("测试数据---》" + i);
	}

	public ArrayList<String> getCurrentPageItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		// Page 7 leaves 64 - 60 = 4 items, so this branch returns items 60 to 63. Page 8 and later
		// leave none and give null. Page 6 leaves 14, so it falls to the last branch and returns
		// items 50 to 59.
		if (items.size() - (pageindex - 1) * 10 <= 10&&(items.size() - (pageindex - 1) * 10)>0) {
			for (int i = (pageindex - 1) * 10; i < items.size(); i++)
				nextPageItems.add(items.get(i));
			return nextPageItems;
		} else if(items.size() - (pageindex - 1) * 10<=0){
		      nextPageItems = null;
		}else{
		for (int i = (pageindex - 1) * 10; i < pageindex * 10; i++) {
			nextPageItems.add(items.get(i));
		}
		}
		return nextPageItems;
	}

}

/*
 * A LinkedList-backed stack whose head is the top, so index 0 is the newest item and search
 * returns the depth from the top, or -1 when absent.
 */
package com.iflytek.tabframework;

import java.util.LinkedList;

public class MyStack<E> {

	private LinkedList<E> mList = new LinkedList<E>();

	public boolean isEmpty()
	{
		return mList.isEmpty();
	}

	public E get(int index){
		if(index < 0 || index >= size())
			return null;
		return mList.get(index);
	}
	
	public E peek()
	{
		return isEmpty() ? null : mList.getFirst();
	}

	public void pop()
	{
		if(mList.isEmpty())
			return;
		mList.removeFirst();
	}

	public void push(E object)
	{
		mList.addFirst(object);
	}

	public int size()
	{
		return mList.size();
	}

	public int search(E object)
	{
		return mList.indexOf(object);
	}

	@Override
	public String toString()
	{
		StringBuilder builer = new StringBuilder();
		for (E id : mList)
		{
			builer.append(id);
			builer.append(",\t");
		}
		return builer.toString();
	}

	public E getPrev()
	{
		// Returns the item just under the top, or null when there are fewer than two items.
		return (isEmpty() || size()<=1) ? null : mList.get(1);
	}

	public void clear()
	{
		mList.clear();
	}
	
	public void delete(int index){
		// An index at or past the size is ignored.
		if(size()<=index)
			return;
		mList.remove(index);
	}
}

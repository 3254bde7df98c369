/*
 * Holds one SDCardFileObserver per given directory and starts or stops them all together. A null
 * or empty path array is rejected at construction with IllegalArgumentException, so the list is
 * never empty.
 */
package com.iflytek.utility;

import java.util.ArrayList;
import java.util.List;

public class SDCardFileObserverGroup {

	private List<SDCardFileObserver> mObservers;
	public SDCardFileObserverGroup(String[] pathes)
	{
		if( pathes == null || pathes.length <= 0 )
		{
			throw new IllegalArgumentException();
		}
		int nSize = pathes.length;
		mObservers = new ArrayList<SDCardFileObserver> (nSize);
		
		for ( String path : pathes ) {
			mObservers.add(new SDCardFileObserver(path));
		}
	}
	
	public void startWatching()
	{
		for ( SDCardFileObserver observer : mObservers ) {
			observer.startWatching();
		}
	}
	
	
	public void stopWatching()
	{
		for ( SDCardFileObserver observer : mObservers ) {
			observer.stopWatching();
		}
	}
	
	
}

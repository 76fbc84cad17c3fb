/*
 * Base adapter for the vertical pager. Each ViewGroup overload casts and forwards to its View
 * overload, so subclasses override the View versions. instantiateItem and destroyItem throw
 * UnsupportedOperationException unless overridden, while the other hooks do nothing. The remaining
 * methods are defaults: full-size pages, no saved state, and -1 as every item's position.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * VerticalViewPager使用的适配器
 */
abstract class PagerAdapter {
	private final DataSetObservable mObservable = new DataSetObservable();
	private DataSetObserver mViewPagerObserver;

	public abstract int getCount();

	public void startUpdate(ViewGroup container) {
		this.startUpdate((View) container);
    }

	public Object instantiateItem(ViewGroup container, int position) {
		return this.instantiateItem((View) container, position);
    }

	public void destroyItem(ViewGroup container, int position, Object object) {
		this.destroyItem((View) container, position, object);
    }

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		this.setPrimaryItem((View) container, position, object);
    }

	public void finishUpdate(ViewGroup container) {
		this.finishUpdate((View) container);
    }

	@Deprecated
	public void startUpdate(View container) {
    }

	@Deprecated
	public Object instantiateItem(View container, int position) {
        // Reached through the ViewGroup overload as well, so any subclass that leaves this out
        // fails on the first page it creates.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

	@Deprecated
	public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

	@Deprecated
	public void setPrimaryItem(View container, int position, Object object) {
    }

	@Deprecated
	public void finishUpdate(View container) {
    }

	public abstract boolean isViewFromObject(View view, Object object);

	public float getPageWidth(int position) {
		// A full page for every position.
		return 1.0F;
	}

	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public int getItemPosition(Object object) {
		return -1;
	}

	void setDataSetObserver(DataSetObserver observer) {
		synchronized (this) {
			this.mViewPagerObserver = observer;
		}
	}
}

/*
 * Callback through which the grid reports the position of the photo the user chose to open.
 */
package com.mivorio.dev733677.app849707;

public interface PhotoClickListener {
	void openPhotoDetail(int position);
}

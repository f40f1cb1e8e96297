/*
 * Callback for an item click, given its view, its position and an image URL string.
 */
package com.prirotor.cs.sdk.listener;

import android.view.View;

public interface YhItemClickListener {
  public void onClick(View v, int position, String imgUrl);
}

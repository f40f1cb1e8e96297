/*
 * Callback for a button click, given its view and position.
 */
package com.prirotor.cs.sdk.listener;

import android.view.View;

public interface YhButtonClickListener {
  public void onClick(View v, int position);
}

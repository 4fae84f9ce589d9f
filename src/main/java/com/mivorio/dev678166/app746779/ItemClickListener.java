/*
 * Callback that receives the position of the clicked item.
 */
package com.mivorio.dev678166.app746779;

public interface ItemClickListener {
  void onItemClick(int position);
}
